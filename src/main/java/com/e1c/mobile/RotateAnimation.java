/*
 * Turns its view linearly from startRotation to endRotation degrees through the transformation
 * matrix, about a pivot at the view's centre times factor. On finish it restores the rotation
 * saved in the set and reports the end to the core once.
 */
package com.e1c.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class RotateAnimation extends Animation implements ExtendedAnimation
{
	/** Scales the pivot, the view's centre. */
	public float factor;
	public IView view;

	public float startRotation;
	public float currentRotation;
	public float endRotation;

	public long callbackId = 0;

	@Override
	public boolean isFillForced()
	{
		return false;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		currentRotation = startRotation + (endRotation - startRotation) * interpolatedTime;
		View target = (View) view;
		// For a 200 × 100 view and factor 1 the pivot is (100, 50); factor 2 moves it to (200,
		// 100).
		t.getMatrix().setRotate(currentRotation, target.getWidth() * factor / 2, target.getHeight() * factor / 2);
	}

	@Override
	public int getAnimationType()
	{
		return 0x20;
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
			((View) set.view).setRotation(set.savedRotation);
			UIView.NativeOnAnimationEnd(callbackId, successfull);
			callbackId = 0;
		}
	}
}
