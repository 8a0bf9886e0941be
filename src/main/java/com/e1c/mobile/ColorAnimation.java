/*
 * Animates an IView's background color between two ARGB values, blending each channel linearly by
 * the interpolated time and applying the result every frame. Fill is forced and fill-before
 * disabled. When it finishes with a nonzero callback id, it restores the set's saved background
 * color, reports the outcome to native code and clears the id, so only the first finish reports.
 */
package com.e1c.mobile;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class ColorAnimation extends Animation implements ExtendedAnimation
{
	public final int fromColor;
	public int currentColor;
	public final int toColor;

	public final IView view;

	public long callbackId = 0;

	public ColorAnimation(int from, int to, IView target)
	{
		fromColor = from;
		currentColor = fromColor;
		toColor = to;
		view = target;

		setFillBefore(false);
	}

	@Override
	public boolean isFillForced()
	{
		return true;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		int a1 = fromColor >>> 24;
		int r1 = (fromColor >> 16) & 0xff;
		int g1 = (fromColor >> 8) & 0xff;
		int b1 = fromColor & 0xff;

		int a2 = toColor >>> 24;
		int r2 = (toColor >> 16) & 0xff;
		int g2 = (toColor >> 8) & 0xff;
		int b2 = toColor & 0xff;

		// Each channel is truncated, not rounded: from 0x800000FF to 0xFF0000FF at time 0.25,
		// alpha becomes (int)(128 + 127 * 0.25) = 159, while blue stays 255.
		currentColor = Color.argb((int)(a1 + (a2 - a1) * interpolatedTime),
								(int)(r1 + (r2 - r1) * interpolatedTime),
								(int)(g1 + (g2 - g1) * interpolatedTime),
								(int)(b1 + (b2 - b1) * interpolatedTime));

		view.setBackgroundColor(currentColor);
	}

	@Override
	public int getAnimationType()
	{
		return 2;
	}

	@Override
	public void setCallbackId(long id)
	{
		callbackId = id;
	}

	@Override
	public void finishAnimation(AnimationSet set, boolean successfull)
	{
		if (callbackId != 0)
		{
			set.view.setBackgroundColor(set.savedBackgroundColor);
			UIView.NativeOnAnimationEnd(callbackId, successfull);
			callbackId = 0;
		}
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}

	@Override
	public boolean willChangeTransformationMatrix() 
	{
		return false;
	}

}
