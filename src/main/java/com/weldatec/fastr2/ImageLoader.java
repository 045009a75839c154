package com.weldatec.fastr2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URL off the UI thread, keeps them in memory and in the app's cache
 * directory, and shows R.drawable.iconcell while loading and where there is no image.
 */
public class ImageLoader {

	/**
	 * Measured in bytes through getByteCount(), up to an eighth of the maximum heap. Being static,
	 * it is shared by every loader, the zoom loader included.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	/**
	 * Four download threads, shared by all loaders.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);

	// The url each view should show now, so a recycled row never gets a stale image.
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	// Only read when an image loads: the loader is often built before the activity has its base
	// context.
	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** The largest width or height a decoded image keeps. */
	protected int requiredSize() {
		return 140;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Null is stored as "" so a recycled view still drops the url it was last given.
		imageViews.put(imageView, url == null ? "" : url);
		// Anything that is not an http or https url is treated as no image.
		if (url == null || !url.startsWith("http")) {
			imageView.setImageResource(R.drawable.iconcell);
			return;
		}
		// The size is part of the key, so "url#140" and "url#1024" are two entries for one
		// picture.
		final String key = url + "#" + requiredSize();
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.iconcell);
		// Read on the calling thread, before the task runs.
		final File cacheDir = context.getCacheDir();
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// The file holds the downloaded bytes undecoded, so the list and zoom loaders
				// share it.
				final Bitmap bitmap = getBitmap(url, new File(cacheDir,
						String.valueOf(url.hashCode())));
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Set only if the view still wants this url. A row reused for another url
						// keeps its newer image.
						if (bitmap != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, File file) {
		// A file already on disk skips the network.
		Bitmap bitmap = decodeFile(file);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			file.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			conn.disconnect();
			// The image is decoded from the written file, so the same down-scaling applies as on a
			// disk hit.
			return decodeFile(file);
		} catch (Exception e) {
			Log.v(null, "ImageLoader failed to load " + url + ": " + e);
			// The partial file is removed so a later call does not decode a truncated download.
			file.delete();
			return null;
		}
	}

	// Decodes the file scaled down by a power of two to about requiredSize().
	private Bitmap decodeFile(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// An unreadable file leaves outWidth at -1. The loop is skipped and the final decode
		// returns null.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		// The scale doubles while both sides would stay at or above requiredSize(). Example with
		// 140: 1000x800 gives scale 4, for a 250x200 bitmap.
		while (bounds.outWidth / scale / 2 >= requiredSize()
				&& bounds.outHeight / scale / 2 >= requiredSize()) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
