/*
 * Holds the bounds that the core sets, as floats, and makes every measure and layout use them,
 * whatever its parent asks. setPosition moves the bounds and keeps the size. The background goes
 * through View's own background, while onDraw adds the current frame, stretched over the view, and
 * a border.
 */
package com.e1c.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;

/**
 * A view of the native core. It keeps the bounds that the core gives it through every layout pass,
 * and draws its background colour, the current frame of a frame animation and a border.
 */
public class UIView extends View implements IView
{
	public float left;
	public float top;
	public float right;
	public float bottom;
	public int backgroundColor;
	public int borderColor;
	public Bitmap frame;
	public final Paint paint = new Paint();
	public final RectF rect = new RectF();

	public static native void NativeOnAnimationEnd(long callbackId, boolean finished);

	public UIView(Context context)
	{
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		backgroundColor = color;
		super.setBackgroundColor(color);
	}

	@Override
	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	@Override
	public void setBorderColor(int color)
	{
		borderColor = color;
		invalidate();
	}

	@Override
	public int getBorderColor()
	{
		return borderColor;
	}

	@Override
	public void setBounds(float l, float t, float r, float b)
	{
		left = l;
		top = t;
		right = r;
		bottom = b;
		// layout() below reads the fields just set, so its arguments only start the pass; floats
		// are cut to ints, so 10.7 becomes 10.
		layout((int) l, (int) t, (int) r, (int) b);
		invalidate();
	}

	@Override
	public void getBounds(RectF bounds)
	{
		bounds.set(left, top, right, bottom);
	}

	@Override
	public void setPosition(float x, float y)
	{
		// Keeps the size: bounds 10..60 moved to x 100 become 100..150.
		setBounds(x, y, x + right - left, y + bottom - top);
	}

	@Override
	public void getPosition(PointF position)
	{
		position.set(left, top);
	}

	@Override
	public void setAnimation(Animation animation)
	{
		super.setAnimation(animation);
		// Redraws so that the new animation is picked up on the next frame.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measured size is the size of the bounds, so the parent's measure specs have no
		// effect.
		setMeasuredDimension((int) (right - left), (int) (bottom - top));
	}

	@Override
	public void layout(int l, int t, int r, int b)
	{
		// The parent's placement is ignored: the view stays at the bounds that the core set.
		super.layout((int) left, (int) top, (int) right, (int) bottom);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		rect.set(0, 0, getWidth(), getHeight());
		if (frame != null)
			canvas.drawBitmap(frame, null, rect, null);
		// A border colour of 0 draws no border.
		if (borderColor != 0)
		{
			paint.setColor(borderColor);
			// The 2-pixel stroke is centred on its line, so insetting by 1 keeps the whole border
			// inside the view.
			rect.inset(1, 1);
			canvas.drawRect(rect, paint);
		}
	}
}
