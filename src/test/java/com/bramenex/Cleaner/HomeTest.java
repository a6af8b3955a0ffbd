/*
 * Drives the home screen activity through Robolectric: each test builds a fresh activity, clicks
 * its gauge, tiles, overflow popup or dialogs, and checks the resulting toasts, started intents,
 * dialog fragments and media store rows. All helpers share the application's shadow, so started
 * intents queue up across calls and next() takes them in order. Dialog lookups idle the main
 * looper first so that pending fragment transactions have committed.
 */
package com.bramenex.Cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bramenex.Cleaner.common.StoragePaths;
import com.bramenex.Cleaner.ui.activities.AppManagerActivity;
import com.bramenex.Cleaner.ui.activities.PrivacyProtectorActivity;
import com.bramenex.Cleaner.ui.activities.StorageManagerActivity;
import com.bramenex.Cleaner.ui.delete.PromoDialog;
import com.bramenex.Cleaner.ui.delete.SettingsDialog;
import com.bramenex.Cleaner.ui.widget.HealthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Prefix of the store details URI; tests append a package name to build the exact Uri they
     * compare with.
     */
    private static final String MARKET = "market://details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, postCreate, resume and visible, so views are laid out and sized
     * when tests read them.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the oldest recorded activity start, or null when none is queued, so each call checks
     * exactly one start.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A dialog shown through a fragment transaction can only be found by tag once the looper has
     * run the commit.
     */
    private static DialogFragment dialog(Activity a, String tag) {
        idle();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the scan task, then lets the gauge animation run out. */
    private static void finishScan(MainActivity a) throws InterruptedException {
        // Polls up to 1000 times with 10 ms real sleeps, about ten seconds, because the task runs
        // on a real pool thread while its result posts to the paused main looper.
        for (int i = 0; i < 1000 && a.scanTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            idle();
            Thread.sleep(10);
        }
        // Two seconds of looper time let the gauge animation end, so status reads see the final
        // value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void clickMenu(MainActivity a, int id) {
        a.findViewById(R.id.more).performClick();
        assertTrue(a.popupMenu.isShowing());
        a.popupMenu.findViewById(id).performClick();
        assertFalse(a.popupMenu.isShowing());
    }

    private static File touch(File dir, String name) throws Exception {
        // The assert fails if the file already exists, so every name must be new within a test.
        dir.mkdirs();
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void startsFromLauncherIntent() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // Builds the class that the manifest's launcher entry resolves to, passing the launch
        // intent, rather than naming MainActivity directly.
        Activity a = Robolectric.buildActivity(Class.forName(info.activityInfo.name)
                .asSubclass(Activity.class), launch).setup().get();

        assertTrue(app instanceof MyApplication);
        HealthView gauge = a.findViewById(android.R.id.progress);
        assertEquals(HealthView.Status.IDLE, gauge.getStatus());
        assertTrue(gauge.getWidth() > 0 && gauge.getWidth() == gauge.getHeight());
        for (int id : new int[]{android.R.id.progress, R.id.memory_cleanup, R.id.app_manager,
                R.id.storage_manager, R.id.privacy_protector, R.id.promo, R.id.more}) {
            assertTrue(a.findViewById(id).isShown());
        }
    }

    @Test
    public void analyzeSyncsMediaStore() throws Exception {
        // Registers the media provider under the media authority, so both the resolver calls below
        // and the scan reach a real table.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Setup: known.jpg exists and has a row, Fresh.PDF exists without a row, notes.txt and the
        // thumbnail are extra files, and gone.mp3 has a row but no file.
        File known = touch(download, "known.jpg");
        File fresh = touch(download, "Fresh.PDF");
        touch(download, "notes.txt");
        touch(new File(StoragePaths.getThumbnailPath()), "thumb.jpg");
        ContentResolver resolver = app.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        for (String path : new String[]{known.getPath(), new File(download, "gone.mp3").getPath()}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, path);
            resolver.insert(files, row);
        }

        MainActivity a = start();
        a.healthView.performClick();
        assertEquals(HealthView.Status.SCANNING, a.healthView.getStatus());
        finishScan(a);

        assertEquals(HealthView.Status.DONE, a.healthView.getStatus());
        // Only Fresh.PDF goes to the scanner; its upper-case extension still matches, while the
        // row-backed file, the text file and the thumbnail are skipped.
        assertEquals(Collections.singleton(fresh.getPath()), ShadowMediaScannerConnection.getSavedPaths());
        try (Cursor c = resolver.query(files, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // The row for the missing gone.mp3 is deleted, so only known.jpg remains.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(known.getPath(), c.getString(0));
        }
    }

    @Test
    public void tapWhileScanningStops() throws Exception {
        MainActivity a = start();
        a.healthView.performClick();
        // A second tap during the scan cancels it and shows the toast at once, before the task
        // ends.
        a.healthView.performClick();
        assertEquals(app.getString(R.string.operation_cancelled_by_user), ShadowToast.getTextOfLatestToast());
        finishScan(a);

        // Once the cancelled task settles, the gauge shows STOPPED rather than DONE.
        assertTrue(a.scanTask.isCancelled());
        assertEquals(HealthView.Status.STOPPED, a.healthView.getStatus());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity a = start();
        a.findViewById(R.id.memory_cleanup).performClick();
        // With nothing else set up, the memory tile shows this toast and starts no activity.
        assertEquals(app.getString(R.string.not_compatible_with_your_device), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        int[] tiles = {R.id.app_manager, R.id.storage_manager, R.id.privacy_protector};
        Class<?>[] screens = {AppManagerActivity.class, StorageManagerActivity.class, PrivacyProtectorActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile must start exactly its own screen; next() consumes one intent per click.
            a.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void installedCompanionAppsAreLaunched() {
        String[] packages = {"com.bestmobilemanager.PrivacyProtector", "com.bestmobilemanager.BestBatterySaver"};
        for (String pkg : packages) {
            // Each package gets a launcher activity so that a launch intent resolves for it;
            // without this, the same clicks open store pages instead, as overflowPopupItems
            // checks.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        MainActivity a = start();

        a.findViewById(R.id.privacy_protector).performClick();
        // With the app installed, the privacy tile launches it instead of its own screen.
        assertEquals(packages[0], next().getComponent().getPackageName());
        clickMenu(a, R.id.battery_saver);
        assertEquals(packages[1], next().getComponent().getPackageName());
    }

    @Test
    public void overflowPopupItems() {
        MainActivity a = start();
        clickMenu(a, R.id.battery_saver);
        // Neither app is installed here, so the battery saver item opens its store URI.
        assertEquals(Uri.parse(MARKET + "com.bestmobilemanager.BestBatterySaver"), next().getData());
        clickMenu(a, R.id.rate_this_app);
        assertEquals(Uri.parse(MARKET + app.getPackageName()), next().getData());
        clickMenu(a, R.id.settings);
        // Settings opens a dialog fragment tagged with its class name, not an activity.
        assertTrue(dialog(a, SettingsDialog.class.getName()).getDialog().isShowing());
    }

    /**
     * Idles after the click so the dismissal and any started intent are processed before the next
     * check.
     */
    private static void rateButton(DialogFragment rate, int which) {
        ((AlertDialog) rate.getDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void ratePromptFromSecondLaunch() {
        String tag = MainActivity.class.getName();
        // Trace: launch one shows no prompt; launch two shows it and the neutral button keeps it;
        // launch three shows it and the negative button ends it; launch four shows nothing.
        assertNull(dialog(start(), tag));
        rateButton(dialog(start(), tag), DialogInterface.BUTTON_NEUTRAL);
        rateButton(dialog(start(), tag), DialogInterface.BUTTON_NEGATIVE);
        assertNull(dialog(start(), tag));
    }

    @Test
    public void rateItOpensStorePageAndEndsPrompt() {
        String tag = MainActivity.class.getName();
        start();
        // The first start() only counts as a launch; on the second launch, the positive button
        // opens this app's store page and no prompt follows.
        rateButton(dialog(start(), tag), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse(MARKET + app.getPackageName()), next().getData());
        assertNull(dialog(start(), tag));
    }

    @Test
    public void promoHidesFailedAd() {
        MainActivity a = start();
        a.findViewById(R.id.promo).performClick();
        DialogFragment promo = dialog(a, PromoDialog.class.getName());

        assertTrue(promo.getDialog().isShowing());
        // The promo dialog stays up while its ad view is GONE.
        assertEquals(View.GONE, promo.getDialog().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void settingsRowOpensHomePage() {
        MainActivity a = start();
        clickMenu(a, R.id.settings);
        DialogFragment settings = dialog(a, SettingsDialog.class.getName());
        RecyclerView list = settings.getDialog().findViewById(android.R.id.list);
        // Rows exist only because dialog() idled the looper; the first row is the home entry.
        View row = list.getChildAt(0);
        assertEquals(app.getString(R.string.home),
                ((TextView) row.findViewById(android.R.id.title)).getText().toString());

        row.performClick();
        // Tapping the row starts a view intent for the home page address.
        assertEquals(Uri.parse("http://home-page.example"), next().getData());
        settings.getDialog().findViewById(android.R.id.closeButton).performClick();
        // Closing removes the fragment rather than only hiding the dialog, so the tag lookup
        // returns null.
        assertNull(dialog(a, SettingsDialog.class.getName()));
    }
}
