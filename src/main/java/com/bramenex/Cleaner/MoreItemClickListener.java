/*
 * Dispatches a tap in the More list by its position, opening a web page or the activity's
 * installer.
 */
package com.bramenex.Cleaner;

import android.view.View;
import android.widget.AdapterView;

import com.bramenex.Cleaner.util.IntentUtils;

/**
 * Row 0 opens the home page, row 1 the installer; positions follow More.populateItems.
 */
public class MoreItemClickListener implements AdapterView.OnItemClickListener {
	private More activity;

	public MoreItemClickListener(More activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			IntentUtils.openUri(activity, "http://home-page.example");
			break;
		case 1:
			activity.launchInstaller(activity);
			break;
		// Any other position does nothing, so a row added to the list needs its own case here.
		default:
			break;
		}
	}
}
