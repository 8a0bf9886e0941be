/*
 * Writes the photo's raw bytes unchanged to a new file in the cache directory on the worker
 * thread. onPostExecute then runs on the UI thread, so it may touch views and finish the activity.
 */
package com.e1c.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a photo's JPEG bytes to a file off the UI thread, then hides the progress and ends the
 * capture screen with the file's Uri as its result.
 */
public final class ImageProcessingTask extends AsyncTask<Void, Void, Uri>
{
	public final CaptureActivity activity;
	public final CameraPreview cameraPreview;
	public final Bitmap bitmap;
	public final CaptureSettings settings;
	public final byte[] data;

	public ImageProcessingTask(CaptureActivity activity_, CameraPreview cameraPreview_, Bitmap bitmap_, CaptureSettings settings_,
			byte[] data_)
	{
		activity = activity_;
		cameraPreview = cameraPreview_;
		bitmap = bitmap_;
		settings = settings_;
		data = data_;
	}

	@Override
	protected Uri doInBackground(Void... params)
	{
		// The name carries the current time in milliseconds to keep files apart.
		File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(data);
			return Uri.fromFile(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failed write returns null, which ends the screen as cancelled with an intent
			// holding no data.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Uri uri)
	{
		activity.updateProgressLayout(activity.progressLayout, true);
		activity.setResult(uri != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().setData(uri));
		activity.finish();
	}
}
