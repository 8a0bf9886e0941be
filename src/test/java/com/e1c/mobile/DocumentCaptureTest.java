/*
 * Tests the document capture screen started by scanDocuments. The device is given an accelerometer
 * and a chosen auto-rotate setting. Turns are simulated through the orientation tracker, and each
 * test checks where panels sit, which way thumbnails run and how far pages, dialog and controls
 * are turned. It also checks that the tracker follows the auto-rotate setting and that the pages
 * reach the core when the screen is done.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.e1c.mobile.recogn.CaptureActivity;
import com.e1c.mobile.recogn.GalleryViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

public class DocumentCaptureTest extends CoreTest
{
	/**
	 * The setting's Uri, on which the screen observes auto-rotate changes.
	 */
	static final Uri AUTO_ROTATE = Settings.System.getUriFor("accelerometer_rotation");

	ShadowSensorManager sensors;

	@Before
	public void prepareDevice()
	{
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// An accelerometer lets the tracker register; the listener list then shows whether it is
		// enabled.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	ActivityController<CaptureActivity> open(int autoRotate)
	{
		// Written before the screen is built, so it sees the setting from the start.
		Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", autoRotate);
		new MultimediaToolsImpl(1).scanDocuments();
		return Robolectric.buildActivity(CaptureActivity.class, shadowOf(app).peekNextStartedActivityForResult().intent).setup();
	}

	static void turn(CaptureActivity screen, int orientation) throws InterruptedException
	{
		screen.orientationTracker.onOrientationChanged(orientation);
		Thread.sleep(160);
		// The same reading twice, 160 ms apart, makes a settled turn. idle(300) then outlasts the
		// 200 ms turn animations.
		screen.orientationTracker.onOrientationChanged(orientation);
		idle(300);
	}

	/** Whether the first page stands to the right of the second. */
	static boolean reversed(CaptureActivity screen)
	{
		// Lets layout run so the thumbnails' x positions are current.
		idle(10);
		return page(screen, 0).getX() > page(screen, 1).getX();
	}

	static View page(CaptureActivity screen, int position)
	{
		return screen.galleryView.findViewHolderForAdapterPosition(position).itemView;
	}

	static int gravity(View view)
	{
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
	}

	@Test
	public void settledTurnMovesAndTurnsEveryControl() throws Exception
	{
		CaptureActivity screen = open(1).get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
		assertFalse(sensors.getListeners().isEmpty());
		screen.captureButton.performClick();
		// Two captures give two pages and a counter of 2.
		screen.captureButton.performClick();
		assertEquals("2", screen.counterView.getText().toString());
		assertFalse(reversed(screen));
		page(screen, 0).performClick();
		// With pages present, close asks first, so a page preview and a dialog are both showing
		// during the turns.
		screen.closeButton.performClick();

		// Upside down, the top panel sits at the screen's bottom, and controls, thumbnails, the
		// page preview and the dialog are all turned 180. The thumbnails run right to left, and
		// the hint's touch interceptor shows.
		turn(screen, 180);
		assertEquals(Gravity.BOTTOM, gravity(screen.topPanel));
		assertEquals(Gravity.TOP, gravity(screen.bottomPanel));
		assertEquals(180, (screen.captureButton.getRotation() + 360) % 360, 0);
		assertTrue(reversed(screen));
		for (GalleryViewHolder holder : screen.gallery.holders)
			assertEquals(180, holder.contentView.getRotation(), 0);
		assertEquals(180, screen.previewLayout.angle);
		assertEquals(180, screen.dialog.getWindow().getDecorView().getRotation(), 0);
		assertEquals(View.VISIBLE, screen.hintLayout.findViewById(R.id.touch_interceptor).getVisibility());

		// At 270 the user's top is the screen's right edge, and the hint's touch interceptor hides
		// again.
		turn(screen, 270);
		assertEquals(Gravity.RIGHT, gravity(screen.topPanel));
		assertEquals(90, (screen.flashButton.getRotation() + 360) % 360, 0);
		assertFalse(reversed(screen));
		assertEquals(View.GONE, screen.hintLayout.findViewById(R.id.touch_interceptor).getVisibility());

		screen.dialog.dismiss();
		screen.doneButton.performClick();
		ShadowActivity shadow = shadowOf(screen);
		// The pages must reach the core as the gallery lists them.
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(List.of("result " + screen.gallery.items), calls);
	}

	@Test
	public void galleryRunsBackwardsAtOneAngleOnTurnedDisplay() throws Exception
	{
		// The display is a quarter turn round before the screen opens, so the thumbnails run
		// backwards at device angle 0 but not at 270.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
		CaptureActivity screen = open(1).get();
		screen.captureButton.performClick();
		screen.captureButton.performClick();
		turn(screen, 270);
		turn(screen, 0);
		assertTrue(reversed(screen));
		turn(screen, 270);
		assertFalse(reversed(screen));
	}

	@Test
	public void trackerFollowsTheAutoRotateSetting()
	{
		// With auto-rotate off, the screen starts locked and the tracker registers no sensor
		// listener.
		ActivityController<CaptureActivity> controller = open(0);
		assertTrue(controller.get().rotationLocked);
		assertTrue(sensors.getListeners().isEmpty());
		Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 1);
		// Each setting change, once notified, switches the tracker's listener on or off.
		app.getContentResolver().notifyChange(AUTO_ROTATE, null);
		idle(10);
		assertFalse(sensors.getListeners().isEmpty());
		Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 0);
		app.getContentResolver().notifyChange(AUTO_ROTATE, null);
		idle(10);
		assertTrue(sensors.getListeners().isEmpty());
		controller.pause().stop().destroy();
		// Destroying the screen must leave no observer on the auto-rotate setting.
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(AUTO_ROTATE).isEmpty());
	}
}
