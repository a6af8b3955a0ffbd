/*
 * Screen listing two extra entries, home and installer, through MoreAdapter. Row clicks go to
 * MoreItemClickListener and the OK button goes to OkClickListener. launchInstaller starts the
 * separate installer app if it can, and otherwise sends the user to its store page.
 */
package com.bramenex.Cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bramenex.Cleaner.items.MoreItem;
import com.bramenex.Cleaner.utils.AppHelper;

public class More extends Activity {
	private ListView itemList;
	private ArrayAdapter itemAdapter;
	
	private void populateItems() {
		// Adds the two entries in display order, home first then installer.
		itemAdapter.add(new MoreItem(R.drawable.browser, getString(R.string.home)));
		itemAdapter.add(new MoreItem(R.drawable.apkinstaller, getString(R.string.installer)));
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new MoreItemClickListener(this);
	
	final void launchInstaller(Context context) {
		// Any exception from looking up or starting the installer, such as when it is not
		// installed, falls back to the market. If openInMarket returns false as well, an
		// unavailable message is shown instead.
		try {
		    PackageManager pm = context.getPackageManager();
		    Intent intent = pm.getLaunchIntentForPackage("com.bramenex.ApkInstaller");
		    context.startActivity(intent);
		} catch (Exception e) {
			if (!AppHelper.openInMarket(More.this, "com.bramenex.ApkInstaller"))
				AppHelper.showMarketUnavailable(More.this);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow ();
        // Android requires window features to be requested before setContentView. The left icon's
        // drawable can only be set once the content view exists, which is why setFeatureDrawable
        // comes later.
        window.requestFeature (Window.FEATURE_LEFT_ICON);
        
        setContentView(R.layout.more);
        itemList = ((ListView) findViewById(R.id.lvList));
        itemList.setOnItemClickListener(itemClickListener);
        window.setFeatureDrawable (Window.FEATURE_LEFT_ICON,
                getResources().getDrawable (R.drawable.icon));
        
        final Button okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(new OkClickListener(this));

        itemAdapter = new MoreAdapter(this, this, R.layout.more_item);
        itemList.setAdapter(itemAdapter);
        
        // Rows are added last, after the adapter is attached to the list.
        populateItems();
	}
}
