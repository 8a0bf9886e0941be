/*
 * Keeps an image matrix that fits the drawable inside the view, centres it and multiplies it by
 * zoom; onSizeChanged rebuilds it whenever the size changes.
 */
package com.e1c.mobile;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows its photo fitted and centred, scaled by zoom.
 */
public final class PreviewImageView extends ImageView
{
	public float zoom = 1;
	/** A zoom that the next matrix update takes up, or null. */
	public Float pendingState;

	public PreviewImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public void resetZoom()
	{
		zoom = 1;
	}

	public void updateMatrix()
	{
		Drawable d = getDrawable();
		// Without a drawable or a size there is nothing to fit, and pendingState waits for a later
		// call.
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		if (pendingState != null)
		{
			zoom = pendingState;
			pendingState = null;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// For a 1000 × 500 view and a 2000 × 2000 image at zoom 1, scale is min(0.5, 0.25) = 0.25,
		// and the 500 × 500 result is moved 250 to the right.
		float scale = Math.min(getWidth() / dw, getHeight() / dh) * zoom;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}
}
