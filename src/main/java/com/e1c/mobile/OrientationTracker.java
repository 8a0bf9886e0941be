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

import java.util.HashSet;

/**
 * Turns sensor angles into a rotation of 0, 90, 180 or 270. It applies that rotation to the host
 * once it has stayed unchanged for over 150 ms. Mode 0 keeps its state in static CaptureActivity
 * fields, and mode 1 in the recogn activity's instance fields.
 */
public final class OrientationTracker extends OrientationEventListener
{
	public final int mode;//0 - CaptureActivity, 1 - recogn.CaptureActivity
	public final androidx.activity.ComponentActivity host;

	public int lastRotation;//запоминаем предыдущий поворот
	public long lastChangeTime  = 0;//запоминаем, когда был последний поворот
	
	public OrientationTracker(CaptureActivity activity,
			CaptureActivity context)
	{
		super(context, SensorManager.SENSOR_DELAY_UI);
		mode=0;
		host=activity;
		lastRotation =CaptureActivity.appliedRotation;
	}
	
	@Override
	public void enable()
	{
		// Mode 1 stays off while the system auto-rotate setting is off. Mode 0 always enables.
		switch (mode)
		{
			case 0:
				super.enable();	
				break;
			case 1:
			{
				var host1 = (com.e1c.mobile.recogn.CaptureActivity)host;
				//при выключенном автоповороте слушатель не включаем
				if (!host1.rotationLocked)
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
				var host1 = (CaptureActivity)host;
				if (orientation != ORIENTATION_UNKNOWN)
				{
					//приводим угол к ближайшему кратному 90 градусам
					int fx = 405 - orientation ;
					// Integer division snaps the angle with 45-degree margins, running opposite to
					// the sensor angle. For example, 0 gives 405 and then 360, which is reduced to
					// 0. 50 gives 355 and then 270, and 359 gives 46 and then 0. The loop only
					// ever turns 360 into 0.
					int x = fx /90 * 90 ;
					while (x >= 360)
						x -= 360;

					CaptureActivity.currentRotation = x;
					
					if (lastRotation != x)
					{
						//запоминаем изменение поворота и запускаем таймер
						lastChangeTime = System.currentTimeMillis();
						//запоминаем текущую ориентацию
						lastRotation = CaptureActivity.currentRotation;
					}
				}

				// This check runs only when a sensor event arrives, so a settled rotation is
				// applied on the first event after the 150 ms have passed.
				if (lastChangeTime != 0  &&  (System.currentTimeMillis() - lastChangeTime) > 150)
				//если таймер запущен и с последнего изменения прошло больше 150 мс
				{
					//обнуляем таймер
					lastChangeTime = 0;
				
					if (CaptureActivity.appliedRotation != CaptureActivity.currentRotation)
					{
						host1.onRotationChanged(CaptureActivity.appliedRotation, CaptureActivity.currentRotation);
					}
					CaptureActivity.appliedRotation = CaptureActivity.currentRotation;
	
				}
				
				break;
			}
			case 1:
			{
				var host1 = (com.e1c.mobile.recogn.CaptureActivity)host;
				if (orientation != ORIENTATION_UNKNOWN)
				{
					//приводим угол к ближайшему кратному 90 градусам
					int fx = 405 - orientation ;
					int x = fx /90 * 90 ;
					
					while (x >= 360)
						x -= 360;

					host1.currentRotation = x;
					// rotationIndex ranges from 0 to 3.
					host1.rotationIndex = host1.currentRotation / 90;
					if (lastRotation != host1.currentRotation)
					{
						//запоминаем изменение поворота и запускаем таймер
						lastChangeTime = System.currentTimeMillis();
						//запоминаем текущую ориентацию
						lastRotation = host1.currentRotation;
					}
				}

				if (lastChangeTime != 0  &&  (System.currentTimeMillis() - lastChangeTime) > 150)
				//если таймер запущен и с последнего изменения прошло больше 150 мс
				{
					//обнуляем таймер
					lastChangeTime = 0;

					if (host1.appliedRotation!= host1.currentRotation)
					{
						// Angles are taken relative to the display rotation, because the
						// constructor locks the window and it does not turn with the device. For
						// example, display rotation 1 with device rotation 0 passes -90 to
						// normalizeAngle.
						int startRotation = host1.normalizeAngle(host1.appliedRotation - host1.displayRotation * 90);
						int currentRotation = host1.normalizeAngle(host1.currentRotation - host1.displayRotation * 90);

						// Layout parameters are rebuilt for the new rotation before any view is
						// rotated. Each view that is null is skipped.
						if (host1.captureButton != null)
							host1.captureButton.setLayoutParams(host1.getCaptureButtonParams());
						if (host1.closeButton != null)
							host1.closeButton.setLayoutParams(host1.getCloseButtonParams());
						if (host1.flashButton != null)
							host1.flashButton.setLayoutParams(host1.getFlashButtonParams());
						if (host1.topPanel != null)
							host1.topPanel.setLayoutParams(host1.getTopPanelParams());
						if (host1.optionsLayout != null)
							host1.optionsLayout.setLayoutParams(host1.getOptionsLayoutParams());
						if (host1.galleryView != null)
						{
							((LinearLayoutManager)host1.galleryView.getLayoutManager()).setReverseLayout(host1.displayRotation == 0 && host1.currentRotation == 180 ||  host1.displayRotation == 1 && host1.currentRotation == 0 ||  host1.displayRotation == 2 && host1.currentRotation == 0 ||  host1.displayRotation == 3 && host1.currentRotation == 180);
							host1.refreshGallery();
							host1.galleryView.setLayoutParams(host1.getGalleryParams());

							if(host1.galleryMode == 3)
							{
								host1.galleryView.scrollToPosition(host1.gallery.items.size() - 1);
								host1.galleryView.scrollToPosition(host1.gallery.items.indexOf(host1.selectedItem));
							}
						}
						if (host1.doneButton != null)
							host1.doneButton.setLayoutParams(host1.getDoneButtonParams());

						if (host1.bottomPanel != null)
							host1.bottomPanel.setLayoutParams(host1.getBottomPanelParams());
						if (host1.counterView != null)
							host1.counterView.setLayoutParams(host1.getCounterParams());
						if(host1.hintLayout != null)
						{
							//перехватчик касаний показываем только в портретной ориентации
							boolean portrait = host1.currentRotation == 0 || host1.currentRotation == 180;
							host1.hintLayout.findViewById(R.id.touch_interceptor).setVisibility(portrait ? View.VISIBLE : View.GONE);
							host1.hintLayout.setLayoutParams(host1.getHintLayoutParams());
						}

						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.captureButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.flashButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.closeButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.modeButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.switchButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.galleryButton, startRotation, currentRotation);
						com.e1c.mobile.recogn.CaptureActivity.rotateView(host1.doneButton, startRotation, currentRotation);
						if (host1.optionsLayout != null)
						{
							for (Object option : host1.optionViews)
								com.e1c.mobile.recogn.CaptureActivity.rotateView((FrameLayout) option, startRotation, currentRotation);
						}

						if (host1.previewLayout != null)
						{
							host1.previewLayout.angle = currentRotation;
							host1.previewLayout.requestLayout();
						}
						if (host1.resultLayout != null)
						{
							host1.resultLayout.angle = currentRotation;
							host1.resultLayout.requestLayout();
						}

						if (host1.galleryView != null)
						{
							for (GalleryViewHolder item : (HashSet<GalleryViewHolder>) host1.gallery.holders)
								item.contentView.setRotation(currentRotation);
							host1.gallery.rotation = currentRotation;
						}

						AlertDialog dialog = host1.dialog;
						if (dialog != null)
							host1.rotateDialog(dialog, currentRotation, false);

						host1.refreshControls();
						// appliedRotation changes only here, after every view has been updated.
						host1.appliedRotation = host1.currentRotation;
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
		// The natural orientation is portrait when the screen is taller at rotation 0 or 180, or
		// wider at rotation 90 or 270. For example, 1080x2400 at rotation 0 counts as portrait.
		boolean portrait = (rotation == 0 || rotation == 2) && size.x <= size.y
				|| (rotation == 1 || rotation == 3) && size.x >= size.y;
		activity.naturalPortrait = portrait;
		if (!portrait)
			activity.appliedRotation = 270;

		int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		activity.rotationIndex = displayRotation;
		activity.displayRotation = displayRotation;
		// Device rotation and applied rotation both start at the display's rotation times 90, so 0
		// to 270.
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
		activity.setRequestedOrientation(requested);

		//следим за системной настройкой автоповорота
		activity.rotationLocked = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
		// Auto-rotate is off when accelerometer_rotation is 0. Changes to that setting go to
		// rotationObserver, and the sensor listener starts disabled while rotation is locked.
		activity.getContentResolver()
				.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, activity.rotationObserver);
		if (activity.rotationLocked)
		{
			disable();
		}
	}
}
