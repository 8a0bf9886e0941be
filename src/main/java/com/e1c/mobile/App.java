/*
 * Starts the native core. The static block loads the "core" library before any native method can
 * run. onCreate publishes the activity in sActivity, lays the window out edge to edge and installs
 * an insets listener on the root layout. Activities started through it, such as the file picker
 * from chooseFiles, report back in onActivityResult. That method turns the reply into a list of
 * Uris for request 0 or a single Uri otherwise, and passes it to an AppResultTask. onListResult
 * and onUriResult hand Uris to the core as an array of strings.
 */
package com.e1c.mobile;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity. Its root container holds the native core's views.
 */
public class App extends androidx.activity.ComponentActivity
{
	public static App sActivity;

	public FrameLayout rootLayout;
	public VisibleArea visibleArea;

	static
	{
		System.loadLibrary("core");
	}

	public static native void NativeOnDesktopVisibleAreaChanged(int left, int top, int right, int bottom, int statusBarHeight,
			int navigationBarHeight, int imeHeight);

	static native void NativeOnActivityResult(String[] uris);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the layout exists; other classes start activities through sActivity, so they
		// depend on onCreate having run.
		sActivity = this;
		getWindow().setDecorFitsSystemWindows(false);
		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);
		// CONSUMED carries no insets, so the first visible area is the whole window until the
		// listener reports real ones.
		visibleArea = new VisibleArea(this, WindowInsetsCompat.CONSUMED);
		ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new InsetsListener(this));
	}

	/** Lets the user pick one file (request 1) or several (request 0). */
	public void chooseFiles(boolean multiple)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
		startActivityForResult(intent, multiple ? 0 : 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Object result = null;
		// A cancelled or empty pick leaves result null, and the task is still created and given
		// that null.
		if (resultCode == RESULT_OK && data != null)
		{
			if (requestCode == 0)
			{
				List<Uri> uris = new ArrayList<>();
				// When several files are picked the Uris come as ClipData; a single pick in this
				// mode may come only through getData.
				ClipData clip = data.getClipData();
				if (clip != null)
				{
					for (int i = 0; i < clip.getItemCount(); i++)
						uris.add(clip.getItemAt(i).getUri());
				}
				else if (data.getData() != null)
					uris.add(data.getData());
				result = uris;
			}
			else
				result = data.getData();
		}
		new AppResultTask(requestCode).accept(result);
	}

	static void onListResult(List<Uri> uris)
	{
		// A null list becomes an empty array, the same as a pick with no files.
		String[] result = new String[uris == null ? 0 : uris.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = uris.get(i).toString();
		NativeOnActivityResult(result);
	}

	static void onUriResult(Uri uri)
	{
		NativeOnActivityResult(uri == null ? new String[0] : new String[] { uri.toString() });
	}
}
