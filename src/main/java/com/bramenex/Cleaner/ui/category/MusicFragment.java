/*
 * Shows music as a two-level list: albums first, then the songs of one album, each loaded by an
 * AudioLoadTask in ALBUM or MUSIC mode. The adapter's filter name and value mark the level: empty
 * for albums, the album name and id inside an album, where the nav bar is visible and its root
 * label leads back. Selection runs through updateSelection as a long press or a tap in multiple
 * mode, but the delete label and the DeleteConfirmDialog queue differ by level. onActivityResult
 * reloads the level named by the delete result, then clears the selection.
 */
package com.bramenex.Cleaner.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;
import com.bramenex.Cleaner.model.ScanItem;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.AudioLoadTask;
import com.bramenex.Cleaner.ui.adapter2.MusicAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements View.OnClickListener, MusicAdapter.MusicClickListener{
    MusicAdapter adapter;
    TextView deleteButton;
    TextView emptyView;
    Context context;
    List<ScanItem> items;
    MyRecyclerView recyclerView;
    TextView rootLabel;
    TextView subLabel;
    AudioLoadTask scanTask;
    /**
     * Visible only while one album's songs are listed; updateSelection and handleBack read its
     * visibility to tell the levels apart.
     */
    View navBar;

    /**
     * Last non-zero selection count, used as the count of the album delete queue.
     */
    int selectedCount = 0;


    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    /**
     * Adapter and items stay with the fragment, so the list and its album filter outlive view
     * rebuilds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        items = new ArrayList<>();
        adapter = new MusicAdapter(context, items);
        adapter.setListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_music, container, false);
        navBar = view.findViewById(R.id.nav);
        rootLabel = (TextView) view.findViewById(R.id.root);
        rootLabel.setOnClickListener(this);
        subLabel = (TextView) view.findViewById(R.id.sub);
        deleteButton =  (TextView) view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        // 列表大小不随内容变化
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 分割线
        DividerItemDecoration simpleDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        simpleDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        recyclerView.addItemDecoration(simpleDecoration);

        emptyView = (TextView) view.findViewById(android.R.id.empty);
        recyclerView.setEmptyView(emptyView);
        return view;
    }

    /**
     * The filter is passed as the task's only parameter and is null for album loads. A task still
     * running is cancelled first, so its rows cannot follow the new ones.
     */
    private void startLoad(AudioLoadTask.AudioQueryMode mode, String filter) {
        cancelScan();
        scanTask = new AudioLoadTask(this, mode);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] {filter});
    }

    /**
     * Rebuilds the nav bar when both filter name and value are set. With reload, an empty value
     * loads albums and any other value loads that album's songs; without it nothing is queried,
     * which is how onActivityCreated restores the bar.
     */
    private void loadMusic(boolean reload) {
        String filterValue = adapter.getFilterValue();
        String filterName = adapter.getFilterName();
        if (!TextUtils.isEmpty(filterName) && !TextUtils.isEmpty(filterValue)) {
            showSubtitle(filterName, filterValue);
        }
        if (reload) {
            if (TextUtils.isEmpty(filterValue)) {
                startLoad(AudioLoadTask.AudioQueryMode.ALBUM, null);
            } else {
                startLoad(AudioLoadTask.AudioQueryMode.MUSIC, filterValue);
            }
        }
    }

    /**
     * Inside an album the label shows the selected total size; at the album level it shows the
     * count, e.g. three selected albums fill format_delete_collections with 3.
     */
    private void updateSelection(int position) {
        SizeCount selection = adapter.toggleSelection(position);
        if (selection.count > 0) {
            if (adapter.getSelectMode() != MatchMode.MULTIPLE) {
                adapter.setSelectMode(MatchMode.MULTIPLE);
            }
            if (navBar.isShown()) {
                deleteButton.setText(getString(R.string.format_delete_size, Formatter.formatFileSize(context,
                        selection.size)));
            } else {
                deleteButton.setText(getString(R.string.format_delete_collections, selection.count));
            }
            selectedCount = selection.count;
            showDeleteBar();
        } else {
            if (adapter.getSelectMode() != MatchMode.NONE) {
                adapter.setSelectMode(MatchMode.NONE);
            }
            hideDeleteBar();
        }
        // Rebinds all rows so each shows the new mode.
        adapter.notifyDataSetChanged();
    }

    private void cancelScan() {
        if (scanTask != null) {
            if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
                scanTask.cancel(true);
            }
        }
    }

    private void clearSelection() {
        adapter.clearSelection();
        hideDeleteBar();
    }

    /**
     * Hiding the nav clears the adapter filter, so later deletes and refreshes act on the album
     * level.
     */
    private void backToAlbums() {
        hideNav();
        startLoad(AudioLoadTask.AudioQueryMode.ALBUM, null);
    }

    private void showDeleteBar() {
        if (!deleteButton.isShown()) {
            ViewUtils.setVisible(deleteButton, true);
            deleteButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
        }
    }

    private void hideDeleteBar() {
        if (deleteButton.isShown()) {
            ViewUtils.setVisible(deleteButton, false);
        }
    }

    /**
     * The root label is set for each rebuilt view; loadMusic(false) then restores the nav bar for
     * an album the adapter is still filtered to, without querying again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootLabel.setText(R.string.tab_music);
        if (adapter.getSelectMode() == MatchMode.MULTIPLE) {
            showDeleteBar();
        }
        loadMusic(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code onClick gives setTargetFragment. For codes 30 to 32, result.type is
        // read as a ScanTarget ordinal: MUSIC_ALBUM reloads albums, any other target reloads songs
        // with the result's filter. The selection is cleared for every result.
        if (requestCode == 123) {
            DeleteResult result = data.getParcelableExtra("delete_result");
            switch (result.code) {
                case 30:
                case 31:
                case 32:
                    startLoad(ScanTarget.values()[result.type] == ScanTarget.MUSIC_ALBUM ?
                                    AudioLoadTask.AudioQueryMode.ALBUM : AudioLoadTask.AudioQueryMode.MUSIC,
                            result.filter);
                    break;
            }
            clearSelection();
        }
    }

    @Override
    public void onClick(View view) {
        DeleteConfirmDialog dialog;
        switch (view.getId()) {
            case R.id.delete:
                // A non-empty filter value means one album's songs are listed, so the queue gets
                // MUSIC_LISTS, the selection size and the album id; at the album level it gets
                // MUSIC_ALBUM, selectedCount and no filter.
                String filterValue = adapter.getFilterValue();
                if (!TextUtils.isEmpty(filterValue)) {
                    // 选中的歌曲
                    List<DeleteObject> selectedList = adapter.getSelectedObjects();
                    dialog = DeleteConfirmDialog.newInstance(new DeleteQueue(
                            ScanTarget.MUSIC_LISTS.ordinal(), selectedList.size(), filterValue, selectedList));
                } else {
                    // 选中的专辑
                    List<DeleteObject> selectedList = adapter.getSelectedIds();
                    dialog = DeleteConfirmDialog.newInstance(new DeleteQueue(
                            ScanTarget.MUSIC_ALBUM.ordinal(), selectedCount, null, selectedList));

                }
                dialog.setTargetFragment(this, 123);
                dialog.show(getFragmentManager(), DeleteConfirmDialog.class.getName());
                return;
            // Tapping the root label drops the selection and returns to the album list.
            case R.id.root:
                clearSelection();
                backToAlbums();
                return;
            default:
                return;
        }
    }

    /**
     * Stops a running load; nothing restarts it on resume.
     */
    @Override
    public void onPause() {
        cancelScan();
        super.onPause();
    }

    /**
     * Unlike the junk list, every row reacts. In NONE mode a type-0 row is opened as an album: its
     * name and id become the filter and its songs load with the id as text, e.g. album id 42 is
     * queried as "42"; other rows open a FileInfoDialog.
     */
    @Override
    public void onItemClick(int position) {
        switch (adapter.getSelectMode()) {
            case MULTIPLE:
                updateSelection(position);
                return;
            case NONE:
                ScanItem item = adapter.getItem(position);
                if (item.type == 0) {
                    // 集合项：显示其中的歌曲
                    showSubtitle(item.album, String.valueOf(item.albumId));
                    startLoad(AudioLoadTask.AudioQueryMode.MUSIC, String.valueOf(item.albumId));
                    return;
                }
                // 打开FileInfoDialog
                FileInfoDialog.newInstance(new FileInfoObject(item.name, item.path, item.sizeText,
                        item.dateText)).show(getFragmentManager(), FileInfoDialog.class.getName());
                return;
            default:
        }
    }

    @Override
    public void onItemLongClick(int position) {
        updateSelection(position);
    }

    /**
     * Clearing both filter fields puts the adapter back at the album level.
     */
    public void hideNav() {
        ViewUtils.setVisible(navBar, false);
        adapter.setFilter(null, null);
    }

    /**
     * Sets the filter that loadMusic, onClick and the name sort read to tell the song level from
     * the album level.
     */
    public void showSubtitle(String name, String filter) {
        ViewUtils.setVisible(navBar, true);
        adapter.setFilter(name, filter);
        subLabel.setText(name);
    }

    public MusicAdapter getAdapter() {
        return adapter;
    }

    /**
     * Back first leaves multiple selection, then leaves an album for the album list; it returns
     * false only at the album level with no selection mode.
     */
    public boolean handleBack() {
        boolean result = true;
        if (adapter.getSelectMode() == MatchMode.MULTIPLE) {
            clearSelection();
        } else if (navBar.isShown()) {
            backToAlbums();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * An empty list at either level falls back to the album list, which also clears any album
     * filter.
     */
    public void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            backToAlbums();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    /**
     * The second argument to setSortOrder is true for QUANTITY and false for size, date, type,
     * selected, artist and duration; for NAME it follows isFilterEmpty, true at the album level
     * and false inside an album. refresh reloads the current level.
     */
    public void onOptionSelected(int optionId) {
        switch (optionId) {
            case R.id.choice_name:
                adapter.setSortOrder(ListSortKey.NAME, adapter.isFilterEmpty(), true);
                return;
            case R.id.choice_size:
                adapter.setSortOrder(ListSortKey.SIZE, false, true);
                return;
            case R.id.choice_date_modified:
                adapter.setSortOrder(ListSortKey.DATE_MODIFIED, false, true);
                return;
            case R.id.choice_type:
                adapter.setSortOrder(ListSortKey.TYPE, false, true);
                return;
            case R.id.choice_selected:
                adapter.setSortOrder(ListSortKey.SELECTED, false, true);
                return;
            case R.id.choice_quantity:
                adapter.setSortOrder(ListSortKey.QUANTITY, true, true);
                return;
            case R.id.choice_artist:
                adapter.setSortOrder(ListSortKey.ARTIST, false, true);
                return;
            case R.id.choice_duration:
                adapter.setSortOrder(ListSortKey.DURATION, false, true);
                return;
            case android.R.id.button2:
                if (adapter.toggleSelectMode()) {
                    hideDeleteBar();
                    return;
                }
                return;
            case R.id.refresh:
                loadMusic(true);
                return;
            default:
        }
    }
}
