/*
 * Does one of two jobs, chosen by kind, and each job reads the four generic fields as different
 * types. Kind 0 freezes the capture screen on a taken photo. It pauses and stops the camera,
 * empties the content container, and adds a preview frame holding an image view with the bitmap.
 * It then stacks a progress frame over it, turns both frames to the current rotation, and starts
 * an ImageProcessingTask on the bitmap and raw bytes.
 */
package com.e1c.mobile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CapturePreviewTask implements Runnable
{
	public final int kind;
	public final Object owner;
	public final Object bitmap;
	public final Object settings;
	public final Object data;
	
	public CapturePreviewTask(Object owner_, Object bitmap_, Object settings_, Object data_, int kind_)
	{
		kind=kind_;
		owner=owner_;
		bitmap=bitmap_;
		settings=settings_;
		data=data_;
	}
	
	
	@Override
    public void run()
    {	
		switch(kind)
		{
			case 0:
			{
				CaptureActivity activity=(CaptureActivity)owner;
				
				//останавливаем предпросмотр камеры
				activity.cameraPreview.onPause();
				activity.stopCamera();
				
				//убираем содержимое контейнера, чтобы показать в нем снимок
				activity.contentLayout.removeAllViews();
				
				// Here bitmap must be a Bitmap, settings a CaptureSettings and data a byte array
				// or null; any other type throws ClassCastException.
				Bitmap imageBitmap =(Bitmap)bitmap;
				CaptureSettings preview_settings =(CaptureSettings)settings;
				// The preview frame is added before the progress frame, so the progress frame
				// draws over it in the container.
				activity.previewLayout=new PreviewFrameLayout(activity);
				FrameLayout.LayoutParams previewLayout_param=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    	
		    	previewLayout_param.gravity=Gravity.CENTER;
		    	
		    	activity.contentLayout.addView(activity.previewLayout, previewLayout_param);	
		    	
		    	activity.imageView=new PreviewImageView(activity);
		    	
		    	FrameLayout.LayoutParams preview_param=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				preview_param.gravity=Gravity.CENTER;
				
				//соотношение сторон снимка
				if (preview_settings.aspectSize!=null)
				{
					// aspectRatio is copied only when aspectSize is set; otherwise the frame keeps
					// the ratio it already has.
					activity.previewLayout.aspectRatio=preview_settings.aspectRatio;
					activity.previewLayout.requestLayout();
				}
				
				activity.previewLayout.addView(activity.imageView, preview_param);	
				
				//выводим снимок в представление
				PreviewImageView imageView=activity.imageView;
				imageView.pendingState=null;
				BitmapDrawable drawable=new BitmapDrawable(imageView.getContext().getResources(), imageBitmap);
				// The target density is the bitmap's own, so the drawable is not rescaled to the
				// screen density; mirroring follows the capture settings.
				drawable.setTargetDensity(drawable.getBitmap().getDensity());
				drawable.setAutoMirrored(preview_settings.mirrored);
				imageView.setImageDrawable(drawable);
				imageView.resetZoom();
				imageView.updateMatrix();
				imageView.invalidate();
				
				// Both frames take the static CaptureActivity.currentRotation that
				// OrientationTracker writes, so the still image is shown at the device angle of
				// this moment.
				activity.previewLayout.setRotation(CaptureActivity.currentRotation);
		    	
		    	activity.progressLayout=new PreviewFrameLayout(activity);
		    	FrameLayout.LayoutParams progressLayout_param=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    	
		    	progressLayout_param.gravity=Gravity.CENTER;
		    	
		    	activity.contentLayout.addView(activity.progressLayout, progressLayout_param);
		    	
		    	activity.setupProgressLayout(activity.progressLayout);
		    	activity.updateProgressLayout(activity.progressLayout,false);

				activity.progressLayout.setRotation(CaptureActivity.currentRotation);
				
				//асинхронная обработка снимка
				activity.processingTask = new ImageProcessingTask(activity, activity.cameraPreview, imageBitmap, preview_settings, (byte[]) data);
				activity.processingTask.execute();
				
				break;
			}
		
			default:
			{
				// In this branch, owner must be a D.g_2, settings an l.k_2, bitmap an l.e_2 that
				// may be null, and data an l.j_2. Flag B is set only around the c(false) call, and
				// p runs only for an item that is both enabled and has a submenu.
				l.f_2 popup = ((D.g_2) owner).c;
				l.k_2 item = (l.k_2)settings;
				l.e_2 nextLevel = (l.e_2)bitmap;
				
				if (nextLevel != null)
				{
					popup.B = true;
					nextLevel.b.c(false);
					popup.B = false;
				}
				if (item.isEnabled() && item.hasSubMenu())
				{
					((l.j_2)data).p(item, null,4);
				}
				
				break;
			}
		
		}    	
		
		
	}
}
