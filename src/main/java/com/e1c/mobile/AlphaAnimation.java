/*
 * Fades a view linearly from startAlpha to endAlpha through the Transformation, so the view's own
 * alpha property is left alone while the animation runs. When finished, it puts back the alpha
 * saved in the set and reports the end to the native core once.
 */
package com.e1c.mobile;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class AlphaAnimation extends Animation implements ExtendedAnimation
{
	public float startAlpha;
	public float currentAlpha;
	public float endAlpha;

	public long callbackId = 0;

	@Override
	public boolean isFillForced()
	{
		return false;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// At interpolatedTime 0.3 with startAlpha 0 and endAlpha 1, currentAlpha is 0.3.
		currentAlpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
		t.setAlpha(currentAlpha);
	}

	@Override
	public int getAnimationType()
	{
		return 1;
	}

	@Override
	public void setCallbackId(long id)
	{
		callbackId = id;
	}

	@Override
	public void finishAnimation(AnimationSet set, boolean successfull)
	{
		// A callbackId of 0 means no report is pending; clearing it below makes a repeated finish
		// do nothing.
		if (callbackId != 0)
		{
			((View) set.view).setAlpha(set.savedAlpha);
			UIView.NativeOnAnimationEnd(callbackId, successfull);
			callbackId = 0;
		}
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
