/*
 * Binds each CacheItem to a row view of the given layout. The icon and label come from the
 * activity's package manager, and the byte size is formatted by AppUtils.
 */
package com.bramenex.Cleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.util.AppUtils;

/**
 * A row per CacheItem: the app's icon and label, and its cache size.
 */
public class CacheAdapter extends ArrayAdapter<CacheItem> {
	private CleanerActivity activity;
	private int resource;

	/**
	 * The layout id goes to super and is also kept, because getView inflates it itself rather than
	 * leaving it to ArrayAdapter.
	 */
	public CacheAdapter(Context context, CleanerActivity activity, int resource) {
		super(context, resource);
		this.activity = activity;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and fully rebound. Inflating with attachToRoot false leaves
		// attaching the row to the list.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		CacheItem item = getItem(position);
		// A package that is no longer installed throws NameNotFoundException. The icon is then
		// cleared, so a recycled row does not keep the icon of its earlier package.
		try {
			((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(
					activity.packageManager.getApplicationIcon(item.packageName));
		} catch (PackageManager.NameNotFoundException e) {
			((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(null);
		}
		((TextView) view.findViewById(R.id.tvName)).setText(
				CleanerActivity.getAppLabel(getContext(), activity.packageManager, item.packageName));
		((TextView) view.findViewById(R.id.tvSize)).setText(
				AppUtils.formatFileSize(getContext(), item.size));
		return view;
	}
}
