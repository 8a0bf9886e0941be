/*
 * Builds its whole layout in code: a full-screen preview, a capture button at the bottom and a
 * record indicator at the top end that stays hidden until recording starts. onResume opens the
 * back camera when the camera and microphone permissions are held, no camera is open and no photo
 * is being processed. onPause stops any recording, then the preview, then the camera. A click
 * either takes a picture, whose bytes go on to a preview task, or starts and stops a recording
 * that ends the screen with the video file.
 */
package com.e1c.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * The camera screen: takes a photo, or records a video when the intent asks for one, and ends with
 * the file's Uri as its result. Its controls turn with the device while the screen stays portrait.
 */
public class CaptureActivity extends androidx.activity.ComponentActivity implements View.OnClickListener, Camera.PictureCallback
{
	public static int currentRotation;
	public static int appliedRotation;

	public CaptureSettings settings;
	public FrameLayout contentLayout;
	public CameraPreview cameraPreview;
	public Button captureButton;
	public ImageView recordIndicator;
	public PreviewFrameLayout previewLayout;
	public PreviewFrameLayout progressLayout;
	public PreviewImageView imageView;
	public ImageProcessingTask processingTask;
	/** The orientation that the content shows; the screen itself is portrait. */
	public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public OrientationTracker orientationTracker;
	/**
	 * camera and autoFocusHelper are set and cleared together; camera is null whenever no camera
	 * is open, which onClick and onResume check.
	 */
	public Camera camera;
	public AutoFocusHelper autoFocusHelper;
	/**
	 * Non-null exactly while a recording runs; onClick and onPause use this to tell starting from
	 * stopping.
	 */
	public MediaRecorder recorder;
	public File videoFile;
	public Timer blinkTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		settings = new CaptureSettings(getIntent());
		contentLayout = new FrameLayout(this);
		setContentView(contentLayout);
		cameraPreview = new CameraPreview(this);
		contentLayout.addView(cameraPreview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		captureButton = new Button(this);
		// Settings are read first because the button's label depends on whether a video was asked
		// for.
		captureButton.setText(settings.video ? R.string.record : R.string.capture);
		captureButton.setOnClickListener(this);
		contentLayout.addView(captureButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		recordIndicator = new ImageView(this);
		recordIndicator.setImageResource(R.drawable.record_indicator);
		recordIndicator.setVisibility(View.GONE);
		contentLayout.addView(recordIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		orientationTracker = new OrientationTracker(this, this);
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new CaptureLayoutListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		orientationTracker.enable();
		// The camera stays closed while a taken photo is processed, and is not opened twice. When
		// a permission is missing, hasPermissions asks for it, and the camera can only open on a
		// later onResume.
		if (processingTask == null && camera == null && hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))
		{
			autoFocusHelper = openCamera(this, cameraPreview);
			camera = autoFocusHelper.camera;
		}
	}

	@Override
	protected void onPause()
	{
		orientationTracker.disable();
		// A running recording is stopped, which ends the screen with the video so far; its camera
		// must be locked back before stopCamera releases it.
		if (recorder != null)
			stopRecording();
		cameraPreview.onPause();
		stopCamera();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Any one denied permission closes the screen; an empty result array closes nothing.
		for (int result : grantResults)
			if (result != PackageManager.PERMISSION_GRANTED)
				finish();
	}

	/** True when the permissions are granted; otherwise asks for them. */
	public static boolean hasPermissions(Activity activity, String... permissions)
	{
		for (String permission : permissions)
		{
			// The first missing permission makes it ask for the whole list again, with request
			// code 0. The caller gets false until a later call finds them all granted.
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			{
				activity.requestPermissions(permissions, 0);
				return false;
			}
		}
		return true;
	}

	/** Opens the back camera on the preview, turned for the display, with autofocus where the camera has it. */
	public static AutoFocusHelper openCamera(Activity activity, CameraPreview preview)
	{
		Camera camera = Camera.open();
		// Turns the preview against the display's rotation, 0 to 3: rotation 0 gives (450 − 0) %
		// 360 = 90, rotation 1 gives 0, rotation 2 gives 270 and rotation 3 gives 180.
		camera.setDisplayOrientation((450 - activity.getWindowManager().getDefaultDisplay().getRotation() * 90) % 360);
		Camera.Parameters params = camera.getParameters();
		List<String> modes = params.getSupportedFocusModes();
		// The parameters are written back only when the camera supports autofocus, so other
		// cameras keep their defaults.
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
		{
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(params);
		}
		preview.start(camera);
		return new AutoFocusHelper(camera);
	}

	public void stopCamera()
	{
		// The null checks let this run when no camera was opened, and twice in a row.
		if (autoFocusHelper != null)
			autoFocusHelper.stop();
		if (camera != null)
			camera.release();
		autoFocusHelper = null;
		camera = null;
	}

	@Override
	public void onClick(View v)
	{
		if (camera == null)
			return;
		if (!settings.video)
		{
			// The button stays disabled until onPictureTaken, so a second click cannot start
			// another takePicture while one is pending.
			captureButton.setEnabled(false);
			camera.takePicture(null, null, this);
		}
		else if (recorder == null)
			startRecording();
		else
			stopRecording();
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// Decoding tells whether the bytes hold an image; the decoded bitmap goes to the preview
		// task together with the original bytes.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
		{
			// nothing usable came back: the preview goes on
			camera.startPreview();
			captureButton.setEnabled(true);
			return;
		}
		runOnUiThread(new CapturePreviewTask(this, bitmap, settings, data, 0));
	}

	public void startRecording()
	{
		// Autofocus is stopped before the recorder takes over the camera.
		autoFocusHelper.stop();
		videoFile = new File(getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
		recorder = new MediaRecorder();
		// The camera has to be unlocked before setCamera so that MediaRecorder can use it. The
		// setters then follow the order MediaRecorder requires: sources, then output format, then
		// encoders and file.
		camera.unlock();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setOutputFile(videoFile.getPath());
		recorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
		// Marks the file so that players turn the video by 90 degrees.
		recorder.setOrientationHint(90);
		try
		{
			recorder.prepare();
		}
		catch (IOException e)
		{
			// If prepare fails, the recorder is dropped and the camera locked back, so preview
			// goes on and the button keeps its record label.
			e.printStackTrace();
			recorder.release();
			recorder = null;
			camera.lock();
			return;
		}
		recorder.start();
		captureButton.setText(R.string.stop);
		recordIndicator.setVisibility(View.VISIBLE);
		blinkTimer = new Timer();
		// The timer task runs once at once and then every 500 ms, on the timer's own thread, until
		// stopRecording cancels it.
		blinkTimer.schedule(new BlinkTimerTask(this), 0, 500);
	}

	/** Stops the recording and ends the screen with the video's Uri. */
	public void stopRecording()
	{
		// Needs a running recording: recorder and blinkTimer are both used without checks.
		blinkTimer.cancel();
		try
		{
			// stop() throws when the recording holds no valid data, as after a very short take;
			// the file's Uri is still returned below.
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Locking takes the camera back from the recorder before the screen finishes and
		// stopCamera releases it.
		camera.lock();
		recordIndicator.setVisibility(View.GONE);
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(videoFile)));
		finish();
	}

	public void setupProgressLayout(PreviewFrameLayout layout)
	{
		// PreviewFrameLayout's own layout centres the spinner added here.
		layout.setBackgroundColor(0x80000000);
		layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the progress layer while the photo is processed, and hides it when done. */
	public void updateProgressLayout(PreviewFrameLayout layout, boolean done)
	{
		layout.setVisibility(done ? View.GONE : View.VISIBLE);
	}

	public void onRotationChanged(int from, int to)
	{
		// The controls turn to the given angle in degrees; the two layers may not exist yet, hence
		// the null checks.
		captureButton.setRotation(to);
		recordIndicator.setRotation(to);
		if (previewLayout != null)
			previewLayout.setRotation(to);
		if (progressLayout != null)
			progressLayout.setRotation(to);
	}
}
