/*
 * Robolectric tests drive the privacy-protector, cleaner and More screens through real clicks and
 * check the effects through shadows. Started intents are read back from the shadow application,
 * and installed packages with cache sizes are seeded into the shadow package manager. Content
 * providers are registered under fixed authorities. Each test builds its own activity, and the
 * helpers only seed or read state, so tests share nothing but the application.
 */
package com.bramenex.Cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bramenex.Cleaner.ui.activities.PrivacyProtectorActivity;
import com.bramenex.Cleaner.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndLegacyTest {
    /**
     * Package that both More tests target. The first test registers a MAIN/LAUNCHER activity for
     * it; the fallback test leaves it unregistered, so its store page is opened instead.
     */
    private static final String INSTALLER = "com.bramenex.ApkInstaller";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands in for another app's recent-searches provider: delete empties its rows. */
    public static class SearchesStandIn extends ContentProvider {
        /**
         * Starts at 2 for each provider instance. delete reports that count and sets it to zero,
         * so a test reads 0 after the app deleted through this authority and 2 if it never did.
         */
        int rows = 2;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri u, String s, String[] a) { int n = rows; rows = 0; return n; }
    }

    /**
     * Each call pops the next queued started intent from the shadow application, so calls must
     * follow the clicks in the same order; it yields null when nothing is queued.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }


    /**
     * Registers an installed package with a display label and a PackageStats cache size in the
     * shadow package manager; these are the values the cleaner lists and adds up.
     */
    private void addApp(String pkg, String label, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyProtectorShowsThreeCardsOpensStoreAndFinishes() {
        // setup() runs create, start and resume; idling the main looper afterwards lets queued
        // layout and binding run before the list's attached children are counted.
        PrivacyProtectorActivity activity = Robolectric.buildActivity(PrivacyProtectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        // Three attached children means each card got a view; card 1 is the one whose title,
        // summary and icon background colour are checked.
        assertEquals(3, list.getChildCount());
        View card = list.getChildAt(1);
        assertEquals(activity.getString(R.string.privacy_protector_messaging), text(card, android.R.id.title));
        assertEquals(activity.getString(R.string.privacy_protector_messaging_summary), text(card, android.R.id.summary));
        assertEquals(0xFFF83A3A, ((ColorDrawable) card.findViewById(android.R.id.icon).getBackground()).getColor());

        // The download button must start an ACTION_VIEW of the store page for the listed package
        // id, and the home view then finishes the activity.
        activity.findViewById(R.id.download).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bestmobilemanager.PrivacyProtector", store.getDataString());
        activity.findViewById(android.R.id.home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanerListsCacheSizesCleansCheckedRowsAndOpensMore() throws Exception {
        // Two seeded apps plus this app make three rows, and their cache sizes 1000 + 2500 give
        // the expected header total of 3500.
        addApp("com.example.alpha", "Alpha", 1000);
        addApp("com.example.beta", "Beta", 2500);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "secret"));
        // One provider per authority the cleaner can clear, each holding rows = 2, so the asserts
        // after cleaning show which of them was deleted.
        SearchesStandIn maps = Robolectric.setupContentProvider(SearchesStandIn.class,
                "com.google.android.maps.SearchHistoryProvider");
        SearchesStandIn gmail = Robolectric.setupContentProvider(SearchesStandIn.class,
                "com.google.android.gmail.SuggestionProvider");

        // The package scan completes asynchronously, so the row count is polled rather than read
        // straight after setup.
        CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        ListView apps = (ListView) activity.findViewById(R.id.lvApps);
        // every installed package gets a row, ours (no cache) too
        Background.waitUntil(() -> apps.getCount() == 3);
        // The header shows the summed cache size, formatted by the same helper the app uses, so
        // the expectation follows the device locale.
        assertEquals(AppUtils.formatFileSize(activity, 3500),
                ((TextView) activity.findViewById(R.id.tvCacheSize)).getText().toString());
        // Rows are keyed by label because the order of the three rows is not asserted; each
        // getView call with a null convertView builds a fresh row from the adapter.
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            View row = apps.getAdapter().getView(i, null, apps);
            rows.put(text(row, R.id.tvName), text(row, R.id.tvSize));
        }
        assertEquals(AppUtils.formatFileSize(activity, 1000), rows.get("Alpha"));
        assertEquals(AppUtils.formatFileSize(activity, 2500), rows.get("Beta"));
        // This app was seeded with no cache size, so its row shows the formatted size of 0.
        assertEquals(AppUtils.formatFileSize(activity, 0), rows.get(activity.getString(R.string.app_name)));

        // uncheck Gmail (row 2) through its check box, then clean
        ListView privacy = (ListView) activity.findViewById(R.id.lvPrivacy);
        // Five privacy entries. Row 2's check box is cleared on a freshly built row view, and the
        // later gmail.rows assert holds only if that change reaches the state the clean button
        // reads.
        assertEquals(5, privacy.getCount());
        ((CheckBox) privacy.getAdapter().getView(2, null, privacy).findViewById(R.id.cbItem)).setChecked(false);
        activity.findViewById(R.id.btnCleaner).performClick();
        // Cleaning replaces the clipboard with a clip of empty text rather than leaving the
        // earlier text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The checked entry's provider had its rows deleted, so its count is zeroed; the unchecked
        // entry keeps its 2 rows.
        assertEquals(0, maps.rows);
        assertEquals(2, gmail.rows);

        activity.findViewById(R.id.btnMore).performClick();
        // btnMore starts More by explicit component.
        assertEquals(More.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cleanerRescanOnResumeReplacesTheList() throws Exception {
        // Alpha plus this app give two rows before the pause.
        addApp("com.example.alpha", "Alpha", 1000);
        ActivityController<CleanerActivity> controller =
                Robolectric.buildActivity(CleanerActivity.class).setup();
        ListView apps = (ListView) controller.get().findViewById(R.id.lvApps);
        Background.waitUntil(() -> apps.getCount() == 2);
        // pause().resume() starts a second scan. A nonzero count alone could be seen mid-rescan,
        // so the loop below idles the main looper for about 300 ms to let any further updates
        // land.
        controller.pause().resume();
        Background.waitUntil(() -> apps.getCount() > 0);
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Two rows and a total of 1000 show that the rescan replaced the earlier results; appended
        // results would give 4 rows and 2000.
        assertEquals(2, apps.getCount());
        assertEquals(1000, controller.get().totalSize);
    }

    @Test
    public void moreOpensHomeAndLaunchesInstallerAndOkFinishes() {
        // Adds the installer's Main activity with a MAIN/LAUNCHER filter, so a launch intent for
        // INSTALLER resolves to this component.
        ComponentName main = new ComponentName(INSTALLER, INSTALLER + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        More activity = Robolectric.buildActivity(More.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        // Two entries: position 0 opens the home page URI and position 1 launches the installer.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("http://home-page.example", nextStarted().getDataString());
        list.performItemClick(null, 1, 1);
        assertEquals(main, nextStarted().getComponent());
        // btnOK finishes the activity.
        activity.findViewById(R.id.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installerFallsBackToStorePageThenToNotice() {
        // No installer is registered here, so position 1 falls back to an ACTION_VIEW of the
        // installer's store page.
        More activity = Robolectric.buildActivity(More.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=" + INSTALLER, nextStarted().getDataString());
        // no store app either: the start fails and the notice shows
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. The store fallback then fails, and the
        // market_unavailable toast is shown instead.
        list.performItemClick(null, 1, 1);
        assertEquals(app.getString(R.string.market_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
