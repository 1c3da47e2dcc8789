/*
 * Base for list adapters that keep decoded thumbnails in an LruCache sized at a third of the heap
 * and measured in kilobytes. Every cache access synchronizes on the cache itself. Subclasses
 * decode and shrink images with dealBitmap and store the results through addBitmapToMemoryCache.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;

import androidx.collection.LruCache;

import com.mobile.utils.XUtils;

public abstract class ImageBaseAdapter extends BaseAdapter {

	protected LruCache<Object, Bitmap> mMaps;

	public ImageBaseAdapter() {
		// For example, a 256 MB heap limit is 262144 KB, which gives a cache of 87381 KB.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		int cacheSize = maxMemory / 3;

		mMaps = new LruCache<Object, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Object key, Bitmap bitmap) {
				// 在每次存入缓存的时候调用。
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	protected void addBitmapToMemoryCache(Object key, Bitmap bitmap) {

		synchronized (mMaps) {
			// An existing entry for the key is kept, and null bitmaps are never stored.
			if (getBitmapFromMemCache(key) == null) {
				if (bitmap != null) {
					mMaps.put(key, bitmap);
				}
			}
		}
	}

	protected Bitmap getBitmapFromMemCache(Object key) {

		synchronized (mMaps) {
			return mMaps.get(key);
		}
	}

	public void removeBitmapFromMemCache(Object key) {
		synchronized (mMaps) {
			Bitmap bitmap = mMaps.get(key);

			if (bitmap != null) {
				// The bitmap is recycled before removal, so nothing may still draw it afterwards;
				// evictAll below drops entries without recycling them.
				bitmap.recycle();
				mMaps.remove(key);
			}
		}
	}

	protected void removeBitmapAllFromMemCache() {

		synchronized (mMaps) {
			if (mMaps.size() > 0) {
				mMaps.evictAll();
			}
		}
	}

	protected Bitmap dealBitmap(Context context, String path) {

		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		bitmap = XUtils.decodeFile(context, path, options);

		if (bitmap != null) {
			// The image is scaled to 160x90 whatever the source aspect ratio, and the original is
			// recycled only when a separate scaled bitmap was created.
			Bitmap resultBitmap = Bitmap.createScaledBitmap(bitmap, 160, 90,
					true);

			if ((resultBitmap != null) && !bitmap.equals(resultBitmap)) {
				bitmap.recycle();
			}

			return resultBitmap;
		}

		return null;
	}
}
