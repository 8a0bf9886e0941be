/*
 * Computes the free rectangle once from a window-insets snapshot and the window's current bounds,
 * together with the status bar, navigation bar and keyboard heights. equals compares all seven
 * values.
 */
package com.e1c.mobile;

import android.graphics.Rect;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat.Type;

/**
 * The part of the window, in pixels, that the system bars and the keyboard leave free.
 */
public final class VisibleArea
{
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;
	public final int statusBarHeight;
	public final int navigationBarHeight;
	public final int imeHeight;

	public VisibleArea(App app, WindowInsetsCompat insets)
	{
		Rect window = app.getWindowManager().getCurrentWindowMetrics().getBounds();
		// The combined mask takes the larger inset on each side: a 130-pixel navigation bar and a
		// 900-pixel keyboard give a bottom inset of 900.
		Insets free = insets.getInsets(Type.systemBars() | Type.ime());
		left = free.left;
		top = free.top;
		// right and bottom are edges, not insets: a 2400-pixel tall window with a bottom inset of
		// 900 gives bottom 1500.
		right = window.width() - free.right;
		bottom = window.height() - free.bottom;
		statusBarHeight = insets.getInsets(Type.statusBars()).top;
		navigationBarHeight = insets.getInsets(Type.navigationBars()).bottom;
		imeHeight = insets.getInsets(Type.ime()).bottom;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof VisibleArea))
			return false;
		VisibleArea a = (VisibleArea) o;
		return left == a.left && top == a.top && right == a.right && bottom == a.bottom && statusBarHeight == a.statusBarHeight
				&& navigationBarHeight == a.navigationBarHeight && imeHeight == a.imeHeight;
	}

	@Override
	public int hashCode()
	{
		// Only the four edges go into the hash; areas that are equal still hash alike.
		return ((left * 31 + top) * 31 + right) * 31 + bottom;
	}
}
