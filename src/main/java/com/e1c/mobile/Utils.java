package com.e1c.mobile;

public final class Utils
{
	/**
	 * The screen orientation that a display rotation shows on a device whose natural orientation is
	 * portrait: 1 portrait, 0 landscape, 9 reverse portrait, 8 reverse landscape, -1 for an unknown rotation.
	 */
	public static int toScreenOrientation(int displayRotation)
	{
		switch (displayRotation)
		{
			case 0:
				return 1;
			case 1:
				return 0;
			case 2:
				return 9;
			case 3:
				return 8;
			default:
				return -1;
		}
	}
}
