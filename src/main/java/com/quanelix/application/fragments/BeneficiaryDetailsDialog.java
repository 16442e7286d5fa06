/*
 * Shows a beneficiary record in a non-cancelable dialog, filling fixed labels from a TabValues
 * bean passed through the fragment arguments. newInstance packs the bean, an edit flag and a
 * message into the arguments, and onCreate reads them back. onCreateView then inflates the layout
 * and calls bindViews, which needs those fields already set. The edit flag picks the title and
 * which bean getters feed the relation, share and date labels. The edit button hands the message
 * and this dialog to AppUtils.showApprovalRequestDialog.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.utils.AppUtils;

public class BeneficiaryDetailsDialog extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;

    TabValues info;
    boolean isEdit;
    String message;
    /**
     * Set to this instance in onCreate so the click handler can pass the dialog itself to the
     * approval helper.
     */
    DialogFragment dialog;

    TextView closeButton;
    TextView titleText;

    TextView nameText, accountText, phoneText, addressText;
    TextView relationText, shareText, dateText;

    RelativeLayout editButton;

    /**
     * Arguments survive a system recreation of the fragment, unlike plain fields, so all three
     * values travel in the bundle under the same keys that onCreate reads back.
     */
    public static BeneficiaryDetailsDialog newInstance(TabValues info, boolean isEdit, String message) {

        BeneficiaryDetailsDialog dialog = new BeneficiaryDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoMessage_bean", info);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void bindViews() {

        closeButton = (TextView) rootView.findViewById(R.id.close_dialog_button);
        closeButton.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.title_text);
        // The title gets this listener, but onClick has no case for its id, so tapping it does
        // nothing.
        titleText.setOnClickListener(this);

        editButton = (RelativeLayout) rootView.findViewById(R.id.edit_current_layout);
        editButton.setOnClickListener(this);

        if (isEdit) {
            titleText.setText("Edit Beneficiary");

        } else {
            titleText.setText("Beneficiary's Details");
        }

        nameText = (TextView) rootView.findViewById(R.id.name_text);
        accountText = (TextView) rootView.findViewById(R.id.account_number_text);
        phoneText = (TextView) rootView.findViewById(R.id.phone_number_text);
        addressText = (TextView) rootView.findViewById(R.id.address_text);

        relationText = (TextView) rootView.findViewById(R.id.relation_text);
        shareText = (TextView) rootView.findViewById(R.id.share_text);
        dateText = (TextView) rootView.findViewById(R.id.maturity_date_main_text);

        nameText.setText(info.getTabValue2());
        accountText.setText(info.getTabValueF());
        phoneText.setText(info.getTabValueLowerO());
        addressText.setText(info.getTabValue5());

        // Edit mode reads relation, share and date from a different set of getters than view mode,
        // while the four labels above use the same getters in both modes.
        if (isEdit) {
            relationText.setText(info.getTabValueI0());
            shareText.setText(info.getTabValueH0());
            dateText.setText(info.getTabValue10());
        } else {
            relationText.setText(info.getTabValueH());
            shareText.setText(info.getTabValueI());
            dateText.setText(info.getTabValueLowerL());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close_dialog_button:
                dismiss();
                break;

            case R.id.edit_current_layout:
                AppUtils.showApprovalRequestDialog(activity, message, dialog);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;

        if (getArguments() != null) {

            info = (TabValues) getArguments().get("infoMessage_bean");
            isEdit = getArguments().getBoolean("isEdit");
            message = getArguments().getString("message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_beneficiary_details_dialog, container, false);

        // With cancel turned off, back presses and outside taps leave the dialog open, so the
        // close button is the way out.
        setCancelable(false);

        activity = getActivity();

        bindViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once the dialog exists: it drops the title bar, makes the window background
        // transparent so the layout's own shape shows, and applies the DialogSize style as the
        // window animations.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSize;
    }
}
