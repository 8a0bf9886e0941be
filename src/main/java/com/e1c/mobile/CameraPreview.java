/*
 * Starts the preview on whichever comes second, the camera from start() or the surface from
 * surfaceCreated, since setPreviewDisplay needs both. surfaceReady tracks the surface between the
 * holder callbacks.
 */
package com.e1c.mobile;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview once its surface exists; onPause() stops the preview.
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	public Camera camera;
	public boolean surfaceReady;

	public CameraPreview(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public void start(Camera camera_)
	{
		camera = camera_;
		if (surfaceReady)
			startPreview();
	}

	public void onPause()
	{
		if (camera != null)
			camera.stopPreview();
		// Dropping the camera keeps a later surfaceCreated from starting a preview on a camera the
		// activity has released.
		camera = null;
	}

	void startPreview()
	{
		try
		{
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
		}
		catch (IOException e)
		{
			// On failure the error is only logged and the preview stays dark.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		surfaceReady = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		surfaceReady = false;
	}
}
