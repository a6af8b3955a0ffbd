/*
 * Builds an AlertDialog that asks the user to rate the app, with three buttons. "Never" and "Rate
 * it" both store false under "rate_this_app" through PreferenceHelper. "Later" only closes the
 * dialog and leaves that preference as it was. "Rate it" first opens the store page for this app's
 * own package name.
 */
package com.bramenex.Cleaner.ui.delete;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.util.IntentUtils;

public class RateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so the anonymous button listeners below can use it.
        final Context context = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AboutDialog);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.rate_message)
                .setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing false here, as in the rate button, records the user's choice
                        // under "rate_this_app".
                        PreferenceHelper.putBoolean(context, "rate_this_app", false);
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setPositiveButton(R.string.rate_it, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.openMarket(context, context.getPackageName());
                        // The flag is written after the store is opened, so it is set whether or
                        // not the user rates in the store.
                        PreferenceHelper.putBoolean(context, "rate_this_app", false);
                        dismiss();
                    }
                });

        return builder.create();
    }
}
