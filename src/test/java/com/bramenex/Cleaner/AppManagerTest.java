/*
 * Robolectric tests of the app manager screen's three pages: installed apps, permissions and
 * featured apps. Each test installs fake packages through the shadow package manager, backed by
 * real APK files. It starts the activity, waits for its AsyncTask scans on real pool threads, and
 * then drives rows, dialogs and broadcasts while idling the paused main looper. The featured page
 * is pointed at a local FeaturedServer through the featured.url system property, which is set once
 * per class and swapped only inside the empty-answer test.
 */
package com.bramenex.Cleaner;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.model.IconLabel;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.StringPair;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.ui.activities.AppManagerActivity;
import com.bramenex.Cleaner.ui.apps.adapter.PermissionGroupAdapter;
import com.bramenex.Cleaner.ui.delete.PermissionDetailDialog;
import com.bramenex.Cleaner.ui.tabs.AppManagerFragment;
import com.bramenex.Cleaner.ui.tabs.PermissionFragment;
import com.bramenex.Cleaner.util.AppUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import featured.FeaturedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * Millisecond values: DAY is one day and T0 a fixed start time, so steps of T0 plus whole days
     * give a known date order.
     */
    static final long DAY = 86400000L, T0 = 1500000000000L;
    /**
     * All package names start with example., which the helpers use to drop the app's own rows.
     */
    static final String ALPHA = "example.a.alpha", BETA = "example.b.beta", GAMMA = "example.c.gamma";
    static FeaturedServer standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // every test may build the featured page: point it at the stand-in, never at the real address
        standIn = new FeaturedServer(0, new File("stubs/featured/catalogue.tsv"));
        // Port 0 gives the server a free port, read back with getPort before the URL is built.
        System.setProperty("featured.url", "http://127.0.0.1:" + standIn.getPort() + "/api");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
        // Clearing the property keeps the URL from leaking into other test classes in the same
        // JVM.
        System.clearProperty("featured.url");
    }

    @Test
    public void listsUserAppsWithSizeAndDateSortChoiceSaved() throws Exception {
        // Alpha is newest and smallest, Beta oldest and largest, Gamma in between, so each sort
        // gives a distinct order.
        install(ALPHA, "Alpha", 3000, T0 + 2 * DAY, 0);
        install(BETA, "Beta", 9000, T0, 0);
        install(GAMMA, "Gamma", 6000, T0 + DAY, 0);
        // This system-flagged package also starts with example., so packages() would keep it. Its
        // absence shows the page lists only user apps.
        install("example.system", "System", 100, T0, ApplicationInfo.FLAG_SYSTEM);
        AppManagerActivity a = start();
        AppManagerFragment f = page(a, 0);
        // The default order is by label: Alpha, Beta, Gamma.
        assertEquals(Arrays.asList(ALPHA, BETA, GAMMA), packages(f));
        View row = row(f, BETA);
        assertEquals("Beta", text(row, android.R.id.title));
        // The size shown is the length of the APK file written by install, 9000 bytes.
        assertEquals(AppUtils.formatFileSize(a, 9000), text(row, R.id.size));
        assertEquals(AppUtils.formatDate(T0, true), text(row, R.id.date_modified));
        assertNotNull(((android.widget.ImageView) row.findViewById(android.R.id.icon)).getDrawable());

        sortBy(a, R.id.choice_size);
        // Size sort is largest first: 9000, 6000, 3000.
        assertEquals(Arrays.asList(BETA, GAMMA, ALPHA), packages(f));
        sortBy(a, R.id.choice_date_modified);
        // Date sort is newest first: T0 plus 2 days, T0 plus 1 day, then T0.
        assertEquals(Arrays.asList(ALPHA, GAMMA, BETA), packages(f));
        // The choice is stored as the AppSortKey ordinal under app_manager_sort; -1 would mean
        // nothing was written.
        assertEquals(ModelTypes.AppSortKey.DATETIME.ordinal(), PreferenceHelper.getInt(a, "app_manager_sort", -1));
        a.findViewById(android.R.id.button1).performClick();
        // Reopening the sort dialog shows the saved choice checked.
        assertEquals(R.id.choice_date_modified, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sort_by)).getCheckedRadioButtonId());
    }

    @Test
    public void tapOpensAppInfoSelectionUninstallsBroadcastsAddAndRemoveRows() throws Exception {
        install(ALPHA, "Alpha", 3000, T0, 0);
        install(BETA, "Beta", 9000, T0, 0);
        AppManagerActivity a = start();
        AppManagerFragment f = page(a, 0);
        row(f, ALPHA).performClick();
        // A plain tap outside selection mode opens the system app details page for the package.
        Intent info = nextIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + ALPHA, info.getDataString());

        // A long click starts selection with ALPHA. The following tap on BETA then adds BETA
        // instead of opening its details.
        row(f, ALPHA).performLongClick();
        idle();
        row(f, BETA).performClick();
        idle();
        TextView bar = (TextView) f.getView().findViewById(R.id.uninstall);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar totals the selected sizes: 3000 + 9000 = 12000 bytes.
        assertEquals(a.getString(R.string.format_uninstall_size, android.text.format.Formatter.formatFileSize(a, 12000)), bar.getText().toString());
        bar.performClick();
        List<String> deleted = new ArrayList<>();
        // Drains every started activity: one ACTION_DELETE per selected package. They are compared
        // as sets because their order is not fixed.
        for (Intent delete; (delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, delete.getAction());
            deleted.add(delete.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("package:" + ALPHA, "package:" + BETA)), new HashSet<>(deleted));

        install(GAMMA, "Gamma", 6000, T0, 0);
        // A package-added broadcast adds GAMMA's row with its 6000-byte size.
        broadcast(Intent.ACTION_PACKAGE_ADDED, GAMMA);
        assertEquals(AppUtils.formatFileSize(a, 6000), text(row(f, GAMMA), R.id.size));
        // Removing ALPHA drops its row; BETA stays because its uninstall never happened.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, ALPHA);
        assertEquals(Arrays.asList(BETA, GAMMA), packages(f));
        // the uninstall of BETA was cancelled: after the removal its tick is gone with the bar
        assertEquals(View.GONE, bar.getVisibility());
        row(f, GAMMA).performLongClick();
        idle();
        // Only GAMMA is selected now, so the bar shows 6000 alone, proving BETA's old tick did not
        // come back.
        assertEquals(a.getString(R.string.format_uninstall_size, android.text.format.Formatter.formatFileSize(a, 6000)), bar.getText().toString());
    }

    @Test
    public void removedPackageLeavesNoDuplicateRowBehind() throws Exception {
        // an install broadcast for a package the scan already listed gives two rows of it
        install(ALPHA, "Alpha", 3000, T0, 0);
        install(BETA, "Beta", 9000, T0, 0);
        AppManagerActivity a = start();
        AppManagerFragment f = page(a, 0);
        broadcast(Intent.ACTION_PACKAGE_ADDED, ALPHA);
        // Both ALPHA rows are listed: one from the scan and one from the broadcast.
        assertEquals(Arrays.asList(ALPHA, ALPHA, BETA), packages(f));
        broadcast(Intent.ACTION_PACKAGE_REMOVED, ALPHA);
        // One removal clears every row of the package, not just the first.
        assertEquals(Arrays.asList(BETA), packages(f));
    }

    @Test
    public void permissionGroupsWithAppsDetailDialogListsWatchedPermissions() throws Exception {
        install(ALPHA, "Alpha", 3000, T0, 0, "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.READ_CONTACTS");
        install(BETA, "Beta", 9000, T0, 0, "android.permission.CAMERA");
        AppManagerActivity a = start();
        // The snapshot is taken before switching pages, so the wait below sees the permission scan
        // finish and not the earlier app scan.
        long done = finishedTasks();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        Background.waitUntil(() -> finishedTasks() > done);
        idle();
        PermissionFragment pf = page(a, 1);
        PermissionGroupAdapter groups = pf.getAdapter();
        Map<String, List<String>> byPermission = new HashMap<>();
        int camera = -1;
        for (int g = 0; g < groups.getGroupCount(); g++) {
            // Each group is a permission, the first value of its StringPair. Its children are
            // apps, with the package as the IconLabel subtitle.
            String permission = ((StringPair) groups.getGroup(g)).first;
            if (permission.equals("android.permission.CAMERA")) camera = g;
            List<String> apps = new ArrayList<>();
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                String pkg = ((IconLabel) groups.getChild(g, c)).subtitle;
                if (pkg.startsWith("example.")) apps.add(pkg);
            }
            // Groups that hold none of the example apps are skipped, so the comparison ignores
            // permissions of other installed packages.
            if (!apps.isEmpty()) byPermission.put(permission, apps);
        }
        Map<String, List<String>> expected = new HashMap<>();
        expected.put("android.permission.CAMERA", Arrays.asList(ALPHA, BETA));
        expected.put("android.permission.READ_CONTACTS", Arrays.asList(ALPHA));
        // ALPHA requests INTERNET, yet the expected map holds only CAMERA and READ_CONTACTS, so no
        // INTERNET group with ALPHA may appear.
        assertEquals(expected, byPermission);

        ExpandableListView list = (ExpandableListView) pf.getView().findViewById(android.R.id.list);
        list.expandGroup(camera);
        // Picks ALPHA's index in the camera group without assuming its child order.
        int child = ((IconLabel) groups.getChild(camera, 0)).subtitle.equals(ALPHA) ? 0 : 1;
        // Clicks the child through its flat list position, which counts every visible group and
        // expanded child row.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(camera, child)), 0);
        idle();
        // The detail dialog is found by its class name used as the fragment tag.
        DialogFragment detail = (DialogFragment) a.getFragmentManager().findFragmentByTag(PermissionDetailDialog.class.getName());
        Dialog dialog = detail.getDialog();
        assertEquals("Alpha", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        RecyclerView rows = (RecyclerView) dialog.findViewById(android.R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) shown.add(text(rows.findViewHolderForAdapterPosition(i).itemView, android.R.id.title));
        // The dialog lists ALPHA's permissions by label, in this order and without INTERNET.
        assertEquals(Arrays.asList("Take pictures and videos", "Read your contacts"), shown);
        // button2 opens ALPHA's store page and closes the dialog, so its fragment tag is gone
        // afterwards.
        dialog.findViewById(android.R.id.button2).performClick();
        idle();
        assertEquals("market://details?id=" + ALPHA, nextIntent().getDataString());
        assertNull(a.getFragmentManager().findFragmentByTag(PermissionDetailDialog.class.getName()));
    }

    @Test
    public void featuredListsReturnedAppsNotInstalledTapOpensStorePage() throws Exception {
        // An installed package with a featured-style name; the asserted rows must leave it out.
        install("example.featured.weather", "Sky Watch", 1000, T0, 0);
        AppManagerActivity a = start();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        View page = page(a, 2).getView();
        RecyclerView list = (RecyclerView) page.findViewById(android.R.id.list);
        // The list fills only after the HTTP answer, so the test waits for the first row rather
        // than for a task count.
        Background.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row is checked as one string: title|summary|button text.
            rows.add(text(row, android.R.id.title) + "|" + text(row, android.R.id.summary) + "|" + text(row, android.R.id.button1));
        }
        assertEquals(Arrays.asList("Quick Notes|Write down ideas in a tap.|Install", "Bright Light|A simple torch.|Free",
                "True North|A compass with a level.|Install"), rows);
        // Row 1 is Bright Light, whose store page is for example.featured.flashlight.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = nextIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.featured.flashlight", store.getDataString());
    }

    @Test
    public void emptyFeaturedAnswerShowsNoData() throws Exception {
        File catalogue = File.createTempFile("catalogue", ".tsv");
        // A one-line catalogue whose server answer leaves the featured page with no rows.
        Files.write(catalogue.toPath(), "top\texample.featured.chess\tChess\tPlay.\tInstall\n".getBytes("UTF-8"));
        FeaturedServer empty = new FeaturedServer(0, catalogue);
        // Only this test's activity reads this URL, while the class-wide server keeps running.
        System.setProperty("featured.url", "http://127.0.0.1:" + empty.getPort() + "/api");
        try {
            AppManagerActivity a = start();
            ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
            TextView emptyView = (TextView) page(a, 2).getView().findViewById(android.R.id.empty);
            // Waits until the empty view's text is the no_data string, which is set once the
            // answer is handled.
            Background.waitUntil(() -> a.getString(R.string.no_data).equals(emptyView.getText().toString()));
            assertEquals(View.VISIBLE, emptyView.getVisibility());
        } finally {
            empty.stop();
            // Restores the class-wide server URL, even if an assertion failed, so later tests
            // reach it again.
            System.setProperty("featured.url", "http://127.0.0.1:" + standIn.getPort() + "/api");
        }
    }

    // region helpers

    static void install(String pkg, String label, long size, long updated, int flags, String... permissions) throws Exception {
        // Creates an APK in the cache directory whose length is exactly size bytes; sourceDir
        // points the package at this file.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            // setLength grows the new empty file to size bytes without writing any data.
            f.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // lastUpdateTime is the value the date column and the date sort show and order by.
        info.lastUpdateTime = updated;
        // With no permission arguments this is an empty array, not null.
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel supplies the label without any string resources.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the screen and waits for its installed-apps scan. */
    static AppManagerActivity start() throws Exception {
        // The count is read before the activity exists, so the scan started during setup counts as
        // a newly finished task.
        long done = finishedTasks();
        AppManagerActivity a = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        Background.waitUntil(() -> finishedTasks() > done);
        // idle then runs the scan's result delivery, which is posted to the main looper.
        idle();
        return a;
    }

    @SuppressWarnings("unchecked")
    static <T extends android.app.Fragment> T page(AppManagerActivity a, int position) {
        // The tag follows FragmentPagerAdapter's naming; the result is null if that page was never
        // instantiated.
        return (T) a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The listed packages in list order, less the app itself. */
    static List<String> packages(AppManagerFragment f) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < f.getAdapter().getItemCount(); i++) {
            // Filters by the example. prefix to drop the app's own row.
            if (f.getAdapter().getPackageName(i).startsWith("example.")) result.add(f.getAdapter().getPackageName(i));
        }
        return result;
    }

    static View row(AppManagerFragment f, String pkg) {
        // Idles first so pending list updates are bound before any row is read.
        idle();
        for (int i = 0; i < f.getAdapter().getItemCount(); i++) {
            if (pkg.equals(f.getAdapter().getPackageName(i))) {
                // The view holder must be laid out; a row scrolled off screen would give null
                // here.
                return ((RecyclerView) f.getView().findViewById(android.R.id.list)).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + pkg);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void sortBy(AppManagerActivity a, int choice) {
        // button1 opens the sort dialog, and clicking a radio choice applies it.
        a.findViewById(android.R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
    }

    static void broadcast(String action, String pkg) {
        // Uses a package: data URI like the system's package broadcasts, then idles so the
        // broadcast is delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        idle();
    }

    static Intent nextIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static void idle() {
        // Advances the paused main looper by 50 ms, running posted tasks and those delayed by up
        // to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** AsyncTasks run on real threads of this pool. */
    static long finishedTasks() {
        // getCompletedTaskCount only grows, so a larger value means a task ended after the
        // snapshot was taken.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
    }

    // endregion
}
