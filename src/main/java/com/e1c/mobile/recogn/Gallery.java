/*
 * Adapts the captured page Uris to the horizontal gallery strip as square, centre-cropped
 * thumbnails. Every holder it creates is kept in holders, and each bind applies the shared
 * rotation and tags the view with its Uri. A thumbnail tap therefore reaches the activity's
 * onClick carrying the page to show.
 */
package com.e1c.mobile.recogn;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The captured pages, the holders that show them, and the angle they are shown at.
 */
public final class Gallery extends RecyclerView.Adapter<GalleryViewHolder>
{
	public final CaptureActivity activity;
	public final ArrayList<Uri> items = new ArrayList<>();
	/**
	 * Every holder ever created; none is removed here, so it reaches thumbnails that are off
	 * screen or recycled.
	 */
	public final HashSet<GalleryViewHolder> holders = new HashSet<>();
	/**
	 * Degrees applied to a thumbnail when it is bound; changing it alone does not turn thumbnails
	 * already bound.
	 */
	public int rotation;

	public Gallery(CaptureActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Square at panelSize, the same thickness as the gallery strip.
		image.setLayoutParams(new RecyclerView.LayoutParams(activity.panelSize, activity.panelSize));
		// The activity's onClick falls through to showPage for these views.
		image.setOnClickListener(activity);
		GalleryViewHolder holder = new GalleryViewHolder(image);
		holders.add(holder);
		return holder;
	}

	/** Shows a page turned by the gallery's rotation. */
	@Override
	public void onBindViewHolder(GalleryViewHolder holder, int position)
	{
		Uri item = items.get(position);
		((ImageView) holder.contentView).setImageBitmap(CaptureActivity.decode(item, 8));
		holder.contentView.setRotation(rotation);
		// The tag is what onClick passes to showPage.
		holder.contentView.setTag(item);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}
}
