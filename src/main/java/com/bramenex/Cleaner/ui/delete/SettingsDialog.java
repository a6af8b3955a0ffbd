/*
 * Lists settings entries as TabItems in a RecyclerView and reacts to row taps according to each
 * item's screen, with a close button that dismisses. onCreate creates the item list and an adapter
 * sharing it, and registers this dialog as the adapter's click listener. onCreateView attaches the
 * adapter and binds the close button. onActivityCreated fills the list through loadItems. The back
 * key and outside touches do not close the dialog.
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
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.TabItem;
import com.bramenex.Cleaner.ui.adapters.info.SettingsAdapter;
import com.bramenex.Cleaner.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialog extends DialogFragment implements View.OnClickListener, SettingsAdapter.OnItemClickListener {

    Context context;

    List<TabItem> items;

    SettingsAdapter adapter;
    RecyclerView recyclerView;
    Button closeButton;

    public static SettingsDialog newInstance() {
        SettingsDialog dialog = new SettingsDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ContextMenu);
        return dialog;
    }

    /**
     * The list is cleared before the add, so repeated calls leave exactly one entry: the HOME
     * screen with the R.string.home label and a web address.
     */
    private void loadItems() {
        items.clear();
        items.add(new TabItem(ModelTypes.Screen.HOME, R.string.home, "http://home-page.example"));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // The tapped row is found by its adapter position, which must lie within items. HOME opens
        // a web address through IntentUtils.openUri, and any other screen falls to default and
        // does nothing.
        switch (items.get(position).screen) {
            case HOME:
                IntentUtils.openUri(context, "http://home-page.example");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // android.R.id.closeButton is the one id handled, matching the button bound in
            // onCreateView.
            case android.R.id.closeButton:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();

        items = new ArrayList<>();

        // The adapter draws the same list instance that loadItems fills, and it reports taps back
        // through onItemClick.
        adapter = new SettingsAdapter(context, items);
        adapter.setItemClickListener(this);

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
        View v = inflater.inflate(R.layout.settings, container, false);
        recyclerView = (RecyclerView) v.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), (R.drawable.list_divider)));
        recyclerView.addItemDecoration(itemDecoration);

        closeButton = (Button) v.findViewById(android.R.id.closeButton);
        closeButton.setOnClickListener(this);

        return v;
    }

}
