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
				var o = (BlinkTimerTask) target;
				var a = o.activity;
				o.visible=!o.visible;
				
				// The two fixed colours alternate on each timer tick.
				a.recordIndicator.setColorFilter((o.visible) ? -181455 : -5888224);
				  
				a.recordIndicator.postInvalidate();
				break;
			}
			default:
			{
				var o = (MultimediaToolsImpl) target;
				// Throws NullPointerException for a null target before the native call.
				o.toString();
				
				MultimediaToolsImpl.NativeOnStopAudioRecording(o.nativeHandle);  
				break;
			}
		}

	}
}
