/*
 * Turns orientation-sensor readings into a capture rotation of 0, 90, 180 or 270, and applies it
 * only after it has held steady for more than 150 ms. Mode 0 serves CaptureActivity through its
 * static rotation fields and hands changes to onRotationChanged. Mode 1 serves the recognition
 * CaptureActivity, keeps rotation on the instance, and relays out and counter-rotates its controls
 * itself. The mode is fixed by which constructor runs. In mode 1, the constructor also locks the
 * window orientation and reads the system auto-rotate setting, and enable then refuses to listen
 * while rotation is locked.
 */
package com.e1c.mobile;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.e1c.mobile.recogn.GalleryViewHolder;

public final class OrientationTracker extends OrientationEventListener
{
	public final int mode;//0 - CaptureActivity, 1 - recogn.CaptureActivity
	/**
	 * Held as a ComponentActivity and cast back to the concrete activity type that mode names.
	 */
	public final androidx.activity.ComponentActivity host;

	public int lastRotation;//запоминаем предыдущий поворот
	/**
	 * Zero means no change is waiting to be applied; otherwise it holds the time in milliseconds
	 * of the last rotation change.
	 */
	public long lastChangeTime  = 0;//запоминаем, когда был последний поворот
	
	public OrientationTracker(CaptureActivity activity,
			CaptureActivity context)
	{
		super(context, SensorManager.SENSOR_DELAY_UI);
		mode=0;
		host=activity;
		// Seeded from the applied rotation, so a first reading that matches it starts no timer.
		lastRotation =CaptureActivity.appliedRotation;
	}
	
	@Override
	public void enable()
	{
		// Mode 0 always starts listening; mode 1 starts only while auto-rotate is on, matching the
		// constructor, which disables the listener when rotation is locked.
		switch (mode)
		{
			case 0:
				super.enable();	
				break;
			case 1:
			{
				var activity = (com.e1c.mobile.recogn.CaptureActivity)host;
				//при выключенном автоповороте слушатель не включаем
				if (!activity.rotationLocked)
				{
					super.enable();
				}
				
				break;
			}
		}
	}
	


	@Override
	public void onOrientationChanged(int orientation)
	{
		switch (mode)
		{
			case 0:
			{
				var activity = (CaptureActivity)host;
				if (orientation != ORIENTATION_UNKNOWN)
				{
					//приводим угол к ближайшему кратному 90 градусам
					int angle = 405 - orientation ;
					// Subtracting from 405 and flooring to a multiple of 90 snaps to a quarter
					// turn in the opposite direction: 0 gives 0, 90 gives 270 (315 floored), 180
					// gives 180 and 270 gives 90; at the edges, 45 still gives 0 but 46 gives 270.
					int rotation = angle /90 * 90 ;
					// angle ranges from 46 to 405 for readings 0 to 359, so the loop only ever
					// folds 360 back to 0.
					while (rotation >= 360)
						rotation -= 360;

					CaptureActivity.currentRotation = rotation;
					
					// Each change restarts the timer, so the rotation must stay put for the whole
					// delay.
					if (lastRotation != rotation)
					{
						//запоминаем изменение поворота и запускаем таймер
						lastChangeTime = System.currentTimeMillis();
						//запоминаем текущую ориентацию
						lastRotation = CaptureActivity.currentRotation;
					}
				}

				// Checked on every callback, including unknown readings; a change is applied only
				// by a callback that arrives after the delay.
				if (lastChangeTime != 0  &&  (System.currentTimeMillis() - lastChangeTime) > 150)
				//если таймер запущен и с последнего изменения прошло больше 150 мс
				{
					//обнуляем таймер
					lastChangeTime = 0;
				
					// If the device turns and comes back within the delay, current equals applied
					// and nothing is reported; e.g. 0 to 90 and back to 0 leaves appliedRotation
					// at 0.
					if (CaptureActivity.appliedRotation != CaptureActivity.currentRotation)
					{
						activity.onRotationChanged(CaptureActivity.appliedRotation, CaptureActivity.currentRotation);
					}
					CaptureActivity.appliedRotation = CaptureActivity.currentRotation;
	
				}
				
				break;
			}
			case 1:
			{
				var activity = (com.e1c.mobile.recogn.CaptureActivity)host;
				if (orientation != ORIENTATION_UNKNOWN)
				{
					//приводим угол к ближайшему кратному 90 градусам
					int angle = 405 - orientation ;
					int rotation = angle /90 * 90 ;
					
					while (rotation >= 360)
						rotation -= 360;

					activity.currentRotation = rotation;
					activity.rotationIndex = activity.currentRotation / 90;
					if (lastRotation != activity.currentRotation)
					{
						//запоминаем изменение поворота и запускаем таймер
						lastChangeTime = System.currentTimeMillis();
						//запоминаем текущую ориентацию
						lastRotation = activity.currentRotation;
					}
				}

				if (lastChangeTime != 0  &&  (System.currentTimeMillis() - lastChangeTime) > 150)
				//если таймер запущен и с последнего изменения прошло больше 150 мс
				{
					//обнуляем таймер
					lastChangeTime = 0;

					if (activity.appliedRotation!= activity.currentRotation)
					{
						// Both angles are taken relative to the display's own rotation in degrees,
						// so the views turn by the difference between screen and device rather
						// than by the raw device angle.
						int startRotation = activity.normalizeAngle(activity.appliedRotation - activity.displayRotation * 90);
						int currentRotation = activity.normalizeAngle(activity.currentRotation - activity.displayRotation * 90);

						// Null controls are skipped; each existing one gets freshly computed
						// layout params before any view is rotated.
						if (activity.captureButton != null)
							activity.captureButton.setLayoutParams(activity.getCaptureButtonParams());
						if (activity.closeButton != null)
							activity.closeButton.setLayoutParams(activity.getCloseButtonParams());
						if (activity.flashButton != null)
							activity.flashButton.setLayoutParams(activity.getFlashButtonParams());
						if (activity.topPanel != null)
							activity.topPanel.setLayoutParams(activity.getTopPanelParams());
						if (activity.optionsLayout != null)
							activity.optionsLayout.setLayoutParams(activity.getOptionsLayoutParams());
						// The gallery runs in reverse for display 0 or 3 with rotation 180, and
						// for display 1 or 2 with rotation 0; e.g. display 1 with rotation 0
						// reverses it, but display 1 with 180 does not.
						if (activity.galleryView != null)
						{
							((LinearLayoutManager)activity.galleryView.getLayoutManager()).setReverseLayout(activity.displayRotation == 0 && activity.currentRotation == 180 ||  activity.displayRotation == 1 && activity.currentRotation == 0 ||  activity.displayRotation == 2 && activity.currentRotation == 0 ||  activity.displayRotation == 3 && activity.currentRotation == 180);
							activity.refreshGallery();
							activity.galleryView.setLayoutParams(activity.getGalleryParams());

							if(activity.galleryMode == 3)
							{
								activity.galleryView.scrollToPosition(activity.gallery.items.size() - 1);
								activity.galleryView.scrollToPosition(activity.gallery.items.indexOf(activity.selectedItem));
							}
						}
						if (activity.doneButton != null)
							activity.doneButton.setLayoutParams(activity.getDoneButtonParams());

						if (activity.bottomPanel != null)
							activity.bottomPanel.setLayoutParams(activity.getBottomPanelParams());
						if (activity.counterView != null)
							activity.counterView.setLayoutParams(activity.getCounterParams());
						if(activity.hintLayout != null)
						{
							//перехватчик касаний показываем только в портретной ориентации
							boolean portrait = activity.currentRotation == 0 || activity.currentRotation == 180;
							// Portrait is judged by the device rotation alone, whatever the
							// display rotation is.
							activity.hintLayout.findViewById(R.id.touch_interceptor).setVisibility(portrait ? View.VISIBLE : View.GONE);
							activity.hintLayout.setLayoutParams(activity.getHintLayoutParams());
						}

						// Every button is turned from startRotation to currentRotation; option
						// views are turned only when the options layout exists.
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.captureButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.flashButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.closeButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.modeButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.switchButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.galleryButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(activity.doneButton, startRotation, currentRotation);
						if (activity.optionsLayout != null)
						{
							for (FrameLayout option : activity.optionViews)
								com.e1c.mobile.recogn.CaptureActivity.rotateView(option, startRotation, currentRotation);
						}

						if (activity.previewLayout != null)
						{
							// The preview and result frames get the relative angle and a relayout
							// instead of a view rotation.
							activity.previewLayout.angle = currentRotation;
							activity.previewLayout.requestLayout();
						}
						if (activity.resultLayout != null)
						{
							activity.resultLayout.angle = currentRotation;
							activity.resultLayout.requestLayout();
						}

						if (activity.galleryView != null)
						{
							// Gallery holders that already exist are rotated now, and the angle is
							// also kept on the gallery.
							for (GalleryViewHolder item : activity.gallery.holders)
								item.contentView.setRotation(currentRotation);
							activity.gallery.rotation = currentRotation;
						}

						AlertDialog dialog = activity.dialog;
						if (dialog != null)
							activity.rotateDialog(dialog, currentRotation, false);

						activity.refreshControls();
						// appliedRotation is updated last, so it still holds the previous angle
						// while the views above are adjusted.
						activity.appliedRotation = activity.currentRotation;
					}				
				}
				
				break;
			}
		}

	}

	public OrientationTracker(com.e1c.mobile.recogn.CaptureActivity activity,
			com.e1c.mobile.recogn.CaptureActivity context)
	{
		super(context);
		mode=1;
		host=activity;
		lastRotation =activity.appliedRotation;

		//определяем, является ли естественная ориентация устройства портретной
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		// The natural orientation is inferred from rotation and size: rotation 1 with a 2000x1200
		// real size is portrait-natural, while rotation 0 with the same size is not.
		boolean portrait = (rotation == 0 || rotation == 2) && size.x <= size.y
				|| (rotation == 1 || rotation == 3) && size.x >= size.y;
		activity.naturalPortrait = portrait;
		if (!portrait)
			activity.appliedRotation = 270;

		int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		activity.rotationIndex = displayRotation;
		activity.displayRotation = displayRotation;
		// Applied and current rotation start at the display rotation in degrees; e.g. display
		// rotation 3 gives 270 and rotationIndex 3.
		activity.appliedRotation = activity.currentRotation = displayRotation * 90;

		//фиксируем текущую ориентацию экрана
		int requested;
		// Locks the activity to its current orientation, unspecified for an unknown display
		// rotation. A device whose natural orientation is landscape maps rotation 0 to landscape.
		if (activity.naturalPortrait)
		{
			if (displayRotation == 0)
				requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			else if (displayRotation == 1)
				requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			else if (displayRotation == 2)
				requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			else if (displayRotation == 3)
				requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			else
				requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		else if (displayRotation == 0)
			requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		else if (displayRotation == 1)
			requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		else if (displayRotation == 2)
			requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		else if (displayRotation == 3)
			requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else
			requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		// Requesting the orientation the display already has keeps the window fixed, and the
		// listener counter-rotates individual views instead.
		activity.setRequestedOrientation(requested);

		//следим за системной настройкой автоповорота
		activity.rotationLocked = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
		activity.getContentResolver()
				.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, activity.rotationObserver);
		if (activity.rotationLocked)
		{
			disable();
		}
	}
}
