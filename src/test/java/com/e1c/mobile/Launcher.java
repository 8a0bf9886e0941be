/*
 * Grants camera and microphone permissions, builds App through its full lifecycle, then has
 * MultimediaToolsImpl request a capture and then a document scan. After each request it builds the
 * activity from the intent Robolectric recorded on App. Each screen is drawn with native graphics
 * into a PNG, and the file's path is printed.
 */
package com.e1c.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: Robolectric stands in for Android. Starts App, then the capture screens from it as the
 * core asks for them, the way Android starts an activity, and writes a screenshot of each to target/.
 * The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void start() throws IOException
	{
		// Granted before App is built, so permission checks made while it is set up already see
		// both as granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		App app = Robolectric.buildActivity(App.class).setup().get();
		screenshot(app, "App");
		MultimediaToolsImpl tools = new MultimediaToolsImpl(1);
		tools.capture(false, 0, 0, false);
		// getNextStartedActivity takes the oldest intent App started and removes it. The call
		// therefore has to follow capture and come before scanDocuments, so that each activity
		// gets its own intent.
		screenshot(Robolectric.buildActivity(CaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(), "CaptureActivity");
		tools.scanDocuments();
		screenshot(Robolectric.buildActivity(com.e1c.mobile.recogn.CaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get(),
				"recogn.CaptureActivity");
	}

	static void screenshot(Activity activity, String name) throws IOException
	{
		// Runs pending main-looper work, such as layout, so the decor view has its size before
		// drawing; a zero width or height would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
