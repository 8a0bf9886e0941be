/*
 * Animates an IView's bounds between start and end edge values, handing the four current edges to
 * setBounds every frame. Fill is not forced, and setFillAfter is overridden to do nothing. When it
 * finishes with a nonzero callback id, it puts the set's saved left, top, right and bottom back on
 * the set's view, reports the outcome to native code, and zeroes the id so it reports only once.
 */
package com.e1c.mobile;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

public final class BoundsAnimation extends Animation implements ExtendedAnimation
{
	public IView view;

	public float startLeft;
	public float startTop;
	public float startRight;
	public float startBottom;
	public float currentLeft;
	public float currentTop;
	public float currentRight;
	public float currentBottom;
	public float endLeft;
	public float endTop;
	public float endRight;
	public float endBottom;

	public long callbackId = 0;

	@Override
	public boolean isFillForced()
	{
		return false;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// An edge is recomputed only when its start and end differ; an unchanged edge keeps
		// whatever its current field already holds, and that field starts at 0.
		if (startLeft != endLeft)
			currentLeft = M0.g_2.d(endLeft, startLeft, interpolatedTime, startLeft);
		if (startTop != endTop)
			currentTop = M0.g_2.d(endTop, startTop, interpolatedTime, startTop);
		if (startRight != endRight)
			currentRight = M0.g_2.d(endRight, startRight, interpolatedTime, startRight);
		if (startBottom != endBottom)
			currentBottom = M0.g_2.d(endBottom, startBottom, interpolatedTime, startBottom);

		view.setBounds(currentLeft, currentTop, currentRight, currentBottom);
	}

	@Override
	public int getAnimationType()
	{
		return 8;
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
			set.view.setBounds(set.left, set.top, set.right, set.bottom);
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
	public void setFillAfter(boolean fillAfter){}
}
