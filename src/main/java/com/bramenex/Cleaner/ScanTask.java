/*
 * Background scan that starts a size request for every installed package. The task returns no
 * value of its own.
 */
package com.bramenex.Cleaner;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

/**
 * Empties the cache list and total, then asks the size of every installed package; the sizes
 * arrive later through PackageSizeObserver.
 */
public class ScanTask extends AsyncTask<Void, Void, Void> {
	private CleanerActivity activity;

	public ScanTask(CleanerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the UI thread before doInBackground, so the adapter is cleared
		// where views may be touched.
		activity.dataLoaded = true;
		activity.cacheAdapter.clear();
		activity.totalSize = 0;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Only the requests run here. The task can finish before their answers, which arrive later
		// one message each.
		for (ApplicationInfo info : activity.packageManager.getInstalledApplications(0)) {
			activity.requestPackageSize(info.packageName);
		}
		return null;
	}
}
