/*
 * Opens the message screen and starts one of two background tasks, chosen by the isReply intent
 * extra. When isReply is false it starts a form task for a new message; when it is true it starts
 * an inbox task with a statement key and a page number. setupViews also applies the saved
 * background resources and the themed footer, and the back control finishes the activity.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.MessageFormTask;
import com.quanelix.application.ebanking_asyncs.MessageInboxTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class ComposeMessageActivity extends GlobalLogoutActivity implements View.OnClickListener {

    LinearLayout backButton;
    boolean isReply;
    Activity activity = this;
    RelativeLayout  titleBar,rootLayout, footerLayout;

    private void setupViews() {

        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        // Both background preferences must hold a resource id as a decimal string, or parseInt
        // throws before any task starts.
        titleBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backButton = (LinearLayout) findViewById(R.id.back_layout);
        backButton.setOnClickListener(this);

        footerLayout=(RelativeLayout)findViewById(R.id.footer_layout);

        footerLayout.setBackground(AgeThemeResources.
                getDrawableWithFallback(activity));

        // Requires non-null extras; getBoolean returns false when isReply is absent, which takes
        // the new-message path.
        isReply = getIntent().getExtras().getBoolean("isReply");

        if (!isReply) {
            new MessageFormTask(activity).execute();
        } else {

            // Both ints default to 0 when missing and are passed to the task unchanged.
            int routineStatementKey = getIntent().getExtras().getInt("ROUTINE_ARG_STATEMENT_KEY");
            int page = getIntent().getExtras().getInt("PAGE");

            new MessageInboxTask(activity, routineStatementKey, page).execute();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_message_layout);
        setupViews();
    }
}
