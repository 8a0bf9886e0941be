/*
 * Animates an IView's border color from fromColor to toColor, blending each ARGB channel linearly
 * and pushing the result to the view every frame. Fill is forced on and fill-before off. When it
 * finishes with a nonzero callback id, it restores the set's saved border color, reports the
 * outcome to native code, and zeroes the id so a second finish does nothing.
 */
package com.e1c.mobile;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class BorderColorAnimation extends Animation implements ExtendedAnimation
{
	public final int fromColor;
	public int currentColor;
	public final int toColor;

	public final IView view;

	public long callbackId = 0;

	public BorderColorAnimation(int from, int to, IView target)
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
		// Alpha uses an unsigned shift, so 0xFF stays 255 rather than going negative; e.g. at time
		// 0.5 from 0xFF000000 to 0xFFFFFFFF, red is (int)(0 + 255 * 0.5) = 127.
		int a1 = fromColor >>> 24;
		int r1 = (fromColor >> 16) & 0xff;
		int g1 = (fromColor >> 8) & 0xff;
		int b1 = fromColor & 0xff;

		int a2 = toColor >>> 24;
		int r2 = (toColor >> 16) & 0xff;
		int g2 = (toColor >> 8) & 0xff;
		int b2 = toColor & 0xff;

		currentColor = Color.argb((int)(a1 + (a2 - a1) * interpolatedTime),
				(int)(r1 + (r2 - r1) * interpolatedTime),
				(int)(g1 + (g2 - g1) * interpolatedTime),
				(int)(b1 + (b2 - b1) * interpolatedTime));

		view.setBorderColor(currentColor);
	}

	@Override
	public int getAnimationType()
	{
		return 4;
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
			set.view.setBorderColor(set.savedBorderColor);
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
