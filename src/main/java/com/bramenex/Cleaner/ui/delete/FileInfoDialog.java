/*
 * Shows four labelled properties of a parceled FileInfoObject as list rows, with a button that
 * opens the file and one that closes the dialog. onCreate reads the object from "file_info" and
 * builds the row list and its adapter before any view exists. onCreateView attaches that adapter
 * to the RecyclerView. onActivityCreated then appends the rows and notifies the adapter. The
 * adapter and this class share one list instance, so rows show only after notifyDataSetChanged.
 * The back key and outside touches do not close the dialog.
 */
package com.bramenex.Cleaner.ui.delete;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.TextPair;
import com.bramenex.Cleaner.ui.adapters.info.FileInfoAdapter;
import com.bramenex.Cleaner.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FileInfoDialog extends DialogFragment implements View.OnClickListener, FileInfoAdapter.OnItemClickListener {

    Context context;

    FileInfoObject fileInfo;
    List<TextPair> items;

    FileInfoAdapter infoAdapter;
    RecyclerView recyclerView;
    Button confirmButton, cancelButton;

    /**
     * The object is stored under "file_info", the key onCreate looks for.
     */
    public static FileInfoDialog newInstance(FileInfoObject fileInfo) {
        FileInfoDialog dialog = new FileInfoDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ContextMenu);

        Bundle bundle = new Bundle();
        bundle.putParcelable("file_info", fileInfo);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When fileInfo is null nothing is added and the list stays empty. The order of the adds
        // sets the row order: name, path, size, date modified. Each row pairs a localized label
        // with the raw value.
        if (fileInfo != null) {
            items.add(new TextPair(getString(R.string.file_name), fileInfo.name));
            items.add(new TextPair(getString(R.string.file_path), fileInfo.path));
            items.add(new TextPair(getString(R.string.file_size), fileInfo.size));
            items.add(new TextPair(getString(R.string.file_date_modified), fileInfo.dateModified));
            infoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button1:
                // Opens the file at fileInfo.path through AppUtils with the activity context, then
                // closes the dialog.
                AppUtils.openFile(context, fileInfo.path);
                dismiss();
                break;
            case android.R.id.button2:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        Bundle args = getArguments();
        if (args != null && args.containsKey("file_info")) {
            fileInfo = args.getParcelable("file_info");
        } else {
            dismiss();
        }

        // The list is created before the adapter and passed to it, so later appends to items are
        // what the adapter draws.
        items = new ArrayList<>();

        infoAdapter = new FileInfoAdapter(context, items);
        infoAdapter.setItemClickListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // back key is ignored so the dialog stays open
            }
        };

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.file_info, container, false);
        recyclerView = (RecyclerView) v.findViewById(android.R.id.list);
        // Tells RecyclerView that changes to the content do not change its own size, so it can
        // skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(infoAdapter);

        // Draws R.drawable.list_divider between the vertical rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), (R.drawable.list_divider)));
        recyclerView.addItemDecoration(itemDecoration);

        cancelButton = (Button) v.findViewById(android.R.id.button2);
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) v.findViewById(android.R.id.button1);
        confirmButton.setOnClickListener(this);

        return v;
    }

    /**
     * The rows are for display only, so taps and long presses are received and ignored.
     */
    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
