package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanelix.application.beans.PaymentDetails;
import com.quanelix.application.utils.GlobalActivity;

/**
 * Provides only a back button to close the screen.
 */
public class EstateDetailsActivity extends GlobalActivity implements View.OnClickListener {
    Activity activity = this;
    LinearLayout backButton;

    private void initViews(){
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        // The extras must be present, or getExtras() returns null and this throws. The value read
        // here is not used further.
        PaymentDetails estate = (PaymentDetails) getIntent().getExtras().getSerializable("ROUTINE_ARG_STATEMENT_KEY");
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
        setContentView(R.layout.activity_estate_details);
        initViews();
    }
}
