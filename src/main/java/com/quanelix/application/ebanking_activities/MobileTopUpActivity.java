/*
 * Lets the user pick a mobile operator and then opens ProviderActivity with that operator's
 * recharge cards. onCreate starts AccountLookupTask, and only its callback fills the spinner and
 * attaches the selection listener. Choosing any row other than 0 records that operator's currency
 * and starts RechargeCardLookupTask, whose callback launches ProviderActivity with request code
 * 10. When that screen returns, onActivityResult resets the spinner to row 0, and a result of 10
 * is passed up and closes this screen too.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.BeneficiaryAdapter;
import com.quanelix.application.ebanking_asyncs.AccountLookupTask;
import com.quanelix.application.ebanking_asyncs.RechargeCardLookupTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class MobileTopUpActivity extends GlobalLogoutActivity implements View.OnClickListener{

    Activity activity =  this;
    RelativeLayout rootLayout;
    RelativeLayout bodyLayout;
    LinearLayout backButton;
    Spinner operatorSpinner;

    /**
     * Filled from the first callback argument of AccountLookupTask. Index 4 of each row is read as
     * that operator's currency.
     */
    ArrayList<String[]> operators;
    /**
     * Set when an operator is selected and read later in the recharge-card callback, so it carries
     * the currency of the last chosen operator.
     */
    String currency = "";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 10){
            // Hands result 10 on to the screen that started this one, then closes this screen.
            activity.setResult(10);
            activity.finish();
        }
        // Row 0 is ignored by the selection listener, so this reset starts no lookup and leaves
        // the spinner ready for a fresh choice.
        operatorSpinner.setSelection(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_topup_page);
        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        bodyLayout = findViewById(R.id.ChooseCardLayout);
        bodyLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        operatorSpinner = activity.findViewById(R.id.providerSpinner);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        AccountLookupTask accountLookupTask = new AccountLookupTask(activity, new ThreeArgCallback() {
            @Override
            public void handle(Object obj1, Object obj2, Object obj3) {
                // The spinner gets an adapter and a listener only here, after the lookup returns,
                // so the user can choose nothing before then.
                operators = (ArrayList<String[]>) obj1;
                BeneficiaryAdapter beneficiaryAdapter = new BeneficiaryAdapter(operators,activity, true);
                operatorSpinner.setAdapter(beneficiaryAdapter);
                operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row 0 is skipped, and this includes the selection the spinner reports
                        // when its adapter is first set, so no lookup starts on its own.
                        if(i != 0) {
                            currency = operators.get(i)[4];
                            // The position is split by AppUtils.getPageCount and
                            // AppUtils.moduloTwenty into the two numbers the lookup takes, instead
                            // of being passed as a single index.
                            RechargeCardLookupTask rechargeCardLookupTask = new RechargeCardLookupTask(activity, AppUtils.getPageCount(i), AppUtils.moduloTwenty(i), new ThreeArgCallback() {
                                @Override
                                public void handle(Object obj1, Object obj2, Object obj3) {
                                    ArrayList<String[]> rechargeCards = (ArrayList<String[]>) obj1;
                                    try {
                                        Intent intent = new Intent(activity, ProviderActivity.class);
                                        intent.putExtra("RechargeCards", rechargeCards);
                                        intent.putExtra("counterValueCurrency", currency);
                                        // Uses request code 10; ProviderActivity's result comes
                                        // back to onActivityResult above.
                                        activity.startActivityForResult(intent, 10);
                                    } catch (Exception e) {
                                        // A failure to build or start the intent is only logged,
                                        // and the user stays on this screen.
                                        HttpUtils.logError(e);
                                    }
                                }
                            });
                            rechargeCardLookupTask.execute();
                            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK); //Change selected text color
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });
        // The lookup runs asynchronously, so onCreate returns while the spinner still has no
        // adapter.
        accountLookupTask.execute();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            finish();
        }
    }

}
