/*
 * Shows a fixed list of three privacy feature entries in a RecyclerView, with a back button and a
 * download button in the toolbar. onCreate creates the adapter over an empty list, attaches it to
 * the RecyclerView, and then fills that same list in loadPrivacyItems before notifying the
 * adapter.
 */
package com.bramenex.Cleaner.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.PrivacyItem;
import com.bramenex.Cleaner.ui.adapter.PrivacyProtectorAdapter;
import com.bramenex.Cleaner.ui.common.BottomSpacingDecoration;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Call logs, messanger & applocker
 */
public class PrivacyProtectorActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    List<PrivacyItem> items;
    PrivacyProtectorAdapter adapter;

    // region init

    private void initAdapter() {
        items = new ArrayList<>();
        // The adapter keeps this list instance, so loadPrivacyItems changes its contents in place
        // instead of replacing it.
        adapter = new PrivacyProtectorAdapter(this, items);
    }

    private void initRecyclerView() {
        findViewById(android.R.id.home).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        // setHasFixedSize tells the RecyclerView that item changes will not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The decoration adds spacing below items, sized by the privacy_protector_item_margin
        // dimension.
        recyclerView.addItemDecoration(new BottomSpacingDecoration(
                this, R.dimen.privacy_protector_item_margin));
    }

    private void applyStatusBarColor() {
        ViewUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    // endregion init
    // region callbacks

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home: finish(); break;
            case R.id.download:
                // The download button passes a fixed package id to IntentUtils.openMarket.
                IntentUtils.openMarket(this, "com.bestmobilemanager.PrivacyProtector");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protector);
        applyStatusBarColor();
        initAdapter();
        initRecyclerView();
        loadPrivacyItems();
    }

    // endregion callbacks

    private void loadPrivacyItems() {
        // Clearing first means a repeated call rebuilds the three entries instead of appending
        // duplicates.
        items.clear();
        // Each entry takes a drawable, an ARGB color literal, and two string resources.
        items.add(new PrivacyItem(R.drawable.ic_calls, 0xFFFDC13A,
                R.string.privacy_protector_call_logs, R.string.privacy_protector_call_logs_summary));
        items.add(new PrivacyItem(R.drawable.ic_messaging, 0xFFF83A3A,
                R.string.privacy_protector_messaging, R.string.privacy_protector_messaging_summary));
        items.add(new PrivacyItem(R.drawable.ic_applock, 0xFF7CC119,
                R.string.privacy_protector_applock, R.string.privacy_protector_applock_summary));
        // The list was changed after the adapter was attached, so the adapter must be notified to
        // draw the new rows.
        adapter.notifyDataSetChanged();
    }
}
