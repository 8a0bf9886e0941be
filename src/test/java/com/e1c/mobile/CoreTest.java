/*
 * Base for the Robolectric tests. It starts App as Android would, and replaces native methods of
 * UIView, App and MultimediaToolsImpl with shadows. Each shadow appends one line per call to the
 * shared calls list, which tests compare with expected lists. idle advances the paused main looper
 * by simulated time. waitFor polls in real time for work done on other threads.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts App as Android does, and records in calls what reaches the native core, one line a call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CoreTest.UIViewShadow.class, CoreTest.AppShadow.class, CoreTest.ToolsShadow.class })
public abstract class CoreTest
{
	// Static, so it is shared by all tests and cleared before each one.
	public static final List<String> calls = new ArrayList<>();

	@Implements(UIView.class)
	public static class UIViewShadow extends ShadowView
	{
		@Implementation
		protected static void NativeOnAnimationEnd(long callbackId, boolean finished)
		{
			calls.add("end " + callbackId + " " + finished);
		}
	}

	@Implements(App.class)
	public static class AppShadow extends ShadowActivity
	{
		@Implementation
		protected static void NativeOnDesktopVisibleAreaChanged(int left, int top, int right, int bottom, int statusBarHeight,
				int navigationBarHeight, int imeHeight)
		{
			calls.add("area " + Arrays.toString(new int[] { left, top, right, bottom, statusBarHeight, navigationBarHeight, imeHeight }));
		}

		@Implementation
		protected static void NativeOnActivityResult(String[] uris)
		{
			calls.add("result " + Arrays.toString(uris));
		}
	}

	@Implements(MultimediaToolsImpl.class)
	public static class ToolsShadow
	{
		@Implementation
		protected static void NativeOnStopAudioRecording(long handle)
		{
			calls.add("stop " + handle);
		}
	}

	public App app;

	@Before
	public void startApp()
	{
		app = Robolectric.buildActivity(App.class).setup().get();
		// Cleared after App is set up, so calls made during startup are not counted.
		calls.clear();
	}

	static void idle(long ms)
	{
		// Runs main-looper tasks due within the given simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits, in real time, until background work has brought about the condition on the UI thread. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 250 tries 20 ms apart, about 5 seconds, running posted main-thread tasks after
		// each sleep before the final assertion.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
