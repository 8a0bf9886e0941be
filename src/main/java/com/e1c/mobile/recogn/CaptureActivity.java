/*
 * Collects photographed document pages from a camera preview and returns them as a ClipData of
 * file Uris. onCreate stacks every view in one FrameLayout. Each view's place comes from edge(),
 * which maps the user's top, right, bottom and left onto screen edges using currentRotation and
 * displayRotation. All buttons, flash options, thumbnails and the page preview share this activity
 * as click listener, and onClick tells them apart by identity. A capture runs takePicture, then
 * onPictureTaken, which writes a temp JPEG, appends its Uri to gallery.items and refreshes the
 * counter. The camera is opened in onResume and released in onPause.
 */
package com.e1c.mobile.recogn;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e1c.mobile.AutoFocusHelper;
import com.e1c.mobile.CameraPreview;
import com.e1c.mobile.OrientationTracker;
import com.e1c.mobile.PreviewFrameLayout;
import com.e1c.mobile.PreviewImageView;
import com.e1c.mobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The document capture screen. Its orientation is locked; its controls move and turn with the device
 * so that the panels stay along the user's top and bottom. It ends with the pages' Uris as its result.
 */
public class CaptureActivity extends androidx.activity.ComponentActivity implements View.OnClickListener, Camera.PictureCallback
{
	/** The screen edges in the order top, right, bottom, left as the user sees them at rotation 0. */
	static final int[] EDGES = { Gravity.TOP, Gravity.RIGHT, Gravity.BOTTOM, Gravity.LEFT };
	/**
	 * Kept index for index with the R.array.flash_modes labels, so the label at i names the mode
	 * at i.
	 */
	static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
			Camera.Parameters.FLASH_MODE_OFF };

	/**
	 * True when the system auto-rotate setting reads 0; the observer then keeps the orientation
	 * tracker off.
	 */
	public boolean rotationLocked;
	/**
	 * Degrees set against displayRotation * 90 to find how far the user's view is turned from the
	 * screen; edge(), showPage and the close dialog all use that difference.
	 */
	public int currentRotation;
	public int rotationIndex;
	public int appliedRotation;
	/**
	 * Counted in quarter turns, which is why every use multiplies it by 90.
	 */
	public int displayRotation;
	public boolean naturalPortrait;
	/**
	 * True only between onResume and onPause, so an auto-rotate change never starts the tracker
	 * while the screen is in the background.
	 */
	public boolean resumed;

	public Button captureButton;
	public Button closeButton;
	public Button flashButton;
	public Button modeButton;
	public Button switchButton;
	public Button galleryButton;
	public Button doneButton;
	public FrameLayout topPanel;
	public FrameLayout bottomPanel;
	public TextView counterView;
	public LinearLayout optionsLayout;
	/**
	 * One entry per flash mode; onClick recognises an option by membership in this list.
	 */
	public final ArrayList<FrameLayout> optionViews = new ArrayList<>();
	public RecyclerView galleryView;
	/**
	 * Its items list holds the pages in capture order and is what the done button returns.
	 */
	public final Gallery gallery = new Gallery(this);
	public Uri selectedItem;
	/** 3 while a page is shown in previewLayout. */
	public int galleryMode;
	public View hintLayout;
	public PreviewFrameLayout previewLayout;
	public PreviewFrameLayout resultLayout;
	public AlertDialog dialog;
	public ContentObserver rotationObserver;
	public OrientationTracker orientationTracker;
	public FrameLayout rootLayout;
	public CameraPreview cameraPreview;
	public Camera camera;
	public AutoFocusHelper autoFocusHelper;
	/**
	 * Thickness of both panels and of the gallery strip, and the side of each square thumbnail; it
	 * must be set before any layout params are built.
	 */
	public int panelSize;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 72 dp in pixels, so a density of 2.0 gives 144.
		panelSize = (int) (72 * getResources().getDisplayMetrics().density);
		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);
		cameraPreview = new CameraPreview(this);
		// Children are added in drawing order: preview at the back, then hint, gallery, options
		// and the two panels on top.
		rootLayout.addView(cameraPreview);
		rotationObserver = new ContentObserver(new Handler(Looper.getMainLooper()))
		{
			@Override
			public void onChange(boolean selfChange)
			{
				// A missing setting falls back to 0, which counts as locked.
				rotationLocked = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
				if (rotationLocked)
					orientationTracker.disable();
				else if (resumed)
					orientationTracker.enable();
			}
		};
		orientationTracker = new OrientationTracker(this, this);

		// Inflated without attaching, so it can be added below with params placed relative to the
		// user's top.
		hintLayout = getLayoutInflater().inflate(R.layout.hint, rootLayout, false);
		rootLayout.addView(hintLayout, getHintLayoutParams());
		galleryView = new RecyclerView(this);
		galleryView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		galleryView.setAdapter(gallery);
		rootLayout.addView(galleryView, getGalleryParams());
		optionsLayout = new LinearLayout(this);
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		optionsLayout.setVisibility(View.GONE);
		// The array needs at least FLASH_MODES.length entries, since it is read by the same index.
		String[] labels = getResources().getStringArray(R.array.flash_modes);
		for (int i = 0; i < FLASH_MODES.length; i++)
		{
			FrameLayout option = new FrameLayout(this);
			TextView label = new TextView(this);
			label.setText(labels[i]);
			option.addView(label);
			// onClick reads this tag back as the flash mode to set.
			option.setTag(FLASH_MODES[i]);
			option.setOnClickListener(this);
			optionViews.add(option);
			optionsLayout.addView(option);
		}
		rootLayout.addView(optionsLayout, getOptionsLayoutParams());
		topPanel = new FrameLayout(this);
		closeButton = button(topPanel, R.string.close, getCloseButtonParams());
		flashButton = button(topPanel, R.string.flash, getFlashButtonParams());
		rootLayout.addView(topPanel, getTopPanelParams());
		bottomPanel = new FrameLayout(this);
		captureButton = button(bottomPanel, R.string.capture, getCaptureButtonParams());
		doneButton = button(bottomPanel, R.string.done, getDoneButtonParams());
		counterView = new TextView(this);
		bottomPanel.addView(counterView, getCounterParams());
		rootLayout.addView(bottomPanel, getBottomPanelParams());
		// With no pages yet, the counter reads 0 and the done button starts disabled.
		refreshControls();
	}

	/**
	 * Every button made here reports to onClick, which tells them apart by reference.
	 */
	Button button(ViewGroup panel, int text, ViewGroup.LayoutParams params)
	{
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		panel.addView(button, params);
		return button;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		orientationTracker.enable();
		// The camera is opened only once per resume, and only when the camera permission is
		// already held.
		if (camera == null && com.e1c.mobile.CaptureActivity.hasPermissions(this, Manifest.permission.CAMERA))
		{
			autoFocusHelper = com.e1c.mobile.CaptureActivity.openCamera(this, cameraPreview);
			camera = autoFocusHelper.camera;
		}
	}

	@Override
	protected void onPause()
	{
		// The focus helper is stopped before the camera it holds is released. Both fields are then
		// cleared, so onResume opens a fresh camera and the capture and flash branches see no
		// camera.
		resumed = false;
		orientationTracker.disable();
		cameraPreview.onPause();
		if (autoFocusHelper != null)
		{
			autoFocusHelper.stop();
			camera.release();
		}
		autoFocusHelper = null;
		camera = null;
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// An empty result, as from an interrupted request, ends the screen just as a denial does.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			finish();
	}

	@Override
	protected void onDestroy()
	{
		getContentResolver().unregisterContentObserver(rotationObserver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v == captureButton && camera != null)
		{
			// Stays disabled until onPictureTaken enables it again, so only one takePicture is
			// ever pending.
			captureButton.setEnabled(false);
			camera.takePicture(null, null, this);
		}
		else if (v == closeButton)
		{
			// With nothing captured there is nothing to lose, so the screen closes without asking.
			if (gallery.items.isEmpty())
			{
				finish();
				return;
			}
			// The dismiss listener clears the field, so dialog is non-null only while the dialog
			// is showing.
			dialog = new AlertDialog.Builder(this).setMessage(R.string.discard).setPositiveButton(android.R.string.ok, (d, w) -> finish())
					.setNegativeButton(android.R.string.cancel, null).setOnDismissListener(d -> dialog = null).show();
			// The dialog is turned to face the user; for example currentRotation 180 with
			// displayRotation 0 gives 180.
			rotateDialog(dialog, normalizeAngle(currentRotation - displayRotation * 90), false);
		}
		else if (v == flashButton)
			optionsLayout.setVisibility(optionsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		else if (v == doneButton)
		{
			// The done button is enabled only while there are pages (see refreshControls), so item
			// 0 exists. The remaining Uris follow it in capture order.
			ClipData clip = ClipData.newRawUri(null, gallery.items.get(0));
			for (int i = 1; i < gallery.items.size(); i++)
				clip.addItem(new ClipData.Item(gallery.items.get(i)));
			Intent result = new Intent();
			result.setClipData(clip);
			setResult(RESULT_OK, result);
			finish();
		}
		else if (optionViews.contains(v))
		{
			// The menu closes on any choice. Without an open camera the choice is dropped.
			optionsLayout.setVisibility(View.GONE);
			if (camera == null)
				return;
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode((String) v.getTag());
			try
			{
				camera.setParameters(params);
			}
			catch (RuntimeException e)
			{
				// the camera has no such flash mode
			}
		}
		else if (v == previewLayout)
		{
			// Tapping the shown page removes it and resets galleryMode, so the next thumbnail tap
			// builds a new preview.
			rootLayout.removeView(previewLayout);
			previewLayout = null;
			galleryMode = 0;
		}
		else
			showPage((Uri) v.getTag());
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		try
		{
			// Each shot gets its own uniquely named file in the cache directory, so pages never
			// overwrite one another.
			File file = File.createTempFile("page", ".jpg", getCacheDir());
			try (FileOutputStream out = new FileOutputStream(file))
			{
				out.write(data);
			}
			// The Uri is added only after the bytes are written. On IOException the page is
			// skipped, but the refresh, re-enabling and preview restart below still run.
			gallery.items.add(Uri.fromFile(file));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		refreshGallery();
		// Scrolls the strip so the newest page is in view.
		galleryView.scrollToPosition(gallery.items.size() - 1);
		refreshControls();
		captureButton.setEnabled(true);
		// Uses the callback's camera argument, which shadows the field, to restart the preview
		// that stops once a picture is taken.
		camera.startPreview();
	}

	/** Shows a page over the camera, turned for the user, until it is tapped. */
	public void showPage(Uri item)
	{
		selectedItem = item;
		galleryMode = 3;
		// The preview layer is reused while it is showing; a second thumbnail tap only swaps its
		// image and angle.
		if (previewLayout == null)
		{
			previewLayout = new PreviewFrameLayout(this);
			previewLayout.setBackgroundColor(0xff000000);
			previewLayout.setOnClickListener(this);
			previewLayout.addView(new PreviewImageView(this));
			// Index 1 places it just above the camera preview and below the hint, gallery and
			// panels, which stay usable.
			rootLayout.addView(previewLayout, 1);
		}
		previewLayout.angle = normalizeAngle(currentRotation - displayRotation * 90);
		PreviewImageView image = (PreviewImageView) previewLayout.getChildAt(0);
		// A sample size of 2 decodes half the width and height; thumbnails use 8.
		image.setImageBitmap(decode(item, 2));
		image.updateMatrix();
	}

	static android.graphics.Bitmap decode(Uri item, int sampleSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		// Decodes from the Uri's path, so it works for the file Uris made in onPictureTaken.
		// decodeFile returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(item.getPath(), options);
	}

	public int normalizeAngle(int angle)
	{
		// The second modulo brings negative results into 0..359; for example -90 gives (−90 + 360)
		// % 360 = 270, and 450 gives 90.
		return (angle % 360 + 360) % 360;
	}

	/** The screen edge that the user sees as top (side 0), right (1), bottom (2) or left (3). */
	int edge(int side)
	{
		// The difference in quarter turns shifts the index into EDGES. With currentRotation 180
		// and displayRotation 0, side 0 gives EDGES[2], the bottom edge, so the user's top lies at
		// the screen's bottom.
		return EDGES[(normalizeAngle(currentRotation - displayRotation * 90) / 90 + side) % 4];
	}

	static boolean across(int edge)
	{
		// Top and bottom strips span the width; left and right strips span the height.
		return edge == Gravity.TOP || edge == Gravity.BOTTOM;
	}

	/** A strip along the edge, margin away from it. */
	static FrameLayout.LayoutParams strip(int edge, int size, int margin)
	{
		// A strip is size thick across its edge and fills the other way. The margin goes only on
		// the side facing that edge; for example strip(BOTTOM, 144, 144) is full width, 144 high
		// and 144 above the bottom.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(across(edge) ? ViewGroup.LayoutParams.MATCH_PARENT : size,
				across(edge) ? size : ViewGroup.LayoutParams.MATCH_PARENT, edge);
		p.setMargins(edge == Gravity.LEFT ? margin : 0, edge == Gravity.TOP ? margin : 0, edge == Gravity.RIGHT ? margin : 0,
				edge == Gravity.BOTTOM ? margin : 0);
		return p;
	}

	/** A control at the middle of the edge, margin away from it. */
	static FrameLayout.LayoutParams at(int edge, int margin)
	{
		// Reuses strip for the one-sided margin, then shrinks to content and centres along the
		// edge; for example at(LEFT, 0) has gravity LEFT | CENTER_VERTICAL.
		FrameLayout.LayoutParams p = strip(edge, 0, margin);
		p.width = p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.gravity = edge | (across(edge) ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
		return p;
	}

	public FrameLayout.LayoutParams getCaptureButtonParams()
	{
		// Centred in the bottom panel, so it needs no change when the panel moves.
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

	public FrameLayout.LayoutParams getCloseButtonParams()
	{
		// At the user's left end of the top panel; the flash button sits at the user's right.
		return at(edge(3), 0);
	}

	public FrameLayout.LayoutParams getFlashButtonParams()
	{
		return at(edge(1), 0);
	}

	public FrameLayout.LayoutParams getTopPanelParams()
	{
		return strip(edge(0), panelSize, 0);
	}

	public FrameLayout.LayoutParams getOptionsLayoutParams()
	{
		// Pushed panelSize away from the user's top so the menu opens clear of the top panel; the
		// hint uses the same place.
		return at(edge(0), panelSize);
	}

	/** The gallery runs along the user's bottom, above the panel; when that is a side, along the screen's bottom between the panels. */
	public FrameLayout.LayoutParams getGalleryParams()
	{
		if (across(edge(2)))
			return strip(edge(2), panelSize, panelSize);
		FrameLayout.LayoutParams p = strip(Gravity.BOTTOM, panelSize, 0);
		// Side margins keep the strip clear of the two panels, which then lie along the left and
		// right edges.
		p.leftMargin = p.rightMargin = panelSize;
		return p;
	}

	/**
	 * The user's right end of the bottom panel, opposite the counter at the user's left.
	 */
	public FrameLayout.LayoutParams getDoneButtonParams()
	{
		return at(edge(1), 0);
	}

	public FrameLayout.LayoutParams getBottomPanelParams()
	{
		return strip(edge(2), panelSize, 0);
	}

	public FrameLayout.LayoutParams getCounterParams()
	{
		return at(edge(3), 0);
	}

	public FrameLayout.LayoutParams getHintLayoutParams()
	{
		return at(edge(0), panelSize);
	}

	public void refreshGallery()
	{
		// Rebinds every visible thumbnail rather than only the new one.
		gallery.notifyDataSetChanged();
	}

	/** Turns a view, if there is one, from one angle to the other the short way round. */
	public static void rotateView(View view, int from, int to)
	{
		if (view == null)
			return;
		// Starting from the given angle makes the animation begin there whatever the view showed
		// before.
		view.setRotation(from);
		// Takes the signed difference in −180..179; for example from 350 to 10 gives (10 − 350 +
		// 540) % 360 − 180 = 20, so the view turns to 370, 20 degrees forward instead of 340 back.
		view.animate().rotation(from + (to - from + 540) % 360 - 180).setDuration(200);
	}

	public void rotateDialog(AlertDialog dialog, int angle, boolean animate)
	{
		// Turns the dialog's whole window decor, so its text and buttons turn together.
		View content = dialog.getWindow().getDecorView();
		if (animate)
			content.animate().rotation(angle);
		else
			content.setRotation(angle);
	}

	public void refreshControls()
	{
		counterView.setText(String.valueOf(gallery.items.size()));
		// Keeps the done branch of onClick from reading an empty list.
		doneButton.setEnabled(!gallery.items.isEmpty());
	}
}
