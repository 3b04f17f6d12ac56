package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvania.tv2.common.MulVideoView;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.view.TabVideo;
import com.pelvania.tv2.view.test;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The auto-scrolling strip (test) and TabVideo's player. */
@RunWith(RobolectricTestRunner.class)
public class StripTest {

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** How far the strip is scrolled; its items are all one width. */
	static int offset(RecyclerView r) {
		View c = r.getChildAt(0);
		return r.getChildAdapterPosition(c) * c.getWidth() - c.getLeft();
	}

	@After
	public void tearDown() throws Exception {
		Host.settle();
	}

	@Test
	public void stripScrollsByItselfTurnsAtBothEndsAndToastsATappedPosition() throws Exception {
		ActivityController<test> c = Robolectric.buildActivity(test.class).setup();
		test a = c.get();
		RecyclerView r = a.findViewById(R.id.id_recyclerview_horizontal);
		int shown = r.getChildCount();
		// The strip holds 23 items, indexes 0 to 22.
		assertTrue("only the items in view are bound: " + shown, shown > 1 && shown < 23);
		View first = r.getChildAt(0);
		assertEquals("SZ.1231", text(first, R.id.text_stock_name));
		assertEquals("10223", text(first, R.id.text_stock_value));
		assertEquals("-1.2%", text(first, R.id.text_stock_up));

		// the activity's timer ticks every 100 ms of real time
		for (int i = 0; i < 100 && offset(r) == 0; i++) {
			// Real sleeps let the timer fire, and idling runs what it posted; this waits at most
			// about 5 s.
			Thread.sleep(50);
			idle(50);
		}
		assertTrue(offset(r) > 0);

		// more ticks through the activity's own handler, to reach the ends sooner
		Handler h = ReflectionHelpers.getField(a, "handler");
		// The furthest scroll is 23 item widths less the visible width.
		int end = 23 * first.getWidth() - r.getWidth();
		int atEnd = 0, back = Integer.MAX_VALUE, turns = 0, last = offset(r);
		// Turn 1 is the first drop in offset and turn 2 the first rise after it. back is the
		// lowest offset between the two.
		for (int i = 0; i < 1000 && turns < 2; i++) {
			h.sendEmptyMessage(1);
			idle(100);
			int o = offset(r);
			if (o == end) atEnd++;
			if (turns == 0 && o < last) {
				turns = 1;
				assertTrue("turned back only at the end", atEnd > 0);
				// At the end, the last child in view is item 22, and a tap toasts its position.
				assertEquals("22", tapLast(r));
			}
			if (turns == 1) back = Math.min(back, o);
			if (turns == 1 && o > last) turns = 2;
			last = o;
		}
		// More than one tick was seen at the end, so the strip pauses there before turning.
		assertTrue("waits at the end", atEnd > 1);
		assertEquals("turned forward again near the start", 2, turns);
		// The backward run comes within two item widths of the start.
		assertTrue(back < 2 * first.getWidth());
		c.destroy();
	}

	/** The strip's timer ends with its screen: no tick is posted after onDestroy. */
	@Test
	public void stripStopsTickingOnceDestroyed() throws Exception {
		ActivityController<test> c = Robolectric.buildActivity(test.class).setup();
		Handler h = ReflectionHelpers.getField(c.get(), "handler");
		// Gives the real-time timer a chance to queue a tick before destroy.
		Thread.sleep(300);
		assertTrue(h.hasMessages(1));
		c.pause().stop().destroy();
		// A tick already under way may still post once. It is idled away, then more real time
		// passes so any further post would show.
		Thread.sleep(100);
		idle(100);
		Thread.sleep(300);
		assertFalse(h.hasMessages(1));
	}

	/**
	 * Clicks the last child in view and returns the toast that followed.
	 */
	static String tapLast(RecyclerView r) {
		View c = r.getChildAt(r.getChildCount() - 1);
		assertTrue(c.performClick());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tabVideoStartButtonPlaysItsPartsWhichShowLoadFailedWhenTheyCannotBeFetched() throws Exception {
		ActivityController<TabVideo> c = Robolectric.buildActivity(TabVideo.class).create();
		// The fixed parts live on a remote host no test may contact: before the player starts
		// they are pointed at a closed port on loopback.
		ReflectionHelpers.setField(c.get(), "remoteUrl", "http://127.0.0.1:9/1.mp4,http://127.0.0.1:9/2.mp4");
		TabVideo a = c.start().resume().visible().get();
		assertTrue(a.findViewById(R.id.video_2) instanceof MulVideoView);
		TextView status = a.findViewById(R.id.text_status);
		assertNotEquals("加载失败", status.getText().toString());
		// 开始播放 starts the player at once, well before the start made 3 s after onCreate
		a.findViewById(R.id.btn_start).performClick();
		// Allows at most about 2 s for the failure to reach text_status.
		for (int i = 0; i < 40 && !"加载失败".equals(status.getText().toString()); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertEquals("加载失败", status.getText().toString());
		assertEquals(View.VISIBLE, status.getVisibility());
	}

	@Test
	public void tabVideoStartButtonPlaysTheFirstPartAgainAfterTheLastHasPlayed() throws Exception {
		Host.startServer();
		ActivityController<TabVideo> c = Robolectric.buildActivity(TabVideo.class).create();
		// Both parts come from the test server, so their bytes can be compared with what the
		// player is given.
		ReflectionHelpers.setField(c.get(), "remoteUrl", Constants.SERVER + "/media/part1.mp4," + Constants.SERVER + "/media/part2.mp4");
		TabVideo a = c.start().resume().visible().get();
		MulVideoView video = a.findViewById(R.id.video_2);
		// the start made 3 s after onCreate
		VideoTest.assertPlays(video, "part1.mp4");
		// The completion listener is called directly, standing for the end of a part.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		VideoTest.assertPlays(video, "part2.mp4");
		// what the last chunk's download queued is handled before the user's next tap, as on a device
		shadowOf(Looper.getMainLooper()).idle();
		// After the last part completes, text_status reads 播放完成 and btn_start plays from part1
		// again.
		video.pause();
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("播放完成", ((TextView) a.findViewById(R.id.text_status)).getText().toString());
		a.findViewById(R.id.btn_start).performClick();
		VideoTest.assertPlays(video, "part1.mp4");
		c.pause().stop();
	}
}
