/*
 * Shows one transaction's description, reference and the amount not yet covered by its splits, and
 * lets the user split it. onCreate reads the transaction fields from the launching Intent.
 * initViews fills the header from them and builds splitCallback, which submitSplit hands to
 * SplitTransactionTask together with the shared splits list. refreshRemaining derives
 * remainingAmount from the total minus every split, and updateRemaining then adjusts it one split
 * at a time, so the first must run before the second. A successful submit returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanelix.application.R;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SplitTransactionTask;
import com.quanelix.application.ebanking_activities.enrollement.fragments.SplitTransactionFormFragment;
import com.quanelix.application.ebanking_activities.enrollement.fragments.SplitTransactionListFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;

import java.util.ArrayList;

public class SplitTransactionActivity extends GlobalLogoutActivity implements View.OnClickListener {
    TextView descriptionView;
    TextView refView;
    RelativeLayout headerLayout;
    TextView amountView;
    ImageView editButton;
    /**
     * Public and shared: refreshRemaining subtracts each entry's amount and submitSplit sends the
     * whole list, so both work on the same instance.
     */
    public ArrayList<Transaction2> splits = new ArrayList<>();
    String categoryName, subCategoryName;
    String transactionId, transactionRef, transactionDescription, transactionAmountCurrency;
    RelativeLayout progressLayout;
    String amountValue;
    /**
     * The amount still unassigned, kept as a positive number even though the view shows it with a
     * leading minus. refreshRemaining seeds it and updateRemaining adjusts it.
     */
    float remainingAmount;
    /**
     * Set by the token-refresh path of splitCallback.onError. A second 401 while it is true shows
     * the session dialog instead of refreshing again, and any other error clears it.
     */
    boolean retryAttempted = false;
    SplitTransactionActivity context;
    String headerColor;
    SplitTransactionTask.SplitCallback splitCallback;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    boolean isFinalSubmit;
    /**
     * While true, the back key asks before leaving. Opening the split form resets it to false.
     */
    public boolean hasUnsavedChanges = false;
    /**
     * Becomes true once the split form has been opened. With a non-empty splits list, the back key
     * then shows the split list instead of leaving.
     */
    public boolean isSplitFragmentShown = false;

    /**
     * Must run after onCreate has read the Intent extras and set context, because it reads both.
     * Its call to refreshRemaining also sets amountValue, which the edit button later passes to
     * the form.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.text_title)).setText(categoryName);
        headerLayout = (RelativeLayout) findViewById(R.id.editTreansactionHeader);
        // Color.parseColor throws IllegalArgumentException if headerColor is null or not a colour
        // string such as a #RRGGBB value, so the launching Intent must carry a valid one.
        headerLayout.setBackgroundColor(Color.parseColor(headerColor));
        descriptionView = (TextView) findViewById(R.id.descriptionView);
        refView = (TextView) findViewById(R.id.refView);
        amountView = (TextView) findViewById(R.id.amountView);

        descriptionView.setText(transactionDescription);
        // A missing or empty reference hides the row rather than showing the prefix with nothing
        // after it.
        if (transactionRef != null && !transactionRef.isEmpty()) {

            refView.setText("Transaction #" + transactionRef);
        } else {
            refView.setVisibility(View.GONE);

        }
        refreshRemaining();

        editButton = (ImageView) findViewById(R.id.editView);
        editButton.setOnClickListener(this);
        editButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(context));

        ((LinearLayout) findViewById(R.id.backButton)).setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.loading);

        // Receives the outcome of every SplitTransactionTask started by submitSplit.
        splitCallback = new SplitTransactionTask.SplitCallback() {
            @Override
            public void onSuccess(Object object) {

                AppUtils.showCenteredToast(context, getString(R.string.split_transaction_success), 1);
                // Returns the same Intent that started the screen, so the caller gets its own
                // extras back with RESULT_OK.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onError(Object object) {
                AppUtils.showToast(context, getString(R.string.split_transaction_failure));
                // The failure toast is shown for every error before this check. The task reports
                // the failure as a String: "401" takes the token-refresh branch, and anything else
                // only resets retryAttempted.
                if(((String) object).equals("401")){
                    if (retryAttempted) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(context);


                    } else {
                        // The first Runnable only marks that a refresh was attempted; the second
                        // hides the loading overlay.
                        AppUtils.refreshTokenThen(context, new Runnable() {
                            @Override
                            public void run() {
                                retryAttempted = true;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });

                    }
                }else{
                    retryAttempted = false;

                }


            }
        };

    }

    public Float getDisplayedAmount() {
        // Reads the number shown in the amount view, without its sign and thousands separators
        String displayedAmount = amountView.getText().toString();
        // Example: "-1,250.50  USD" keeps only "-1,250.50" before the first space, then drops the
        // minus and comma to give "1250.50", which parses to 1250.5. Float.valueOf throws
        // NumberFormatException if the text left is not a number.
        String amountValue = displayedAmount.split(" ")[0].replace("-", "").replace(",", "");
        return Float.valueOf(amountValue);
    }

    public void setAmountText(String text) {
        // The two spaces before the currency do not affect getDisplayedAmount, which keeps only
        // the text before the first space.
        amountView.setText(text + "  USD");
    }

    /**
     * Adjusts remainingAmount by one split instead of recomputing from the whole list. Example:
     * with 70 left, (30, false) leaves 40, shown with a leading minus, and (30, true) gives back
     * 100. Exactly zero is shown without the minus. The label here is always USD, whereas
     * refreshRemaining uses the currency from the Intent.
     */
    public void updateRemaining(float splitAmount, boolean isAddition) {
        if (isAddition) {

            remainingAmount += splitAmount;
        } else {
            remainingAmount -= splitAmount;
        }
        if (remainingAmount == 0) {
            amountView.setText(String.format("%s %s", AppUtils.formatNumber("" + remainingAmount), "USD"));

        } else {
            amountView.setText(String.format("-%s %s", AppUtils.formatNumber("" + remainingAmount), "USD"));
        }
    }

    /**
     * Sends the current splits for transactionId, with isFinalSubmit as it stands. The outcome
     * arrives in splitCallback, so initViews must have run first.
     */
    public void submitSplit() {
        new SplitTransactionTask(this, splitCallback, transactionId, progressLayout, isFinalSubmit, splits).execute();
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, leaving needs confirmation. Yes calls the superclass handler
        // directly, so this check does not run again; Cancel only closes the dialog.
        if (hasUnsavedChanges) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("Do you want to discard changes on split?");
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    SplitTransactionActivity.super.onBackPressed();

                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();

                }
            });
            dialog.create().show();
        } else {
            // Without unsaved edits, a screen where the split form was opened returns to the split
            // list if any splits exist. Otherwise back is handled normally.
            if (isSplitFragmentShown) {
                if (splits.size() > 0) {
                    // Show the list of splits
                    showFragment(SplitTransactionListFragment.newInstance(), "splitTransactionDisplay");

                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();

            }
        }

    }

    @Override
    public void onClick(View v) {
        // The header back arrow goes through onBackPressed, so it gets the same unsaved-changes
        // check as the system back key.
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.editView:
                // The form starts with no unsaved changes. It receives amountValue, which is the
                // transaction's full amount as set by refreshRemaining, not the remaining amount.
                hasUnsavedChanges = false;
                isSplitFragmentShown = true;
                showFragment(SplitTransactionFormFragment.newInstance(amountValue, false, 0, null), "splitData");
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_transaction);
        // context is set before initViews, which uses it for the avatar drawable, toasts and
        // dialogs.
        context = this;
        transactionId = getIntent().getStringExtra("transactionId");
        transactionRef = getIntent().getStringExtra("transactionRef");
        transactionDescription = getIntent().getStringExtra("transactionDescription");
        subCategoryName = getIntent().getStringExtra("subCategoryName");
        categoryName = getIntent().getStringExtra("categoryName");
        // Expected as an amount and a currency separated by a space. refreshRemaining reads both
        // parts, so a value with no space makes it throw ArrayIndexOutOfBoundsException.
        transactionAmountCurrency = getIntent().getStringExtra("transactionAmountCurrency");
        headerColor = getIntent().getStringExtra("headerColor");
        initViews();

    }


    public void showFragment(Fragment fragment, String tag) {

        if (getSupportFragmentManager() != null) {


            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);

        }
    }

    /**
     * Recomputes from scratch: the total's number, also stored in amountValue, minus the first
     * word of every split's amount. Example: "150.00 USD" with splits "50 USD" and "30.5 USD"
     * leaves 69.5, shown with a leading minus. With no splits, the full 150 is shown the same way.
     */
    public void refreshRemaining() {
        amountValue = transactionAmountCurrency.split(" ")[0];
        String currency = transactionAmountCurrency.split(" ")[1];
        Float remainingAmount = Float.valueOf(amountValue);
        for (Transaction2 split : splits) {
            String val = split.getAmount().split(" ")[0];
            remainingAmount -= Float.valueOf(val);
        }
        // The field keeps the amount left after the splits, as displayed, so that updateRemaining
        // goes on from it.
        this.remainingAmount = remainingAmount;
        // Display the amount value, in the text view
        if (remainingAmount == 0) {
            amountView.setText(String.format("%s %s", AppUtils.formatNumber("" + remainingAmount), currency));

        } else {
            amountView.setText(String.format("-%s %s", AppUtils.formatNumber("" + remainingAmount), currency));
        }
    }

    /**
     * Returns the total's number as last set by refreshRemaining, or null before initViews has
     * run.
     */
    public String getAmountValue() {
        return amountValue;
    }
}
