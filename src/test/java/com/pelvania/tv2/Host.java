package com.pelvania.tv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part under Robolectric: shadows that let TabActivity start its tabs' activities and
 * let a tab reach its parent and its results (robolectric.properties lists them for every test and
 * the start), the two things SDK 35's ActivityThread.startActivityNow needs, and the server replacement.
 */
public class Host {
	/**
	 * A fixed port shared by every test class; startServer copes with the server already listening
	 * there.
	 */
	public static final int PORT = 18087;

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class PackageManagerShadow extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/**
	 * Robolectric's getParent() answers only its own field: a tab's real parent is mParent. A result
	 * goes the way ActivityThread delivers it, through the variant with a ComponentCaller, which
	 * ActivityGroup overrides to hand it to the tab that asked.
	 */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			// Falls back to the field a tab's parent is stored in.
			return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		protected void dispatchActivityResult(String who, int requestCode, int resultCode, Intent data, String reason) {
			// The caller is passed as null; the variant with a ComponentCaller is the one
			// ActivityGroup overrides.
			ReflectionHelpers.callInstanceMethod(realActivity, "dispatchActivityResult", ClassParameter.from(String.class, who),
					ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
					ClassParameter.from(Intent.class, data), ClassParameter.from(ComponentCaller.class, null),
					ClassParameter.from(String.class, reason));
		}
	}

	/**
	 * A start made from a child activity is recorded, as Android does, for the child's embedded id,
	 * so a result handed to the parent reaches that child through ActivityGroup.
	 */
	@Implements(Instrumentation.class)
	public static class InstrumentationShadow extends ShadowInstrumentation {
		@Implementation
		protected ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
				Intent intent, int requestCode, Bundle options) {
			// A tab has mParent set; its embedded id keys the start so the result can find it
			// later.
			if (target != null && ReflectionHelpers.getField(target, "mParent") != null)
				return super.execStartActivity(who, contextThread, token, (String) ReflectionHelpers.getField(target, "mEmbeddedID"),
						intent, requestCode, options);
			return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
		}
	}

	/** Call before the first activity starts. */
	public static void prepare() throws Exception {
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
		// startActivityNow needs a system context; the application's base context stands in for
		// it.
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
	}

	/** Starts the server replacement on PORT unless it already runs there. */
	public static void startServer() throws Exception {
		try {
			// ContentServer is in the default package, so it is found by name and started on PORT.
			Class.forName("ContentServer").getMethod("start", int.class).invoke(null, PORT);
		} catch (java.lang.reflect.InvocationTargetException e) {
			// A BindException means an earlier test already started it; any other failure is
			// thrown again.
			if (!(e.getCause() instanceof java.net.BindException))
				throw e;
		}
	}

	/** Runs the main looper until the condition holds; false after 15 s. */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Wall-clock time; the looper only runs what is due, without moving its clock.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Like waitUntil, with the looper's clock moving along (the video views post delayed messages). */
	public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 s of both real and looper time.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Checked once more so that a condition met on the last round counts.
		return condition.getAsBoolean();
	}

	/**
	 * Waits until no other thread runs the app's code: a thread a page started (a player's length
	 * fetch, its downloads, a delayed start) can then post nothing more. What it posted is still
	 * queued, and Robolectric drops it when the test ends, so it never runs in the next test.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (runsAppCode()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("threads of the app still run after 30 s");
			Thread.sleep(20);
		}
	}

	static boolean runsAppCode() {
		// Any other thread with an app frame on its stack counts, even one that is blocked or
		// waiting.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (t.getKey() != Thread.currentThread())
				for (StackTraceElement e : t.getValue())
					if (e.getClassName().startsWith("com.pelvania.tv2."))
						return true;
		return false;
	}

	/** Draws the activity's window into a PNG. */
	public static void snapshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Creates missing folders so the file can be opened.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
