/*
 * Scales its view linearly from (startX, startY) to (endX, endY) through the transformation
 * matrix, about a pivot at the view's centre times factor. On finish it restores both scales saved
 * in the set and reports the end to the core once; a zero callbackId means no report is pending.
 */
package com.e1c.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class ScaleAnimation extends Animation implements ExtendedAnimation
{
	/** Scales the pivot, the view's centre. */
	public float factor;
	public IView view;

	public float startX;
	public float currentX;
	public float endX;
	public float startY;
	public float currentY;
	public float endY;

	public long callbackId = 0;

	@Override
	public boolean isFillForced()
	{
		return false;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// With startX 1 and endX 2, time 0.5 gives currentX 1.5.
		currentX = startX + (endX - startX) * interpolatedTime;
		currentY = startY + (endY - startY) * interpolatedTime;
		View target = (View) view;
		t.getMatrix().setScale(currentX, currentY, target.getWidth() * factor / 2, target.getHeight() * factor / 2);
	}

	@Override
	public int getAnimationType()
	{
		return 0x40;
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
			((View) set.view).setScaleX(set.savedScaleX);
			((View) set.view).setScaleY(set.savedScaleY);
			UIView.NativeOnAnimationEnd(callbackId, successfull);
			callbackId = 0;
		}
	}
}
