package com.pelvania.tv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.tv2.common.CallBackPlay;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.common.MulVideoView;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.view.TabTwoView;
import com.pelvania.tv2.view.VideoDetailView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The video tab behind the carrier subscription, and a category's videos played part by part. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Host.settle();
	}

	/**
	 * Counts data rows only: header and footer views are left out.
	 */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Returns the first href in the page, and fails showing the page when there is none.
	 */
	static String href(String html) {
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, m.find());
		return m.group(1);
	}

	/**
	 * Reads from an http URL or a local path. Any failure gives an empty array, so a wait that
	 * compares bytes keeps waiting instead of throwing.
	 */
	static byte[] read(String url) {
		try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : Files.newInputStream(new File(url).toPath())) {
			return in.readAllBytes();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	static TabTwoView tabTwo() throws Exception {
		TabTwoView tab = Robolectric.buildActivity(TabTwoView.class).setup().get();
		ListView list = tab.findViewById(R.id.list);
		// The first page holds 4 categories.
		assertTrue(Host.runUntil(() -> rows(list) == 4));
		return tab;
	}

	static void tapCategory(TabTwoView tab) {
		ListView list = tab.findViewById(R.id.list);
		// Position 1 is the first category, the row read as 财经早班车 below.
		list.performItemClick(null, 1, 1);
	}

	/** A tap on the first category, the number in MobileDialog, and the order page in alert_189. */
	static WebView order(TabTwoView tab, String mobile) throws Exception {
		tapCategory(tab);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_usertel)).setText(mobile);
		ask.findViewById(R.id.re_dialog_right).performClick();
		// The latest dialog is now the order page, not the number dialog.
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		assertTrue(Host.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		return web;
	}

	/** The test pays the order on the server; the page then leads to its result URL. */
	static void subscribe(TabTwoView tab, String mobile) throws Exception {
		// Paying first on the server makes the order page's link carry res_code=0.
		LoadDataFromServer.doget(Constants.SERVER + "/ct/idm/order/pay?mobile=" + mobile);
		WebView web = order(tab, mobile);
		String result = href(shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(result, result.contains("res_code=0"));
		// The link is followed through the page's own client, as a tap on it would be.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result);
	}

	/** VideoDetailView as the program reaches it: from the subscribed tab's first category. */
	static VideoDetailView detail(String mobile) throws Exception {
		TabTwoView tab = tabTwo();
		subscribe(tab, mobile);
		tapCategory(tab);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(VideoDetailView.class.getName(), intent.getComponent().getClassName());
		VideoDetailView detail = Robolectric.buildActivity(VideoDetailView.class, intent).setup().get();
		ListView list = detail.findViewById(R.id.list);
		// A category's first page holds 10 videos.
		assertTrue(Host.runUntil(() -> rows(list) == 10));
		return detail;
	}

	/** The player runs on a local file holding exactly the bytes the server serves for the part. */
	static void assertPlays(MulVideoView video, String part) throws Exception {
		byte[] served = read(Constants.SERVER + "/media/" + part);
		ShadowVideoView player = shadowOf(video);
		// Waits until the player's file holds the served bytes. The asserts then repeat the check
		// with a message naming the part and require the player to be started.
		Host.runUntil(() -> player.getVideoPath() != null && Arrays.equals(served, read(player.getVideoPath())));
		assertArrayEquals(part, served, read(player.getVideoPath()));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}

	/** Categories; unpaid the gate stays shut; paid, the result URL subscribes; text_exit unsubscribes. */
	@Test
	public void videoTabSubscribesAndUnsubscribes() throws Exception {
		TabTwoView tab = tabTwo();
		ListView list = tab.findViewById(R.id.list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("财经早班车", ((TextView) row.findViewById(R.id.text_new_title1)).getText().toString());
		TextView exit = tab.findViewById(R.id.text_exit);
		assertEquals(View.GONE, exit.getVisibility());

		WebView web = order(tab, "13800000001");
		WebViewClient client = shadowOf(web).getWebViewClient();
		String confirm = href(shadowOf(web).getLastLoadDataWithBaseURL().data);
		// The confirm link is not taken over: the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(web, confirm));
		// Unpaid, the carrier's answer leads to res_code=1.
		String result = href(LoadDataFromServer.doget(confirm));
		assertTrue(result, result.contains("res_code=1"));
		client.shouldOverrideUrlLoading(web, result);
		assertEquals(View.GONE, exit.getVisibility());
		// Still unsubscribed, a tap asks for the number again and starts no activity.
		tapCategory(tab);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_usertel) != null);
		assertNull(shadowOf(tab).getNextStartedActivity());

		subscribe(tab, "13800000001");
		// Paid, a toast shows and text_exit appears.
		assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		// Unsubscribing goes over the network, so the test waits for its toast.
		assertTrue(Host.runUntil(() -> "退订成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, exit.getVisibility());
	}

	/** The gate's phone check: fewer than 11 digits says so and asks the carrier for nothing. */
	@Test
	public void shortNumberOpensNoOrderPage() throws Exception {
		TabTwoView tab = tabTwo();
		tapCategory(tab);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_usertel)).setText("1380000");
		// 1380000 is 7 digits, under 11.
		ask.findViewById(R.id.re_dialog_right).performClick();
		assertEquals("要输入手机号码哦", ShadowToast.getTextOfLatestToast());
		// No further dialog opens, and the number dialog is closed.
		assertSame(ask, ShadowDialog.getLatestDialog());
		assertFalse(ask.isShowing());
	}

	/** MobileDialog on a screen that holds a parentPanel: its layout is not attached there. */
	@Test
	public void numberDialogStaysOffTheScreensParentPanel() throws Exception {
		TabTwoView tab = tabTwo();
		FrameLayout panel = new FrameLayout(tab);
		panel.setId(R.id.parentPanel);
		tab.addContentView(panel, new ViewGroup.LayoutParams(-1, -1));
		tapCategory(tab);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_usertel) != null);
		// The dialog has its field, yet the screen's own parentPanel gains no child.
		assertEquals(0, panel.getChildCount());
	}

	/** The cancel answer: a non-zero res_code (the carrier holds no order) says so and keeps text_exit. */
	@Test
	public void refusedCancelKeepsSubscription() throws Exception {
		TabTwoView tab = tabTwo();
		subscribe(tab, "13800000002");
		// Cancelled on the server first, so the app's own cancel is refused.
		LoadDataFromServer.doget(Constants.URL_PAY_CANCEL + "?mobile=13800000002&pkey=57");
		TextView exit = tab.findViewById(R.id.text_exit);
		exit.performClick();
		assertTrue(Host.runUntil(() -> "退订失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, exit.getVisibility());
	}

	/** A category's first page; a row of parts fetches its first part and plays it. */
	@Test
	public void videoRowPlaysItsFirstPart() throws Exception {
		VideoDetailView detail = detail("13800000003");
		ListView list = detail.findViewById(R.id.list);
		// Position 1 is the first video row.
		list.performItemClick(null, 1, 1);
		assertPlays((MulVideoView) detail.findViewById(R.id.video_2), "part1.mp4");
	}

	/** Each finished part hands on to the next, fetched to its own length; after the last, another row starts at its first. */
	@Test
	public void partsFollowInTurn() throws Exception {
		VideoDetailView detail = detail("13800000004");
		ListView list = detail.findViewById(R.id.list);
		MulVideoView video = detail.findViewById(R.id.video_2);
		list.performItemClick(null, 1, 1);
		assertPlays(video, "part1.mp4");
		for (String part : new String[] { "part2.mp4", "part3.mp4" }) {
			// Each completion hands on to the next part, three parts in all.
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			assertPlays(video, part);
		}
		video.pause();
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// The last part's completion shows 播放完成 on text_status.
		assertEquals("播放完成", ((TextView) detail.findViewById(R.id.text_status)).getText().toString());
		// The row at position 2 starts over at its first part, part2.mp4.
		list.performItemClick(null, 2, 2);
		assertPlays(video, "part2.mp4");
	}

	/** Drags the list a step at a time until its footer (step > 0) or its top is in sight. */
	static void scroll(ListView list, int step) {
		// At most 50 steps, so a list that cannot move still ends the loop.
		for (int i = 0; i < 50 && (step > 0 ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++)
			list.scrollListBy(step);
	}

	/** A pull while page two loads leaves page one, and page two still loads after it. */
	@Test
	public void refreshWhileNextPageLoadsKeepsPageOne() throws Exception {
		VideoDetailView detail = detail("13800000006");
		ListView list = detail.findViewById(R.id.list);
		// the footer's sight asks for page two; before its answer is handled, the list is back at its top and pulled
		scroll(list, 100);
		scroll(list, -100);
		// Down at y 10, then move and up at y 400, makes a 390-pixel pull downward.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
		Host.settle();
		ShadowLooper.idleMainLooper();
		// The pull leaves page one's 10 rows, and the late page two is not added to them.
		assertEquals(10, rows(list));
		scroll(list, 100);
		// Page two then loads on request and adds 2 rows, 12 in all.
		assertTrue(Host.runUntil(() -> rows(list) == 12));
	}

	/** A row with a single URL is refused. */
	@Test
	public void singleUrlRowIsRefused() throws Exception {
		VideoDetailView detail = detail("13800000005");
		ListView list = detail.findViewById(R.id.list);
		list.performItemClick(null, 3, 3);
		assertEquals("视频地址不正确", ShadowToast.getTextOfLatestToast());
		// After half a second of queued work, the player has still been given no path.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNull(shadowOf((MulVideoView) detail.findViewById(R.id.video_2)).getVideoPath());
	}

	/** A player callback that counts its 下载完成 calls in done. */
	static CallBackPlay downloads(AtomicInteger done) {
		return new CallBackPlay() {
			public void download(String status, long percent) {
				// Every call counts, whatever its status or percent.
				done.incrementAndGet();
			}

			public void onPrepared(long length_file, int length_Duration) {
			}

			public void cach_error() {
			}

			public void cach_finsh(long time_cut) {
			}
		};
	}

	/** Whether this process holds the file open. */
	static boolean open(Path file) throws Exception {
		// On Linux each entry under /proc/self/fd links to a file this process holds open. Entries
		// that cannot be read count as no match.
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(file);
				} catch (Exception e) {
					return false;
				}
			});
		}
	}

	/** A part's last chunk, shorter than a chunk, ends the cache; the error retry waits off the UI thread; Back in landscape stays. */
	@Test
	public void lastChunkEndsTheCacheErrorRetryWaitsWithoutBlockingAndBackInLandscapeStays() throws Exception {
		VideoDetailView detail = detail("13800000006");
		MulVideoView video = detail.findViewById(R.id.video_2);
		AtomicInteger done = new AtomicInteger();
		video.setCallBackPlay(downloads(done));
		((ListView) detail.findViewById(R.id.list)).performItemClick(null, 1, 1);
		assertPlays(video, "part1.mp4");
		assertTrue(Host.runUntil(() -> done.get() == 1));
		// Resolved so it compares equal to the targets the fd links name.
		Path cached = Paths.get(shadowOf(video).getVideoPath()).toRealPath();
		assertTrue("the download threads close the cache file", Host.runUntil(() -> {
			try {
				return !open(cached);
			} catch (Exception e) {
				return false;
			}
		}));

		// Seeks to 5 s; total_time shows 00:05 once it follows.
		video.seekTo(5000);
		TextView time = detail.findViewById(R.id.total_time);
		assertTrue(Host.runUntil(() -> "00:05".equals(time.getText().toString())));
		video.pause();
		// onError must return within a second, so its retry wait is not spent on this thread.
		long start = System.currentTimeMillis();
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertTrue(Host.runUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START));
		// The retry restarts one second before the failed spot: a 5000 ms seek resumes at 4000 ms.
		assertEquals(4000, video.getCurrentPosition());

		// Back in landscape requests portrait instead of closing the screen.
		RuntimeEnvironment.setQualifiers("+land");
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(detail.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
	}
}
