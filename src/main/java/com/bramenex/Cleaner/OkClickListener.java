/*
 * Click handler that closes the activity it was built with by calling finish.
 */
package com.bramenex.Cleaner;

import android.app.Activity;
import android.view.View;

public class OkClickListener implements View.OnClickListener {
	private Activity activity;

	public OkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
