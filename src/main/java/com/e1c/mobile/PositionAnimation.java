/*
 * Moves its view linearly from (startX, startY) to (endX, endY) by calling setPosition every
 * frame, so the view's real bounds change rather than a drawing transform. On finish it puts the
 * set's saved position back and reports the end to the core once.
 */
package com.e1c.mobile;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class PositionAnimation extends Animation implements ExtendedAnimation
{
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
		// With startX 0 and endX 100, time 0.25 gives currentX 25.
		currentX = startX + (endX - startX) * interpolatedTime;
		currentY = startY + (endY - startY) * interpolatedTime;
		view.setPosition(currentX, currentY);
	}

	@Override
	public int getAnimationType()
	{
		return 0x10;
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
			set.view.setPosition(set.posX, set.posY);
			UIView.NativeOnAnimationEnd(callbackId, successfull);
			callbackId = 0;
		}
	}

	@Override
	public boolean willChangeTransformationMatrix()
	{
		return false;
	}
}
