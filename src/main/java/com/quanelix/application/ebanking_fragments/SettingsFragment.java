/*
 * Builds the settings screen with PIN change, a fingerprint toggle, the account chooser, and PFM
 * entries for KYC update, enrollment and unenrollment. The fingerprint state is the pair of
 * rememberMe and fingerprint flags in UserPreferences. These flags are read to label the toggle
 * and are written by the toggle and its dialog. The PFM buttons follow the "is_pfm" flag.
 * unenrollPfm clears that flag once RawFetchTask reports success, then asks the host to refresh
 * its menu.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.ChangePinActivity;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.PersonalizeAccountChooserActivity;
import com.quanelix.application.ebanking_activities.UpdateKYCActivity;
import com.quanelix.application.ebanking_activities.enrollement.SettingsEnrollementActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.RawFetchTask;
import com.quanelix.application.utils.ConnectivityUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    View rootView;
    LinearLayout changePinButton, fingerprintButton, unenrollButton, accountChooserButton, kycButton, enrollmentButton;
    LinearLayout pfmLayout;
    /**
     * Public so that host code can change the text; setFingerprintLabel wraps this with a null
     * check.
     */
    public TextView fingerprintLabel;
    RelativeLayout containerLayout;
    Activity activity;

    /**
     * Returns a new fragment on every call rather than a shared static instance.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    // UI setup
    private void setupViews() {
        activity = getActivity();

        // PFM Module Layout
        pfmLayout = rootView.findViewById(2131297000);

        accountChooserButton = rootView.findViewById(2131297773);
        accountChooserButton.setOnClickListener(this);

        changePinButton = rootView.findViewById(2131296619);
        changePinButton.setOnClickListener(this);

        fingerprintButton = rootView.findViewById(2131296971);
        fingerprintButton.setOnClickListener(this);
        fingerprintLabel = rootView.findViewById(2131296972);

        kycButton = rootView.findViewById(2131296617);
        kycButton.setOnClickListener(this);

        enrollmentButton = rootView.findViewById(2131296618);
        enrollmentButton.setOnClickListener(this);

        containerLayout = rootView.findViewById(2131297826);

        // Fingerprint availability logic
        if (UserPreferences.getInstance(getActivity()).getBoolean(UserPreferences.fingerprintKey, false)
                && UserPreferences.getInstance(getActivity()).getBoolean(UserPreferences.rememberMeKey, false)) {
            // Fingerprint counts as on only when both flags are true; if either flag is false, the
            // enable label is shown.
            fingerprintLabel.setText("Disable Fingerprint");
        } else {
            fingerprintLabel.setText("Enable Fingerprint");
        }

        // Without fingerprint hardware the toggle is hidden, although its label has already been
        // set above.
        if (!ConnectivityUtils.isFingerprintHardwarePresent(getActivity())) {
            fingerprintButton.setVisibility(View.GONE);
        }

        // PFM Unenroll button
        unenrollButton = rootView.findViewById(2131298638);
        unenrollButton.setOnClickListener(this);
        // All three PFM buttons start hidden here; updatePfmVisibility shows them for an enrolled
        // customer.
        unenrollButton.setVisibility(View.GONE);
        kycButton.setVisibility(View.GONE);
        enrollmentButton.setVisibility(View.GONE);
        updatePfmVisibility();
    }

    // Fingerprint enable/disable dialog
    private void showFingerprintDialog() {
        // The dialog offers both actions. onClick opens it only when fingerprint is not fully on.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_fingerprint_option_dialog);

        TextView disableTextView = dialog.findViewById(R.id.disableFingerprintRequestBtn);
        TextView enableTextView = dialog.findViewById(R.id.enableFingerprintRequestBtn);

        disableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags, so the next check in onClick or setupViews sees fingerprint
                // as off.
                UserPreferences.getInstance(getActivity()).saveFlag(UserPreferences.rememberMeKey, false);
                UserPreferences.getInstance(getActivity()).saveFlag(UserPreferences.fingerprintKey, false);
                fingerprintLabel.setText("Enable Fingerprint");
                dialog.dismiss();
            }
        });

        enableTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires a Menu_EbankingActivity host. Any exception, including a
                // failed cast, is logged, and the label keeps its old text.
                try {
                    ((Menu_EbankingActivity) getActivity()).requestFingerprint(false, 3, fingerprintLabel);
                    fingerprintLabel.setText("Disable Fingerprint");
                } catch (Exception exception) {
                    HttpUtils.logError(exception);
                }
                // Both flags are saved as true after the try block, whether or not the request
                // call succeeded.
                UserPreferences.getInstance(getActivity()).saveFlag(UserPreferences.rememberMeKey, true);
                UserPreferences.getInstance(getActivity()).saveFlag(UserPreferences.fingerprintKey, true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // PFM unenroll request
    private void unenrollPfm() {
        // The callbacks use the activity field, which setupViews sets; onSuccess clears "is_pfm"
        // and then leaves the screen through onBackPressed.
        RawFetchTask.FetchCallback callback = new RawFetchTask.FetchCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.showToast(activity, activity.getString(2131886390));
                // The flag is cleared before updateMenuVisibility so the rebuilt menu already sees the user
                // as unenrolled.
                UserPreferences.getInstance(activity).saveFlag("is_pfm", false);
                if (activity instanceof Menu_EbankingActivity) {
                    ((Menu_EbankingActivity) activity).updateMenuVisibility();
                }
                activity.onBackPressed();
            }

            @Override
            public void onError(Object error) {
                AppUtils.showToast(activity, activity.getString(2131886366));
            }
        };
        // containerLayout, the false flag and the callback are passed straight to RawFetchTask,
        // and the work starts with execute.
        new RawFetchTask(activity, false, containerLayout, callback).execute();
    }

    /**
     * Reads "is_pfm": hides the three PFM buttons when it is false and shows them when it is true.
     */
    public void updatePfmVisibility() {
        // A missing key reads as false, so a user who never enrolled gets the hidden state. The
        // buttons must already be bound by setupViews, because they are used here without a null
        // check.
        boolean isPfmEnrolled = UserPreferences.getInstance(activity).getBoolean("is_pfm", false);
        if (!isPfmEnrolled) {
            unenrollButton.setVisibility(View.GONE);
            kycButton.setVisibility(View.GONE);
            enrollmentButton.setVisibility(View.GONE);
        } else {
            unenrollButton.setVisibility(View.VISIBLE);
            kycButton.setVisibility(View.VISIBLE);
            enrollmentButton.setVisibility(View.VISIBLE);
        }
    }

    public void setFingerprintLabel(String text) {
        // The null check lets the host call this before onCreateView has bound the label.
        if (fingerprintLabel != null) {
            fingerprintLabel.setText(text);
        }
    }

    // Event handling
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kycButton:
                Intent intent = new Intent(getActivity(), UpdateKYCActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.enrollmentButton:
                Intent intent2 = new Intent(getActivity(), SettingsEnrollementActivity.class);
                // The enrollment result goes to the host under request code 900. This keeps it
                // apart from the 1000 used by PIN change and the account chooser.
                activity.startActivityForResult(intent2, 900);
                break;
            case R.id.changePinBtn:
                Intent intent1 = new Intent(getActivity(), ChangePinActivity.class);
                getActivity().startActivityForResult(intent1, 1000);
                break;
            case R.id.fingerprintBtn:
                // When fingerprint is fully on, it is turned off directly with no dialog. Any
                // other state, including only one flag being set, opens the dialog instead.
                if (UserPreferences.getInstance(getActivity()).getBoolean(UserPreferences.fingerprintKey, false)
                        && UserPreferences.getInstance(getActivity()).getBoolean(UserPreferences.rememberMeKey, false)) {
                    UserPreferences.getInstance(getActivity()).saveFlag(UserPreferences.fingerprintKey, false);
                    UserPreferences.getInstance(getActivity()).saveFlag(UserPreferences.rememberMeKey, false);
                    fingerprintLabel.setText("Enable Fingerprint");
                } else {
                    showFingerprintDialog();
                }
                break;
            case R.id.accountChooserBtn:
                Intent intent3 = new Intent(getActivity(), PersonalizeAccountChooserActivity.class);
                getActivity().startActivityForResult(intent3, 1000);
                break;
            case R.id.unenrollButton:
                // Asks for confirmation first; only the yes button calls unenrollPfm, and no just
                // closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("Unenroll")
                        .setMessage("Are you sure you want to unenroll from PFM?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unenrollPfm();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        })
                        .show();
                break;
        }
    }

    // View creation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires a new view on every call, so the fingerprint label and the PFM
        // visibility are read from preferences again each time.
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        setupViews();
        return rootView;
    }
}
