/*
 * Keeps a process-wide registry from names to bitmaps that holds each bitmap only weakly, so
 * registering one does not keep it in memory. Each store also sweeps out entries whose bitmap was
 * collected or recycled, and lookups treat those the same as unknown names.
 */
package com.elranex.ogre;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapJNI {
	
	private static final ConcurrentHashMap<String, WeakReference<Bitmap>> gBitmapPool = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
	
	/**
	 * Returns null in three cases: the name was never stored, the bitmap was garbage-collected, or
	 * it was recycled. Callers must handle all three.
	 */
	public static Bitmap getBitmap(String name) {
		WeakReference<Bitmap> bitmap = gBitmapPool.get(name);
		if (bitmap == null) {
			return null;
		}
		
		Bitmap ret = bitmap.get();
		if (ret == null || ret.isRecycled()) {
			return null;
		}
		
		return ret;
	}
	
	public static void setBitmap(String name, Bitmap bitmap) {
		WeakReference<Bitmap> ref = new WeakReference<Bitmap>(bitmap);
		// Storing under an existing name replaces the earlier reference.
		gBitmapPool.put(name, ref);
		clearRecycled();
	}
	
	private static void clearRecycled() {
		// ConcurrentHashMap iterators allow removal during the loop, so entries can be dropped
		// here without a ConcurrentModificationException.
		for (Map.Entry<String, WeakReference<Bitmap>> each : gBitmapPool.entrySet()) {
			String key = each.getKey();
			WeakReference<Bitmap> ref = each.getValue();
			if (ref == null) {
				gBitmapPool.remove(key);
			} else {
				Bitmap res = ref.get();
				if (res == null || res.isRecycled()) {
					gBitmapPool.remove(key);
				}
			}
		}
	}
}
