package com.e1c.mobile.recogn;

import android.view.View;

public final class GalleryViewHolder
{
	/** The view that shows one item of the gallery. */
	public final View contentView;

	public GalleryViewHolder(View contentView_)
	{
		contentView = contentView_;
	}
}
