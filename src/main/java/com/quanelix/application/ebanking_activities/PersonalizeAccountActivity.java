/*
 * Lets the user edit the display name of one account passed in the intent as a string array, with
 * index 0 as the account number and index 3 as the current name. setupViews fills the header and
 * an editable name field, then starts AccountNameLoadTask with the "routine_args" and "page"
 * extras. The keyboard is hidden on resume and again when the screen finishes.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountNameLoadTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class PersonalizeAccountActivity extends GlobalLogoutActivity implements View.OnClickListener {
    TextView titleView, nameView, accountView;
    String[] accountData;
    EditText nameEditText;
    int routineArgs, page;
    RelativeLayout headerLayout,backgroundLayout,cardLayout;
    LinearLayout backButton;
    Activity activity = this;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the soft keyboard opened for the name field does not stay
        // up once the screen closes.
        AppUtils.hideKeyboard(activity);
    }

    private void setupViews(){
        // Throws NullPointerException if the extras are missing. The data array needs at least
        // four entries, since indices 0 and 3 are read below.
        accountData = getIntent().getExtras().getStringArray("data");
        routineArgs = getIntent().getExtras().getInt("routine_args");
        page = getIntent().getExtras().getInt("page");

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        backgroundLayout = findViewById(R.id.backgroundLayout);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        cardLayout = findViewById(R.id.cardLayout);
        cardLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        nameView = findViewById(R.id.nameView);

        titleView = findViewById(R.id.titleView);
        titleView.setText("Personalize My Accounts");

        accountView = findViewById(R.id.accountNumberView);
        nameEditText = findViewById(R.id.edt_acctName);

        nameView.setText(accountData[3]);

        accountView.setText("Acct# "+accountData[0]);
        // The name field starts with the current name, and the cursor is placed at its end so
        // typing adds to it rather than replacing it.
        nameEditText.setText(accountData[3]);
        nameEditText.setSelection(nameEditText.getText().length());

        // Started only after the name field is filled, and passed routineArgs and page as read
        // from the intent.
        new AccountNameLoadTask(activity, routineArgs, page).execute();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalize_my_accounts);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen returns to the foreground, including the first
        // show after onCreate.
        AppUtils.hideKeyboard(activity);
    }
}
