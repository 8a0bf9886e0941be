/*
 * Records audio with one MediaRecorder at a time and opens the capture screens for the core.
 * stopAudioRecording can be reached both from the core and from onInfo when the maximum duration
 * is hit. Because it is synchronized and checks for null, only the first call stops and releases
 * the recorder and posts an action of kind 1 to the main thread. The capture screens are started
 * from App.sActivity, so App must have been created, and their results arrive in
 * App.onActivityResult.
 */
package com.e1c.mobile;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * The native core's multimedia tools: audio recording and the capture screens.
 */
public final class MultimediaToolsImpl implements MediaRecorder.OnInfoListener
{
	public final long nativeHandle;
	public MediaRecorder recorder;

	public MultimediaToolsImpl(long nativeHandle_)
	{
		nativeHandle = nativeHandle_;
	}

	static native void NativeOnStopAudioRecording(long handle);

	/** Records from the microphone into the file until stopAudioRecording or the maximum duration. */
	public void startAudioRecording(String path, int maxDurationMs) throws IOException
	{
		MediaRecorder r = new MediaRecorder();
		r.setAudioSource(MediaRecorder.AudioSource.MIC);
		r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		r.setOutputFile(path);
		r.setMaxDuration(maxDurationMs);
		r.setOnInfoListener(this);
		r.prepare();
		r.start();
		// The field is set only after start succeeds, so a failing prepare or start leaves it as
		// it was and throws to the caller.
		recorder = r;
	}

	public synchronized void stopAudioRecording()
	{
		if (recorder == null)
			return;
		try
		{
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			// nothing was recorded
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Posting moves the follow-up onto the main thread, whichever thread stopped the
		// recording.
		new Handler(Looper.getMainLooper()).post(new ActionRunnable(1, this));
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra)
	{
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			stopAudioRecording();
	}

	/** Opens the photo or video capture screen; its result reaches the core through App (request 1). */
	public void capture(boolean video, int aspectWidth, int aspectHeight, boolean mirrored)
	{
		Intent intent = new Intent(App.sActivity, CaptureActivity.class).putExtra("video", video).putExtra("aspectWidth", aspectWidth)
				.putExtra("aspectHeight", aspectHeight).putExtra("mirrored", mirrored);
		App.sActivity.startActivityForResult(intent, 1);
	}

	/** Opens the document capture screen; its pages reach the core through App (request 0). */
	public void scanDocuments()
	{
		App.sActivity.startActivityForResult(new Intent(App.sActivity, com.e1c.mobile.recogn.CaptureActivity.class), 0);
	}
}
