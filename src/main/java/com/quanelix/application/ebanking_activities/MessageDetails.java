/*
 * Shows one inbox or outbox message. initViews reads the statement key, account data, inbox flag
 * and page from the intent extras and sets the title to Inbox or Outbox. It then starts
 * MessageDetailTask with the key, flag and page, and loading and showing the message is left to
 * that task.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.MessageDetailTask;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class MessageDetails extends GlobalLogoutActivity implements View.OnClickListener {

    /**
     * A field initializer runs at construction, so activity already refers to this instance before
     * onCreate.
     */
    Activity activity = this;
    RelativeLayout headerLayout;
    RelativeLayout rootLayout;
    LinearLayout backButton;
    TextView titleView;
    boolean inbox;

    /**
     * These defaults are replaced in initViews with values from the intent.
     */
    int statementKey = 0;
    int page = 1;
    String [] accountData;

    private void initViews(){
        headerLayout = findViewById(R.id.bodyLayout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        // getExtras() returns null when the intent carries no extras, so callers must always pass
        // extras here. An int that is missing reads as 0.
        statementKey = getIntent().getExtras().getInt("ROUTINE_ARG_STATEMENT_KEY");
        accountData = getIntent().getExtras().getStringArray("ACC_DATA_KEY");
        // Defaults to false, so an intent without the flag shows the Outbox title.
        inbox = getIntent().getExtras().getBoolean("isInbox",false);
        page = getIntent().getExtras().getInt("page");
        titleView = findViewById(R.id.txtTitle);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        if(!inbox){
            titleView.setText("Outbox");
        }else{
            titleView.setText("Inbox");
        }
        MessageDetailTask mt = new MessageDetailTask(activity, statementKey,inbox,page);
        mt.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 333 from a screen started from here closes this screen as well.
        if(resultCode == 333){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_message);
        initViews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            finish();
        }
    }
}
