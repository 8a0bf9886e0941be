package com.e1c.mobile;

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
			
			// Rotates only when the orientation changed since the last layout pass. Values other
			// than 0, 1, 8 and 9 are still recorded, but without rotating.
			if (activity.screenOrientation != mode)
			{
				switch (mode)
				{
					case 0:
						activity.contentLayout.setRotation(-90.0F);
						break;
					case 1:
						activity.contentLayout.setRotation(0);
						break;
					case 8:
						activity.contentLayout.setRotation(-270.0F);
						break;
					case 9:
						activity.contentLayout.setRotation(-180.0F);
						break;
				}
				
				activity.screenOrientation = mode;
			}

		}

	}
}
