/*
 * Collects a new backup password in two passes inside the shared fingerprint dialog layout. The
 * first entry is held in firstPassword, then the same field is cleared and reused for the
 * confirmation. onCreateView hides the fingerprint area through showPasswordStep, and that step's
 * action button moves on to showConfirmStep once a non-blank entry is made. A matching
 * confirmation is saved through ConnectivityUtils, the dialog closes, and the host activity's
 * fingerprintCheck is asked to start authentication again.
 */
package com.quanelix.application.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanelix.application.R;

public class BackupPasswordDialog extends DialogFragment{

    private View fingerprintContainer;
    private View passwordContainer;
    private EditText passwordField;
    private Button cancelButton;
    private Button actionButton;
    private TextView hintText;
    /**
     * Host set in onAttach. Because the instance is retained, it is reassigned to each new
     * activity after a configuration change, and the cast throws if the host is not a
     * FingerPrintActivity.
     */
    private FingerPrintActivity activity;

    /**
     * firstPassword is stored trimmed, while confirmPassword is stored as typed and must equal it
     * exactly.
     */
    String firstPassword;
    String confirmPassword;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (FingerPrintActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retaining keeps the fragment and its fields across a configuration change, but
        // onCreateView still rebuilds the views and starts again at showPasswordStep.
        this.setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().setTitle(getString(R.string.fingerprint_title));
        View v = inflater.inflate(R.layout.fingerprint_dialog_container,
                container, false);

        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        // Cancel only dismisses, so nothing is saved and the backup password stays unset.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupPasswordDialog.this.dismiss();
            }
        });

        actionButton = (Button) v.findViewById(R.id.second_dialog_button);
        // Shown unconditionally, since both steps need the action button.
        actionButton.setVisibility(View.VISIBLE);

        fingerprintContainer = v.findViewById(R.id.fingerprint_container);
        passwordContainer = v.findViewById(R.id.password_container);
        passwordField = (EditText) v.findViewById(R.id.password);
        hintText = (TextView) v.findViewById(R.id.hintText2);

        // Every freshly created view starts at the first entry step.
        showPasswordStep();

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Switches to the password area and binds the action button to the first step. A blank or
     * whitespace-only entry is ignored and leaves the dialog on this step.
     */
    private void showPasswordStep() {

        cancelButton.setText(R.string.cancel);
        actionButton.setText(R.string.ok);
        fingerprintContainer.setVisibility(View.GONE);
        passwordContainer.setVisibility(View.VISIBLE);

        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                firstPassword = getPasswordField(BackupPasswordDialog.this).getText().toString().trim();
                if(!firstPassword.equals("")) {

                    onConfirmClicked(BackupPasswordDialog.this);
                }


            }
        });

    }

    /**
     * Static helpers that the anonymous listeners use to reach the dialog's private state and
     * steps.
     */
    static void onConfirmClicked(BackupPasswordDialog dialog) {
        dialog.showConfirmStep();
    }

    static EditText getPasswordField(BackupPasswordDialog dialog){

        return dialog.passwordField;
    }

    static FingerPrintActivity getHostActivity(BackupPasswordDialog dialog) {
        return dialog.activity;
    }

    /**
     * Second step: changes the hint, clears the field and rebinds the action button, replacing the
     * first-step listener, so the next click compares the field against firstPassword.
     */
    private void showConfirmStep() {

        hintText.setText(activity.getResources().getString(R.string.confirm_password_hint));

        passwordField.setText("");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmPassword = getPasswordField(BackupPasswordDialog.this).getText().toString();
                // If the passwords dont match, show a password mismatch message

                if (!confirmPassword.equals(firstPassword)) {

                    // On a mismatch only a toast is shown. The dialog stays on the confirm step
                    // with the field as typed, so only the confirmation has to be retried.
                    AppUtils.showToast(getHostActivity(BackupPasswordDialog.this), getHostActivity(BackupPasswordDialog.this).getResources().getString(R.string.password_match_error));

                } else {

                    // Save the backup password in SharedPreferences

                    ConnectivityUtils.saveBackupPassword(getHostActivity(BackupPasswordDialog.this),confirmPassword);
                    BackupPasswordDialog.this.dismiss();
                    // With a password now stored, startAuthentication reaches beginFingerprintAuth
                    // again, which this time skips the backup password dialog and shows the
                    // fingerprint dialog if prints are enrolled.
                    getHostActivity(BackupPasswordDialog.this).fingerprintCheck.startAuthentication();
                }


            }
        });

    }
}
