/*
 * Remaps progress t as 6t⁵ − 15t⁴ + 10t³; for example t = 0.25 gives about 0.104, and t = 0.5
 * gives 0.5.
 */
package interpolator;

import android.view.animation.Interpolator;

/**
 * Eases in and out along a quintic curve, 0 at 0 and 1 at 1, flat at both ends.
 */
public final class CustomInterpolator implements Interpolator
{
	@Override
	public float getInterpolation(float t)
	{
		return t * t * t * (t * (t * 6 - 15) + 10);
	}
}
