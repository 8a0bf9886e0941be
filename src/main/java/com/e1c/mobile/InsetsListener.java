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
		VisibleArea new_insets = new VisibleArea(app, insets);

		// Native code is notified only when the new visible area is not equal to the stored one.
		// The same constant is returned whatever insets arrive.
		if (!app.visibleArea.equals(new_insets))
		{
			app.visibleArea = new_insets;
			App.NativeOnDesktopVisibleAreaChanged(
				new_insets.left, new_insets.top,
				new_insets.right, new_insets.bottom, new_insets.statusBarHeight, new_insets.navigationBarHeight,new_insets.imeHeight);
		}

		return WindowInsetsCompat.CONSUMED;
	}
}
