package com.e1c.mobile;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.WindowInsets;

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

	public VisibleArea(App app, D.b0_2 insets)
	{
		WindowInsets w = insets.a;
		Rect window = app.getWindowManager().getCurrentWindowMetrics().getBounds();
		Insets free = w.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
		left = free.left;
		top = free.top;
		right = window.width() - free.right;
		bottom = window.height() - free.bottom;
		statusBarHeight = w.getInsets(WindowInsets.Type.statusBars()).top;
		navigationBarHeight = w.getInsets(WindowInsets.Type.navigationBars()).bottom;
		imeHeight = w.getInsets(WindowInsets.Type.ime()).bottom;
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
		return ((left * 31 + top) * 31 + right) * 31 + bottom;
	}
}
