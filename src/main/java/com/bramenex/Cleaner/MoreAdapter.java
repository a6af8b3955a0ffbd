/*
 * Binds each MoreItem to a row of the given layout, setting the icon from its drawable resource
 * and the title text.
 */
package com.bramenex.Cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.items.MoreItem;

/**
 * A row per MoreItem: icon and title.
 */
public class MoreAdapter extends ArrayAdapter<MoreItem> {
	private int resource;

	/**
	 * The layout id is kept for getView. Items are added later through the ArrayAdapter methods.
	 */
	public MoreAdapter(Context context, More activity, int resource) {
		super(context, resource);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so both the icon and the title are set on every call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		MoreItem item = getItem(position);
		((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(item.iconRes);
		((TextView) view.findViewById(R.id.tvTitle)).setText(item.title);
		return view;
	}
}
