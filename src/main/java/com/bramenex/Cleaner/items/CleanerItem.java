/*
 * A check-box row of the cleaner list: icon resource, title, and whether it is ticked. The checked
 * field is mutable.
 */
package com.bramenex.Cleaner.items;

public class CleanerItem {
	public int iconRes;
	public String title;
	public boolean checked;

	public CleanerItem(int iconRes, String title, boolean checked) {
		this.iconRes = iconRes;
		this.title = title;
		this.checked = checked;
	}
}
