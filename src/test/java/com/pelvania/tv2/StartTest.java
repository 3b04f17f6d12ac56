/*
 * Robolectric tests of the splash screen StartView and the tab host MainTabView. splashLeadsTo
 * builds a splash from a given intent, waits until it has started another activity and finished
 * itself, and returns the intent it started; the first test uses it to show that the target
 * depends on the URLExtra extra. The other tests tap the tab bar and check the current tab tag,
 * each item's icon and text colour, and the tag stored in ShareData under SelectedTab. They also
 * check that a stored tag is restored on the next launch only when it is "FOUR".
 */
package com.pelvania.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvania.tv2.util.Constants;
import com.pelvania.tv2.util.ShareData;
import com.pelvania.tv2.view.MainTabView;
import com.pelvania.tv2.view.SetMenuView;
import com.pelvania.tv2.view.StartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The splash and the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.startServer();
	}

	Intent splashLeadsTo(Intent start) throws Exception {
		StartView splash = Robolectric.buildActivity(StartView.class, start).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// peekNextStartedActivity leaves the intent in place while waitUntil polls;
		// getNextStartedActivity below takes it, so a later call sees only newer starts.
		assertTrue(Host.waitUntil(() -> shadow.peekNextStartedActivity() != null));
		// The splash hands off and closes itself, so Back cannot return to it.
		assertTrue(splash.isFinishing());
		return shadow.getNextStartedActivity();
	}

	@Test
	public void splashPassesToMainTabsOrToSettings() throws Exception {
		StartView tapped = Robolectric.buildActivity(StartView.class, new Intent()).setup().get();
		tapped.findViewById(R.id.re_start).performClick();
		// A tap on re_start starts the main tabs at once, without waiting for the splash to pass
		// by itself.
		assertEquals(MainTabView.class.getName(), shadowOf(tapped).getNextStartedActivity().getComponent().getClassName());
		// a later plain launch still passes by itself
		Intent next = splashLeadsTo(new Intent());
		assertEquals(MainTabView.class.getName(), next.getComponent().getClassName());

		// With URLExtra set to "SetMenuView", the same splash leads to the settings screen instead
		// of the tabs.
		next = splashLeadsTo(new Intent().putExtra(Constants.URLExtra, "SetMenuView"));
		assertEquals(SetMenuView.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void tapOnTheBarSelectsItsTabAndRestylesTheBar() throws Exception {
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		assertEquals("ONE", main.getTabHost().getCurrentTabTag());
		assertNotNull(main.getLocalActivityManager().getActivity("ONE"));

		main.findViewById(R.id.re_tab_item3).performClick();
		assertEquals("THREE", main.getTabHost().getCurrentTabTag());
		// A text colour equal to app_red marks the chosen item; every other item must show some
		// other colour.
		int red = main.getResources().getColor(R.color.app_red);
		int[] items = {R.id.re_tab_item1, R.id.re_tab_item2, R.id.re_tab_item3, R.id.re_tab_item4};
		for (int id : items) {
			ViewGroup item = (ViewGroup) main.findViewById(id);
			boolean chosen = id == R.id.re_tab_item3;
			assertEquals(chosen, ((ImageView) item.getChildAt(0)).isSelected());
			assertEquals(chosen, ((TextView) item.getChildAt(1)).getCurrentTextColor() == red);
		}
		// The tapped tag is kept so that the next launch of MainTabView can read it.
		assertEquals("THREE", new ShareData(main).getValue(Constants.SelectedTab));
	}

	@Test
	public void onlyASavedFourIsRestored() throws Exception {
		// The value is written before the activity is built, so its setup reads it.
		ShareData shareData = new ShareData(RuntimeEnvironment.getApplication());
		shareData.putValue(Constants.SelectedTab, "FOUR");
		MainTabView main = Robolectric.buildActivity(MainTabView.class).setup().get();
		assertEquals("FOUR", main.getTabHost().getCurrentTabTag());
		assertTrue(((ImageView) ((ViewGroup) main.findViewById(R.id.re_tab_item4)).getChildAt(0)).isSelected());

		shareData.putValue(Constants.SelectedTab, "THREE");
		main = Robolectric.buildActivity(MainTabView.class).setup().get();
		// A stored "THREE" is not restored and the host opens on "ONE", as it does with nothing
		// stored.
		assertEquals("ONE", main.getTabHost().getCurrentTabTag());
		assertFalse(((ImageView) ((ViewGroup) main.findViewById(R.id.re_tab_item4)).getChildAt(0)).isSelected());
	}
}
