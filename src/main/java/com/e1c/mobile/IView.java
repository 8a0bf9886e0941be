/*
 * The view calls that the native core makes, kept free of the View class; UIView implements them,
 * and the rotate and scale animations cast an IView back to a View.
 */
package com.e1c.mobile;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.Animation;

/**
 * The platform's view as the native core sees it. Bounds and position are in pixels of the parent.
 */
public interface IView
{
	void setBackgroundColor(int color);

	int getBackgroundColor();

	void setBorderColor(int color);

	int getBorderColor();

	void setBounds(float left, float top, float right, float bottom);

	void getBounds(RectF bounds);

	void setPosition(float x, float y);

	void getPosition(PointF position);

	Animation getAnimation();

	void setAnimation(Animation animation);
}
