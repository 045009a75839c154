package com.weldatec.fastr2;

import android.content.Context;

/**
 * The image loader of the full-screen viewer: the same loading and caching, decoded larger.
 */
public class ImageLoaderZoom extends ImageLoader {

	public ImageLoaderZoom(Context context) {
		super(context);
	}

	@Override
	protected int requiredSize() {
		// Cached in memory under its own key, but it reads the same disk file as the list loader.
		return 1024;
	}
}
