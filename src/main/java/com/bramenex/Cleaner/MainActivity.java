/*
 * Main screen that routes taps to the feature screens and uses a health view to start, cancel or
 * stop a background junk scan. onCreate sets the layout, colours the status bar, wires the views
 * and then checks whether to show the rate dialog. setupViews must run before any click or
 * lifecycle callback, because it assigns healthView and popupMenu. The health view's status
 * decides what a tap on it does: IDLE or STOPPED starts a JunkCleanTask, SCANNING cancels it, and
 * FINISHING only resets the status. Popup menu taps come back through onViewClick.
 */
package com.bramenex.Cleaner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.task.JunkCleanTask;
import com.bramenex.Cleaner.ui.activities.AppManagerActivity;
import com.bramenex.Cleaner.ui.activities.MemoryCleanupActivity;
import com.bramenex.Cleaner.ui.activities.PrivacyProtectorActivity;
import com.bramenex.Cleaner.ui.activities.StorageManagerActivity;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.PromoDialog;
import com.bramenex.Cleaner.ui.delete.RateDialog;
import com.bramenex.Cleaner.ui.delete.SettingsDialog;
import com.bramenex.Cleaner.ui.widget.HealthView;
import com.bramenex.Cleaner.ui.widget.PopupDialog;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.IntentUtils;
import com.bramenex.Cleaner.util.LaunchCounter;

/**
 * The activity is the click listener for every view wired in setupViews and the popup's item
 * listener, so all taps end in onClick or onViewClick.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, PopupDialog.OnDialogClickListener {

    PopupDialog popupMenu;
    HealthView healthView;
    /**
     * Assigned only in startScan; the SCANNING branch of onClick cancels it, which relies on that
     * status having been set by startScan.
     */
    JunkCleanTask scanTask;

    private void applyStatusBarColor() {
        ViewUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    /**
     * Launches the separately installed package when present, otherwise opens the in-app
     * PrivacyProtectorActivity.
     */
    private void openPrivacyProtector() {
        if (PackageUtils.isPackageInstalled(getPackageManager(), "com.bestmobilemanager.PrivacyProtector")) {
            // if the standalone app is installed, launch it
            IntentUtils.launchApp(this, "com.bestmobilemanager.PrivacyProtector");
        } else {
            startActivity(new Intent(this, PrivacyProtectorActivity.class));
        }
    }

    private void setupViews() {
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.promo).setOnClickListener(this);
        findViewById(R.id.memory_cleanup).setOnClickListener(this);
        findViewById(R.id.app_manager).setOnClickListener(this);
        findViewById(R.id.storage_manager).setOnClickListener(this);
        findViewById(R.id.privacy_protector).setOnClickListener(this);

        // The health view uses the platform id android.R.id.progress, which is why onClick matches
        // on that id.
        healthView = ((HealthView) findViewById(android.R.id.progress));
        healthView.setPrimaryText(R.string.analyze);
        healthView.setOnClickListener(this);

        popupMenu = new PopupDialog(
                this, Gravity.TOP | Gravity.RIGHT, R.style.PopupRightAnimation,
                R.layout.menu_main, R.array.menu_main_ids,
                10,
                10);

        // Item taps in the popup reach onViewClick.
        popupMenu.setClickListener(this);
    }

    private void showRateDialogIfNeeded() {
        // The dialog appears from the second counted launch on, as long as the "rate_this_app"
        // preference is true (true when unset): if the returned count is 1 nothing is shown, and
        // if it is 2 the dialog opens.
        final int count = LaunchCounter.incrementCount(this);

        if (count > 1 && PreferenceHelper.getBoolean(this, "rate_this_app", true)) {
            new RateDialog().show(getFragmentManager(), getClass().getName());
        }
    }

    private void startScan() {
        // The status is set before the task exists, so the view shows SCANNING from the start.
        healthView.setStatus(HealthView.Status.SCANNING);
        scanTask = new JunkCleanTask(this);
        // The thread-pool executor lets the scan run in parallel rather than queue behind other
        // AsyncTasks on the default serial executor.
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onViewClick(int id) {
        // Ids not listed here are ignored.
        switch (id) {
            case R.id.battery_saver:
                // Launches the app if it is installed, otherwise opens its store page.
                if (PackageUtils.isPackageInstalled(getPackageManager(), "com.bestmobilemanager.BestBatterySaver")) {
                    IntentUtils.launchApp(this, "com.bestmobilemanager.BestBatterySaver");
                } else {
                    IntentUtils.openMarket(this, "com.bestmobilemanager.BestBatterySaver");
                }
                break;

            case R.id.rate_this_app:
                IntentUtils.openMarket(this, getPackageName());
                break;

            case R.id.settings:
                SettingsDialog.newInstance().show(getFragmentManager(), SettingsDialog.class.getName());
                break;

        }
    }

    /**
     * Public so callers outside this class can move the view to STOPPED.
     */
    public void onScanCancelled() {
        healthView.setStatus(HealthView.Status.STOPPED);
    }

    public void onScanFinishing() {
        healthView.setStatus(HealthView.Status.FINISHING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.progress:
                switch (healthView.getStatus()) {
                    case SCANNING:
                        // cancel(false) does not interrupt work already running; the status
                        // switches to STOPPED at once rather than when the task ends.
                        scanTask.cancel(false);
                        healthView.setStatus(HealthView.Status.STOPPED);
                        Toast.makeText(this, R.string.operation_cancelled_by_user,
                                Toast.LENGTH_LONG).show();
                        break;

                    case IDLE:
                    case STOPPED:
                        startScan();
                        break;

                    // A tap while finishing only resets the status; the next tap then starts a new
                    // scan.
                    case FINISHING:
                        healthView.setStatus(HealthView.Status.STOPPED);
                        break;
                }
                break;

            case R.id.memory_cleanup:
                // On devices flagged as incompatible, a toast is shown and the screen is not
                // opened.
                if (DeviceUtils.isIncompatibleDevice()) {
                    Toast.makeText(this, R.string.not_compatible_with_your_device,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                startActivity(new Intent(this, MemoryCleanupActivity.class));
                break;

            case R.id.app_manager:
                startActivity(new Intent(this, AppManagerActivity.class));
                break;

            case R.id.storage_manager:
                startActivity(new Intent(this, StorageManagerActivity.class));
                break;

            case R.id.privacy_protector:
                openPrivacyProtector();
                break;

            case R.id.promo:
                PromoDialog.newInstance()
                        .show(getFragmentManager(), PromoDialog.class.getName());
                break;

            case R.id.more:
                popupMenu.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applyStatusBarColor();
        setupViews();
        showRateDialogIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Guards against healthView never having been assigned.
        if (healthView != null) {
            healthView.clearListeners();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause and onResume assume setupViews has already assigned healthView.
        healthView.pauseAnimation();
        super.onPause();
    }

    @Override
    protected void onResume() {
        healthView.resumeAnimation();
        super.onResume();
    }

}
