/*
 * Builds a VisibleArea from each insets dispatch. Only when it is not equal to the stored area
 * does it store it and send its edges, bar heights and IME height to native code. The insets are
 * returned as consumed.
 */
package com.e1c.mobile;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener
{
	public final App app;

	public InsetsListener(App app_)
	{
		app = app_;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
	{
		VisibleArea new_area = new VisibleArea(app, insets);

		if (!app.visibleArea.equals(new_area))
		{
			app.visibleArea = new_area;
			App.NativeOnDesktopVisibleAreaChanged(
				new_area.left, new_area.top,
				new_area.right, new_area.bottom, new_area.statusBarHeight, new_area.navigationBarHeight,new_area.imeHeight);
		}

		return WindowInsetsCompat.CONSUMED;
	}
}
