/*
 * Shows a non-beneficiary record in a non-cancelable dialog, filling labels from a TabValues bean
 * that newInstance puts in the arguments together with an edit flag and a message. onCreate reads
 * these back before onCreateView inflates the layout and calls bindViews, which depends on them.
 * The edit flag sets the title and decides whether the bank name label is filled. The edit button
 * hands the message and this dialog to AppUtils.showApprovalSentDialog.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.utils.AppUtils;

public class NonBeneficiaryDetailsDialog extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;

    TabValues info;
    boolean isEdit;
    String message;
    /**
     * Holds this instance, set in onCreate, for the approval helper called from onClick.
     */
    DialogFragment dialog;

    TextView closeButton;
    TextView titleText;

    LinearLayout beneficiaryRow, nonBeneficiaryRow;
    TextView nameText, accountText, phoneText, addressText;
    TextView relationText, shareText;

    TextView dobText, nationalityText, bankText, occupationText, employerText, sourceText,
            statusText, incomeText, purposeText, contactText;

    RelativeLayout editButton;


    public static NonBeneficiaryDetailsDialog newInstance(TabValues info, boolean isEdit, String message) {

        NonBeneficiaryDetailsDialog dialog = new NonBeneficiaryDetailsDialog();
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
        // The title gets this listener, but onClick has no case for its id, so taps on it do
        // nothing.
        titleText.setOnClickListener(this);

        editButton = (RelativeLayout) rootView.findViewById(R.id.edit_current_layout);
        editButton.setOnClickListener(this);

        if (isEdit) {
            titleText.setText("Edit Non Beneficiary");

        } else {
            titleText.setText("Non Beneficiary Details");
        }

        nameText = (TextView) rootView.findViewById(R.id.name_text);
        accountText = (TextView) rootView.findViewById(R.id.account_number_text);
        phoneText = (TextView) rootView.findViewById(R.id.phone_number_text);
        addressText = (TextView) rootView.findViewById(R.id.address_text);

        // Relation and share use the value ids here, while the relation_text id is bound to
        // purposeText further down.
        relationText = (TextView) rootView.findViewById(R.id.relation_value_text);
        shareText = (TextView) rootView.findViewById(R.id.share_value_text);

        dobText = (TextView) rootView.findViewById(R.id.dob_text);
        nationalityText = (TextView) rootView.findViewById(R.id.nationality_text);
        occupationText = (TextView) rootView.findViewById(R.id.occupation_text);
        sourceText = (TextView) rootView.findViewById(R.id.source_income_text);
        statusText = (TextView) rootView.findViewById(R.id.status_text);
        incomeText = (TextView) rootView.findViewById(R.id.net_income_text);
        purposeText = (TextView) rootView.findViewById(R.id.relation_text);
        employerText = (TextView) rootView.findViewById(R.id.employer_text);

        // These six labels get the same getters whatever the edit flag says.
        nameText.setText(info.getTabValue2());
        accountText.setText(info.getTabValueF());
        phoneText.setText(info.getTabValueLowerO());
        addressText.setText(info.getTabValue5());

        relationText.setText(info.getTabValueH());
        shareText.setText(info.getTabValueI());

        beneficiaryRow = (LinearLayout) rootView.findViewById(R.id.beneficiary_content_layout);
        nonBeneficiaryRow = (LinearLayout) rootView.findViewById(R.id.non_beneficiary_content_layout);

        bankText = (TextView) rootView.findViewById(R.id.bank_name_text);
        contactText = (TextView) rootView.findViewById(R.id.contact_account_text);

        // Both branches hide the beneficiary section and show the non-beneficiary section. The one
        // difference is that view mode also fills the bank name, so in edit mode that label keeps
        // the text from the layout.
        if (isEdit) {
            beneficiaryRow.setVisibility(View.GONE);
            nonBeneficiaryRow.setVisibility(View.VISIBLE);

            dobText.setText(info.getTabValueZ());
            nationalityText.setText(info.getTabValueA0());
            sourceText.setText(info.getTabValueC0());
            statusText.setText(info.getTabValueD0());
            incomeText.setText(info.getTabValueE0());
            purposeText.setText(info.getTabValueI0());
            employerText.setText(info.getTabValueH0());
            contactText.setText(info.getTabValueX());
        } else {
            beneficiaryRow.setVisibility(View.GONE);
            nonBeneficiaryRow.setVisibility(View.VISIBLE);

            bankText.setText(info.getTabValueY());
            dobText.setText(info.getTabValueZ());
            nationalityText.setText(info.getTabValueA0());
            sourceText.setText(info.getTabValueC0());
            statusText.setText(info.getTabValueD0());
            incomeText.setText(info.getTabValueE0());
            purposeText.setText(info.getTabValueI0());
            employerText.setText(info.getTabValueH0());
            contactText.setText(info.getTabValueX());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close_dialog_button:
                dismiss();
                break;

            // The stored message and this dialog go to the approval helper, which receives the
            // dialog itself rather than having it closed here.
            case R.id.edit_current_layout:
                AppUtils.showApprovalSentDialog(activity, message, dialog);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;

        if (getArguments() != null) {

            info = (TabValues) getArguments().get("infoMessage_bean");
            // The flag is read through the generic getter and unboxed. newInstance always puts
            // this key, so a dialog made there has a value to unbox.
            isEdit = (boolean) getArguments().get("isEdit");
            message = getArguments().getString("message");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_non_beneficiary_details_dialog, container, false);

        // Back presses and outside taps do not close this dialog; the close button's dismiss is
        // the way out.
        setCancelable(false);

        activity = getActivity();

        bindViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the title bar, clears the window background and applies the DialogSize style as
        // the window animations.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSize;
    }
}
