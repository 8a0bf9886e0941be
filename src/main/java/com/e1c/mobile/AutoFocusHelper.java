/*
 * Manages camera autofocus only when the camera's focus mode at construction is one of the listed
 * ones. While focusing is set, the constructor and each autofocus callback start a BackgroundTask
 * of kind 1 on the AsyncTask thread pool. start asks the camera for an autofocus pass whose
 * completion comes back to onAutoFocus. stop cancels that pass and the pending task, and clears
 * focusing so a late callback starts nothing. All three entry points are synchronized on the
 * helper.
 */
package com.e1c.mobile;

import android.hardware.Camera;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class AutoFocusHelper implements Camera.AutoFocusCallback
{
	public final Camera camera;
	public final boolean supported;
	public BackgroundTask focusTask;
	public boolean focusing;
	public long autoFocusDelay = 1000L;

	public static final ArrayList<String> SUPPORTED_FOCUS_MODES = new ArrayList<>(4);
	static
	{
		SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
		SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
		SUPPORTED_FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
	}

	public AutoFocusHelper(Camera camera_)
	{
		camera=camera_;
		String active=camera.getParameters().getFocusMode();
		supported=SUPPORTED_FOCUS_MODES.contains(active);
		focusing=supported;
		//запуск первого цикла фокусировки
		onAutoFocus(false, camera);
	}

	public synchronized void start()
	{
		if(supported)
		{
			focusing=true;
			try
			{
				camera.autoFocus(this);
			}
			catch(RuntimeException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public synchronized void stop()
	{

		if (supported)
		{
			try
			{
				camera.cancelAutoFocus();
			}
			catch(RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		if (focusTask != null)
		{	
			focusTask.cancel(true);
			focusTask=null;
		}
		
		focusing=false;
	}

	@Override
	public synchronized void onAutoFocus(boolean success, Camera camera)
	{

		if (focusing)
		{
			focusTask = new BackgroundTask(1, this);
			try
			{
				// AsyncTask's shared pool is looked up by reflection; any failure here or in
				// executeOnExecutor is printed and swallowed, leaving focusTask assigned but not
				// started.
				Executor executor = (Executor)AsyncTask.class.getField("THREAD_POOL_EXECUTOR").get(AsyncTask.class);
				focusTask.executeOnExecutor(executor, (Void[])null);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

}
