/*
 * Shows one package's name, icon, package name and version in a dialog, and lets the user send an
 * ignore or restore request back to the fragment that opened it. The package and the mode travel
 * through the fragment arguments set by newInstance and are read back in onCreate, which also
 * builds the list adapter before any view exists. onCreateView then binds the views, and only
 * after that does onActivityCreated fill them, so loadAppInfo can rely on the button, title and
 * icon already being there. The action button reports its outcome through the target fragment's
 * onActivityResult rather than returning a value.
 */
package com.bramenex.Cleaner.ui.manage;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.model.NameValue;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.ui.adapters.cleanup.AppInfoAdapter;
import com.bramenex.Cleaner.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AppInfoDialog extends DialogFragment
        implements View.OnClickListener, AppInfoAdapter.OnItemClickListener {

    /**
     * Taken from the hosting activity in onCreate and used for the package manager, the adapter,
     * the layout manager and toasts.
     */
    Context context;

    String packageName;
    /**
     * When true, the dialog offers to ignore the package: the button reads ignore and the result
     * is 100. When false, it offers to restore the package: the button reads restore and the
     * result is 101.
     */
    boolean addMode;

    /**
     * Row data shared with the adapter by reference, so loadAppInfo refills it in place and then
     * notifies the adapter.
     */
    List<NameValue> items;
    AppInfoAdapter adapter;

    TextView titleView;
    ImageView iconView;
    RecyclerView recyclerView;
    Button actionButton, closeButton;

    public static AppInfoDialog newInstance(String packageName, boolean addMode) {
        AppInfoDialog dialogFragment = new AppInfoDialog();
        // The style is set here, before the dialog is shown, so its window gets no title bar.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ContextMenu);
        Bundle args = new Bundle();
        args.putString("package", packageName);
        args.putBoolean("add", addMode);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();

        // A missing key leaves packageName null and addMode false. A null or empty package makes
        // onActivityCreated dismiss the dialog.
        if (getArguments().containsKey("package")) {
            packageName = getArguments().getString("package");
        }

        if (getArguments().containsKey("add")) {
            addMode = getArguments().getBoolean("add");
        }

        items = new ArrayList<>();
        adapter = new AppInfoAdapter(context, items);
        adapter.setItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    private void loadAppInfo() {
        final PackageManager pm = context.getPackageManager();

        PackageDetail detail = new PackageDetail();
        // If PackageUtils cannot load the package, the dialog closes at once and nothing is shown.
        boolean done = PackageUtils.loadAppInfo(pm, packageName, detail, true);

        if (!done) {
            this.dismiss();
            return;
        }

        actionButton.setText(addMode ? R.string.ignore : R.string.restore);

        titleView.setText(detail.name);
        iconView.setImageDrawable(detail.icon);
        // Clearing first keeps the list at exactly two rows if this runs again.
        items.clear();
        items.add(new NameValue(getString(R.string.package_name), packageName));
        items.add(new NameValue(getString(R.string.version_name), detail.versionName));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty package name closes the dialog without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            dismiss();
        } else {
            loadAppInfo();
        }
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case android.R.id.button1:
                // In add mode the request always goes through. In restore mode it is refused with
                // a toast when the package is the current home app or input method, as DeviceInfo
                // reports them. For example, restoring the keyboard's package shows the reserved
                // message and leaves the dialog open.
                if (addMode || !(TextUtils.equals(DeviceInfo.getHomePackage(context), packageName)
                        || TextUtils.equals(DeviceInfo.getInputMethodPackage(context), packageName))) {

                    // result 100 adds the package to the ignore list, 101 removes it
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(),
                                addMode ? 100 : 101,
                                new Intent().putExtra("package", packageName));
                    }

                    dismiss();

                } else {
                    Toast.makeText(context, R.string.reserved, Toast.LENGTH_LONG).show();
                }

                break;
            // The close button dismisses without notifying the target fragment.
            case android.R.id.closeButton:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_info, container, false);

        // The adapter already exists from onCreate, so it is attached here right away; its rows
        // appear once loadAppInfo notifies it.
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        recyclerView.addItemDecoration(decoration);

        iconView = (ImageView) view.findViewById(android.R.id.icon);
        titleView = (TextView) view.findViewById(android.R.id.title);
        actionButton = (Button) view.findViewById(android.R.id.button1);
        closeButton = (Button) view.findViewById(android.R.id.closeButton);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

}
