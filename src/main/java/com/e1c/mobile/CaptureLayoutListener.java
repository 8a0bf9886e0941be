package com.e1c.mobile;

import android.content.pm.ActivityInfo;
import android.view.ViewTreeObserver;

public final class CaptureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	public final CaptureActivity activity;
	public CaptureLayoutListener(CaptureActivity activity_)
	{
		activity=activity_;
	}
	@Override
	public void onGlobalLayout()
	{
		//в многооконном режиме поворачиваем контейнер вслед за ориентацией экрана
		if(activity.isInMultiWindowMode())
		{
			int mode =Utils.toScreenOrientation(App.sActivity.getWindowManager().getDefaultDisplay().getRotation());
			
			// Rotates only when the orientation changed since the last layout pass. An unspecified
			// orientation is still recorded, but without rotating.
			if (activity.screenOrientation != mode)
			{
				switch (mode)
				{
					case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
						activity.contentLayout.setRotation(-90.0F);
						break;
					case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
						activity.contentLayout.setRotation(0);
						break;
					case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
						activity.contentLayout.setRotation(-270.0F);
						break;
					case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
						activity.contentLayout.setRotation(-180.0F);
						break;
				}
				
				activity.screenOrientation = mode;
			}

		}

	}
}
