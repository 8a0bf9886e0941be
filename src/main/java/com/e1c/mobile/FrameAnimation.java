/*
 * Swaps the bitmap shown by a UIView as time passes, redrawing only when the frame changes, and
 * reports the end to the core once.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

/**
 * Shows on the view the frame whose span holds the current time of the cycle. durations holds the
 * frames' cumulative end times.
 */
public final class FrameAnimation extends Animation implements ExtendedAnimation
{
	public UIView view;
	public Bitmap[] frames;
	public int[] durations;

	public long callbackId = 0;

	@Override
	public boolean isFillForced()
	{
		return false;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		float time = interpolatedTime * getDuration();
		int i = 0;
		// With durations {100, 250, 400} and time 200, the loop passes index 0 and stops at 1;
		// past the last end time it stays on the last frame. frames must not be empty, and
		// durations needs at least frames.length − 1 entries.
		while (i < frames.length - 1 && time >= durations[i])
			i++;
		if (view.frame != frames[i])
		{
			view.frame = frames[i];
			view.invalidate();
		}
	}

	@Override
	public int getAnimationType()
	{
		return 0x2000;
	}

	@Override
	public void setCallbackId(long id)
	{
		callbackId = id;
	}

	@Override
	public void finishAnimation(AnimationSet set, boolean successfull)
	{
		// Unlike the other animations, nothing is restored here: the last frame stays on the view.
		if (callbackId != 0)
		{
			UIView.NativeOnAnimationEnd(callbackId, successfull);
			callbackId = 0;
		}
	}

	@Override
	public boolean willChangeContent()
	{
		return true;
	}

	@Override
	public boolean willChangeTransformationMatrix()
	{
		return false;
	}

	@Override
	public boolean willChangeBounds()
	{
		return false;
	}
}
