/*
 * Takes a package name and shows that app's name and icon, plus those of its requested permissions
 * that appear in a fixed table of ten, each with an icon and a short English label. onCreate reads
 * the name from "package", creates the row list and its adapter, and fills the table. onCreateView
 * binds the title, icon and list views. onActivityCreated calls loadPermissions, which needs both
 * the views and the table, so this order matters. button1 closes the dialog, and button2 opens the
 * store page for the package and then closes it. The back key and outside touches are ignored.
 */
package com.bramenex.Cleaner.ui.delete;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.model.IndexedName;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.ui.apps.adapter.PermissionDetailAdapter;
import com.bramenex.Cleaner.util.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionDetailDialog extends DialogFragment implements View.OnClickListener {

    Context context;

    String packageName;
    List<IndexedName> permissions;
    PermissionDetailAdapter permissionAdapter;

    Map<String, IndexedName> permissionInfo;

    ImageView iconView;
    TextView titleView;
    RecyclerView recyclerView;
    Button closeButton, storeButton;

    /**
     * The package name is stored as a plain String under "package".
     */
    public static PermissionDetailDialog newInstance(String packageName) {
        PermissionDetailDialog dialog = new PermissionDetailDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ContextMenu);

        Bundle bundle = new Bundle();
        bundle.putString("package", packageName);
        dialog.setArguments(bundle);

        return dialog;
    }

    private void loadPermissions() {
        // The list is cleared first so a second call rebuilds it rather than appending to it.
        permissions.clear();

        PackageManager pm = context.getPackageManager();
        PackageDetail detail = new PackageDetail();
        // PackageUtils fills the PackageDetail with the app's display name and icon, which are
        // then shown in the header.
        PackageUtils.loadAppInfo(pm, packageName, detail, false);

        titleView.setText(detail.name);
        iconView.setImageDrawable(detail.icon);

        PackageInfo info = null;
        // Any exception leaves info null; for example, getPackageInfo throws NameNotFoundException
        // for a package that is not installed.
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
        }

        // No package info, or a package that requests no permissions, leaves the list empty.
        if (info == null || info.requestedPermissions == null || info.requestedPermissions.length == 0) {
            return;
        }

        // only permissions listed in permissionInfo are shown
        for (String permission : info.requestedPermissions) {
            // Rows follow the order of requestedPermissions, not the table. For example, CAMERA,
            // INTERNET, READ_CONTACTS gives two rows, camera then contacts, because INTERNET has
            // no entry.
            if (permissionInfo.containsKey(permission)) {
                permissions.add(permissionInfo.get(permission));
            }
        }

        permissionAdapter.notifyDataSetChanged();
    }

    /**
     * Matching is by exact string equality in the HashMap, so keys must be spelled as
     * PackageManager reports them. Both location permissions share ic_perm_location but keep
     * separate labels.
     */
    private void initPermissionInfo() {
        permissionInfo.put("android.permission.READ_SMS", new IndexedName(R.drawable.ic_perm_messaging, "Read SMS or MMS messages"));
        permissionInfo.put("android.permission.READ_CONTACTS", new IndexedName(R.drawable.ic_perm_contacts, "Read your contacts"));
        permissionInfo.put("android.permission.READ_CALL_LOG", new IndexedName(R.drawable.ic_perm_call, "Read call log"));
        permissionInfo.put("android.permission.READ_CALENDAR", new IndexedName(R.drawable.ic_perm_calendar, "Read calendar events"));
        permissionInfo.put("android.permission.ACCESS_COARSE_LOCATION", new IndexedName(R.drawable.ic_perm_location, "Track approximate location"));
        permissionInfo.put("android.permission.ACCESS_FINE_LOCATION", new IndexedName(R.drawable.ic_perm_location, "Track precise location"));
        permissionInfo.put("android.permission.CAMERA", new IndexedName(R.drawable.ic_perm_camera, "Take pictures and videos"));
        permissionInfo.put("android.permission.RECORD_AUDIO", new IndexedName(R.drawable.ic_perm_recorder, "Record audio"));
        permissionInfo.put("android.permission.RECEIVE_BOOT_COMPLETED", new IndexedName(R.drawable.ic_perm_auto, "Run automatically at startup"));
        permissionInfo.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", new IndexedName(R.drawable.ic_perm_history, "Read browser history"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadPermissions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Here button1 is the close button and button2 the store button, matching how
            // onCreateView binds closeButton and storeButton.
            case android.R.id.button1:
                dismiss();
                break;
            case android.R.id.button2:
                IntentUtils.openMarket(context, packageName);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        Bundle args = getArguments();
        if (args != null && args.containsKey("package")) {
            packageName = args.getString("package");
        } else {
            dismiss();
        }

        // The adapter is given the same list that loadPermissions fills, and the table is filled
        // before super.onCreate, so both are ready for onActivityCreated.
        permissions = new ArrayList<>();
        permissionAdapter = new PermissionDetailAdapter(context, permissions);

        permissionInfo = new HashMap<>();
        initPermissionInfo();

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
        View v = inflater.inflate(R.layout.permission_detail, container, false);
        titleView = (TextView) v.findViewById(android.R.id.title);
        iconView = (ImageView) v.findViewById(android.R.id.icon);
        recyclerView = (RecyclerView) v.findViewById(android.R.id.list);
        // The divider set up below matches the other list dialogs: vertical rows separated by
        // R.drawable.list_divider.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(permissionAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), (R.drawable.list_divider)));
        recyclerView.addItemDecoration(itemDecoration);

        storeButton = (Button) v.findViewById(android.R.id.button2);
        storeButton.setOnClickListener(this);

        closeButton = (Button) v.findViewById(android.R.id.button1);
        closeButton.setOnClickListener(this);

        return v;
    }
}
