package com.bramenex.Cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.ui.activities.StorageManagerActivity;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Images, music and videos pages of the storage manager. */
@RunWith(RobolectricTestRunner.class)
public class StorageMediaTest {
    static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    File ext;
    ActivityController<StorageManagerActivity> controller;
    StorageManagerActivity activity;
    View page;
    RecyclerView list;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(ext, 1000, 250, 250);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** A file of the given size, modified the given days ago, with its MediaStore row (column, value pairs). */
    File media(Uri uri, String path, int size, int daysAgo, Object... columns) throws IOException {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(1_700_000_000_000L - daysAgo * 86_400_000L);
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getPath());
        for (int i = 0; i < columns.length; i += 2) v.put((String) columns[i], String.valueOf(columns[i + 1]));
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
        return f;
    }

    static int rows(File f) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{f.getPath()}, null)) {
            return c.getCount();
        }
    }

    /** Starts the storage manager on the given tab. */
    void open(int tab) throws InterruptedException {
        controller = Robolectric.buildActivity(StorageManagerActivity.class).setup();
        activity = controller.get();
        Background.settle();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        Background.settle();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        page = fragment.getView();
        list = page.findViewById(android.R.id.list);
    }

    View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(page, id);
    }

    /** The given column of every row, top to bottom. */
    List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.add(text(row(i), id));
        return texts;
    }

    void longPress(int position) throws InterruptedException {
        row(position).performLongClick();
        Background.settle();
    }

    void tap(View v) throws InterruptedException {
        v.performClick();
        Background.settle();
    }

    static String date(File f) {
        return AppUtils.formatDate(f.lastModified(), DeviceUtils.supportsBestDateTimePattern());
    }

    String size(File f) {
        return AppUtils.formatFileSize(activity, f.length());
    }

    DialogFragment dialog(Class<?> type) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    /** Taps the delete bar, checks its text and confirms in DeleteConfirmDialog. */
    void delete(String bar) throws InterruptedException {
        assertEquals(bar, text(R.id.delete));
        tap(page.findViewById(R.id.delete));
        tap(dialog(DeleteConfirmDialog.class).getDialog().findViewById(android.R.id.button1));
    }

    /** Picks each sort choice from the popup and checks the titles' order and the saved key. */
    void assertSorts(String key, Object[][] choices) throws InterruptedException {
        for (Object[] choice : choices) {
            tap(activity.findViewById(android.R.id.button1));
            RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.sort_by);
            tap(group.findViewById((Integer) choice[0]));
            assertEquals(choice[1].toString(), Arrays.asList(Arrays.copyOfRange(choice, 2, choice.length)), column(android.R.id.title));
            assertEquals(((ListSortKey) choice[1]).ordinal(), PreferenceHelper.getInt(activity, key, -1));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAlbumsItemsInfoBackAndAlbumDelete() throws Exception {
        File a = media(IMAGES, "DCIM/Camera/a.jpg", 3000, 2, "width", 640, "height", 480);
        StorageManagerTest.jpeg(media(IMAGES, "DCIM/Camera/b.jpg", 1000, 1, "width", 320, "height", 240));
        File c = media(IMAGES, "Pictures/c.png", 10, 1);
        open(2);
        assertEquals(Arrays.asList("Camera", "Pictures"), column(android.R.id.title));
        assertEquals(Arrays.asList("2 items", "1 items"), column(android.R.id.summary));

        tap(row(0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.nav).getVisibility());
        assertEquals("Images", text(R.id.root));
        assertEquals("Camera", text(R.id.sub));
        assertEquals(Arrays.asList("a", "b"), column(android.R.id.title));
        assertEquals("640×480", text(row(0), R.id.resolution));
        assertEquals(size(a), text(row(0), R.id.size));
        assertEquals(date(a), text(row(0), R.id.date_modified));
        assertTrue(StorageManagerTest.showsRedThumbnail(row(1)));

        tap(row(0));
        RecyclerView info = dialog(FileInfoDialog.class).getDialog().findViewById(android.R.id.list);
        assertEquals(a.getPath(), text(info.findViewHolderForAdapterPosition(1).itemView, android.R.id.summary));
        dialog(FileInfoDialog.class).getDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(Uri.fromFile(a), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        dialog(FileInfoDialog.class).dismiss();

        tap(page.findViewById(R.id.root));
        assertEquals(View.GONE, page.findViewById(R.id.nav).getVisibility());
        assertEquals(Arrays.asList("Camera", "Pictures"), column(android.R.id.title));
        tap(row(1));
        assertEquals(Arrays.asList("c"), column(android.R.id.title));
        activity.onBackPressed();
        Background.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        longPress(1);
        delete("Delete 1");
        assertEquals(0, rows(c));
        assertEquals(Arrays.asList("Camera"), column(android.R.id.title));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicAlbumsThenTracksInfoAndDeletes() throws Exception {
        File x = media(AUDIO, "Music/x.mp3", 2000, 2, "album", "Alpha", "artist", "Ann", "duration", 205_000);
        File y = media(AUDIO, "Music/y.mp3", 1000, 1, "album", "Alpha", "artist", "Bob", "duration", 3_725_000);
        media(AUDIO, "Music/z.mp3", 10, 1, "album", "Beta");
        open(3);
        assertEquals(Arrays.asList("Alpha", "Beta"), column(android.R.id.title));
        assertEquals(Arrays.asList("2 items", "1 items"), column(android.R.id.summary));

        tap(row(0));
        assertEquals("Alpha", text(R.id.sub));
        assertEquals(Arrays.asList("x", "y"), column(android.R.id.title));
        assertEquals(Arrays.asList("Ann", "Bob"), column(R.id.artist));
        assertEquals(Arrays.asList("3:25", "1:02:05"), column(R.id.duration));
        assertEquals(date(x), text(row(0), R.id.date_modified));

        tap(row(1));
        RecyclerView info = dialog(FileInfoDialog.class).getDialog().findViewById(android.R.id.list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) shown.add(text(info.findViewHolderForAdapterPosition(i).itemView, android.R.id.summary));
        assertEquals(Arrays.asList("y", y.getPath(), size(y), date(y)), shown);
        dialog(FileInfoDialog.class).dismiss();

        longPress(1);
        delete("Delete " + Formatter.formatFileSize(activity, 1000));
        assertFalse(y.exists());
        assertEquals(0, rows(y));
        assertEquals(Arrays.asList("x"), column(android.R.id.title));
        assertEquals(View.GONE, page.findViewById(R.id.delete).getVisibility());
        tap(page.findViewById(R.id.root));
        longPress(0);
        delete("Delete 1");
        assertFalse(x.exists());
        assertEquals(0, rows(x));
        assertEquals(Arrays.asList("Beta"), column(android.R.id.title));
    }

    @Test
    public void videosAlbumsSelectAndDeleteAlbum() throws Exception {
        File m1 = media(VIDEO, "Movies/m1.mp4", 4000, 2, "width", 1280, "height", 720, "duration", 65_000);
        File m2 = media(VIDEO, "Movies/m2.mp4", 1500, 1);
        File v = media(VIDEO, "DCIM/v.mp4", 10, 1);
        open(4);
        assertEquals(Arrays.asList("Movies", "DCIM"), column(android.R.id.title));
        assertEquals(Arrays.asList("2 items", "1 items"), column(android.R.id.summary));

        tap(row(0));
        assertEquals("Movies", text(R.id.sub));
        assertEquals(Arrays.asList("m1", "m2"), column(android.R.id.title));
        assertEquals("1280×720", text(row(0), R.id.resolution));
        assertEquals("1:05", text(row(0), R.id.duration));
        assertEquals(date(m1), text(row(0), R.id.date_modified));
        longPress(0);
        longPress(1);
        assertEquals("Delete " + Formatter.formatFileSize(activity, 5500), text(R.id.delete));
        activity.onBackPressed();
        Background.settle();
        assertEquals(View.GONE, page.findViewById(R.id.delete).getVisibility());
        activity.onBackPressed();
        Background.settle();
        assertEquals(View.GONE, page.findViewById(R.id.nav).getVisibility());

        tap(activity.findViewById(android.R.id.button2));
        tap(row(0));
        delete("Delete 2");
        assertFalse(m1.exists() || m2.exists());
        assertEquals(0, rows(m1) + rows(m2));
        assertTrue(v.exists());
        assertEquals(Arrays.asList("DCIM"), column(android.R.id.title));
    }

    /** An album emptied by a delete gives way to the album list, nav bar hidden, when its tab shows again. */
    @Test
    public void emptiedAlbumReturnsToTheAlbumListOnItsTab() throws Exception {
        media(IMAGES, "Pics/a.jpg", 10, 1);
        media(IMAGES, "More/b.jpg", 10, 2);
        media(AUDIO, "M/a.mp3", 10, 1, "album", "One");
        media(AUDIO, "M/b.mp3", 10, 2, "album", "Two");
        media(VIDEO, "Clips/a.mp4", 10, 1);
        media(VIDEO, "Films/b.mp4", 10, 2);
        for (int tab = 2; tab <= 4; tab++) {
            open(tab);
            String kept = column(android.R.id.title).get(1);
            tap(row(0));
            longPress(0);
            delete("Delete " + Formatter.formatFileSize(activity, 10));
            assertEquals(0, list.getAdapter().getItemCount());
            ViewPager pager = activity.findViewById(R.id.pager);
            pager.setCurrentItem(1);
            Background.settle();
            pager.setCurrentItem(tab);
            Background.settle();
            assertEquals(View.GONE, page.findViewById(R.id.nav).getVisibility());
            assertEquals(Arrays.asList(kept), column(android.R.id.title));
        }
    }

    /** Leaving an album by its root label drops the album's selection and its delete bar. */
    @Test
    public void rootLabelDropsTheAlbumSelection() throws Exception {
        media(IMAGES, "Pics/a.jpg", 10, 1);
        media(AUDIO, "M/a.mp3", 10, 1, "album", "One");
        media(VIDEO, "Clips/a.mp4", 10, 1);
        for (int tab = 2; tab <= 4; tab++) {
            open(tab);
            tap(row(0));
            longPress(0);
            assertEquals(View.VISIBLE, page.findViewById(R.id.delete).getVisibility());
            tap(page.findViewById(R.id.root));
            assertEquals(View.GONE, page.findViewById(R.id.delete).getVisibility());
        }
    }

    @Test
    public void eachSortChoiceOrdersAndIsSaved() throws Exception {
        media(IMAGES, "Pics/a.jpg", 300, 2, "width", 100);
        media(IMAGES, "Pics/b.png", 100, 3, "width", 300);
        media(IMAGES, "Pics/c.jpg", 200, 1, "width", 200);
        media(IMAGES, "More/d.jpg", 10, 1);
        open(2);
        assertSorts("image_album_sort", new Object[][]{
                {R.id.choice_name, ListSortKey.NAME, "More", "Pics"},
                {R.id.choice_quantity, ListSortKey.QUANTITY, "Pics", "More"}});
        tap(row(0));
        longPress(2);
        assertSorts("image_list_sort", new Object[][]{
                {R.id.choice_name, ListSortKey.NAME, "a", "b", "c"},
                {R.id.choice_size, ListSortKey.SIZE, "a", "c", "b"},
                {R.id.choice_date_modified, ListSortKey.DATE_MODIFIED, "c", "a", "b"},
                {R.id.choice_resolution, ListSortKey.RESOLUTION, "b", "c", "a"},
                {R.id.choice_type, ListSortKey.TYPE, "b", "a", "c"},
                {R.id.choice_selected, ListSortKey.SELECTED, "b", "a", "c"}});
    }

    @Test
    public void videoAndMusicSortChoicesOrderAndAreSaved() throws Exception {
        media(VIDEO, "Z/a.mp4", 300, 2, "width", 100, "duration", 20_000);
        media(VIDEO, "Z/b.3gp", 100, 3, "width", 300, "duration", 30_000);
        media(VIDEO, "Z/c.mp4", 200, 1, "width", 200, "duration", 10_000);
        media(VIDEO, "W/d.mp4", 10, 1);
        open(4);
        assertSorts("video_album_sort", new Object[][]{
                {R.id.choice_name, ListSortKey.NAME, "W", "Z"},
                {R.id.choice_quantity, ListSortKey.QUANTITY, "Z", "W"}});
        tap(row(0));
        longPress(2);
        assertSorts("video_list_sort", new Object[][]{
                {R.id.choice_size, ListSortKey.SIZE, "a", "c", "b"},
                {R.id.choice_date_modified, ListSortKey.DATE_MODIFIED, "c", "a", "b"},
                {R.id.choice_duration, ListSortKey.DURATION, "b", "a", "c"},
                {R.id.choice_resolution, ListSortKey.RESOLUTION, "b", "c", "a"},
                {R.id.choice_type, ListSortKey.TYPE, "a", "c", "b"},
                {R.id.choice_selected, ListSortKey.SELECTED, "b", "a", "c"},
                {R.id.choice_name, ListSortKey.NAME, "a", "b", "c"}});

        media(AUDIO, "M/a.mp3", 10, 1, "album", "One");
        media(AUDIO, "M/b.mp3", 300, 2, "album", "Two", "artist", "Zed", "duration", 20_000);
        media(AUDIO, "M/c.ogg", 100, 3, "album", "Two", "artist", "Amy", "duration", 30_000);
        media(AUDIO, "M/d.mp3", 200, 1, "album", "Two", "artist", "Max", "duration", 10_000);
        open(3);
        assertSorts("music_album_sort", new Object[][]{
                {R.id.choice_name, ListSortKey.NAME, "One", "Two"},
                {R.id.choice_quantity, ListSortKey.QUANTITY, "Two", "One"}});
        tap(row(0));
        longPress(2);
        assertSorts("music_list_sort", new Object[][]{
                {R.id.choice_name, ListSortKey.NAME, "b", "c", "d"},
                {R.id.choice_size, ListSortKey.SIZE, "b", "d", "c"},
                {R.id.choice_date_modified, ListSortKey.DATE_MODIFIED, "d", "b", "c"},
                {R.id.choice_type, ListSortKey.TYPE, "c", "b", "d"},
                {R.id.choice_artist, ListSortKey.ARTIST, "c", "d", "b"},
                {R.id.choice_duration, ListSortKey.DURATION, "c", "b", "d"},
                {R.id.choice_selected, ListSortKey.SELECTED, "c", "b", "d"}});
    }
}
