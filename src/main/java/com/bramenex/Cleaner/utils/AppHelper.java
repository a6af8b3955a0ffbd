/*
 * Store helpers: open a package's store page through IntentUtils, or tell the user with a long
 * toast that no store is available.
 */
package com.bramenex.Cleaner.utils;

import android.content.Context;
import android.widget.Toast;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.util.IntentUtils;

public class AppHelper {
	/**
	 * Returns true if the store page of the package was opened.
	 */
	public static boolean openInMarket(Context context, String packageName) {
		return IntentUtils.openMarket(context, packageName);
	}

	public static void showMarketUnavailable(Context context) {
		Toast.makeText(context, R.string.market_unavailable, Toast.LENGTH_LONG).show();
	}
}
