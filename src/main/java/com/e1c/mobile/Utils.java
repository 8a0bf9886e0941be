/*
 * Maps a display rotation, 0 to 3 for Surface.ROTATION_0 to ROTATION_270, to the matching
 * ActivityInfo screen orientation.
 */
package com.e1c.mobile;

import android.content.pm.ActivityInfo;

public final class Utils
{
	/**
	 * The screen orientation that a display rotation shows on a device whose natural orientation is
	 * portrait, unspecified for an unknown rotation.
	 */
	public static int toScreenOrientation(int displayRotation)
	{
		switch (displayRotation)
		{
			case 0:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case 1:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case 2:
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case 3:
				return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			// Any other value, such as −1 or 4, gives unspecified.
			default:
				return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
	}
}
