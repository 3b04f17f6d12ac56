/*
 * Drives ChannelView from the news tab inside MainTabView and checks what it saves through
 * ChannelManage. Helpers read the strip's TextView labels and a grid's ChannelItem names, and tap
 * a grid item by name. The first test follows the result from ChannelView back through the Host
 * shadows to the tab, and then to a fresh tab. The second checks the stored list and that one
 * channel always stays chosen.
 */
package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvania.tv2.manage.ChannelItem;
import com.pelvania.tv2.manage.ChannelManage;
import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.view.ChannelView;
import com.pelvania.tv2.view.MainTabView;
import com.pelvania.tv2.view.TabOneView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** The channel editor (ChannelView) and the strip NewsView rebuilds from it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	static String strip(Activity a) {
		LinearLayout s = a.findViewById(R.id.mRadioGroup_content);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < s.getChildCount(); i++)
			names.add(((TextView) s.getChildAt(i)).getText().toString());
		return String.join(" ", names);
	}

	static String names(List<ChannelItem> items) {
		List<String> names = new ArrayList<>();
		for (ChannelItem c : items)
			names.add(c.getName());
		return String.join(" ", names);
	}

	static String grid(GridView g) {
		List<ChannelItem> items = new ArrayList<>();
		for (int i = 0; i < g.getCount(); i++)
			items.add((ChannelItem) g.getItemAtPosition(i));
		return names(items);
	}

	static void tap(GridView g, String name) {
		// Finds the index by name in adapter order; the test fails when the name is absent.
		int i = Arrays.asList(grid(g).split(" ")).indexOf(name);
		assertTrue(name, i >= 0);
		// The id passed is the position, matching ItemAdapter.getItemId.
		g.performItemClick(g.getChildAt(i), i, i);
	}

	@Test
	public void movedChannelsRebuildTheStripAndTheNextStartKeepsThem() throws Exception {
		// Needed before the first activity starts, so that TabActivity can start its tabs.
		Host.prepare();
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		// The news tab runs as the child activity ONE inside the tab host.
		TabOneView one = (TabOneView) main.getLocalActivityManager().getActivity("ONE");
		assertEquals("要闻 证券 公司 国际 消费", strip(one));

		one.findViewById(R.id.re_more_columns).performClick();
		// The tab starts the editor for a result, with CHANNELREQUEST.
		ShadowActivity.IntentForResult started = shadowOf(one).getNextStartedActivityForResult();
		assertEquals(ChannelView.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Constants.CHANNELREQUEST, started.requestCode);

		ChannelView c = Robolectric.buildActivity(ChannelView.class, started.intent).setup().get();
		GridView user = c.findViewById(R.id.userGridView), other = c.findViewById(R.id.otherGridView);
		assertEquals("科技 节目", grid(other));
		// 证券 goes to the end of the other grid, and 科技 to the end of the chosen one.
		tap(user, "证券");
		tap(other, "科技");
		assertEquals("要闻 公司 国际 消费 科技", grid(user));
		assertEquals("节目 证券", grid(other));
		c.onBackPressed();
		assertTrue(c.isFinishing());
		assertEquals(Constants.CHANNELRESULT, shadowOf(c).getResultCode());

		((ShadowActivity) Shadow.extract(main)).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The result was handed to the parent, as Android does for a tab, and the Host shadows
		// passed it on to the tab that asked, which rebuilt the strip.
		assertEquals("要闻 公司 国际 消费 科技", strip(one));
		// A new tab reads the saved order, so the choice outlasts the activity.
		TabOneView next = Robolectric.buildActivity(TabOneView.class).setup().get();
		assertEquals("要闻 公司 国际 消费 科技", strip(next));
	}

	/** The saved list keeps every channel, filters by its state, and never leaves the strip empty. */
	@Test
	public void savedListFiltersByStateAndKeepsOneChosenChannel() {
		ChannelView c = Robolectric.buildActivity(ChannelView.class).setup().get();
		GridView user = c.findViewById(R.id.userGridView);
		for (String name : "要闻 证券 公司 国际 消费".split(" "))
			tap(user, name);
		// Only four of the five taps moved a channel: the last one found a single chosen channel
		// left and was ignored.
		assertEquals("消费", grid(user));
		c.onBackPressed();

		ShareData data = new ShareData(c);
		ChannelManage m = ChannelManage.getManage();
		assertEquals("消费", names(m.getNewChannel(data, "1")));
		// Moved channels follow 科技 节目 in the order they were tapped.
		assertEquals("科技 节目 要闻 证券 公司 国际", names(m.getNewChannel(data, "0")));
		// The empty state gives every channel, seven in all.
		assertEquals(7, m.getNewChannel(data, "").size());
		assertEquals("消费", strip(Robolectric.buildActivity(TabOneView.class).setup().get()));
	}
}
