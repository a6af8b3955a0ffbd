/*
 * Shows a dialog built from a layout, placed by the given gravity, animation and optional offsets.
 * Every view whose id is listed in an array resource is wired to one click handler. A click passes
 * the view's id to the registered listener, if there is one, and then closes the dialog.
 */
package com.bramenex.Cleaner.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.ui.common.ViewUtils;

public class PopupDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener listener;

    public PopupDialog(Context context, int gravity, int animStyle, int layoutId,
                       int idArrayId, int yOffset, int xOffset) {
        super(context, R.style.PopupMenu);

        // Initialize the dialog
        setCancelable(false);
        // Touching outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);

        // Initialize dialog window
        final Window window = getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(animStyle);
        // The content must be set before the id loop below, because findViewById searches this
        // layout.
        setContentView(layoutId);

        // Set window position if specified
        if (yOffset != 0 || xOffset != 0) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.x = ViewUtils.dpToPx(context, xOffset);
            params.y = ViewUtils.dpToPx(context, yOffset);
            window.setAttributes(params);
        }

        // Set callbacks for children
        final TypedArray array = context.getResources().obtainTypedArray(idArrayId);
        for (int i = 0; i < array.length(); i++) {
            // Each array entry must be the id of a view that exists in the layout.
            final int id = array.getResourceId(i, -1);
            final View view = findViewById(id);
            view.setOnClickListener(this);
        }

        array.recycle();
    }

    public void setClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onViewClick(view.getId());
        }

        // Dismisses after every click, whether or not a listener is set.
        dismiss();
    }

    public interface OnDialogClickListener {
        void onViewClick(int id);
    }
}
