/*
 * Shows two lists: the cache size of each scanned package and five privacy targets that can be
 * cleared. Each time the activity resumes with dataLoaded unset, it starts a ScanTask. Scanned
 * CacheItem objects reach updateHandler on the UI thread, which appends them and keeps a running
 * byte total. requestPackageSize asks the package manager for one package's size through a
 * PackageSizeObserver. The clean button's listener can then run cleanSelected, which turns each
 * checked privacy row into a CacheCleaner call chosen by its list position.
 */
package com.bramenex.Cleaner;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bramenex.Cleaner.items.CleanerItem;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.utils.CacheCleaner;

public class CleanerActivity extends Activity {
	long totalSize;
	private ListView cacheList;
	PackageManager packageManager;
	TextView versionText;
	TextView cacheSizeText;
	ArrayAdapter cacheAdapter;
	ListView privacyList;
	ArrayAdapter privacyAdapter;
	boolean dataLoaded;

	/**
	 * Maps a privacy-list position to one CacheCleaner call. Cases 0 to 4 must match the order the
	 * rows are added in onCreate, and any other position does nothing.
	 */
	private void cleanItem(int position, Context context) {
		switch (position) {
		case 0:
			// browser
			CacheCleaner.clearBrowser(context);
			break;
		case 1:
			// maps
			CacheCleaner.clearMaps(context);
			break;
		case 2:
			// gmail
			CacheCleaner.clearGmail(context);
			break;
		case 3:
			// google play
			CacheCleaner.clearGooglePlay(context);
			break;
		case 4:
			// clipboard
			CacheCleaner.clearClipboard(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves a package's display label. Any failure, such as a package that is not installed,
	 * falls back to the R.string.none text instead of throwing.
	 */
	static String getAppLabel(Context context, PackageManager packageManager,
			String packageName) {
		String label;
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			label = info.loadLabel(packageManager).toString();
		} catch (Exception e) {
			label = context.getResources().getString(R.string.none);
		}
		return label;
	}

	/**
	 * Rows are matched to cleaners by index, not by identity. For example, with only the Gmail row
	 * checked, only i = 2 reaches cleanItem, which calls clearGmail.
	 */
	final void cleanSelected() {
		for (int i = 0; i < privacyList.getCount(); i++) {
			CleanerItem item = (CleanerItem) privacyList.getItemAtPosition(i);
			if (item.checked) {
				cleanItem(i, this);
			}
		}
	}

	/**
	 * getPackageSizeInfo is not public API, so it is looked up by reflection. Sizes arrive later
	 * through PackageSizeObserver. The return value only reports whether the call could be made:
	 * it is false if the method is missing or invoke throws.
	 */
	public boolean requestPackageSize(String packageName) {
		boolean valid = true;
		try {
			Class<?> managerClass = packageManager.getClass();
			Method method = managerClass.getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			method.invoke(packageManager, packageName, new PackageSizeObserver(this));
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Starts the background scan task.
	 */
	final synchronized void scanPackages() {
		new ScanTask(this).execute();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		packageManager = getPackageManager();
		versionText = (TextView) findViewById(R.id.tvVersion);

		// views
		cacheSizeText = ((TextView) findViewById(R.id.tvCacheSize));
		final Button cleanerButton = (Button) findViewById(R.id.btnCleaner);
		cleanerButton.setOnClickListener(new CleanButtonListener(this));
		
		final Button moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(new MoreButtonListener(this));
		
		cacheList = ((ListView) findViewById(R.id.lvApps));
		cacheAdapter = new CacheAdapter(this, this, R.layout.cache_item);

		cacheList.setAdapter(cacheAdapter);

		privacyList = (ListView) findViewById(R.id.lvPrivacy);
		privacyList.setOnItemClickListener(itemClickListener);
		privacyAdapter = new PrivacyAdapter(this, this, R.layout.privacy_item);
		privacyList.setAdapter(privacyAdapter);

		// add privacy items
		privacyAdapter.add(new CleanerItem(R.drawable.webbrowser, getString(R.string.browser), true));
		privacyAdapter.add(new CleanerItem(R.drawable.maps, getString(R.string.maps), true));
		privacyAdapter.add(new CleanerItem(R.drawable.gmail, getString(R.string.gmail), true));
		privacyAdapter.add(new CleanerItem(R.drawable.google_play, getString(R.string.google_play), true));
		privacyAdapter.add(new CleanerItem(R.drawable.clipboard, getString(R.string.clipboard), true));
	}

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
			// Each checkbox carries its CleanerItem as its tag, so toggling the box updates the
			// flag that cleanSelected reads later.
			CleanerItem item = (CleanerItem) checkBox.getTag();
			item.checked = isChecked;
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here makes the next onResume start a fresh scan.
		dataLoaded = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!dataLoaded) {
			scanPackages();
		}
	}

	/***
	 * Receives scanned cache entries on the main UI thread and adds them to
	 * the list.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with a null obj are ignored. Each real item adds its size to the running
			// total, so items of 1000 and 2500 bytes show a formatted 3500 bytes.
			CacheItem item = (CacheItem) msg.obj;
			if (item != null) {
				cacheAdapter.add(item);
				totalSize += item.size;
				cacheSizeText.setText(AppUtils.formatFileSize(CleanerActivity.this, totalSize));
			}
		}
	};
}
