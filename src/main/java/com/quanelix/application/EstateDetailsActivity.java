/*
 * Reads a PaymentDetails object from the starting intent's extras and fills five text views with
 * its fields, joining several of them with fixed separators; the back button only finishes the
 * activity.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.beans.PaymentDetails;
import com.quanelix.application.utils.GlobalActivity;

/**
 * Shows one real-estate listing (the row's item, as RealEstateListTask fills it), with a back button.
 */
public class EstateDetailsActivity extends GlobalActivity implements View.OnClickListener {
    Activity activity = this;
    LinearLayout backButton;

    /**
     * Text is built by string concatenation, so the place line reads "note, fee - token" and any
     * null field prints as "null".
     */
    private void initViews(){
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        // The extras must be present, or getExtras() returns null and this throws.
        PaymentDetails estate = (PaymentDetails) getIntent().getExtras().getSerializable("ROUTINE_ARG_STATEMENT_KEY");
        ((TextView) findViewById(R.id.estate_name)).setText(estate.getBankCode());
        ((TextView) findViewById(R.id.estate_place)).setText(estate.getNote() + ", " + estate.getFee() + " - " + estate.getToken());
        ((TextView) findViewById(R.id.estate_surface)).setText(estate.getAmount() + " " + estate.getDate());
        ((TextView) findViewById(R.id.estate_price)).setText(estate.getReference() + " " + estate.getPurpose());
        ((TextView) findViewById(R.id.estate_description)).setText(estate.getIban());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews looks up its views.
        setContentView(R.layout.activity_estate_details);
        initViews();
    }
}
