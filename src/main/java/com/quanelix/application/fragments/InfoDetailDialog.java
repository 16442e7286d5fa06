/*
 * Displays recipient details in a frameless dialog. The factory stores a TabValues bean and a
 * title as arguments, and onCreate reads them back. onCreateView then inflates the layout and
 * calls bindViews to find the views and write the text, so the arguments must be set before the
 * view exists. Tapping the close header sets result code 10 on the host activity, finishes it and
 * dismisses the dialog.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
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
import com.quanelix.application.utils.HttpUtils;

public class InfoDetailDialog extends DialogFragment implements View.OnClickListener {
    TextView closeButton, titleView, recipientNameView,
            recipientAccountView, beneficiaryBankView, bankNameView, swiftView, addressView;
    RelativeLayout closeLayout;
    String headerTitle = "";
    View rootView;
    Activity activity;
    TabValues infoBean;

    /**
     * Stores the bean as a Serializable under "infoMessageBean" and the title under "headerTitle",
     * the keys onCreate reads.
     */
    public static InfoDetailDialog newInstance(String headerTitle, TabValues infoBean) {

        InfoDetailDialog fragment = new InfoDetailDialog();
        Bundle args = new Bundle();
        args.putSerializable("infoMessageBean", infoBean);
        args.putString("headerTitle", headerTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs rootView inflated and infoBean set. If the fragment was created without arguments,
     * infoBean is null and the first getter call throws.
     */
    private void bindViews() {
        closeButton = (TextView) rootView.findViewById(R.id.close_header_tv);
        closeButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title_text_view);
        // The title is registered as a listener, but onClick matches only the two close ids, so a
        // tap on the title has no effect.
        titleView.setOnClickListener(this);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.close_header_layout);
        closeLayout.setOnClickListener(this);

        recipientNameView = (TextView) rootView.findViewById(R.id.row4_text1_from);
        recipientAccountView = (TextView) rootView.findViewById(R.id.bene_account_number_tv);
        beneficiaryBankView = (TextView) rootView.findViewById(R.id.bene_bank_tv);
        bankNameView = (TextView) rootView.findViewById(R.id.bank_name_tv);
        swiftView = (TextView) rootView.findViewById(R.id.swif_tv);
        addressView = (TextView) rootView.findViewById(R.id.row_4);

        recipientNameView.setText(infoBean.getTabValueH());
        recipientAccountView.setText(infoBean.getTabValueH());
        beneficiaryBankView.setText(infoBean.getTabValueH());
        bankNameView.setText(infoBean.getTabValueH());
        swiftView.setText(infoBean.getTabValueH());
        addressView.setText(infoBean.getTabValueH());

        titleView.setText(headerTitle);

    }

    /**
     * Both close ids behave the same way. The result is set before finish so the caller sees code
     * 10, and exceptions such as a null activity after detach are logged rather than thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.close_header_layout:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;

                case R.id.close_header_tv:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Runs before onCreateView, so infoBean and headerTitle are filled by the time bindViews reads
     * them. Without arguments, the title keeps its "" default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            infoBean = (TabValues) getArguments().getSerializable("infoMessageBean");
            headerTitle = getArguments().getString("headerTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. The dialog places the
        // returned view in its own window.
        rootView = inflater.inflate(R.layout.dialog_information_detail, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar, makes the window background transparent and takes window
        // animations from R.style.animationName.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme;
        setStyle(style, theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.animationName;
    }
}
