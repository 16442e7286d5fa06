/*
 * Shows the stolen card and cheque screen. After the layout is set, it binds two clickable rows by
 * numeric view id and opens SendReportFraud when the report row is clicked.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanelix.application.utils.GlobalActivity;

public class StolenChequeCard extends GlobalActivity implements View.OnClickListener{
    Activity activity = this;
    LinearLayout fraudButton,reportButton;

    private void bindViews(){
        fraudButton = findViewById(2131296691);
        fraudButton.setOnClickListener(this);
        reportButton = findViewById(2131298075);
        reportButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // This literal must stay equal to the id bound to reportButton in bindViews, because
            // onClick matches views by id.
            case 2131298075:
                startActivity(new Intent(activity,SendReportFraud.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stolen_card_cheque_layout);
        bindViews();
    }
}
