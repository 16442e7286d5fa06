/*
 * Bottom-anchored dialog of contact choices that works in one of two modes, set by the isLand
 * argument. In phone mode, the call-centre and customer-experience choices request a call to the
 * default branch code with a fixed extension, and the branches choice opens BranchesActivity. In
 * the other mode, the call choices open JabberCallActivity with a fixed address, and the branches
 * choice opens ContactBranchesListCalls. Both call choices are blocked in the demo session.
 * onCreate reads the flag, onCreateView inflates the layout and binds every button to onClick, and
 * onViewCreated styles and anchors the window.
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

import com.quanelix.application.BranchesActivity;
import com.quanelix.application.ContactBranchesListCalls;
import com.quanelix.application.R;
import com.quanelix.application.jabber.JabberCallActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.HttpUtils;

public class ContactChoiceDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;
    TextView branchesButton;
    TextView callCenterButton;
    TextView secondaryButton;
    TextView tertiaryButton;
    TextView customerExperienceButton;
    TextView closeButton;
    /**
     * Defaults to true, meaning phone mode; newInstance can replace it through the isLand argument
     * read in onCreate.
     */
    boolean isLand = true;
    /**
     * Overwritten by each call choice just before it is used.
     */
    String extension = "";

    public ContactChoiceDialogFragment() {
    }

    public static ContactChoiceDialogFragment newInstance(boolean land) {
        ContactChoiceDialogFragment fragment = new ContactChoiceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLand", land);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews() {
        branchesButton = rootView.findViewById(R.id.branch_button);
        branchesButton.setOnClickListener(this);
        callCenterButton = rootView.findViewById(R.id.contact_center_button);
        callCenterButton.setOnClickListener(this);
        secondaryButton = rootView.findViewById(R.id.secondary_button);
        secondaryButton.setOnClickListener(this);
        tertiaryButton = rootView.findViewById(R.id.tertiary_button);
        tertiaryButton.setOnClickListener(this);
        customerExperienceButton = rootView.findViewById(R.id.customer_experience_button);
        customerExperienceButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(this);
        closeButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_experience_button:
                // Both contact options are refused in the demo session, and an
                // error is shown instead.
                if (!AppConfig.demoSession) {
                    // Example: with isLand false, extension becomes "customerexperience" and is
                    // sent as a Jabber address; with isLand true it becomes "1264" and is appended
                    // after " Ext. " to the branch code.
                    if (!isLand)
                        extension = "customerexperience";
                    else
                        extension = "1264";
                    if (isLand)
                        HttpUtils.showCallDialog(activity, AppConfig.defaultBranchCode + " Ext. " + extension);
                    else {
                        Intent intent = new Intent(activity, JabberCallActivity.class);
                        intent.putExtra("addressJabber", extension);
                        startActivity(intent);
                    }
                } else {
                    com.quanelix.application.utils.AppUtils.showErrorDialog(activity, "",
                            activity.getString(R.string.login_error));
                }
                break;
            case R.id.branch_button:
                // The branches choice works in either mode, is not blocked in the demo session,
                // and closes the dialog after starting the activity.
                if (isLand)
                    startActivity(new Intent(activity, BranchesActivity.class).putExtra("isContact", true));
                else
                    startActivity(new Intent(activity, ContactBranchesListCalls.class)
                        .putExtra("extension", ""));
                dismiss();
                break;
            case R.id.cancel_button:
                dismiss();
                break;
            case R.id.contact_center_button:
                if (!AppConfig.demoSession) {
                    // Same mode split as customer experience, with "callcenter" as the Jabber
                    // address and "3996" as the phone extension.
                    if (!isLand)
                        extension = "callcenter";
                    else
                        extension = "3996";
                    if (isLand)
                        HttpUtils.showCallDialog(activity, AppConfig.defaultBranchCode + " Ext. " + extension);
                    else {
                        Intent intent = new Intent(activity, JabberCallActivity.class);
                        intent.putExtra("addressJabber", extension);
                        startActivity(intent);
                    }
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
        if (getArguments() != null) {
            // The default of true keeps phone mode when the bundle lacks the key.
            isLand = getArguments().getBoolean("isLand", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_contact_choice, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
