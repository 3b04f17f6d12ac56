/*
 * Drives the app's launch end to end. StartView is launched with the launcher intent, the test
 * waits until it starts something, then builds MainTabView from that intent because Robolectric
 * does not launch it itself. The test polls until some ListView in the window has more than three
 * adapter rows, then prints the visible texts in layout order and saves a snapshot.
 */
package com.pelvania.tv2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvania.tv2.view.MainTabView;
import com.pelvania.tv2.view.StartView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (README): runs the server replacement, launches StartView as the launcher would, lets
 * the splash pass to MainTabView, waits for the news list, prints the screen's texts and saves
 * target/start.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

	@Test
	public void start() throws Exception {
		Host.prepare();
		Host.startServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartView splash = Robolectric.buildActivity(StartView.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// The wait's result is ignored; the null check below reports a splash that started
		// nothing. Peek leaves the intent queued for getNextStartedActivity.
		Host.waitUntil(() -> shadow.peekNextStartedActivity() != null);
		Intent next = shadow.getNextStartedActivity();
		if (next == null)
			throw new AssertionError("the splash opened nothing");
		System.out.println("splash opened " + next.getComponent().getShortClassName());
		MainTabView main = Robolectric.buildActivity(MainTabView.class, next).setup().get();
		View decor = main.getWindow().getDecorView();
		Host.waitUntil(() -> {
			ListView list = find(decor, ListView.class);
			// More than three adapter rows is taken as a sign that news has loaded.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
		});
		List<String> texts = new ArrayList<>();
		collect(decor, texts);
		System.out.println("screen texts:");
		for (String t : texts)
			System.out.println("  " + t);
		File png = new File("target/start.png");
		Host.snapshot(main, png);
		System.out.println("saved " + png.getAbsolutePath());
	}

	/**
	 * Depth-first; returns the first view of the given type, the root itself included, or null.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void collect(View v, List<String> texts) {
		// A view that is not VISIBLE skips its whole subtree, so texts under hidden or gone
		// parents are left out; empty texts are skipped too.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
