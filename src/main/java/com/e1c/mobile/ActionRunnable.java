/*
 * Runnable whose work is picked by kind: kind 0 casts target to a BlinkTimerTask, flips its
 * visible flag and swaps the record indicator between two color filters; any other kind passes a
 * MultimediaToolsImpl's native handle to NativeOnStopAudioRecording.
 */
package com.e1c.mobile;

public final class ActionRunnable implements Runnable {
	public final int kind;
	public final Object target;

	public ActionRunnable(int kind_, Object target_) {
		kind = kind_;
		target = target_;
	}

    @Override
    public void run()
    {
		switch (kind)
		{
			case 0:
			{
				//мигание индикатора записи
				var task = (BlinkTimerTask) target;
				var activity = task.activity;
				task.visible=!task.visible;
				
				activity.recordIndicator.setColorFilter((task.visible) ? -181455 : -5888224);
				  
				activity.recordIndicator.postInvalidate();
				break;
			}
			default:
			{
				var tools = (MultimediaToolsImpl) target;
				MultimediaToolsImpl.NativeOnStopAudioRecording(tools.nativeHandle);  
				break;
			}
		}

	}
}
