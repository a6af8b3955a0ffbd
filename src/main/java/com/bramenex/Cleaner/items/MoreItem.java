/*
 * A row of the More list: drawable resource id and title.
 */
package com.bramenex.Cleaner.items;

public class MoreItem {
	public int iconRes;
	public String title;

	public MoreItem(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
	}
}
