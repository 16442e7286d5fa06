/*
 * Offers share, save and cancel actions for a bill as a sheet anchored to the bottom of the
 * screen. newInstance stores two versions of the bill text and a bill name in the arguments, and
 * onCreate reads them back. Sharing turns the share text's markup into plain text before passing
 * it to AppUtils.shareText. Saving passes the save text unchanged to AppUtils.saveTextFile when
 * WRITE_EXTERNAL_STORAGE is granted, and otherwise asks the host activity to request that
 * permission. Every action dismisses the dialog.
 */
package com.quanelix.application.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.services.OgeroInvoiceResultsActivity;
import com.quanelix.application.utils.AppUtils;

public class OgeroBillOptionsDialogFragment extends DialogFragment implements View.OnClickListener {
    View view;
    Activity activity;
    TextView shareButton, saveButton, cancelButton;
    String subtitle = "";
    String invoiceToShare, invoiceToSave,billPeriodName;

    /**
     * The share text and the save text are kept separate because onClick handles them differently.
     * billName is stored as billPeriodName and passed to saveTextFile.
     */
    public static OgeroBillOptionsDialogFragment newInstance(String invoiceBeanToShare, String invoiceBeanToSave,String billName) {
        OgeroBillOptionsDialogFragment fragment = new OgeroBillOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putString("invoiceToShare", invoiceBeanToShare);
        args.putString("invoiceToSave", invoiceBeanToSave);
        args.putString("billPeriodName",billName);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews() {
        shareButton = view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        saveButton = view.findViewById(R.id.save_pdf_button);
        saveButton.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_button:
                // Html.fromHtml parses the markup into styled text, and toString drops the
                // styling, leaving plain text to share.
                AppUtils.shareText(activity, Html.fromHtml(invoiceToShare).toString(), "Ogero Bill");
                dismiss();
                break;
            case R.id.save_pdf_button:
                // Without the permission, nothing is saved on this tap. The host, which must be an
                // OgeroInvoiceResultsActivity or the cast throws, is asked to request the
                // permission. The dialog closes either way, so the user must reopen it to save.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.saveTextFile(activity,"Example Bank Ogero Bills",billPeriodName,invoiceToSave);
                } else {
                    ((OgeroInvoiceResultsActivity) getActivity()).requestStoragePermission();
                }
                dismiss();
                break;
            case R.id.cancel_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            invoiceToShare = getArguments().getString("invoiceToShare");
            invoiceToSave = getArguments().getString("invoiceToSave");
            billPeriodName = getArguments().getString("billPeriodName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ogero_bill_options, container, false);
        activity = getActivity();
        bindViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // BOTTOM combined with CENTER_HORIZONTAL pins the window to the bottom edge, centred, as
        // an action sheet.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationTheme;
    }
}
