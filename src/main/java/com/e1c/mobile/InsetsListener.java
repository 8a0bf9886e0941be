package com.e1c.mobile;

import android.view.View;

public final class InsetsListener implements D.m_2
{
	public final App app;

	public InsetsListener(App app_)
	{
		app = app_;
	}

	@Override
	public D.b0_2 a(View v, D.b0_2 insets)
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

		return D.b0_2.b;
	}
}
