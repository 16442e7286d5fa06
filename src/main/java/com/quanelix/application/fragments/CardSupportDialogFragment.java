/*
 * Bottom-anchored dialog that offers card support by phone extension or by Jabber call, plus a
 * close button. onCreateView inflates the layout and calls bindViews, which sends all three
 * buttons to this fragment's onClick; onClick switches on the view id. onViewCreated then removes
 * the title, clears the window background, anchors the dialog to the bottom and applies the dialog
 * animation. The phone choice asks for a call to the default branch code with a fixed extension.
 * The Jabber choice opens JabberCallActivity with a fixed address, unless AppConfig.demoSession is
 * set, in which case it shows an error dialog.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.jabber.JabberCallActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.HttpUtils;

public class CardSupportDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;
    TextView extensionButton;
    TextView jabberButton;
    TextView closeButton;
    String extension;

    public CardSupportDialogFragment() {
    }

    /**
     * Takes no arguments, so no bundle is attached.
     */
    public static CardSupportDialogFragment newInstance() {
        return new CardSupportDialogFragment();
    }

    /**
     * Must run after rootView is inflated and activity is set, as onCreateView does, because the
     * lookups and the theme drawable depend on both.
     */
    private void bindViews() {
        extensionButton = rootView.findViewById(R.id.extension_button);
        extensionButton.setOnClickListener(this);
        jabberButton = rootView.findViewById(R.id.jabber_button);
        jabberButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(this);
        // The close button's background comes from AgeThemeResources and depends on the activity.
        closeButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.extension_button:
                extension = "3421";
                // The dialed text is AppConfig.defaultBranchCode followed by " Ext. 3421".
                HttpUtils.showCallDialog(activity, AppConfig.defaultBranchCode + " Ext. " + extension);
                // The support dialog is dismissed after the call dialog has been requested.
                dismiss();
                break;
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.jabber_button:
                // The dialog closes before the demo-session check, so the error dialog below appears
                // without it.
                dismiss();
                // Jabber calls are refused in the demo session, and an error
                // dialog is shown instead.
                if (!AppConfig.demoSession) {
                    // launch the Jabber Activity
                    Intent intent = new Intent(activity, JabberCallActivity.class);
                    // The fixed Jabber address is passed to JabberCallActivity under the
                    // addressJabber key.
                    intent.putExtra("addressJabber", "cardssupportteam");
                    startActivity(intent);
                } else {
                    com.quanelix.application.utils.AppUtils.showErrorDialog(activity, "",
                            activity.getString(R.string.login_error));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_card_support, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Anchors the dialog to the bottom edge and centres it horizontally.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
