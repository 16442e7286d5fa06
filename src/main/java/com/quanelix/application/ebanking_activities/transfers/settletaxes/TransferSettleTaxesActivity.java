/*
 * Tax payment form. setupViews binds the views, sets the header background from a resource id
 * stored as a string in UserPreferences, and starts AccountSpinnerTask. That task's callback fills
 * the account spinner, and each account choice past the first stores the debit account and starts
 * TaxTypeLoadTask, which fills the tax-type spinner and sets transferKey. Submit sends the form to
 * TaxPaymentTask2 once five fields are non-empty, and on success opens the confirmation activity
 * with transferKey and the returned TabValues.
 */
package com.quanelix.application.ebanking_activities.transfers.settletaxes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.AccountSelectAdapter;
import com.quanelix.application.adapters.TaxTypeAdapter;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.AccountSpinnerTask;
import com.quanelix.application.ebanking_asyncs.TaxPaymentTask2;
import com.quanelix.application.ebanking_asyncs.TaxTypeLoadTask;
import com.quanelix.application.fragments.InfoDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class TransferSettleTaxesActivity extends GlobalLogoutActivity implements View.OnClickListener {

    Activity activity;
    RelativeLayout backgroundLayout, submitButton;
    EditText amountInput, account, emptyView, phoneInput, noteInput;
    Spinner accountSpinner, taxTypeSpinner;
    LinearLayout infoLayout;
    ImageView infoIcon;

    /**
     * Each row is a String array. Accounts use column 2 for the account number, and tax types use
     * column 0 for the code that is submitted.
     */
    ArrayList<String[]> accounts, taxTypeItems;

    /**
     * Both start empty, so submit stays blocked until a non-first entry has been chosen in each
     * spinner.
     */
    String debitAccount = "", taxType = "";
    int  primaryIndex = 1, secondaryIndex = 1;

    /**
     * Filled only by a successful tax-type load. It goes both to the payment task and to the
     * confirmation screen, and stays "" if no load has succeeded.
     */
    String transferKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_settle_taxes);

        setupViews();
    }

    public void setupViews() {
        activity = this;

        infoIcon = findViewById(R.id.settle_taxes_info_icon);
        amountInput = findViewById(R.id.etamount);
        account = findViewById(R.id.input_amount);
        emptyView = findViewById(R.id.et_reciever_account);
        phoneInput = findViewById(R.id.settle_taxes_mobile);
        submitButton = findViewById(R.id.settle_taxes_submit_button);
        accountSpinner = findViewById(R.id.svcn);
        taxTypeSpinner = findViewById(R.id.tax_type_spinner);
        noteInput = findViewById(R.id.transfers_to_mobile_no_1);
        backgroundLayout = findViewById(R.id.back);
        // The stored value must be an integer string naming a drawable; parseInt throws
        // NumberFormatException on anything else, including an empty string.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity)
                .getStringValue(UserPreferences.headerBackgroundKey)));

        infoLayout = findViewById(R.id.layout_info);

        infoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        infoIcon.setOnClickListener(this);

        amountInput = findViewById(R.id.etamount);
        amountInput.setTextColor(Color.WHITE);
        // The <small> tag renders the hint smaller than the typed amount.
        amountInput.setHint(Html.fromHtml("<small>Amount</small>"));
        submitButton = findViewById(R.id.settle_taxes_submit_button);
        submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput, 2));

        new AccountSpinnerTask(activity, new ThreeArgCallback() {
            @Override
            public void handle(Object o, Object o2, Object o3) {
                // Unchecked cast: the task must hand back an ArrayList of String arrays as its
                // first argument.
                accounts = (ArrayList<String[]>) o;

                AccountSelectAdapter accountSelectAdapter =
                        new AccountSelectAdapter(accounts, activity, true);
                accountSpinner.setAdapter(accountSelectAdapter);

                accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int
                            position, long l) {

                        // Position 0 is never taken as a choice, so the first spinner entry sets
                        // no debit account.
                        if (position != 0) {
                            // Spaces and dashes are removed: "1234-5678 90" becomes "1234567890".
                            debitAccount = accounts.get(position)[2].replace(" ", "").replace("-", "");
                            primaryIndex = AppUtils.getPageCount(position);
                            secondaryIndex = AppUtils.moduloTwenty(position);

                            // A new tax type load is started on every account change. This
                            // replaces the tax type adapter and clears any earlier taxType
                            // value.
                            taxType = "";
                            // The load is given the same page count and modulo-twenty values for
                            // the position, along with the whole accounts list.
                            new TaxTypeLoadTask(activity, AppUtils.getPageCount(position),
                                    AppUtils.moduloTwenty(position), accounts, new TaxTypeLoadTask.TaxTypeCallback() {
                                @Override
                                public void onSuccess(Object o, Object o2) {
                                    taxTypeItems = (ArrayList<String[]>) o;
                                    transferKey = (String) o2;

                                    TaxTypeAdapter taxTypeAdapter = new TaxTypeAdapter
                                            (taxTypeItems, activity);
                                    // Each successful load swaps in a new adapter and listener,
                                    // replacing those of the previous account.
                                    taxTypeSpinner.setAdapter(taxTypeAdapter);

                                    taxTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                            if(position != 0){
                                                // As with accounts, the first row is skipped.
                                                // Otherwise column 0 becomes taxType, and the
                                                // displayed selection, the spinner's first child, is
                                                // turned black.
                                                taxType = taxTypeItems.get(position)[0];
                                                ((TextView) adapterView.getChildAt(0))
                                                        .setTextColor(Color.BLACK);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }

                                // A failed load changes nothing here, so taxType stays empty until
                                // a tax type is picked again and submit remains blocked.
                                @Override
                                public void onError(Object o, Object o2) {

                                }
                            }).execute();

                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settle_taxes_submit_button:
                // All five values are trimmed. Note and mobile are not required, so either can be
                // sent empty.
                String amountVal = amountInput.getText().toString().trim();
                String amountId = account.getText().toString().trim();
                String accountVal = emptyView.getText().toString().trim();
                String messageVal = noteInput.getText().toString().trim();
                String mobileVal = phoneInput.getText().toString().trim();

                // If any required value is empty the tap does nothing and no message is shown.
                if(!amountVal.isEmpty() && !debitAccount.isEmpty() && !amountId.isEmpty() && !accountVal.isEmpty()
                        && !taxType.isEmpty()) {
                    new TaxPaymentTask2(activity, transferKey, amountVal, debitAccount, taxType,
                            messageVal, amountId, accountVal, mobileVal, new TaxPaymentTask2.TaxPaymentCallback() {
                        @Override
                        public void onSuccess(Object o, Object o2) {
                            // Only the second callback argument is used, and it must be a
                            // TabValues.
                            TabValues infoMessageBean = (TabValues) o2;

                            Intent intent = new Intent(activity, TransferSettleTaxesConfirmationActvity.class);
                            intent.putExtra("transferKey", transferKey);
                            intent.putExtra("infoMessageBean", infoMessageBean);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onError(Object o, Object o2) {

                        }
                    }).execute();
                }
                break;

            case R.id.settle_taxes_info_icon:
                InfoDialogFragment info = InfoDialogFragment.newInstance();
                // Shown through the platform fragment manager under the tag
                // "PopupCustomize_Fragment".
                info.show(activity.getFragmentManager(), "PopupCustomize_Fragment");
                break;
        }
    }
}
