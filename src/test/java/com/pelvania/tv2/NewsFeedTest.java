package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.tv2.common.AutoListView;
import com.pelvania.tv2.common.NewsView;
import com.pelvania.tv2.common.SlidingNewView;
import com.pelvania.tv2.manage.ChannelManage;
import com.pelvania.tv2.manage.NewInfo;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.view.NewDetailView;
import com.pelvania.tv2.view.TabOneView;
import com.pelvania.tv2.view.ViewVideoWeb;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The news feed (TabOneView, NewsView, AutoListView, SlidingNewView). */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
	/**
	 * Feed URLs are expected under this server base.
	 */
	static final String S = Constants.SERVER;
	TabOneView one;
	NewsView news;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	void start() {
		one = Robolectric.buildActivity(TabOneView.class).setup().get();
		news = (NewsView) one.findViewById(R.id.new_view);
	}

	AutoListView list(int channel) {
		// Index is the channel's position in the strip, which is also its page in the pager.
		List<View> pages = ReflectionHelpers.getField(news, "arrayviews");
		return (AutoListView) pages.get(channel).findViewById(R.id.list_new);
	}

	List<NewInfo> data(int channel) {
		List<List<NewInfo>> all = ReflectionHelpers.getField(news, "arraylistData");
		return all.get(channel);
	}

	/** Items of the channel's list (the adapter's rows without header and footer). */
	static int items(ListView list) {
		// Minus 2 for header and footer. An empty channel gives 0 while list.getCount() is 2.
		return list.getAdapter().getCount() - 2;
	}

	static boolean shows(View footer, int id) {
		return footer.findViewById(id).getVisibility() == View.VISIBLE;
	}

	View row(ListView list, int position) {
		// Selecting and idling lays the row out. The child index is the position minus the first
		// visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls to the last item (the footer below it) and waits until the list settles with the given item count. */
	void toEnd(AutoListView list, int expected) throws Exception {
		// The last item is at count - 2, because the footer is at count - 1. Waiting for isLoading
		// false as well makes the next assertions see a finished load.
		list.setSelection(list.getAdapter().getCount() - 2);
		assertTrue(Host.waitUntil(() -> items(list) == expected && !ReflectionHelpers.<Boolean>getField(list, "isLoading")));
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time equals event time and the meta state is 0, so every event is treated as a
		// fresh gesture point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	Intent opened() {
		return shadowOf(one).getNextStartedActivity();
	}

	@Test
	public void feedListsChannelsPagesRefreshesAndOpensRows() throws Exception {
		start();
		LinearLayout strip = (LinearLayout) one.findViewById(R.id.mRadioGroup_content);
		String[] chosen = {"要闻", "证券", "公司", "国际", "消费"};
		assertEquals(chosen.length, strip.getChildCount());
		for (int i = 0; i < chosen.length; i++)
			assertEquals(chosen[i], ((TextView) strip.getChildAt(i)).getText().toString());
		assertTrue(strip.getChildAt(0).isSelected());

		AutoListView list = list(0);
		assertTrue(Host.waitUntil(() -> items(list) == 11));
		// Row 1 is the headline slider; row 2 is 1001 in the layout its show "2" picks.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.li_SlidingNew).getVisibility());
		View first = row(list, 2);
		assertEquals(View.VISIBLE, first.findViewById(R.id.li_new_2).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.li_SlidingNew).getVisibility());
		assertEquals("央行开展逆回购操作 市场流动性保持合理充裕",
				((TextView) first.findViewById(R.id.text_new_2_title)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.re_new_4_play).getVisibility());

		// A plain row opens the detail, a video row the video page.
		list.performItemClick(null, 2, 2);
		Intent detail = opened();
		assertEquals(NewDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(S + "/news/1001.html", detail.getStringExtra("url"));
		assertEquals("1001", detail.getStringExtra("aid"));
		list.performItemClick(null, 6, 6);
		Intent video = opened();
		assertEquals(ViewVideoWeb.class.getName(), video.getComponent().getClassName());
		assertEquals(S + "/media/news1.mp4", video.getStringExtra("urlvideo"));
		assertEquals("1005", video.getStringExtra("aid"));

		// Pulling the header down and letting go clears the list and loads page one again.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Ten moves of 40 px, from y 20 to 400, pull the header far enough that the tip reads
		// release_to_refresh.
		touch(list, MotionEvent.ACTION_DOWN, 100, 20);
		for (int y = 40; y <= 400; y += 40)
			touch(list, MotionEvent.ACTION_MOVE, 100, y);
		TextView tip = (TextView) list.findViewById(R.id.tip);
		assertEquals(one.getString(R.string.release_to_refresh), tip.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		assertEquals(2, list.getCount()); // the list is told at once: header and footer only
		assertTrue(Host.waitUntil(() -> items(list) == 11));
		assertEquals(one.getString(R.string.pull_to_refresh), tip.getText().toString());

		// Reaching the end loads page two (1012, show "6", is dropped), a short page: load_full.
		toEnd(list, 13);
		assertEquals("年终盘点：这一年资本市场改革的十个关键词", data(0).get(12).getTitle());
		assertTrue(shows(list, R.id.loadFull));

		// A tap on a channel shows and loads it; so does a swipe on the pages.
		strip.getChildAt(2).performClick();
		// The tap must move the pager to page 2 and select only that tab in the strip.
		ViewPager pager = (ViewPager) one.findViewById(R.id.viewPager_news);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(strip.getChildAt(2).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());
		assertTrue(Host.waitUntil(() -> items(list(2)) == 10));
		assertEquals("4001", data(2).get(0).getId());

		// A leftward drag from x 300 to 20 in 20 px steps moves the pager one page on, to 3.
		touch(pager, MotionEvent.ACTION_DOWN, 300, 200);
		for (int x = 280; x >= 20; x -= 20)
			touch(pager, MotionEvent.ACTION_MOVE, x, 200);
		touch(pager, MotionEvent.ACTION_UP, 20, 200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(strip.getChildAt(3).isSelected());
		assertTrue(Host.waitUntil(() -> items(list(3)) == 10));
		assertEquals("5001", data(3).get(0).getId());
	}

	@Test
	public void pagingStopsAtAShortPageAndAnEmptyChannelSaysNoData() throws Exception {
		// Stored before start, so the strip shows only these three channels in this order.
		new ShareData(RuntimeEnvironment.getApplication()).putValue(ChannelManage.status_NEW_defaultChannels,
				"[{'id':13,'order':1,'select':1,'name':'头条'},{'id':2,'order':2,'select':1,'name':'证券'},"
						+ "{'id':99,'order':3,'select':1,'name':'空'}]");
		start();
		// The first channel, whichever it is, gets the headline row: 3 items and it are short, so full at once.
		AutoListView first = list(0);
		// 4 items are the headline row plus 3 plain ones.
		assertTrue(Host.waitUntil(() -> items(first) == 4 && shows(first, R.id.loadFull)));
		assertEquals("8", data(0).get(0).getShow());
		assertFalse(shows(first, R.id.more));

		// A full page offers more and the footer's coming into sight loads the next page.
		ViewGroup strip = (ViewGroup) one.findViewById(R.id.mRadioGroup_content);
		strip.getChildAt(1).performClick();
		AutoListView list = list(1);
		assertTrue(Host.waitUntil(() -> items(list) == 10));
		assertTrue(shows(list, R.id.more));
		assertFalse(shows(list, R.id.loadFull));
		assertEquals("2001", data(1).get(0).getId());
		// Page two holds 2011 (show "7", dropped) and 2012: short, so load_full and no third page.
		toEnd(list, 11);
		assertEquals("2012", data(1).get(10).getId());
		assertTrue(shows(list, R.id.loadFull));
		assertFalse(shows(list, R.id.more));
		assertEquals(2, ReflectionHelpers.<int[]>getField(news, "pagenow")[1]);
		// Scrolling away first makes the second toEnd a fresh reach of the end. pagenow[1] staying
		// 2 shows no third page was asked for.
		list.setSelection(1);
		toEnd(list, 11);
		assertEquals(2, ReflectionHelpers.<int[]>getField(news, "pagenow")[1]);

		// An empty channel says no_data.
		strip.getChildAt(2).performClick();
		assertTrue(Host.waitUntil(() -> shows(list(2), R.id.noData)));
		assertEquals(0, items(list(2)));
		assertFalse(shows(list(2), R.id.loadFull));
	}

	@Test
	public void headlinePacksThreeItemsOfCategory13AndSlides() throws Exception {
		start();
		AutoListView list = list(0);
		assertTrue(Host.waitUntil(() -> items(list) == 11));
		NewInfo top = data(0).get(0);
		assertEquals("8", top.getShow());
		// Ids, detail URLs and image URLs each end with a comma, and every title with "@@@@@".
		assertEquals("13001,13002,13003,", top.getId());
		assertEquals(S + "/news/13001.html," + S + "/news/13002.html," + S + "/news/13003.html,", top.getDetailurl());
		assertEquals(S + "/img/n13001.png," + S + "/img/n13002.png," + S + "/img/n13003.png,", top.getImgurl());
		assertEquals("资本市场迎来年终收官之战@@@@@冬日暖阳：消费市场活力涌动@@@@@科技创新引领产业升级新浪潮@@@@@", top.getTitle());

		SlidingNewView slider = (SlidingNewView) row(list, 1).findViewById(R.id.li_SlidingNew);
		// Child 1 of the slider holds one title per headline. Only the one shown is VISIBLE.
		ViewGroup titles = (ViewGroup) slider.getChildAt(1);
		assertEquals("冬日暖阳：消费市场活力涌动", ((TextView) titles.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, titles.getChildAt(0).getVisibility());
		// It moves on by itself, and a swipe to the left moves on once more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(View.VISIBLE, titles.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, titles.getChildAt(0).getVisibility());
		// A drag from x 250 to 60 is a left swipe, moving on to the third title.
		touch(slider, MotionEvent.ACTION_DOWN, 250, 50);
		touch(slider, MotionEvent.ACTION_MOVE, 150, 55);
		touch(slider, MotionEvent.ACTION_UP, 60, 55);
		assertEquals(View.VISIBLE, titles.getChildAt(2).getVisibility());
		// A tap opens the headline shown.
		touch(slider, MotionEvent.ACTION_DOWN, 100, 50);
		touch(slider, MotionEvent.ACTION_UP, 100, 50);
		Intent detail = opened();
		assertEquals(NewDetailView.class.getName(), detail.getComponent().getClassName());
		assertEquals(S + "/news/13003.html", detail.getStringExtra("url"));
		assertEquals("13003", detail.getStringExtra("aid"));

		// A row that last showed the "100" strip, reused for the headline, shows the slider alone.
		int hundred = 8;
		assertEquals("100", data(0).get(hundred).getShow());
		// Data index 8 sits at adapter position 9 behind the header. Its view is then reused as
		// convertView for position 1.
		View reused = list.getAdapter().getView(hundred + 1, null, list);
		reused = list.getAdapter().getView(1, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.li_SlidingNew).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.li_new_100).getVisibility());
	}

	/** Each channel gets its own items and asks for its own next page, however quickly the tabs change. */
	@Test
	public void channelsKeepTheirOwnItemsAndPages() throws Exception {
		start();
		assertTrue(Host.waitUntil(() -> items(list(0)) == 11));
		ViewGroup strip = (ViewGroup) one.findViewById(R.id.mRadioGroup_content);
		// a second tap before the first channel's fetch is back
		strip.getChildAt(2).performClick();
		strip.getChildAt(3).performClick();
		assertTrue(Host.waitUntil(() -> items(list(2)) == 10 && items(list(3)) == 10));
		assertEquals("4001", data(2).get(0).getId());
		assertEquals("5001", data(3).get(0).getId());
		// 国际 loads its page two; 公司, loaded before, then asks for its own page two
		toEnd(list(3), 11);
		strip.getChildAt(2).performClick();
		// 10 + 3 = 13, so index 10 is 4011, the first item of 公司's page two.
		toEnd(list(2), 13);
		assertEquals("4011", data(2).get(10).getId());
	}
}
