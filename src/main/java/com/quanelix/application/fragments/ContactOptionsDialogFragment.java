/*
 * Bottom-anchored dialog with two actions for one contact Profile, passed in the bean argument:
 * calling its extension, or navigating to its latitude and longitude. onCreate reads the profile,
 * and onCreateView inflates the layout and runs bindViews. bindViews hides the phone row when
 * there is no phone and picks row icons from an age value stored in UserPreferences. onClick
 * closes this dialog first. It then either dials, hands both extensions to
 * ContactOptionsDialogFragment2, or opens navigation. onViewCreated styles and anchors the window.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.quanelix.application.R;
import com.quanelix.application.beans.Profile;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MyTextView;
import com.quanelix.application.utils.UserPreferences;

public class ContactOptionsDialogFragment extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;
    /**
     * Read in bindViews and onClick, so it must be set by onCreate before the view is built.
     */
    Profile contact;
    LinearLayout mMapLayout;
    LinearLayout mPhoneLayout;
    View divider;
    MyTextView primaryText;
    MyTextView secondaryText;
    /**
     * Parsed from the string stored under UserPreferences.birthdayKey and used only to pick the
     * row icons.
     */
    int ageGroup;

    public ContactOptionsDialogFragment() {
    }

    public static ContactOptionsDialogFragment newInstance(Profile args) {
        ContactOptionsDialogFragment fragment = new ContactOptionsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews() {
        mPhoneLayout = (LinearLayout) rootView.findViewById(R.id.phone_layout);
        primaryText = rootView.findViewById(R.id.primary_text);
        secondaryText = rootView.findViewById(R.id.secondary_text);
        divider = rootView.findViewById(R.id.divider);
        mPhoneLayout.setOnClickListener(this);
        mMapLayout = (LinearLayout) rootView.findViewById(R.id.map_layout);
        mMapLayout.setOnClickListener(this);
        // An empty phone hides both the phone row and its divider, leaving only the map row.
        if (contact.getPhone().equals("")) {
            mPhoneLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Integer.parseInt throws NumberFormatException when the stored string is not a decimal
        // integer, and nothing here catches it.
        ageGroup = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
        // Bands: under 14 uses the kid icons, 14 to 17 the teen icons, 18 to 24 the youth icons;
        // 25 or more keeps the layout's own icons. For example, 16 selects the teen pair.
        if (ageGroup < 14) {
            primaryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_underline_kid, 0, 0, 0);
            secondaryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tik_kid, 0, 0, 0);
        } else if (ageGroup >= 14 && ageGroup < 18) {
            primaryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_underline_teen, 0, 0, 0);
            secondaryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tik_teen, 0, 0, 0);
        } else if (ageGroup >= 18 && ageGroup < 25) {
            primaryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_underline_youth, 0, 0, 0);
            secondaryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tik_youth, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click closes this dialog before acting.
        dismiss();
        int id = view.getId();
        switch (id) {
            case R.id.phone_layout:
                // When a second extension exists, the two are joined with ";" (for example
                // "1200;1300") and shown in ContactOptionsDialogFragment2 with the tag given;
                // otherwise the single extension is dialed directly after the branch code.
                if (!contact.getSecondExtension().equals("")) {
                    ContactOptionsDialogFragment2.newInstance(true, contact.getExtension() + ";" + contact.getSecondExtension(),
                            false).show(getActivity().getFragmentManager(),
                            "PopupLandOrLandDialog_Fragment");
                } else {
                    String extension = contact.getExtension();
                    HttpUtils.showCallDialog(activity, AppConfig.defaultBranchCode + " Ext. " + extension);
                }
                break;
            case R.id.map_layout:
                // Opens navigation to the profile's stored coordinates.
                AppUtils.navigateToLocation(activity, contact.getLatitude(), contact.getLongitude());
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contact = (Profile) getArguments().get("bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_contact_options, container, false);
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
