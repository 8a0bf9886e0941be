/*
 * On each timer tick, posts an ActionRunnable of kind 0 to the activity's UI thread, which toggles
 * visible and recolors the indicator.
 */
package com.e1c.mobile;

import java.util.TimerTask;

public final class BlinkTimerTask extends TimerTask
{
	public final CaptureActivity activity;
	public boolean visible;
	
	public BlinkTimerTask(CaptureActivity activity_)
	{
		activity=activity_;
	}
	
	@Override
	public void run()
	{
		activity.runOnUiThread(new ActionRunnable(0, this));
	}
}
