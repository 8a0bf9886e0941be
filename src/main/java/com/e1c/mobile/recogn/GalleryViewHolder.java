/*
 * Holds one gallery view and keeps a typed reference to it that Gallery binds into and tests turn.
 */
package com.e1c.mobile.recogn;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryViewHolder extends RecyclerView.ViewHolder
{
	/** The view that shows one item of the gallery. */
	public final View contentView;

	public GalleryViewHolder(View contentView_)
	{
		super(contentView_);
		contentView = contentView_;
	}
}
