/*
 * Robolectric tests exercise the storage manager's nine-tab pager: an overview plus eight file
 * lists. Their data comes from files written into emulated external storage and rows inserted into
 * a registered media provider. setUp fixes the storage state and block counts; each test then
 * seeds files, calls start() and reaches a tab through page(), and every click is followed by
 * Background.settle before views are read. Helpers build rows, read titles, and drive the sort
 * popup, FileInfoDialog and the delete flow, while the last test drives ImageLoader directly.
 */
package com.bramenex.Cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bramenex.Cleaner.model.ModelTypes.FileType;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.ui.activities.StorageManagerActivity;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {
    /**
     * Content URI of the media provider's files table on external storage; rows() queries it, and
     * most MediaStore rows in these tests are inserted into it.
     */
    static final Uri FILES = MediaStore.Files.getContentUri("external");
    /**
     * External storage root and its public Downloads directory, set in setUp; the test files are
     * written beneath them.
     */
    File ext, dl;
    ActivityController<StorageManagerActivity> controller;
    StorageManagerActivity activity;

    @Before
    public void setUp() {
        // Marks external storage as mounted before any lookup; the unmounted overview test
        // overrides this afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Registers 1000 blocks, 250 free and 250 available, for the storage root. With the
        // 4096-byte blocks the overview test assumes, that is 4,096,000 bytes in total and 750 ×
        // 4096 = 3,072,000 bytes used.
        ShadowStatFs.registerStats(ext, 1000, 250, 250);
        // Registers the media provider under the "media" authority, so the MediaStore URIs used
        // here and by the app reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** A file of the given size, modified the given days ago. */
    File file(File dir, String path, int size, int daysAgo) throws IOException {
        // Writes size zero bytes, creating parent directories first. The modification time is a
        // fixed base minus daysAgo days, so daysAgo 2 gives base − 172,800,000 ms; a larger
        // daysAgo always means an older file, whatever the real clock says.
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(1_700_000_000_000L - daysAgo * 86_400_000L);
        return f;
    }

    /** Writes a solid red JPEG over the file. */
    static File jpeg(File f) throws IOException {
        f.getParentFile().mkdirs();
        // A 64×48 bitmap filled with red and compressed at quality 90, so the file decodes as a
        // real image.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Whether the row's icon comes to show a thumbnail of a jpeg() file. */
    static boolean showsRedThumbnail(View row) throws InterruptedException {
        ImageView icon = row.findViewById(android.R.id.icon);
        // The thumbnail arrives asynchronously, so the icon is polled until it holds a
        // BitmapDrawable.
        Background.waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        int middle = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Checks the centre pixel with loose bounds because JPEG compression and scaling shift the
        // exact colour.
        return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.blue(middle) < 60;
    }

    /**
     * Inserts a media row whose _data is the file's path, with an optional MIME type (only the
     * first vararg is used). The file need not exist, as the gone.jpg row shows.
     */
    void row(Uri uri, File f, String... mimeType) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        if (mimeType.length > 0) v.put(MediaStore.MediaColumns.MIME_TYPE, mimeType[0]);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
    }

    /**
     * Counts the FILES rows whose _data equals the path; a deletion is checked by this dropping to
     * 0.
     */
    int rows(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(FILES, null, "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    /**
     * Builds and resumes the activity, then settles so the first page's content is read only after
     * Background.settle returns.
     */
    void start() throws InterruptedException {
        controller = Robolectric.buildActivity(StorageManagerActivity.class).setup();
        activity = controller.get();
        Background.settle();
    }

    /**
     * Switches the pager to the index and looks the fragment up by the tag FragmentPagerAdapter
     * gives its pages, "android:switcher:<pager id>:<index>"; a page that was never instantiated
     * yields null.
     */
    Fragment page(int index) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        Background.settle();
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(android.R.id.list);
    }

    /**
     * Scrolls so the position gets bound and idles the main looper for 20 ms of layout. If the
     * position is still not laid out, findViewHolderForAdapterPosition returns null and this
     * throws.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title of every adapter item through row(), scrolling each into view, so the result
     * is the adapter's full order and not just the visible rows.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), android.R.id.title));
        }
        return titles;
    }

    /**
     * Formats through the app's own AppUtils helpers, so the expected text follows the locale and
     * the date-pattern support just as the rows do.
     */
    static String date(File f) {
        return AppUtils.formatDate(f.lastModified(), DeviceUtils.supportsBestDateTimePattern());
    }

    String size(File f) {
        return AppUtils.formatFileSize(activity, f.length());
    }

    /** The row shows the file's name, date and size. */
    void assertRow(View row, String name, File f) {
        assertEquals(name, text(row, android.R.id.title));
        assertEquals(date(f), text(row, R.id.date_modified));
        assertEquals(size(f), text(row, R.id.size));
    }

    /**
     * Dialogs are found by a fragment tag equal to the dialog class's name; the lookup returns
     * null once the dialog is dismissed.
     */
    DialogFragment dialog(Class<?> type) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    /** Taps the row, reads FileInfoDialog's rows (name, path, size, date) and presses a button. */
    List<String> info(View row, int button) throws InterruptedException {
        // FileInfoDialog lists four rows whose summaries are, in order, name, path, size and date.
        // They are read before the button is pressed because the dialog must be gone afterwards.
        row.performClick();
        Background.settle();
        DialogFragment info = dialog(FileInfoDialog.class);
        RecyclerView rows = info.getDialog().findViewById(android.R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 4; i++) texts.add(text(row(rows, i), android.R.id.summary));
        info.getDialog().findViewById(button).performClick();
        Background.settle();
        assertNull(dialog(FileInfoDialog.class));
        return texts;
    }

    void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        Background.settle();
    }

    /** Opens the sort popup of the current page and picks a choice. */
    RadioGroup sort(int choice) throws InterruptedException {
        // button1 is the toolbar's sort button and the popup is the latest dialog. With choice 0
        // nothing is picked, and the popup stays open for the caller to inspect or dismiss.
        click(android.R.id.button1);
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.sort_by);
        if (choice != 0) {
            group.findViewById(choice).performClick();
            Background.settle();
        }
        return group;
    }

    @Test
    public void tabsToolbarSortSelectAndBack() throws Exception {
        file(dl, "a.txt", 10, 1);
        file(dl, "b.txt", 20, 2);
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Nine tabs: index 0 is the overview, 1 Downloads, 5 APKs, 6 archives, 7 documents and 8
        // junk files, matching the page() indices used in these tests.
        assertEquals(9, tabs.getTabCount());
        assertEquals("Junk files", ((TextView) tabs.getTabAt(8).getCustomView()).getText());
        // The sort button is hidden on the overview, and the selection button shows once a file
        // list is the current page.
        assertEquals(View.GONE, activity.findViewById(android.R.id.button1).getVisibility());
        RecyclerView list = list(page(1));
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.button2).getVisibility());
        // b.txt (20 bytes, 2 days old) comes before a.txt (10 bytes, 1 day old) in the default
        // Downloads order.
        assertEquals(Arrays.asList("b.txt", "a.txt"), titles(list));

        // Saving DATE_MODIFIED before opening the popup shows that the popup reads the saved key
        // each time it opens. Choosing Name then reorders the list and saves NAME's ordinal under
        // downloads_sort.
        PreferenceHelper.putInt(activity, "downloads_sort", ListSortKey.DATE_MODIFIED.ordinal());
        RadioGroup group = sort(0);
        assertEquals(R.id.choice_date_modified, group.getCheckedRadioButtonId());
        // The installed-apps choice is hidden on this page.
        assertEquals(View.GONE, group.findViewById(R.id.choice_installed).getVisibility());
        group.findViewById(R.id.choice_name).performClick();
        Background.settle();
        assertEquals(Arrays.asList("a.txt", "b.txt"), titles(list));
        assertEquals(ListSortKey.NAME.ordinal(), PreferenceHelper.getInt(activity, "downloads_sort", -1));

        // button2 enters selection mode, which shows the row check boxes; the first back press
        // leaves that mode instead of finishing the activity.
        click(android.R.id.button2);
        View checkBox = row(list, 0).findViewById(android.R.id.checkbox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        activity.onBackPressed();
        Background.settle();
        assertEquals(View.GONE, row(list, 0).findViewById(android.R.id.checkbox).getVisibility());
        assertFalse(activity.isFinishing());

        // Recreating keeps the pager on Downloads, and with no selection active, back now
        // finishes.
        controller.recreate();
        activity = controller.get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overviewShowsStorageCountsAndOpensTab() throws Exception {
        // Images must count 1: a.jpg exists, while gone.jpg has a media row but no file on disk.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(ext, "DCIM/a.jpg", 10, 1));
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(ext, "DCIM/gone.jpg"));
        row(FILES, file(ext, "doc.pdf", 10, 1), "application/pdf");
        // x.bin is counted in Downloads and logs/app.log as junk even though neither has a media
        // row.
        file(dl, "x.bin", 10, 1);
        file(ext, "logs/app.log", 10, 1);
        start();
        Fragment overview = page(0);
        // Follows from setUp's StatFs registration with 4096-byte blocks: a total of 4,096,000
        // bytes and 3,072,000 bytes used.
        long total = 1000L * 4096, used = total - 250L * 4096;
        assertEquals(Formatter.formatShortFileSize(activity, used) + " / " + Formatter.formatShortFileSize(activity, total),
                text(overview.getView(), R.id.internal_storage_summary));
        // The SD card section stays hidden in this setup.
        assertEquals(View.GONE, overview.getView().findViewById(R.id.layout_sdcard).getVisibility());
        RecyclerView grid = list(overview);
        // tiles: downloads, images, videos, music, apks, archives, documents, junk files
        String[] counts = {"1", "1", "0", "0", "0", "0", "1", "1"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], text(row(grid, i), android.R.id.summary));
            // each title fits its tile on one line
            assertEquals(1, ((TextView) row(grid, i).findViewById(android.R.id.title)).getLineCount());
        }
        // Tile i opens page i + 1, so the documents tile at 6 switches the pager to 7.
        row(grid, 6).performClick();
        Background.settle();
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void overviewWithStorageUnmountedShowsNothingUsed() throws Exception {
        // With storage removed, the summary formats 0 for both used and total.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start();
        String zero = Formatter.formatShortFileSize(activity, 0);
        assertEquals(zero + " / " + zero, text(page(0).getView(), R.id.internal_storage_summary));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadsListFilesAndOpenInfo() throws Exception {
        // report.pdf is 3000 bytes and one day old; banana.jpg is a real JPEG, so its row can show
        // a decoded thumbnail.
        File pdf = file(dl, "report.pdf", 3000, 1);
        jpeg(new File(dl, "banana.jpg"));
        start();
        RecyclerView list = list(page(1));
        // In the default Downloads order, banana.jpg is expected at row 1 and report.pdf at row 0.
        assertEquals("banana.jpg", text(row(list, 1), android.R.id.title));
        assertTrue(showsRedThumbnail(row(list, 1)));
        assertRow(row(list, 0), "report.pdf", pdf);
        // button1 in the info dialog opens the file: an ACTION_VIEW with the file's file URI must
        // be started.
        assertEquals(Arrays.asList("report.pdf", pdf.getPath(), size(pdf), date(pdf)), info(row(list, 0), android.R.id.button1));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
    }

    /** Long-presses the rows, then deletes them through the delete bar and DeleteConfirmDialog. */
    void delete(Fragment page, long size, int... positions) throws InterruptedException {
        // Positions index the list's order at the time of each press. The bar's label is the sum
        // of the selected sizes formatted by Formatter.formatFileSize; for example, the 200- and
        // 300-byte documents give 500.
        for (int p : positions) row(list(page), p).performLongClick();
        Background.settle();
        TextView bar = page.getView().findViewById(R.id.delete);
        assertEquals("Delete " + Formatter.formatFileSize(activity, size), bar.getText().toString());
        bar.performClick();
        Background.settle();
        // button1 of DeleteConfirmDialog confirms the deletion; the cancel test uses button2 to
        // back out.
        dialog(DeleteConfirmDialog.class).getDialog().findViewById(android.R.id.button1).performClick();
        Background.settle();
    }

    /** A copy of this app's package with its MediaStore row, made larger by a zip comment. */
    File apk(String name, int comment, int daysAgo) throws IOException {
        // Reads the android_resource_apk path from the test config resource; that package is
        // copied over the target file.
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File f = new File(ext, name);
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.seek(r.length() - 2); // the end record's comment length
            // Relies on the copied archive having no comment, so its last two bytes are that
            // field. The length goes in little-endian, e.g. 40000 = 0x9C40 is written as 0x40 then
            // 0x9C, and that many zero bytes follow, so the file grows by exactly comment bytes,
            // at most 65535.
            r.write(comment & 0xff);
            r.write(comment >> 8);
            r.write(new byte[comment]);
        }
        f.setLastModified(1_700_000_000_000L - daysAgo * 86_400_000L);
        // The APK tab is fed from this MediaStore row, typed as a package archive.
        row(FILES, f, "application/vnd.android.package-archive");
        return f;
    }

    @Test
    public void apksListedFromMediaStoreInTheSavedOrder() throws Exception {
        // File sizes grow with the comment length (small < mid < big), while the ages are mid 9
        // days, big 5 and small 1, so the size order and the date order differ.
        File mid = apk("mid.apk", 20000, 9), small = apk("small.apk", 0, 1), big = apk("big.apk", 40000, 5);
        start();
        Fragment apks = page(5);
        RecyclerView list = list(apks);
        // the checked choice (Size when none is saved) is the list's order
        assertEquals(R.id.choice_size, sort(0).getCheckedRadioButtonId());
        ShadowDialog.getLatestDialog().dismiss();
        // Every title is Cleaner, the label inside the copied package, not the file name. The size
        // order is big, mid, small.
        assertRow(row(list, 0), "Cleaner", big);
        assertRow(row(list, 1), "Cleaner", mid);
        assertRow(row(list, 2), "Cleaner", small);
        // The date order puts the newest file, small (1 day), first, then big, then mid.
        sort(R.id.choice_date_modified);
        assertRow(row(list, 0), "Cleaner", small);
        assertEquals(Arrays.asList("Cleaner", small.getPath(), size(small), date(small)), info(row(list, 0), android.R.id.button2));
        // the app of these archives is installed; that must not select them
        delete(apks, mid.length(), 2);
        // Position 2 in date order was mid, so only mid's file and media row are gone.
        assertFalse(mid.exists());
        assertEquals(Arrays.asList(0, 1, 1), Arrays.asList(rows(mid.getPath()), rows(small.getPath()), rows(big.getPath())));
        // the reload keeps the saved order
        assertRow(row(list, 0), "Cleaner", small);
        // big follows small, as it did before the delete under the date sort.
        assertRow(row(list, 1), "Cleaner", big);
    }

    @Test
    public void archivesListedAndInfoOpensFile() throws Exception {
        // backup.zip is 2000 bytes, 3 days old and in a subfolder; the other three are 10-byte
        // archives with other MIME types.
        File zip = file(ext, "a/backup.zip", 2000, 3);
        row(FILES, zip, "application/zip");
        row(FILES, file(ext, "b.tar", 10, 1), "application/x-tar");
        row(FILES, file(ext, "c.zip", 10, 1), "application/zip");
        row(FILES, file(ext, "d.rar", 10, 1), "application/rar");
        start();
        Fragment archives = page(6);
        RecyclerView list = list(archives);
        // backup.zip is expected first in the default order.
        assertRow(row(list, 0), "backup.zip", zip);
        assertEquals(Arrays.asList("backup.zip", zip.getPath(), size(zip), date(zip)), info(row(list, 0), android.R.id.button1));
        assertEquals(Uri.fromFile(zip), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        sort(R.id.choice_type);
        // The type order puts the two zips before the tar and the rar.
        assertEquals(Arrays.asList("backup.zip", "c.zip", "b.tar", "d.rar"), titles(list));
        // Deleting row 0 removes backup.zip's media row and leaves the others in type order.
        delete(archives, zip.length(), 0);
        assertEquals(0, rows(zip.getPath()));
        assertEquals(Arrays.asList("c.zip", "b.tar", "d.rar"), titles(list));
    }

    @Test
    public void documentsListedAndEachSortChoiceOrdersAndIsSaved() throws Exception {
        // Sizes a 300, b 100, c 200 and ages a 2 days, b 3, c 1 give the expected orders below:
        // size descending is a, c, b, and date newest first is c, a, b.
        File a = file(ext, "a.pdf", 300, 2), b = file(ext, "b.xls", 100, 3), c = file(ext, "c.pdf", 200, 1);
        row(FILES, a, "application/pdf");
        row(FILES, b, "application/vnd.ms-excel");
        row(FILES, c, "application/pdf");
        start();
        Fragment docs = page(7);
        RecyclerView list = list(docs);
        assertRow(row(list, 0), "a.pdf", a);
        assertEquals(Arrays.asList("a.pdf", a.getPath(), size(a), date(a)), info(row(list, 0), android.R.id.button2));
        // Long-pressing row 1 selects one file. The Selected sort's expected order, with c.pdf
        // first, shows that this row was c.pdf.
        row(list, 1).performLongClick();
        Object[][] choices = {
                {R.id.choice_name, ListSortKey.NAME, "a.pdf", "b.xls", "c.pdf"},
                {R.id.choice_size, ListSortKey.SIZE, "a.pdf", "c.pdf", "b.xls"},
                {R.id.choice_date_modified, ListSortKey.DATE_MODIFIED, "c.pdf", "a.pdf", "b.xls"},
                {R.id.choice_type, ListSortKey.TYPE, "b.xls", "a.pdf", "c.pdf"},
                {R.id.choice_selected, ListSortKey.SELECTED, "c.pdf", "a.pdf", "b.xls"}};
        // Each choice must reorder the list and save its ordinal under docs_sort.
        for (Object[] choice : choices) {
            sort((Integer) choice[0]);
            assertEquals(choice[1].toString(), Arrays.asList(choice[2], choice[3], choice[4]), titles(list));
            assertEquals(((ListSortKey) choice[1]).ordinal(), PreferenceHelper.getInt(activity, "docs_sort", -1));
        }
        // After the loop the list is in Selected order c, a, b. Long-pressing row 1 adds a.pdf to
        // the already selected c.pdf, so the bar shows 200 + 300 = 500 bytes, both files are
        // deleted, and only b.xls remains.
        delete(docs, c.length() + a.length(), 1);
        assertEquals(Arrays.asList(0, 1, 0), Arrays.asList(rows(a.getPath()), rows(b.getPath()), rows(c.getPath())));
        assertEquals(Arrays.asList("b.xls"), titles(list));
    }

    @Test
    public void junkFilesListedAndDeleted() throws Exception {
        // run.log under a logs folder and cache.TMP, with its upper-case extension, are expected
        // as junk; keep.txt is not.
        File log = file(ext, "app/logs/run.log", 100, 2), tmp = file(ext, "cache.TMP", 50, 1);
        file(ext, "keep.txt", 10, 1);
        start();
        Fragment junk = page(8);
        RecyclerView list = list(junk);
        sort(R.id.choice_name);
        assertRow(row(list, 0), "cache.TMP", tmp);
        assertRow(row(list, 1), "run.log", log);
        // Deleting both selected rows, 100 + 50 = 150 bytes, empties the list.
        delete(junk, 150, 0, 1);
        assertFalse(log.exists() || tmp.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteCancelledKeepsFilesAndPartlyFailedDeleteReloads() throws Exception {
        // Both files are long-pressed. The first confirm is cancelled with button2 and must keep
        // both files.
        File a = file(dl, "a.txt", 10, 1), b = file(dl, "b.txt", 20, 1);
        start();
        Fragment downloads = page(1);
        RecyclerView list = list(downloads);
        row(list, 0).performLongClick();
        row(list, 1).performLongClick();
        View bar = downloads.getView().findViewById(R.id.delete);
        bar.performClick();
        Background.settle();
        DialogFragment confirm = dialog(DeleteConfirmDialog.class);
        assertEquals("Delete 2 item(s)?", text(confirm.getView(), android.R.id.message));
        confirm.getDialog().findViewById(android.R.id.button2).performClick();
        Background.settle();
        assertNull(dialog(DeleteConfirmDialog.class));
        assertTrue(a.exists() && b.exists());
        bar.performClick();
        Background.settle();
        // a.txt is removed outside the app before confirming, so one deletion fails. b.txt must
        // still be deleted, the list reloaded to empty, and the delete bar hidden.
        assertTrue(a.delete());
        dialog(DeleteConfirmDialog.class).getDialog().findViewById(android.R.id.button1).performClick();
        Background.settle();
        assertFalse(b.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A row view rebound to a file whose thumbnail is cached keeps it when its earlier file's load ends. */
    @Test
    public void reboundThumbnailIsNotOverwrittenByTheEarlierLoad() throws Exception {
        // The loader is built directly with a 48×48 screen size, and that size's screen cache is
        // pre-filled with a bitmap for /b.jpg.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Point size = new Point(48, 48);
        ImageLoader loader = new ImageLoader(app, size);
        Bitmap cached = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        MyApplication.getCacheForScreen(app, size).put("/b.jpg", cached);
        ImageView icon = new ImageView(app);
        // The same icon is bound first to /a.pdf, which is not cached, and then to /b.jpg, whose
        // bitmap is already cached.
        loader.display(app, FileType.PDF, true, "/a.pdf", icon);
        loader.display(app, FileType.IMAGES, true, "/b.jpg", icon);
        // Once /a.pdf appears in the cache, its earlier load has finished; the icon must still
        // hold the cached /b.jpg bitmap.
        Background.waitUntil(() -> MyApplication.getCacheForScreen(app, size).get("/a.pdf") != null);
        Background.settle();
        assertSame(cached, ((BitmapDrawable) icon.getDrawable()).getBitmap());
    }
}
