/*
 * Takes all the space offered and sizes its children to the turned, aspect-fitted box. It then
 * centres each child and turns it, so a child measured in landscape fills a portrait screen once
 * rotated.
 */
package com.e1c.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays out its content centred and turned by angle, width and height swapped at 90 and 270. With
 * aspectRatio above 0 the content keeps that width-to-height ratio, as large as fits.
 */
public final class PreviewFrameLayout extends FrameLayout
{
	public float aspectRatio;
	public int angle;

	public PreviewFrameLayout(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		boolean turned = angle == 90 || angle == 270;
		int w = turned ? height : width;
		int h = turned ? width : height;
		if (aspectRatio > 0)
		{
			// With 1080 × 1920 at angle 90 and ratio 4/3, the sides swap to w 1920, h 1080; 1920
			// exceeds 1080 × 1.333 = 1440, so the children measure 1440 × 1080.
			if (w > h * aspectRatio)
				w = Math.round(h * aspectRatio);
			else
				h = Math.round(w / aspectRatio);
		}
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0, p.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0, p.height));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// Centring uses the unturned size, and the rotation turns about the child's centre. So
			// the 1440 × 1080 child sits at x −180, y 420 and shows as 1080 × 1440.
			int x = (right - left - child.getMeasuredWidth()) / 2;
			int y = (bottom - top - child.getMeasuredHeight()) / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			child.setRotation(angle);
		}
	}
}
