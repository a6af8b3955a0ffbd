/*
 * Click handler that only forwards to the activity's cleanSelected, so any view can start the
 * clean.
 */
package com.bramenex.Cleaner;

import android.view.View;

public class CleanButtonListener implements View.OnClickListener {
	private CleanerActivity activity;

	public CleanButtonListener(CleanerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cleanSelected();
	}
}
