/*
 * Binder callback stub that turns each package-stats answer into a message for the activity's
 * updateHandler.
 */
package com.bramenex.Cleaner;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Message;

/**
 * Gets the answer of getPackageSizeInfo, on whatever thread the package manager calls it, and
 * hands a CacheItem to the activity's updateHandler; a failed lookup sends no item.
 */
public class PackageSizeObserver extends IPackageStatsObserver.Stub {
	private CleanerActivity activity;

	public PackageSizeObserver(CleanerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		// A message is sent on failure too, with a null obj, so the handler must accept null
		// items.
		CacheItem item = succeeded ? new CacheItem(stats.packageName, stats.cacheSize) : null;
		// sendToTarget queues the message on the handler's looper, which moves the result off the
		// binder thread.
		Message.obtain(activity.updateHandler, 0, item).sendToTarget();
	}
}
