/*
 * Base for SDK call fragments that handles the invalid-certificate prompt and the audio route
 * icon. The callback built in onAttach stores the host name, PEM data and accept flag in a static
 * field and shows a dialog; onResume registers that callback and shows any stored prompt again,
 * and onPause unregisters it and dismisses the dialog, so an unanswered prompt survives a pause.
 * Declining or cancelling rejects the certificate and finishes the activity, while accepting hands
 * the stored data back to JabberGuestCall. onResume also pushes the active audio route to the menu
 * item's action provider.
 */
package com.cisco.jabber.guest.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import java.util.List;

abstract class BaseFragment extends Fragment {

    /**
     * Holds what acceptInvalidCertificate needs later; referenceId is filled from the callback's
     * hostname argument.
     */
    private class InvalidCertDialogData {
        String referenceId;
        String certificateData;
        boolean allowUserToAccept;

        InvalidCertDialogData(String referenceId, String certificateData, boolean allowUserToAccept) {
            this.referenceId = referenceId;
            this.certificateData = certificateData;
            this.allowUserToAccept = allowUserToAccept;
        }
    }

    // static so that a pending dialog is shown again on resume
    private static InvalidCertDialogData mInvalidCertDialogData = null;

    /**
     * Set in onAttach and used by the dialog and its button handlers, so no prompt can be shown
     * before attach.
     */
    protected Activity mActivity;
    /**
     * Set by subclasses; while it is null, setAudioRoute does nothing.
     */
    protected MenuItem mAudioRouteItem = null;
    protected boolean mEnableConfirmEndCallDialog = false;
    /**
     * Created in onAttach and registered only between onResume and onPause.
     */
    protected JabberGuestCall.JabberGuestInvalidCertificateCallback mInvalidCertCallback;

    /**
     * The certificate dialog this fragment is showing, kept so onPause can dismiss it.
     */
    private AlertDialog mDialog;

    private void showInvalidCertDialog(
            final InvalidCertDialogData data) {
        // The host in the message comes from the current call's target URI, not from the hostname
        // the callback received.
        String msg = String.format(getString(Resources2.string.jgsdk_certificate_warn_message),
                JabberGuestCall.getInstance().getToUri().getAuthority());

        AlertDialog.Builder builder =
            new AlertDialog.Builder(mActivity, Resources2.style.jgsdk_dialog_theme);
        builder.setMessage(msg)
        .setTitle(Resources2.string.jgsdk_certificate_warn_title)
        .setNegativeButton(Resources2.string.jgsdk_decline, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clearing the pending data first stops onResume from showing the prompt again
                // once the activity is closing.
                mInvalidCertDialogData = null;
                JabberGuestCall jGC = JabberGuestCall.getInstance();
                if (jGC != null) {
                    jGC.rejectInvalidCertificate();
                }
                mActivity.finish();
            }
        }).
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling with the back key is handled the same way as Decline.
            public void onCancel(DialogInterface dialog) {
                mInvalidCertDialogData = null;
                JabberGuestCall jGC = JabberGuestCall.getInstance();
                if (jGC != null) {
                    jGC.rejectInvalidCertificate();
                }
                mActivity.finish();
            }
        });

        // Without permission to accept, only the Decline button is offered.
        if (data.allowUserToAccept) {
            builder.setPositiveButton(Resources2.string.jgsdk_accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Accepting also clears the pending data, but unlike declining it leaves the
                    // activity open.
                    mInvalidCertDialogData = null;

                    JabberGuestCall.getInstance().acceptInvalidCertificate(data.referenceId, data.certificateData);
                }
            });
        }

        mDialog = builder.create();

        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not dismiss, so only a button or the back key ends the prompt.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

        mInvalidCertCallback  = new JabberGuestCall.JabberGuestInvalidCertificateCallback() {

            @Override
            public void onInvalidCertificate(final String subject,
                                             final String issuer,
                                             final String commonName,
                                             final String hostname,
                                             final List<String> invalidReasons,
                                             final String pemCertificate,
                                             final List<String> subjectAltNames,
                                             final boolean allowCertControl)
            {
                // Stored before showing, so if the fragment pauses while the prompt is open,
                // onResume shows the same data again.
                mInvalidCertDialogData = new InvalidCertDialogData(hostname, pemCertificate, allowCertControl);
                showInvalidCertDialog(mInvalidCertDialogData);
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Let the volume keys control the voice call stream
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused no certificate events reach this fragment, but the pending data stays in
        // the static field.
        JabberGuestCall.unregisterInvalidCertificateHandler(mInvalidCertCallback);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        JabberGuestCall.registerInvalidCertificateHandler(mInvalidCertCallback);

        // Shows again a prompt that was left unanswered when the fragment paused.
        if (mInvalidCertDialogData != null) {
            showInvalidCertDialog(mInvalidCertDialogData);
        }

        AudioRouteManager ard = JabberGuestCall.getAudioRouteManager();
        if (ard != null) {
            setAudioRoute(ard.getActiveAudioRouteType());
        }
    }

    protected void refreshOptionsMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            // Rebuilds the options menu; skipped when the fragment has no activity.
            activity.invalidateOptionsMenu();
        }
    }

    protected void setAudioRoute(JabberGuestCall.AudioRouteType routeTypeActive) {
        // A null route leaves the icon unchanged.
        if (null == routeTypeActive) {
            return;
        }
        if (mAudioRouteItem != null) {
            // The cast assumes the item's action provider is an AudioOutputActionProvider.
            AudioOutputActionProvider aap = (AudioOutputActionProvider) mAudioRouteItem
                    .getActionProvider();
            if (aap != null) {
                aap.updateAudioIcon(routeTypeActive);
            }
        }
    }

    /**
     * Only stores the flag; subclasses read mEnableConfirmEndCallDialog when ending a call.
     */
    protected void setEnableConfirmEndCallDialog(boolean bEnabled) {
        mEnableConfirmEndCallDialog = bEnabled;
    }

}
