/*
 * Click handler that opens the More activity from whichever activity it was built with, holding
 * that activity for its lifetime.
 */
package com.bramenex.Cleaner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class MoreButtonListener implements View.OnClickListener {
	private Activity activity;

	public MoreButtonListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, More.class));
	}
}
