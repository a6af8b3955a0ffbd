/*
 * Binds each CleanerItem to a row with an icon and a check box whose text and state come from the
 * item.
 */
package com.bramenex.Cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bramenex.Cleaner.items.CleanerItem;

/**
 * A row per CleanerItem: icon and a check box with the title. The check box carries its item as
 * tag and reports to the activity's checkedChangeListener.
 */
public class PrivacyAdapter extends ArrayAdapter<CleanerItem> {
	private CleanerActivity activity;
	private int resource;

	public PrivacyAdapter(Context context, CleanerActivity activity, int resource) {
		super(context, resource);
		this.activity = activity;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		CleanerItem item = getItem(position);
		((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(item.iconRes);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbItem);
		// The tag is set first, so a recycled box reports the change to its new item.
		checkBox.setTag(item);
		checkBox.setText(item.title);
		// setChecked runs after the tag is set and may fire the listener left on a recycled box.
		// That report then names this item with its own value.
		checkBox.setChecked(item.checked);
		// The same shared listener is attached on every bind; it must find the item through the
		// view's tag, not through a position.
		checkBox.setOnCheckedChangeListener(activity.checkedChangeListener);
		return view;
	}
}
