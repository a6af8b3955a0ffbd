/*
 * Shows a popup dialog that holds a radio group, a refresh button and clickable views listed in an
 * array resource. The listed ids are kept so showOnlyViews can later hide all but a chosen subset
 * before showing the dialog. checkRadio selects an option in the group. Any wired click, refresh
 * included, passes the view's id to the listener, if one is set, and dismisses the dialog.
 */
package com.bramenex.Cleaner.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.ui.common.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RadioDialog extends Dialog implements View.OnClickListener {

    /**
     * Ids from the constructor's array, in order. These are the only views that showOnlyViews
     * hides or shows.
     */
    List<Integer> viewIds = new ArrayList<>();
    private Context context;
    private RadioGroup radioGroup;
    private OnRadioClickListener listener;
    private int selectedId;

    public RadioDialog(Context context, int gravity, int animStyle, int layoutId,
                       int idArrayId, int yOffset, int xOffset, int containerId) {
        super(context, R.style.PopupMenu);

        this.context = context;

        // Initialize the dialog
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        // Initialize dialog window
        final Window window = getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
        // The layout must be set before any findViewById call below.
        setContentView(layoutId);

        // Set window position if specified
        if (yOffset != 0 || xOffset != 0) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.x = ViewUtils.dpToPx(context, xOffset);
            params.y = ViewUtils.dpToPx(context, yOffset);
            window.setAttributes(params);
        }

        // refresh button
        findViewById(R.id.refresh).setOnClickListener(this);

        // Set callbacks for children, collect all children ids.
        final TypedArray array = context.getResources().obtainTypedArray(idArrayId);
        for (int i = 0; i < array.length(); i++) {
            final int id = array.getResourceId(i, -1);
            // The ids are recorded in array order, and duplicates are kept.
            viewIds.add(id);
            final View view = findViewById(id);
            view.setOnClickListener(this);
        }
        array.recycle();

        // reset selection
        selectedId = -1;

        // get the radio group
        radioGroup = ((RadioGroup) findViewById(containerId));
    }

    public void checkRadio(int radioId) {
        // RadioGroup.check selects the button with this id and clears the others in the group.
        radioGroup.check(radioId);
    }

    public void setListener(OnRadioClickListener l) {
        listener = l;
    }

    // show only the views whose ids are in the given array, hide the other children
    public void showOnlyViews(int idArrayId) {
        Set<Integer> ids = new HashSet<>();
        // Collect the ids to show.
        final TypedArray array = context.getResources().obtainTypedArray(idArrayId);
        for (int i = 0; i < array.length(); i++) {
            final int id = array.getResourceId(i, -1);
            ids.add(id);
        }
        array.recycle();

        // Ids in the new array that the constructor did not register are ignored. For example,
        // constructor ids {a, b, c} with array {b} leave only b visible.
        for (int id : viewIds) {
            findViewById(id).setVisibility(ids.contains(id) ? View.VISIBLE : View.GONE);
        }

        // Shows the dialog as well, so callers need not call show themselves.
        show();
    }

    @Override
    public void onClick(View view) {
        Log.e("onClick: ", "id=" + view.getId());
        if (listener != null) {
            // The listener gets the raw view id, the refresh button's included, and must tell the
            // choices apart by id.
            listener.onViewClick(view.getId());
        }

        dismiss();
    }

    public interface OnRadioClickListener {
        void onViewClick(int id);
    }
}
