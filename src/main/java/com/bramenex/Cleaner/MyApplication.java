package com.bramenex.Cleaner;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bramenex.Cleaner.cache.BitmapLruCache;
import com.bramenex.Cleaner.util.BitmapCache;

public class MyApplication extends Application {
	
	private BitmapCache memoryCache;

	private RequestQueue requestQueue;
	private ImageLoader  imageLoader;

	private Point screenSize;

	private static MyApplication sInstance;
	
	//Get the shared image cache; it is cleared whenever the screen size changes.
	public static BitmapCache getCacheForScreen(Context context, Point screenSize) {
		// The application context must be a MyApplication and screenSize must be non-null. The
		// first call always evicts, because the stored size starts null.
		MyApplication instance = (MyApplication) context.getApplicationContext();
		BitmapCache cache = instance.memoryCache;
        //clear the cache if the display size has changed
        if (!screenSize.equals(instance.screenSize)) {
            cache.evictAll();
            instance.screenSize = screenSize;
        }

		return cache;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static synchronized MyApplication getInstance() {
		return sInstance;
	}
	
	/**
	 * A null or empty tag is replaced by the fixed tag "ContentValues".
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		//Set the tag on the request.
		req.setTag(TextUtils.isEmpty(tag) ? "ContentValues" : tag);

		//Add the request to the queue.
		getRequestQueue().add(req);
	}

	public void cancelAll(Object tag) {
		// Nothing to cancel if the queue was never built.
		if (requestQueue != null)
			requestQueue.cancelAll(tag);
	}

	public ImageLoader getImageLoader() {
		// The queue is built first so the loader never receives a null queue.
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
		}
		return imageLoader;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		//Get the class memory and dedicate a quarter of it to the image cache.
		int memClass = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
		// A memory class of 64 gives 1024 * 1024 * 64 / 4 = 16777216, a quarter of 64 MiB in
		// bytes.
		int cacheSize = (1024 * 1024 * memClass) / 4;
		memoryCache = new BitmapCache(cacheSize);
	}

	//Trim the memory cache if asked.
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// MODERATE and higher empty the cache. BACKGROUND up to just below MODERATE keeps half.
		// Lower levels leave it untouched.
		if (level >= TRIM_MEMORY_MODERATE) {
			memoryCache.evictAll();
		} else if (level >= TRIM_MEMORY_BACKGROUND) {
			memoryCache.trimToSize(memoryCache.size() / 2);
		}
	}
}
