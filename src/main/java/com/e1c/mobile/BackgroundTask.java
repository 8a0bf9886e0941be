/*
 * Runs a delayed step for its target: for kind 1 the worker thread sleeps for the
 * AutoFocusHelper's autoFocusDelay in milliseconds, then onPostExecute calls start() on the UI
 * thread; other kinds do nothing.
 */
package com.e1c.mobile;

import android.os.AsyncTask;

/**
 * Kind 1 waits the AutoFocusHelper's delay in the background and then starts its next focus, unless
 * cancelled meanwhile.
 */
public final class BackgroundTask extends AsyncTask<Void, Void, Void>
{
	public final int kind;
	public final Object target;

	public BackgroundTask(int kind_, Object target_)
	{
		kind = kind_;
		target = target_;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		if (kind == 1)
		{
			try
			{
				Thread.sleep(((AutoFocusHelper) target).autoFocusDelay);
			}
			catch (InterruptedException e)
			{
				// cancelled
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (kind == 1)
			((AutoFocusHelper) target).start();
	}
}
