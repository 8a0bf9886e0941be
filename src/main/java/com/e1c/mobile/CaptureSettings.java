/*
 * Reads the capture options from the intent extras once. A missing or non-positive aspect width or
 * height means no aspect, giving aspectSize null and aspectRatio 0.
 */
package com.e1c.mobile;

import android.content.Intent;
import android.util.Size;

/**
 * What the capture screen was asked for: aspectSize is the requested width and height, or null for
 * none, and aspectRatio is width / height.
 */
public final class CaptureSettings
{
	public final boolean video;
	public final Size aspectSize;
	public final float aspectRatio;
	public final boolean mirrored;

	public CaptureSettings(Intent intent)
	{
		video = intent.getBooleanExtra("video", false);
		int width = intent.getIntExtra("aspectWidth", 0);
		int height = intent.getIntExtra("aspectHeight", 0);
		aspectSize = width > 0 && height > 0 ? new Size(width, height) : null;
		// The float cast avoids integer division: 4 by 3 gives 1.333, not 1.
		aspectRatio = aspectSize != null ? (float) width / height : 0;
		mirrored = intent.getBooleanExtra("mirrored", false);
	}
}
