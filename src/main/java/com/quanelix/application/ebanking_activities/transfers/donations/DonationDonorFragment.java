/*
 * Last page of the donation pager. It collects the donor's name and phone, prefilled from
 * UserPreferences, and on confirm submits the donation using the values earlier pages left in
 * DonationPagerActivity's static caches. The checks run in order: both fields filled, a phone of
 * at least 8 characters, then a non-empty debit account, credit code, amount and transaction id.
 * Only when all pass does SubmitDonationTask run. Success opens
 * TransferDonationConfirmationActivity for a result from the host, and failure shows an error
 * dialog through AppUtils.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.transfers.donation.SubmitDonationTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

public class DonationDonorFragment extends Fragment {
    private static final String ARG_PARAM1_KEY = "param1";
    private static final String ARG_PARAM2_KEY = "param2";
    View rootView;
    Activity activity;

    String placeholderTextOne = "";
    String placeholderTextTwo = "";
    private String mParam1;
    private String mParam2;

    TextView confirmButton, backButton;
    EditText donorNameInput, donorPhoneInput;

    public DonationDonorFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle under the param keys; onCreate copies them into
     * mParam1 and mParam2 when arguments exist.
     */
    public static DonationDonorFragment newInstance(String param1, String param2) {
        DonationDonorFragment fragment = new DonationDonorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1_KEY, param1);
        args.putString(ARG_PARAM2_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1_KEY);
            mParam2 = getArguments().getString(ARG_PARAM2_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.donation_donor_fragment, container,
                false);

        confirmButton = rootView.findViewById(R.id.view_pager_next);
        backButton = rootView.findViewById(R.id.view_pager_back);
        donorNameInput = rootView.findViewById(R.id.donor_name_input);
        donorPhoneInput = rootView.findViewById(R.id.donor_phone_input);

        // Must be assigned before the UserPreferences lookups below, which take it as their
        // context.
        activity = getActivity();

        AppUtils.restrictInputWithMaxLength(donorNameInput);

        // isEmpty is called directly on the stored name and phone, so these lookups must return a
        // string rather than null. An empty stored value leaves the field as the layout defines
        // it.
        if (!UserPreferences.getInstance(activity).getName().isEmpty()) {
            donorNameInput.setText(UserPreferences.getInstance(activity).getName());
        }

        if (!UserPreferences.getInstance(activity).getStringValue("phone").isEmpty()) {
            donorPhoneInput.setText(UserPreferences.getInstance(activity).getStringValue("phone"));
        }

        // Back always goes to pager index 1 rather than working out the previous page from the
        // current one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DonationPagerActivity) activity).viewPager.setCurrentItem(1);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String donorName = donorNameInput.getText().toString();
                String donorPhone = donorPhoneInput.getText().toString();

                String associationNameVal = ((DonationPagerActivity) activity).ngoName;
                String associationCategoryNameVal = ((DonationPagerActivity) activity).eventNgoName;
                // The credit code and the debit account are both set by page 1.
                String creditCodeVal = DonationPagerActivity.cachedCreditCode;
                String debitAccountVal = DonationPagerActivity.cachedDebitAccount;
                String currencyVal = DonationPagerActivity.cachedCurrency;
                String amountVal = DonationPagerActivity.cachedAmount;
                // All five cached values are read once per tap. Only currencyVal escapes the
                // emptiness checks below.
                String transactionId = DonationPagerActivity.cachedTransactionId;

                if (!donorName.isEmpty() && !donorPhone.isEmpty()) {
                    // Only a minimum length is checked, counted in characters. "1234 567" is 8
                    // characters including the space, so it passes; there is no maximum and no
                    // digit check.
                    if (donorPhone.length() >= 8) {
                        if (!debitAccountVal.isEmpty() && !creditCodeVal.isEmpty() &&
                                !amountVal.isEmpty() && !transactionId.isEmpty()) {

                            new SubmitDonationTask(activity, creditCodeVal,
                                    debitAccountVal, currencyVal, amountVal,
                                    transactionId, donorName, donorPhone,
                                    new SubmitDonationTask.SubmitDonationCallback() {
                                        @Override
                                        public void onSuccess(Object o, Object o2, Object o3) {
                                            // Only the third callback argument is used. It must be
                                            // a TabValues, and it is forwarded whole and also
                                            // through getTabValueE as the association name.
                                            TabValues infoMessageBean = (TabValues) o3;
                                            Intent intent = new Intent(activity,
                                                    TransferDonationConfirmationActivity.class);

                                            // Debit, credit, selected and counter-value currency
                                            // all receive currencyVal, and exchange_rate and
                                            // counter_value are sent empty, so the confirmation
                                            // screen sees a same-currency transfer.
                                            intent.putExtra("debitCurr", currencyVal);
                                            intent.putExtra("creditCurr", currencyVal);

                                            intent.putExtra("fromDebit", debitAccountVal);
                                            intent.putExtra("toCredit", creditCodeVal);

                                            // The cache holds the raw input, so the commas are
                                            // removed here: "1,250.50" is sent as "1250.50".
                                            intent.putExtra("amountStr", amountVal.replace(",", ""));

                                            intent.putExtra("purposeStr", "");

                                            intent.putExtra("selectedCurr", currencyVal);
                                            intent.putExtra("counterValueCurr", currencyVal);

                                            intent.putExtra("transactionId", transactionId);

                                            intent.putExtra("exchange_rate", "");
                                            intent.putExtra("counter_value", "");
                                            intent.putExtra("donorsName", donorName);
                                            intent.putExtra("donorsPhone", donorPhone);

                                            intent.putExtra("infoMessageBean", infoMessageBean);
                                            intent.putExtra("associationName", infoMessageBean.getTabValueE());

                                            // Started from the host activity, so the result with
                                            // request code 10 is delivered to the host rather than
                                            // to this fragment.
                                            activity.startActivityForResult(intent, 10);
                                        }

                                        @Override
                                        public void onFailure(Object o) {
                                            // The failure object is cast to String for the dialog
                                            // text, so the task must pass a String here.
                                            AppUtils.showDialogAndFinish(activity, "Error Donation", (String) o, true);
                                        }
                                    }).execute();
                        } else {
                            // The debit account is checked before the amount, so when both are
                            // empty the user lands on page 1. If only the credit code or the
                            // transaction id is empty, neither branch matches and the tap has no
                            // visible effect.
                            if (debitAccountVal.isEmpty()) {
                                ((DonationPagerActivity) activity).viewPager.setCurrentItem(1);
                                AppUtils.showToast(activity, getString(R.string.alert_select_account));
                            } else if (amountVal.isEmpty()) {
                                ((DonationPagerActivity) activity).viewPager.setCurrentItem(0);
                                AppUtils.showToast(activity, activity.getString(R.string.alert_empty_amount));
                            }
                        }
                    } else {
                        AppUtils.showToast(activity, getString(R.string.alert_invalid_phone));
                    }
                } else {
                    AppUtils.showToast(activity, getString(R.string.alert_empty_name_phone));
                }
            }
        });

        return rootView;
    }
}
