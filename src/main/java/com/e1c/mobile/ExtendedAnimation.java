/*
 * The calls that the animation classes here answer besides Animation's own: a type code, a native
 * callback id, finishing and fill.
 */
package com.e1c.mobile;

import com.e1c.mobile.anim.AnimationSet;

public interface ExtendedAnimation
{
	int getAnimationType();

	void setCallbackId(long id);

	void finishAnimation(AnimationSet set, boolean successfull);

	boolean isFillForced();

	default boolean willChangeContent()
	{
		return false;
	}
}
