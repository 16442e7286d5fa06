/*
 * Builds a list dialog whose items depend on two arguments and handles a tap by comparing the
 * tapped label, not its index. The toggle item reports the inverse of pfmVisible to the host's
 * listener; every other item starts LogoutTask. onAttach must run before onCreateDialog, because
 * the builder uses the activity it stores.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quanelix.application.asyncs.LogoutTask;

/**
 * Options of the e-banking top bar: show or hide the expenses (PFM) figures on the dashboard, and
 * log out. The choice goes back to the host through CurrencyListener; the host hands it on to the
 * dashboard, which implements PfmVisibilityListener.
 */
public class AccountOptionsDialogFragment extends DialogFragment {

    /** Implemented by the host activity; receives the new PFM visibility flag. */
    public interface CurrencyListener {
        void onCurrencyChanged(boolean b);
    }

    /** Implemented by the dashboard fragment, which redraws its list with the flag. */
    public interface PfmVisibilityListener {
        void onPfmVisibilityChanged(boolean visible);
    }

    Activity activity;
    CurrencyListener listener;
    boolean notDashboard;
    boolean pfmVisible;

    /**
     * @param notDashboard true when the dashboard is not the current screen (the visibility
     *                     option only concerns the dashboard, so it is left out then)
     * @param pfmVisible   the current flag, so the option names the opposite action
     */
    public static AccountOptionsDialogFragment newInstance(boolean notDashboard, boolean pfmVisible) {
        AccountOptionsDialogFragment fragment = new AccountOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("notDashboard", notDashboard);
        args.putBoolean("pfmVisible", pfmVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the context is not an Activity. If the host does not implement
        // CurrencyListener, listener stays null and the toggle only dismisses the dialog.
        activity = (Activity) context;
        if (context instanceof CurrencyListener) {
            listener = (CurrencyListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is only set by newInstance, so a dialog built any other way fails here.
        notDashboard = getArguments().getBoolean("notDashboard");
        pfmVisible = getArguments().getBoolean("pfmVisible");

        final String toggleLabel = pfmVisible ? "Hide expenses" : "Show expenses";
        // With notDashboard true the list is ["Log out"]; with it false and pfmVisible true it is
        // ["Hide expenses", "Log out"].
        final String[] options = notDashboard
                ? new String[]{"Log out"}
                : new String[]{toggleLabel, "Log out"};

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Comparing labels keeps both layouts right, since "Log out" sits at index 0 in
                // one and at index 1 in the other.
                if (options[which].equals(toggleLabel)) {
                    if (listener != null) {
                        // Sends the opposite of the current flag, e.g. false when the expenses are
                        // shown and the user picks "Hide expenses".
                        listener.onCurrencyChanged(!pfmVisible);
                    }
                } else {
                    new LogoutTask(activity, true).execute();
                }
            }
        });
        // Cancel only dismisses; neither the listener nor the logout is called.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
