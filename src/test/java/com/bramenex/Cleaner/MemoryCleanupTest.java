/*
 * Checks the memory cleanup screen against a shadowed ActivityManager. Tests publish running
 * services with run(); the shadow reports each process's memory from its pid and drops a package's
 * services when that package is killed. The activity lists, sorts, frees and ignores apps from
 * that data. The launcher and keyboard set up in setUp are the home app and the default input
 * method: the running list leaves them out, and the ignore list shows them first as reserved.
 * Scans run as AsyncTasks, so every activity action is followed by Background.settle().
 */
package com.bramenex.Cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.model.CleanItem;
import com.bramenex.Cleaner.provider.WhitelistRepository;
import com.bramenex.Cleaner.ui.activities.MemoryCleanupActivity;
import com.bramenex.Cleaner.ui.manage.AppInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCleanupTest.SystemProcesses.class)
public class MemoryCleanupTest {

    /** The system's process bookkeeping: a process of pid N holds N kB; a kill ends the package's services. */
    @Implements(ActivityManager.class)
    public static class SystemProcesses extends ShadowActivityManager {
        /**
         * Static, so the test and the shadow instance share them; setUp clears both before every
         * test.
         */
        static final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo mi = new Debug.MemoryInfo();
            // Uses only the first pid and always returns one entry: pid 1500 reports 1500 kB of
            // dalvik private dirty memory.
            mi.dalvikPrivateDirty = pids[0];
            return new Debug.MemoryInfo[]{mi};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // Removes every service of the package and republishes the list so the next scan no
            // longer sees it; killed keeps the call order for assertions.
            running.removeIf(s -> s.service.getPackageName().equals(packageName));
            setServices(running);
        }
    }

    static final String ALPHA = "com.example.alpha", BETA = "com.example.beta",
            LAUNCHER = "com.example.launcher", KEYBOARD = "com.example.keyboard";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemProcesses.running.clear();
        SystemProcesses.killed.clear();
        install(ALPHA, "Alpha");
        install(BETA, "Beta");
        install(LAUNCHER, "Launcher");
        install(KEYBOARD, "Keyboard");
        // Makes LAUNCHER the answer to the home intent, so the app treats it as the home app.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        InputMethodInfo ime = new InputMethodInfo(KEYBOARD, KEYBOARD + ".Ime", "Keyboard", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(Arrays.asList(ime));
        // Enables KEYBOARD's input method and stores it as the secure default input method.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", ime.getId());
    }

    void install(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // Shown as the version row of the app info dialog.
        pi.versionName = "2.1";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // The label that rows show as their title.
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    void run(String pkg, int pid) {
        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        // Suffixing the list size gives each call a distinct component, even for the same package
        // and pid.
        s.service = new ComponentName(pkg, pkg + ".Service" + SystemProcesses.running.size());
        s.pid = pid;
        SystemProcesses.running.add(s);
        // Republishes the whole shared list, so a direct change to running made earlier also
        // reaches the shadow on the next call.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(SystemProcesses.running);
    }

    MemoryCleanupActivity start() throws InterruptedException {
        MemoryCleanupActivity a = Robolectric.buildActivity(MemoryCleanupActivity.class).setup().get();
        // Waits for the first scan so that the rows are filled before tests read them.
        Background.settle();
        return a;
    }

    static View page(MemoryCleanupActivity a, int pos) {
        // FragmentPagerAdapter tags each page android:switcher, then the pager id, then the
        // position.
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos).getView();
    }

    /** Row titles and summaries of a page's list, as "title|summary". */
    static List<String> rows(View page) {
        RecyclerView list = page.findViewById(android.R.id.list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads bound view holders, so it relies on every row having been laid out.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.add(((TextView) row.findViewById(android.R.id.title)).getText() + "|"
                    + ((TextView) row.findViewById(android.R.id.summary)).getText());
        }
        return out;
    }

    static void clickRow(View page, int pos) throws InterruptedException {
        ((RecyclerView) page.findViewById(android.R.id.list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        Background.settle();
    }

    String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    String size(long kb) {
        // Formatter takes bytes, so kB are multiplied by 1024 to match the screen's formatting.
        return Formatter.formatShortFileSize(app, kb * 1024);
    }

    String freeUp(long kb) {
        return app.getString(R.string.free_up, Formatter.formatShortFileSize(app, kb * 1024));
    }

    AppInfoDialog dialog(MemoryCleanupActivity a) {
        return (AppInfoDialog) a.getFragmentManager().findFragmentByTag(AppInfoDialog.class.getName());
    }

    @Test
    public void runningAppsWithMemorySortSavedAndRefresh() throws Exception {
        run(ALPHA, 1000);
        run(ALPHA, 1000);      // a second service in the same process counts once
        run(ALPHA, 1500);
        run(BETA, 4000);
        run(LAUNCHER, 9000);
        run(KEYBOARD, 9100);
        run("com.example.ignored", 9200);
        run("com.example.gone", 9300); // not installed
        install("com.example.ignored", "Ignored");
        WhitelistRepository.insertEntry(app.getContentResolver(), new CleanItem("com.example.ignored", 2));

        MemoryCleanupActivity a = start();
        View page = page(a, 0);
        // Trace: Alpha's pids 1000 and 1500 give 2500 kB and Beta has 4000 kB. Launcher and
        // Keyboard are reserved, the ignored package is whitelisted and the gone one is not
        // installed. So only Beta and Alpha show, largest first, totalling 6500 kB.
        assertEquals(Arrays.asList("Beta|" + size(4000), "Alpha|" + size(2500)), rows(page));
        assertEquals(freeUp(6500), text(page, R.id.free_up));

        // button1 opens the sort dialog, where sorting by size is checked by default.
        a.findViewById(android.R.id.button1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(R.id.choice_size, ((RadioGroup) menu.findViewById(R.id.sort_by)).getCheckedRadioButtonId());
        menu.findViewById(R.id.choice_name).performClick();
        Background.settle();
        assertEquals(Arrays.asList("Alpha|" + size(2500), "Beta|" + size(4000)), rows(page));
        // Choosing name stores 0 under memory_cleanup_sort.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("memory_cleanup_sort", -1));
        assertEquals(rows(page), rows(page(start(), 0)));   // the saved choice orders the next visit

        // Index 3 is the Beta service; the removal reaches the shadow through the run call below.
        SystemProcesses.running.remove(3);   // Beta ends
        run(ALPHA, 1200);
        a.findViewById(android.R.id.button2).performClick();
        Background.settle();
        // The rescan started by button2 finds Alpha now holding 1000 + 1500 + 1200 = 3700 kB.
        assertEquals(Arrays.asList("Alpha|" + size(3700)), rows(page));
        assertEquals(freeUp(3700), text(page, R.id.free_up));
    }

    @Test
    public void freeUpKillsListedAppsAndRescans() throws Exception {
        run(ALPHA, 1000);
        run(BETA, 4000);
        run(LAUNCHER, 9000);
        MemoryCleanupActivity a = start();
        View page = page(a, 0);
        assertEquals(2, rows(page).size());

        page.findViewById(R.id.free_up).performClick();
        // The toast shows at once on click, before the kills and the rescan finish.
        assertEquals(app.getString(R.string.memory_cleaned_up), ShadowToast.getTextOfLatestToast());
        Background.settle();
        // Kills follow the list order, largest first, and leave the reserved launcher running.
        assertEquals(Arrays.asList(BETA, ALPHA), SystemProcesses.killed);
        assertEquals(0, rows(page).size());
        assertEquals(app.getString(R.string.no_data), text(page, android.R.id.empty));
        // After the rescan finds nothing, the empty view shows and the free-up total is zero.
        assertEquals(freeUp(0), text(page, R.id.free_up));
    }

    @Test
    public void ignoreMovesAppToIgnoreList() throws Exception {
        run(ALPHA, 1000);
        run(BETA, 4000);
        MemoryCleanupActivity a = start();
        View page = page(a, 0);

        // Row 0 is Beta, the largest.
        clickRow(page, 0);
        AppInfoDialog d = dialog(a);
        View dv = d.getView();
        // The dialog shows Beta's label, an Ignore button and rows for the package name and the
        // version.
        assertEquals("Beta", text(dv, android.R.id.title));
        assertEquals(app.getString(R.string.ignore), text(dv, android.R.id.button1));
        assertEquals(Arrays.asList(app.getString(R.string.package_name) + "|" + BETA,
                app.getString(R.string.version_name) + "|2.1"), rows(dv));

        dv.findViewById(android.R.id.button1).performClick();
        Background.settle();
        // Ignore dismisses the dialog, drops Beta from the list and the total, and stores it in
        // the whitelist.
        assertNull(dialog(a));
        assertEquals(Arrays.asList("Alpha|" + size(1000)), rows(page));
        assertEquals(freeUp(1000), text(page, R.id.free_up));
        assertEquals(Arrays.asList(BETA), WhitelistRepository.getPackageNames(app.getContentResolver()));

        a.findViewById(android.R.id.button2).performClick();   // a rescan leaves it out too
        Background.settle();
        assertEquals(Arrays.asList("Alpha|" + size(1000)), rows(page));
    }

    @Test
    public void ignoreListRestoresAppsButNotReservedOnes() throws Exception {
        WhitelistRepository.insertEntry(app.getContentResolver(), new CleanItem(ALPHA, 2));
        WhitelistRepository.insertEntry(app.getContentResolver(), new CleanItem("com.example.gone", 2));
        MemoryCleanupActivity a = start();
        // The click goes to the custom view's parent, the tab view that handles selection.
        TabLayout tabs = a.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        Background.settle();
        // The sort button is hidden while the ignore page shows.
        assertEquals(View.GONE, a.findViewById(android.R.id.button1).getVisibility());
        View page = page(a, 1);
        // Reserved home and keyboard apps come first, then whitelisted ones, each with its package
        // name as the summary.
        assertEquals(Arrays.asList("Launcher|" + LAUNCHER, "Keyboard|" + KEYBOARD, "Alpha|" + ALPHA), rows(page));
        // The uninstalled whitelisted package is left off the page and removed from the whitelist.
        assertEquals(Arrays.asList(ALPHA), WhitelistRepository.getPackageNames(app.getContentResolver()));

        clickRow(page, 0);
        AppInfoDialog d = dialog(a);
        assertEquals(app.getString(R.string.restore), text(d.getView(), android.R.id.button1));
        d.getView().findViewById(android.R.id.button1).performClick();
        Background.settle();
        // Restoring a reserved app is refused with a toast, and the dialog stays open.
        assertEquals(app.getString(R.string.reserved), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(a));
        d.getView().findViewById(android.R.id.closeButton).performClick();
        Background.settle();

        clickRow(page, 2);
        // Row 2 is Alpha; restoring it removes it from both the page and the whitelist.
        dialog(a).getView().findViewById(android.R.id.button1).performClick();
        Background.settle();
        assertNull(dialog(a));
        assertEquals(Arrays.asList("Launcher|" + LAUNCHER, "Keyboard|" + KEYBOARD), rows(page));
        assertTrue(WhitelistRepository.getPackageNames(app.getContentResolver()).isEmpty());
    }
}
