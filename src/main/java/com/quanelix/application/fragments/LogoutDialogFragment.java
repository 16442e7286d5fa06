/*
 * Asks the user to confirm logging out. Yes closes the dialog and starts LogoutTask with the host
 * activity; Cancel only closes it.
 */
package com.quanelix.application.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quanelix.application.asyncs.LogoutTask;

/**
 * Logout confirmation shown to users who log in with their fingerprint; confirming runs
 * LogoutTask, as the plain confirmation of Menu_EbankingActivity does.
 */
public class LogoutDialogFragment extends DialogFragment {

    /**
     * Takes no arguments, so the factory only wraps the constructor.
     */
    public static LogoutDialogFragment newInstance() {
        return new LogoutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to log out?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The true flag is passed to LogoutTask as is; the task decides what it means.
                new LogoutTask(getActivity(), true).execute();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining leaves the session as it is.
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
