/*
 * Static cleaners that do not depend on each other, so a caller may run any subset in any order.
 */
package com.bramenex.Cleaner.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

/**
 * Clears privacy data: the browser's history and searches and the recent searches of Maps, Gmail
 * and Google Play, each through that app's content provider, and the clipboard. A provider that
 * is missing or refuses access leaves its data as it is.
 */
public class CacheCleaner {
	private static final Uri BROWSER_HISTORY = Uri.parse("content://browser/bookmarks");
	private static final Uri BROWSER_SEARCHES = Uri.parse("content://browser/searches");
	private static final Uri MAPS_SEARCHES = Uri.parse("content://com.google.android.maps.SearchHistoryProvider/suggestions");
	private static final Uri GMAIL_SEARCHES = Uri.parse("content://com.google.android.gmail.SuggestionProvider/suggestions");
	private static final Uri PLAY_SEARCHES = Uri.parse("content://com.android.vending.SuggestionsProvider/suggestions");

	/**
	 * Every provider deletion goes through here. Any exception is swallowed, so these cleaners
	 * never throw and report no row count.
	 */
	private static void delete(Context context, Uri uri, String where, String[] args) {
		try {
			context.getContentResolver().delete(uri, where, args);
		} catch (Exception e) {
			// no such provider here, or no access to it
		}
	}

	public static void clearBrowser(Context context) {
		// history rows are the ones that are not bookmarks
		delete(context, BROWSER_HISTORY, "bookmark = ?", new String[] { "0" });
		// Searches have no filter: a null selection deletes every row.
		delete(context, BROWSER_SEARCHES, null, null);
	}

	public static void clearMaps(Context context) {
		delete(context, MAPS_SEARCHES, null, null);
	}

	public static void clearGmail(Context context) {
		delete(context, GMAIL_SEARCHES, null, null);
	}

	public static void clearGooglePlay(Context context) {
		delete(context, PLAY_SEARCHES, null, null);
	}

	public static void clearClipboard(Context context) {
		// Replacing the clip with an empty plain-text one leaves nothing to paste. clearClipboard
		// does not go through the exception guard.
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
	}
}
