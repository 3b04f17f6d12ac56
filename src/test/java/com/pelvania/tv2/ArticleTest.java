/*
 * Runs the article, video and favourites screens under Robolectric against the local server
 * replacement that Host starts before each test. Helpers open NewDetailView with url and aid
 * extras, read the uid field and the WebView's last loaded URL, and query the server's saved list
 * for a uid. tapSave waits until the progress dialog field is cleared. Video tests drive
 * ShadowVideoView and move the main looper's clock with Host.runUntil. tearDown waits with
 * Host.settle until no app thread runs, so nothing a page started reaches the next test.
 */
package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvania.tv2.common.CallBackPlay;
import com.pelvania.tv2.common.LoadDataFromServer;
import com.pelvania.tv2.common.MyVideoView;
import com.pelvania.tv2.manage.NewInfo;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.view.NewDetailView;
import com.pelvania.tv2.view.SetSaveView;
import com.pelvania.tv2.view.ViewVideoWeb;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The article, the video page and the favourites: NewDetailView, ViewVideoWeb with MyVideoView, SetSaveView. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * The article with aid 1001 on the server replacement; TITLE is its headline as the favourites
	 * list reports it.
	 */
	static final String PAGE = Constants.SERVER + "/news/1001.html";
	static final String TITLE = "央行开展逆回购操作 市场流动性保持合理充裕";

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() throws Exception {
		Host.settle();
	}

	static NewDetailView open(Intent intent) {
		return Robolectric.buildActivity(NewDetailView.class, intent).setup().get();
	}

	static Intent article(String url, String aid) {
		return new Intent().putExtra("url", url).putExtra("aid", aid);
	}

	static String uid(Activity a) {
		// Reads BaseActivity's protected uid by reflection, since the test lives in another
		// package.
		return ReflectionHelpers.getField(a, "uid");
	}

	static String loaded(Activity a, int id) {
		// The URL the WebView loaded last; the javascript calls of the comment box show up here
		// too.
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	static String saved(String uid) {
		return LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE_LIST + uid);
	}

	/** Taps the favourite button and waits for the answer; the icon it then shows. */
	static int tapSave(NewDetailView a) throws Exception {
		View save = a.findViewById(R.id.img_save_new);
		save.performClick();
		// Fails the test if the answer takes longer than waitUntil's 15 s.
		assertTrue(Host.waitUntil(() -> ReflectionHelpers.getField(a, "progressDialog") == null));
		// The background's resource id tells which icon is shown: icon_save_new_b after saving and
		// icon_save_new after unsaving, as the tests below expect.
		return shadowOf(save.getBackground()).getCreatedFromResId();
	}

	static void enter(EditText edit, String text) {
		edit.setText(text);
		// Only the ACTION_DOWN of Enter is sent; the tests expect that alone to send the comment.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void articleLoadsWithUidTakesCommentsSavesAndSharesThroughEachRow() throws Exception {
		NewDetailView a = open(article(PAGE, "1001"));
		String uid = uid(a);
		// The page is loaded with ?uid= and the activity's uid appended.
		assertEquals(PAGE + "?uid=" + uid, loaded(a, R.id.webview_load));

		EditText edit = a.findViewById(R.id.edit_user);
		enter(edit, " 年末'行情'不错 ");
		// In the expected call the text is trimmed and each single quote is escaped with a
		// backslash. The name is 游客 followed by the uid from index 11 on, which is the last four
		// digits of a 15-digit guest id.
		String sent = "javascript:sendMessage('" + uid + "','游客" + uid.substring(11) + "','年末\\'行情\\'不错')";
		assertEquals(sent, loaded(a, R.id.webview_load));
		assertEquals("", edit.getText().toString());
		// Blank input sends nothing, so the last URL is still the earlier call, yet the field is
		// cleared all the same.
		enter(edit, "   ");
		assertEquals(sent, loaded(a, R.id.webview_load));
		assertEquals("", edit.getText().toString());

		// The first tap saves, so the server's list for this uid now holds aid 1001.
		assertEquals(R.drawable.icon_save_new_b, tapSave(a));
		assertTrue(saved(uid).contains("\"aid\":\"1001\""));

		// the WeChat rows share from an AsyncTask: run it in place, so what it does shows here
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Four share rows and cancel; each must close the popup that img_share opened.
		for (int row : new int[] { R.id.re_share_1, R.id.re_share_2, R.id.re_share_3, R.id.re_share_4, R.id.re_share_cancel }) {
			a.findViewById(R.id.img_share).performClick();
			PopupWindow menu = ReflectionHelpers.getField(a, "menuWindow");
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(row).performClick();
			assertFalse(menu.isShowing());
		}
		// No share row may finish the article.
		assertFalse(a.isFinishing());
	}

	@Test
	public void videoArticleCachesTheServedFileInChunksPlaysItAndShowsThePage() throws Exception {
		// the video of row 1005: one whole 1 MiB chunk and a last part shorter than half a chunk
		byte[] media = Files.readAllBytes(Paths.get("stubs/server/data/media/news1.mp4"));

		String page = Constants.SERVER + "/news/1005.html";
		// urlvideo is the file to cache and play, while url and aid still give the page under the
		// video.
		ActivityController<ViewVideoWeb> controller = Robolectric.buildActivity(ViewVideoWeb.class, article(page, "1005")
				.putExtra("urlvideo", Constants.SERVER + "/media/news1.mp4")).setup();
		ViewVideoWeb a = controller.get();
		assertEquals(page + "?uid=" + uid(a), loaded(a, R.id.webview));

		MyVideoView video = a.findViewById(R.id.video_2);
		ShadowVideoView player = shadowOf((VideoView) video);
		// Gives the shadow player a one-minute duration to report once prepared.
		player.setDuration(60000);
		AtomicInteger errors = new AtomicInteger();
		video.setCallBackPlay(new CallBackPlay() {
			public void download(String status, long percent) {
			}

			public void onPrepared(long length_file, int length_Duration) {
			}

			public void cach_error() {
				errors.incrementAndGet();
			}

			public void cach_finsh(long time_cut) {
			}
		});
		// The view plays from a local file, so a path appears once caching has begun, and playback
		// is then started.
		assertTrue(Host.runUntil(() -> player.getVideoPath() != null));
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		File cached = new File(player.getVideoPath());
		// Waits until the cache file holds exactly the served bytes, the whole chunk and the short
		// tail.
		assertTrue(Host.runUntil(() -> {
			try {
				return Arrays.equals(media, Files.readAllBytes(cached.toPath()));
			} catch (Exception e) {
				return false;
			}
		}));
		// Real time and looper time both move on, so a late request past the end would have
		// reported an error by now.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("no part asked past the end", 0, errors.get());
		// Stops playback before tearDown's settle waits for the download threads.
		controller.pause().stop();
	}

	@Test
	public void favouritesListWhatTheUidSavedAndARowOpensTheArticle() throws Exception {
		String uid = uid(open(article(PAGE, "1001")));
		// Saved through the server directly: 1002 first, then 1001.
		LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE + "uid=" + uid + "&aid=1002");
		LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE + "uid=" + uid + "&aid=1001");

		SetSaveView s = Robolectric.buildActivity(SetSaveView.class).setup().get();
		ListView list = s.findViewById(R.id.list);
		// The list fills from the thread started in onResume, so the test waits for the rows.
		assertTrue(Host.waitUntil(() -> list.getCount() == 2));
		// Rows come in the order they were saved, so 1002's headline is first.
		assertEquals("年末经济数据陆续出炉 消费回暖迹象明显", ((NewInfo) list.getItemAtPosition(0)).getTitle());
		assertEquals(TITLE, ((NewInfo) list.getItemAtPosition(1)).getTitle());

		// Row 1 is 1001, and the intent carries its detail URL and id.
		shadowOf(list).performItemClick(1);
		Intent opened = shadowOf(s).getNextStartedActivity();
		assertEquals(NewDetailView.class.getName(), opened.getComponent().getClassName());
		assertEquals(PAGE, opened.getStringExtra("url"));
		assertEquals("1001", opened.getStringExtra("aid"));
	}

	/** The icon shows what the server answered, also when the article was saved before. */
	@Test
	public void favouriteIconFollowsTheServerForAnArticleSavedBefore() throws Exception {
		NewDetailView a = open(article(PAGE, "1001"));
		String uid = uid(a);
		// Saved without the activity knowing, so the first tap must follow the server and unsave
		// it.
		LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE + "uid=" + uid + "&aid=1001");

		// The first tap shows the unsaved icon and empties the list; the second tap saves again.
		assertEquals(R.drawable.icon_save_new, tapSave(a));
		assertEquals("{\"list\":[]}", saved(uid));
		assertEquals(R.drawable.icon_save_new_b, tapSave(a));
		assertTrue(saved(uid).contains(TITLE));
	}

	@Test
	public void uidIsAddedOnceWithTheRightSeparator() {
		NewDetailView a = open(article(PAGE, "1001"));
		String uid = uid(a);
		// A URL that already has uid= is returned unchanged, whatever its value.
		assertEquals(PAGE + "?uid=7", a.changeImeiurl(PAGE + "?uid=7"));
		assertEquals(PAGE + "?from=app&uid=7", a.changeImeiurl(PAGE + "?from=app&uid=7"));
		// With a ? already present, the uid joins with & rather than a second ?.
		assertEquals(PAGE + "?from=app&uid=" + uid, a.changeImeiurl(PAGE + "?from=app"));

		// without extras the video page builds on the server setting
		ActivityController<ViewVideoWeb> controller = Robolectric.buildActivity(ViewVideoWeb.class).setup();
		ViewVideoWeb v = controller.get();
		// Without extras, the page is Constants.SERVER plus /appPackage/list0.mp4, followed by the
		// uid.
		assertEquals(Constants.SERVER + "/appPackage/list0.mp4?uid=" + uid(v), loaded(v, R.id.webview));
		controller.pause().stop();
	}

	/** A last chunk longer than its overshoot ends the cache once; an error before onPrepared caches again; an hour-long duration in a half-hour zone. */
	@Test
	public void videoPageEndsItsCacheOnceRetriesAnEarlyErrorAndShowsAnHourLongDuration() throws Exception {
		ActivityController<ViewVideoWeb> controller = Robolectric.buildActivity(ViewVideoWeb.class,
				new Intent().putExtra("urlvideo", Constants.SERVER + "/media/part2.mp4")).setup();
		ViewVideoWeb a = controller.get();
		MyVideoView video = a.findViewById(R.id.video_2);
		ShadowVideoView player = shadowOf((VideoView) video);
		// 3725000 ms is 3725 s, which is 62 min 5 s, so the total must read 62:05 rather than
		// wrapping at an hour.
		player.setDuration(3725000);
		AtomicInteger done = new AtomicInteger();
		video.setCallBackPlay(VideoTest.downloads(done));
		assertTrue(Host.runUntil(() -> done.get() > 0));
		// Thirty rounds of 20 ms real sleep and 100 ms of looper time give any second completion
		// time to arrive.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("下载完成 once, after the whole file", 1, done.get());

		video.pause();
		// An error reported before onPrepared runs; the view must cache again and return to
		// playing.
		player.getOnErrorListener().onError(null, 1, 0);
		assertTrue(Host.runUntil(() -> player.getCurrentVideoState() == ShadowVideoView.START));

		TimeZone zone = TimeZone.getDefault();
		// A zone with a half-hour offset: formatting the duration as a clock time would shift it,
		// and the expected 62:05 rules that out.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			player.getOnPreparedListener().onPrepared(null);
		} finally {
			// Restored in finally, so later tests keep the usual zone.
			TimeZone.setDefault(zone);
		}
		assertEquals("62:05", ((TextView) a.findViewById(R.id.total_time)).getText().toString());
		controller.pause().stop();
	}

	/** Coming back to the video page (it stopped when the user left) plays the video again. */
	@Test
	public void videoPlaysAgainWhenTheUserComesBack() throws Exception {
		ActivityController<ViewVideoWeb> controller = Robolectric.buildActivity(ViewVideoWeb.class, article(Constants.SERVER
				+ "/news/1005.html", "1005").putExtra("urlvideo", Constants.SERVER + "/media/news1.mp4")).setup();
		ShadowVideoView player = shadowOf((VideoView) controller.get().findViewById(R.id.video_2));
		player.setDuration(60000);
		assertTrue(Host.runUntil(() -> player.getCurrentVideoState() == ShadowVideoView.START));
		String first = player.getVideoPath();
		// Leaving the page pauses the player.
		controller.pause().stop();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		controller.restart().resume();
		// Coming back starts playing again, from a path different from the first one.
		assertTrue(Host.runUntil(() -> player.getCurrentVideoState() == ShadowVideoView.START && !first.equals(player.getVideoPath())));
		controller.pause().stop();
	}

	/** Save tapped again after its dialog was cancelled: both answers arrive without a crash. */
	@Test
	public void saveTappedAgainAfterItsDialogWasCancelled() throws Exception {
		NewDetailView a = open(article(PAGE, "1001"));
		View save = a.findViewById(R.id.img_save_new);
		save.performClick();
		// The dialog is cancelled while the first request is still out, then save is tapped again.
		ReflectionHelpers.<Dialog>getField(a, "progressDialog").cancel();
		save.performClick();
		// settle waits for both request threads, and the idle then runs the answers they posted.
		Host.settle();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ReflectionHelpers.getField(a, "progressDialog"));
		// Two taps starting from unsaved, save then remove, leave the list empty.
		assertEquals("{\"list\":[]}", saved(uid(a)));
	}

	/** A favourites row shows its own item alone, and a headline row opens its own article. */
	@Test
	public void favouriteRowsShowAndOpenTheirOwnItem() throws Exception {
		// SetSaveView uses the same uid, so three favourites are saved for it, with 2005 in the
		// middle.
		String uid = uid(open(article(PAGE, "1001")));
		for (String aid : new String[] { "1001", "2005", "1012" })
			LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE + "uid=" + uid + "&aid=" + aid);
		SetSaveView s = Robolectric.buildActivity(SetSaveView.class).setup().get();
		ListView list = s.findViewById(R.id.list);
		assertTrue(Host.waitUntil(() -> list.getChildCount() == 3));
		// the row of 1001 (show "2") reused for 1012 (show "6", no layout of its own) keeps no block shown
		View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.li_new_2).getVisibility());

		// A touch down and up at one point counts as a tap on row 1's sliding layout.
		View slider = list.getChildAt(1).findViewById(R.id.li_SlidingNew);
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent opened = shadowOf(s).getNextStartedActivity();
		assertEquals(Constants.SERVER + "/news/2005.html", opened.getStringExtra("url"));
		assertEquals("2005", opened.getStringExtra("aid"));
	}
}
