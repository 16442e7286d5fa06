/*
 * Lists recharge offers passed in through the Intent in a ListView, next to a currency spinner
 * fixed on a single entry. Each offer arrives as a String array, is wrapped in a ValueSet marked
 * disabled and is handed to RechargeOfferAdapter together with the counter-value currency. When a
 * screen opened from here finishes with result code 10, this screen passes that code to its own
 * caller and closes, so the chain of screens closes together.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quanelix.application.R;
import com.quanelix.application.adapters.RechargeOfferAdapter;
import com.quanelix.application.beans.ValueSet;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class RechargeCardActivity extends GlobalLogoutActivity implements View.OnClickListener {

    RelativeLayout toolbarLayout, bodyLayout;
    LinearLayout backLayout;
    ListView cardsList;
    ArrayList<String[]> rechargeCards;
    String counterCurrency;
    Spinner currencySpinner;

    Activity hostActivity = this;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 10 is ignored and the screen stays open.
        if(resultCode == 10){
            hostActivity.setResult(10);
            hostActivity.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_amount_layout);

        toolbarLayout = findViewById(R.id.header_layout);
        toolbarLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.headerBackgroundKey)));
        bodyLayout = findViewById(R.id.body_layout);
        bodyLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.blurredBackgroundKey)));

        currencySpinner = hostActivity.findViewById(R.id.currency_spinner);
        ArrayList<String> currencies = new ArrayList<>();
        // The spinner holds this single entry, so position 0 is the only selection it can report.
        currencies.add("ALFA");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, currencies);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        currencySpinner.setAdapter(dataAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> parent, View v,
                    int position, long id) {

                if(position == 1){
                    AppUtils.showToast(hostActivity, hostActivity.getString(R.string.payment_through_alfa_only_text));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Disabled so the user cannot open the spinner or change the shown currency.
        currencySpinner.setEnabled(false);

        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        cardsList = findViewById(R.id.list);

        // Unchecked cast: each element is expected to be a String array holding one offer's
        // values.
        rechargeCards = (ArrayList<String[]>) getIntent().getSerializableExtra("RechargeCards");
        counterCurrency = getIntent().getStringExtra("counterValueCurrency");
        ArrayList<ValueSet> vlSets = new ArrayList<ValueSet>();

        // If the extra is missing, rechargeCards is null and size() throws NullPointerException.
        // That exception is caught and logged, and the list is shown with no offers.
        try {
            for (int i = 0; i < rechargeCards.size(); i++) {
                ValueSet vs = new ValueSet();
                // Every offer starts disabled.
                vs.setEnabled(false);
                vs.setValues(rechargeCards.get(i));
                vlSets.add(vs);
            }
        }catch (Exception ex){
            HttpUtils.logError(ex);
        }

        // counterCurrency is null when the "counterValueCurrency" extra is absent, and the adapter
        // receives it as it is.
        RechargeOfferAdapter adapter = new RechargeOfferAdapter(hostActivity, vlSets, counterCurrency);
        cardsList.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                this.finish();
                break;
        }
    }
}
