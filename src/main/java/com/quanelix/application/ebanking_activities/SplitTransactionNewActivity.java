/*
 * Lets the user divide one transaction amount into splits, each created or edited in
 * AddNewSplitActivity and returned through onActivityResult, then sends them with
 * SplitTransactionTask. setupViews reads totalAmount and remainingAmount from the
 * "transactionAmountCurrency" extra, which must be a currency code, a space and an amount. Each
 * accepted result rebuilds the split list and its adapter, recalculates remainingAmount through
 * subtractSplit and recolours the amount bar through updateRemainingView. Tapping the amount bar
 * submits only when remainingAmount is exactly 0, and a successful submit finishes with RESULT_OK
 * after a short delay.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.SplitListAdapter;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.ebanking_activities.enrollement.AddNewSplitActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SplitTransactionTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;

import java.util.ArrayList;

/**
 * Keeps a list of splits whose last entry is always a blank Transaction2 placeholder row once the
 * first split is added; remainingAmount must reach exactly 0 before the splits can be submitted.
 */
public class SplitTransactionNewActivity extends GlobalLogoutActivity implements OnClickListener {

    /**
     * The full transaction amount parsed in setupViews; it is not changed afterwards and is the
     * base for recomputing the remainder after an edit.
     */
    double totalAmount = 0.0;
    /**
     * Amount of the transaction not yet assigned to a split; starts equal to totalAmount and is
     * only updated through subtractSplit.
     */
    double remainingAmount = 0.0;
    double splitAmount = 0.0;
    RelativeLayout headerLayout, contentLayout, doneLayout, splitLayout, placeholderLayout, amountLayout;
    LinearLayout backLayout;
    TextView categoryText, remainingText, referenceText, descriptionText;
    Activity activity;
    RecyclerView splitList;
    ArrayList<Transaction2> splits;
    String transactionRef, transactionDescription, subCategoryName, categoryName,
            transactionAmountCurrency, headerColor, transactionId;
    ImageView addImage;
    SplitListAdapter splitAdapter;
    /**
     * Set to true by the token refresh callback, so a later 401 hides splitLayout and shows the
     * dialog instead of refreshing again; any other error resets it to false.
     */
    boolean retried = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled and requestCode is not checked, so any successful child result
        // is treated as a split.
        if (resultCode == RESULT_OK) {
            // remove extra item added
            if (splits.size() > 0) {
                // Drops the blank placeholder at the end, so that a new split lands after the real
                // ones and the placeholder can be added back as the last entry.
                splits.remove(splits.size() - 1);
            }

            boolean isEdit = data.getBooleanExtra("isEdit", false);
            Transaction2 newSplit = (Transaction2) data.getSerializableExtra("editBean");

            if (isEdit) {
                // The index defaults to 0 if "indexOfEdit" is missing; remove then add at the same
                // position keeps the order of the splits.
                int pos = data.getIntExtra("indexOfEdit", 0);
                splits.remove(pos);
                splits.add(pos, newSplit);

            } else {
                splits.add(newSplit);
            }

            // From the first result onwards the list always ends with exactly one blank
            // Transaction2, which subtractSplit's edit branch relies on when it skips the last
            // entry.
            splits.add(new Transaction2());

            // This local shadows the field; subtractSplit also stores the value in the field and
            // returns that same value.
            double remainingAmount = subtractSplit(newSplit.getAmount(), isEdit);

            placeholderLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            // A new adapter is built on every result and is given the remaining amount as a
            // string, for example "45.0".
            splitAdapter = new SplitListAdapter(activity, splitList, splits, transactionRef,
                    transactionDescription, remainingAmount + "", transactionId, headerColor, subCategoryName, categoryName);
            splitList.setAdapter(splitAdapter);

            // doneLayout is shown only when the adapter reports exactly two items; any other count
            // hides it and, while money is still unassigned, shows the swipe-to-delete hint.
            if (splitAdapter.getItemCount() == 2)
                doneLayout.setVisibility(View.VISIBLE);
            else {
                doneLayout.setVisibility(View.GONE);
                if (remainingAmount != 0) {
                    AppUtils.showToast(activity, getString(R.string.swipe_left_to_delete), Toast.LENGTH_LONG);

                }
            }

            updateRemainingView();
        }
    }

    @Override
    public void onBackPressed() {
        // splits stays empty until the first result, so back leaves at once before any split
        // exists and asks for confirmation afterwards.
        if (splits.size() > 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setMessage("Do you want to discard changes on split?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Discarding returns RESULT_CANCELED so the caller can tell that no split was
                    // saved.
                    activity.setResult(RESULT_CANCELED);
                    activity.finish();
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // close dialog and resume
                    dialog.dismiss();
                }
            });

            alert.create().show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                onBackPressed();
                break;
            case R.id.addImage:
                Intent intent = new Intent(activity, AddNewSplitActivity.class);
                intent.putExtra("transactionId", transactionId);
                intent.putExtra("transactionRef", transactionRef);
                intent.putExtra("transactionDescription", transactionDescription);
                intent.putExtra("subCategoryName", subCategoryName);
                intent.putExtra("categoryName", categoryName);
                // The add screen gets the current remainder as a string, and "isFirstTransaction"
                // is always true from here; onActivityResult does not check request code 565.
                intent.putExtra("amountHeader", remainingAmount + "");
                intent.putExtra("headerColor", headerColor);
                intent.putExtra("isFirstTransaction", true);
                activity.startActivityForResult(intent, 565);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_split_transaction_new);

        setupViews();
    }

    /**
     * At zero the text is reset to a formatted 0 and the bar is coloured twice, so the theme alert
     * colour from AgeThemeResources is the one that shows; otherwise only colours change and the
     * text stays as subtractSplit last set it.
     */
    public void updateRemainingView() {
        if (remainingAmount == 0) {
            remainingText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(remainingAmount + "")));
            amountLayout.setBackgroundColor(activity.getResources().getColor(R.color.splitBG));
            amountLayout.setBackgroundColor(AgeThemeResources.getAlertColor(activity));
            remainingText.setTextColor(Color.WHITE);
        } else {
            amountLayout.setBackgroundColor(activity.getResources().getColor(R.color.alertBG));
            remainingText.setTextColor(activity.getResources().getColor(R.color.pfm_header_text));
        }
    }

    /**
     * Adding subtracts the new amount from the remainder, while editing recomputes it from
     * totalAmount minus every entry except the last, which is the placeholder. Example with total
     * 100: adding 30 then 25 leaves 70 then 45; editing 25 to 40 gives 100 - 30 - 40 = 30. The
     * text must be numeric after commas are removed, or parseDouble throws.
     */
    public double subtractSplit(String amountText, boolean isEdit) {
        double splitValue = Double.parseDouble(amountText.replace(",", ""));

        // Passing the value through AppUtils.formatNumber and back, with commas stripped, keeps
        // the stored remainder at the precision that is shown on screen.
        remainingAmount = Double.parseDouble(AppUtils.formatNumber(remainingAmount + "").replace(",", ""));

        if (!isEdit) {
            remainingAmount = remainingAmount - splitValue;
            remainingText.setText(AppUtils.buildSpannedPair("USD", "-" + AppUtils.formatNumber(remainingAmount + "")));
        } else {

            double amount = totalAmount;
            for (int i = 0; i < splits.size() - 1; i++) {
                // Stopping at size - 1 skips the trailing placeholder, so onActivityResult must
                // have added it back before this runs.
                double onesplit = Double.parseDouble(splits.get(i).getAmount().replace(",", ""));
                amount -= onesplit;
            }

            remainingAmount = amount;

            remainingText.setText(AppUtils.buildSpannedPair("USD", "-" + AppUtils.formatNumber(remainingAmount + "")));
        }
        // Rounding again here lets the exact == 0 checks elsewhere succeed when the splits add up
        // to the total.
        remainingAmount = Double.parseDouble(AppUtils.formatNumber(remainingAmount + "").replace(",", ""));

        return remainingAmount;
    }

    public void setupViews() {
        activity = SplitTransactionNewActivity.this;
        splits = new ArrayList<>();

        transactionId = getIntent().getStringExtra("transactionId");
        transactionRef = getIntent().getStringExtra("transactionRef");
        transactionDescription = getIntent().getStringExtra("transactionDescription");
        subCategoryName = getIntent().getStringExtra("subCategoryName");
        categoryName = getIntent().getStringExtra("categoryName");
        transactionAmountCurrency = getIntent().getStringExtra("transactionAmountCurrency");
        headerColor = getIntent().getStringExtra("headerColor");


        // The amount is the second space-separated token with commas removed, for example "USD
        // 1,250.00" gives 1250.0; an extra without a space throws ArrayIndexOutOfBoundsException.
        totalAmount = Double.parseDouble(transactionAmountCurrency.split(" ")[1].replace(",", ""));
        remainingAmount = Double.parseDouble(transactionAmountCurrency.split(" ")[1].replace(",", ""));

        doneLayout = (RelativeLayout) findViewById(R.id.doneLayout);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        placeholderLayout = (RelativeLayout) findViewById(R.id.placeholderLayout);
        categoryText = (TextView) findViewById(R.id.titleText);
        categoryText = (TextView) findViewById(R.id.titleText);
        headerLayout = (RelativeLayout) findViewById(R.id.topLayout);
        splitList = (RecyclerView) findViewById(R.id.splitList);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        referenceText = (TextView) findViewById(R.id.referenceText);
        remainingText = (TextView) findViewById(R.id.remainingText);
        splitLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        addImage = (ImageView) findViewById(R.id.addImage);
        addImage.setOnClickListener(this);
        addImage.setImageDrawable(AgeThemeResources.getAvatarDrawable(activity));
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        amountLayout = (RelativeLayout) findViewById(R.id.amountLayout);

        // The first display uses the currency code from the extra and strips ".00" before
        // formatting, whereas later updates always show "USD".
        remainingText.setText(AppUtils.buildSpannedPair(transactionAmountCurrency.split(" ")[0],
                " -" + AppUtils.formatNumber(transactionAmountCurrency.split(" ")[1].replace(".00", ""))));
        // headerColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise this
        // throws and setup stops.
        headerLayout.setBackgroundColor(Color.parseColor(headerColor));
        categoryText.setText(categoryName);
        descriptionText.setText(transactionDescription);
        if (transactionRef != null && !transactionRef.isEmpty()) {
            referenceText.setText("Transaction #" + transactionRef);
        } else {
            referenceText.setVisibility(View.GONE);
        }

        amountLayout.setBackgroundColor(activity.getResources().getColor(R.color.alertBG));

        // Taps do nothing until remainingAmount is exactly 0, so every unit of the total has to be
        // assigned before submitting.
        amountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remainingAmount == 0) {
                    submitSplits();
                }
            }
        });
    }

    /**
     * The list handed to the task still ends with the blank placeholder entry, and splitLayout is
     * passed along with it.
     */
    public void submitSplits() {

        SplitTransactionTask sTask = new SplitTransactionTask(activity, new SplitTransactionTask.SplitCallback() {
            @Override
            public void onError(Object result) {
                // The error result is cast to String; "401" starts a token refresh unless one has
                // already been done.
                if (((String) result).equals("401")) {
                    if (retried) {
                        splitLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retried = true;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                splitLayout.setVisibility(View.GONE);
                            }
                        });
                } else {
                    retried = false;
                    AppUtils.showErrorDialog(activity, "", activity.getResources().getString(R.string.backend_error));
                }
            }

            @Override
            public void onSuccess(Object result) {
                AppUtils.showCenteredToast(activity, getString(R.string.split_success), Toast.LENGTH_LONG);

                // Finishing waits 700 ms after the success toast and returns the activity's own
                // starting intent as the result data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = SplitTransactionNewActivity.this.getIntent();
                        SplitTransactionNewActivity.this.setResult(RESULT_OK, data);
                        SplitTransactionNewActivity.this.finish();
                    }
                }, 700);
            }
        }, transactionId, splitLayout, false, splits);
        sTask.execute();
    }
}
