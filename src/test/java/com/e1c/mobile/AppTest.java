/*
 * Tests two paths of App into the native core: window insets becoming the visible area, and file
 * picker results becoming a Uri list. Each path is driven as Android would drive it, and the
 * resulting lines in calls are compared.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.view.WindowInsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class AppTest extends CoreTest
{
	static WindowInsets insets(int ime)
	{
		// A 24 px status bar on top, a 48 px navigation bar at the bottom, and a keyboard of the
		// given height at the bottom.
		return new WindowInsets.Builder().setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
				.setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
				.setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, ime)).build();
	}

	@Test
	public void changedVisibleAreaReachesTheCoreOnce()
	{
		Rect window = app.getWindowManager().getCurrentWindowMetrics().getBounds();
		app.rootLayout.dispatchApplyWindowInsets(insets(0));
		// Repeating identical insets must not report again.
		app.rootLayout.dispatchApplyWindowInsets(insets(0));
		app.rootLayout.dispatchApplyWindowInsets(insets(300));
		int w = window.width();
		int h = window.height();
		// The bottom is the window height less the taller of navigation bar and keyboard: h − 48
		// with no keyboard, h − 300 with a 300 px keyboard.
		assertEquals(List.of("area [0, 24, " + w + ", " + (h - 48) + ", 24, 48, 0]", "area [0, 24, " + w + ", " + (h - 300) + ", 24, 48, 300]"),
				calls);
	}

	@Test
	public void pickedFilesReachTheCore()
	{
		ShadowActivity shadow = shadowOf(app);
		app.chooseFiles(true);
		Intent picker = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		Intent several = new Intent();
		several.setClipData(ClipData.newRawUri(null, Uri.parse("content://a")));
		several.getClipData().addItem(new ClipData.Item(Uri.parse("content://b")));
		// A multi-pick arrives as clip data, a single pick as the intent's data, and a cancel as
		// an empty list.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, several);

		app.chooseFiles(false);
		Intent one = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(one, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://c")));
		app.chooseFiles(false);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("result [content://a, content://b]", "result [content://c]", "result []"), calls);
	}
}
