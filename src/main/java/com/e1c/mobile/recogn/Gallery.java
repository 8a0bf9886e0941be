package com.e1c.mobile.recogn;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The captured pages, the holders that show them, and the angle they are shown at.
 */
public final class Gallery
{
	public final ArrayList<Uri> items = new ArrayList<>();
	public final HashSet<GalleryViewHolder> holders = new HashSet<>();
	public int rotation;
}
