/*
 * Shows one account's details in a borderless, transparent dialog built from an AccountDetail and
 * a title. newInstance packs both into the arguments bundle, onCreate unpacks them into fields,
 * and onCreateView inflates the layout and calls bindViews, which fills the text views from those
 * fields. The arguments must therefore be read before the view is built. Tapping the close button
 * or the confirm layout sets result code 10 on the host activity, finishes that activity and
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

public class AccountSummaryDialogFragment extends DialogFragment implements View.OnClickListener {
    View view;
    Activity activity;
    LinearLayout detailLayout, contentLayout;
    TextView closeButton, titleText, secondaryText, balanceText, accountNameText, typeText, branchText, currencyText, statusText;
    RelativeLayout closeLayout;
    AccountDetail accountsBean;
    String headerTitle = "";

    /**
     * Stores the data in the arguments bundle under the keys onCreate reads back, so the values
     * survive the framework recreating the fragment. The bean is stored as a Serializable.
     */
    public static AccountSummaryDialogFragment newInstance(String title, AccountDetail accountsBean) {
        AccountSummaryDialogFragment fragment = new AccountSummaryDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("miniBeanAccounts", accountsBean);
        args.putString("headerTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from onCreateView after onCreate has set accountsBean and headerTitle. A bundle without
     * the bean leaves accountsBean null, so the getter calls below would throw. The title is
     * registered as a click target, but onClick has no case for its id, so tapping it does
     * nothing.
     */
    private void bindViews() {
        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.title_text);
        titleText.setOnClickListener(this);
        closeLayout = view.findViewById(R.id.confirm_layout);
        closeLayout.setOnClickListener(this);
        detailLayout = view.findViewById(R.id.rate_layout);
        contentLayout = view.findViewById(R.id.counter_layout);
        balanceText = view.findViewById(R.id.exchange_rate_text);
        secondaryText = view.findViewById(R.id.counter_value_text);
        accountNameText = view.findViewById(R.id.reference_number_text);
        typeText = view.findViewById(R.id.account_name_text);
        branchText = view.findViewById(R.id.product_text);
        currencyText = view.findViewById(R.id.account_currency_text);
        statusText = view.findViewById(R.id.status_text);

        titleText.setText(headerTitle);
        accountNameText.setText(accountsBean.getAccountNumber());
        typeText.setText(accountsBean.getAccountType());
        branchText.setText(accountsBean.getProductName());
        currencyText.setText(accountsBean.getCurrency());
        statusText.setText(accountsBean.getStatus());

        // Both balance rows stay visible only if both balances are present and non-empty. If
        // either one is missing, both rows are hidden. Null is tested first so that equals is
        // never called on null.
        if (accountsBean.getBalance() == null || accountsBean.getSecondaryBalance() == null) {
            detailLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else if (accountsBean.getBalance().equals("") || accountsBean.getSecondaryBalance().equals("")) {
            detailLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            // The main balance is formatted with the flag true and the secondary balance with
            // false. If formatting throws, the error is logged and the raw string is shown, so bad
            // input never stops the dialog from appearing.
            try {
                balanceText.setText(AppUtils.formatAmountForCurrency(accountsBean.getBalance(), true, ""));
            } catch (Exception e) {
                HttpUtils.logError(e);
                balanceText.setText(accountsBean.getBalance());
            }
            // The raw value is shown first and is replaced only if the formatting call below
            // succeeds.
            secondaryText.setText(accountsBean.getSecondaryBalance());
            try {
                secondaryText.setText(AppUtils.formatAmountForCurrency(accountsBean.getSecondaryBalance(), false, ""));
            } catch (Exception e) {
                HttpUtils.logError(e);
                secondaryText.setText(accountsBean.getSecondaryBalance());
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Both controls close the whole host activity with result code 10, not just the
            // dialog. Any exception, such as a null activity after detachment, is logged and
            // swallowed.
            switch (view.getId()) {
                case R.id.close_button:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;
                case R.id.confirm_layout:
                    getActivity().setResult(10);
                    getActivity().finish();
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountsBean = (AccountDetail) getArguments().getSerializable("miniBeanAccounts");
            headerTitle = getArguments().getString("headerTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_account_summary, container, false);
        activity = getActivity();
        bindViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar and makes the window background transparent, so only the layout's
        // own shape shows. It then sets the shared enter and exit animation style.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationTheme;
    }
}
