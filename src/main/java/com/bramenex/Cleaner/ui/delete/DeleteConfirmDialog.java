/*
 * Shows a confirmation dialog for a parceled DeleteQueue and, when the user confirms, starts a
 * DeleteTask that is handed this dialog. The queue comes in through the fragment arguments and is
 * read in onCreate. The views are bound in onCreateView, and onActivityCreated then writes the
 * message, which needs both. deliverResult sends the outcome to the target fragment through
 * onActivityResult and then closes the dialog. Pausing cancels a running task, and neither the
 * back key nor an outside touch closes the dialog.
 */
package com.bramenex.Cleaner.ui.delete;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.task.DeleteTask;

public class DeleteConfirmDialog extends DialogFragment implements View.OnClickListener {

    Context context;
    DeleteQueue queue;
    DeleteTask deleteTask;

    TextView messageView, summaryView;
    Button positiveButton, negativeButton;
    ProgressBar progressBar;
    View progressLayout;

    /**
     * The queue is stored as a Parcelable under "delete_queue", the same key onCreate checks.
     * Passing it in the arguments rather than a constructor lets the framework restore it when it
     * recreates the fragment.
     */
    public static DeleteConfirmDialog newInstance(DeleteQueue queue) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ContextMenu);

        Bundle bundle = new Bundle();
        bundle.putParcelable("delete_queue", queue);
        dialog.setArguments(bundle);

        return dialog;
    }

    public DeleteQueue getQueue() {
        return queue;
    }

    /**
     * With no target fragment this returns early and the dialog stays open. Otherwise the target
     * receives its own request code, Activity.RESULT_CANCELED and the result under the
     * "delete_result" extra.
     */
    public void deliverResult(DeleteResult result) {
        if (getTargetFragment() == null) return;
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,
                new Intent().putExtra("delete_result", result));

        dismiss();
    }

    /**
     * These getters and deliverResult are public, so the DeleteTask that holds this dialog can
     * reach its progress views and its result path.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getSummaryView() {
        return summaryView;
    }

    public View getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so messageView is bound here; queue.itemCount
        // fills the format argument of R.string.delete_message.
        messageView.setText(getString(R.string.delete_message, queue.itemCount));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case android.R.id.button1:
                // A new task is made on every click, because an AsyncTask instance can be executed
                // only once.
                deleteTask = new DeleteTask(this);
                deleteTask.execute();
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

        if (args != null && args.containsKey("delete_queue")) {
            queue = args.getParcelable("delete_queue");
        } else {
            dismiss();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty onBackPressed, together with setCanceledOnTouchOutside(false), leaves the
        // buttons as the user's way to close the dialog.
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
        View v = inflater.inflate(R.layout.delete_confirm, container, false);

        negativeButton = (Button) v.findViewById(android.R.id.button2);
        negativeButton.setOnClickListener(this);

        positiveButton = (Button) v.findViewById(android.R.id.button1);
        positiveButton.setOnClickListener(this);

        progressBar = (ProgressBar) v.findViewById(android.R.id.progress);
        summaryView = (TextView) v.findViewById(android.R.id.summary);
        messageView = (TextView) v.findViewById(android.R.id.message);
        progressLayout = v.findViewById(R.id.layout_progress);

        return v;
    }

    @Override
    public void onPause() {
        // Only a RUNNING task is cancelled, with interruption allowed. A finished task or one
        // never started is left as it is.
        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteTask.cancel(true);
        }

        super.onPause();
    }
}
