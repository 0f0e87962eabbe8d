/*
 * Wraps an AlertDialog built from progress_dialog_layout with the message set in its text view.
 * show builds a fresh dialog on every call; dismiss closes the current one and drops the
 * reference.
 */
package com.server.auditor.ssh.client.utils.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;

/**
 * A modal spinner with a message, shown while a request runs. Call show and dismiss on the main thread.
 */
public class ProgressDialog {

    private final String mMessage;
    private AlertDialog mDialog;

    public ProgressDialog(String message) {
        mMessage = message;
    }

    public void show(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.progress_dialog_layout, null, false);
        ((TextView) view.findViewById(R.id.progress_dialog_message)).setText(mMessage);
        // Replaces any earlier dialog reference, so calling show twice without dismiss leaves the
        // first dialog beyond dismiss's reach.
        mDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when not showing, so repeated dismiss calls do nothing.
        mDialog = null;
    }
}
