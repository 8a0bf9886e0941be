/*
 * Tests the photo and video capture screen started by MultimediaToolsImpl.capture: autofocus,
 * saving and returning a photo, blinking the record indicator, and turning controls with the
 * device. Each screen is built from the intent App started, and its result is handed back to App.
 * The Uri reaching the core is then checked in calls.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends CoreTest
{
	@Before
	public void prepareDevice()
	{
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Camera camera = Camera.open();
		ShadowCamera.ShadowParameters parameters = shadowOf(camera.getParameters());
		// Auto focus among the supported modes lets the screen's focus helper request focus.
		parameters.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.release();
		// These rotations are static and outlive a screen, so each test starts from 0.
		CaptureActivity.currentRotation = CaptureActivity.appliedRotation = 0;
	}

	CaptureActivity open(boolean video)
	{
		// The 4 and 3 come back as the preview's aspect ratio 4f/3 checked below.
		new MultimediaToolsImpl(1).capture(video, 4, 3, false);
		return Robolectric.buildActivity(CaptureActivity.class, shadowOf(app).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Hands the ended screen's result back to App, as Android does. */
	void deliver(CaptureActivity screen)
	{
		ShadowActivity shadow = shadowOf(screen);
		assertTrue(screen.isFinishing());
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void photoIsShownSavedAndReachesTheCore() throws Exception
	{
		CaptureActivity screen = open(false);
		AutoFocusHelper focus = screen.autoFocusHelper;
		ShadowCamera camera = shadowOf(screen.camera);
		// Waits for the first focus request, then answers it and expects the helper to schedule a
		// new focus task.
		waitFor(camera::hasRequestedAutoFocus);
		BackgroundTask first = focus.focusTask;
		camera.invokeAutoFocusCallback(true, screen.camera);
		assertNotSame(first, focus.focusTask);

		// The stand-in camera hands over no bytes: nothing is taken, and the camera plays on.
		screen.captureButton.performClick();
		// The button is enabled again even though no picture came back.
		assertTrue(screen.captureButton.isEnabled());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Hands over a real 40 by 30 JPEG. The camera is released, the photo is shown at full
		// width, and the progress layer shows until the file is saved and the screen finishes.
		screen.onPictureTaken(jpeg.toByteArray(), screen.camera);
		assertNull(screen.camera);
		assertEquals(4f / 3, screen.previewLayout.aspectRatio, 0);
		assertEquals(40, ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, screen.progressLayout.getVisibility());
		waitFor(screen::isFinishing);
		assertEquals(View.GONE, screen.progressLayout.getVisibility());
		Uri photo = shadowOf(screen).getResultIntent().getData();
		// The saved file must hold exactly the bytes the camera returned.
		assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(photo.getPath()).toPath()));
		deliver(screen);
		assertEquals(List.of("result [" + photo + "]"), calls);
	}

	@Test
	public void recordingBlinksItsIndicatorAndItsVideoReachesTheCore() throws Exception
	{
		CaptureActivity screen = open(true);
		screen.captureButton.performClick();
		assertEquals(View.VISIBLE, screen.recordIndicator.getVisibility());
		// Waits for the indicator's filter to reach each of its two colors in turn, proving it
		// blinks.
		waitFor(() -> new PorterDuffColorFilter(-181455, PorterDuff.Mode.SRC_ATOP).equals(screen.recordIndicator.getColorFilter()));
		waitFor(() -> new PorterDuffColorFilter(-5888224, PorterDuff.Mode.SRC_ATOP).equals(screen.recordIndicator.getColorFilter()));
		screen.captureButton.performClick();
		deliver(screen);
		assertEquals(List.of("result [" + Uri.fromFile(screen.videoFile) + "]"), calls);
	}

	@Test
	public void controlsTurnWithTheDeviceAndContentWithTheDisplay() throws Exception
	{
		CaptureActivity screen = open(false);
		// Two readings 160 ms apart count as a settled turn; a device at 90 degrees turns the
		// controls to 270.
		screen.orientationTracker.onOrientationChanged(90);
		Thread.sleep(160);
		screen.orientationTracker.onOrientationChanged(95);
		assertEquals(270, screen.captureButton.getRotation(), 0);
		assertEquals(270, CaptureActivity.appliedRotation);

		shadowOf(screen).setInMultiWindowMode(true);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
		screen.contentLayout.getViewTreeObserver().dispatchOnGlobalLayout();
		// In multi-window mode, with the display a quarter turn round, the content is turned back
		// by −90 on the next layout.
		assertEquals(-90, screen.contentLayout.getRotation(), 0);
	}
}
