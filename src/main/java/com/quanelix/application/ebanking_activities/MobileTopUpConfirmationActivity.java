/*
 * Shows a mobile recharge summary taken from the launching Intent and sends the recharge when the
 * user drags a slider to its end. initViews fills the header and amount rows from the serialized
 * AccountDetail extra and builds one MobileRechargeTask up front, and onProgressChanged later runs
 * that stored task. The task callback's second argument reports success. On failure, the third
 * argument chooses between a plain error and a follow-up MobileRechargeTask built with true, whose
 * result picks the message shown. Each outcome dialog sets result code 10 and finishes, and
 * onActivityResult relays a child's 10 the same way.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.MobileRechargeTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

public class MobileTopUpConfirmationActivity extends GlobalLogoutActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    LinearLayout backButton;
    TextView titleView,operatorView,rechargeAmountView,mobileNumberView,feeView,counterValueView,payableAmountView,confirmTitleView,confirmLabelView;
    String counterCurrency,accountTitle;
    RelativeLayout headerLayout,confirmButton;
    /**
     * Kept as a field so the anonymous callbacks and dialog listeners below can reach this
     * activity.
     */
    Activity activity = this;
    /**
     * Filled from the "RechargeBean" extra in initViews; every amount, number, fee and the source
     * account shown or sent come from it.
     */
    AccountDetail rechargeBean;
    LinearLayout feeRow,counterValueRow;
    SeekBar seekBar;
    /**
     * Created once in initViews and executed from the slider, so it is only run after initViews
     * has completed.
     */
    MobileRechargeTask rechargeTask;
    Bundle savedState;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10 under request code -1 is relayed: this screen then reports 10 itself
        // and closes.
        if(requestCode == -1 && resultCode == 10)
        {
            activity.setResult(10);
            activity.finish();
        }
    }

    private void initViews() {
        // The title's username comes from LoginTask2 when the SMS preference is set, otherwise
        // from LoginTask3.
        if(!(UserPreferences.getInstance(activity).isSms())) {
            accountTitle = LoginTask3.getLastUsername();
        }
        else
        {
            accountTitle = LoginTask2.getUserName();
        }
        payableAmountView =  findViewById(R.id.tvAvailableBalance);
        headerLayout = findViewById(R.id.topbar);
        // The header background is stored in preferences as a resource id in string form and
        // parsed back to an int here.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        backButton = findViewById(R.id.back_bt);
        backButton.setOnClickListener(this);
        feeRow = findViewById(R.id.fee_row);
        counterValueRow = findViewById(R.id.counter_value_row);
        confirmButton = findViewById(R.id.okButton);
        confirmButton.setOnClickListener(this);
        confirmButton.setBackground(AgeThemeResources.getCheckDrawable(activity));
        confirmTitleView = findViewById(R.id.title_tv);
        confirmTitleView.setText("Confirm Recharge");

        // If the extra cannot be cast, an empty AccountDetail is used so the lookups below still
        // have an object to read.
        try {
            rechargeBean = (AccountDetail)getIntent().getSerializableExtra("RechargeBean");
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
            rechargeBean = new AccountDetail();
        }
        // Currency label used only when formatting the counter value row.
        counterCurrency = getIntent().getStringExtra("counterValueCurrency");

        titleView = findViewById(R.id.title);
        rechargeAmountView = findViewById(R.id.tvRechargeValue);
        mobileNumberView = findViewById(R.id.tvMobileNumberValue);
        operatorView = findViewById(R.id.tvProvider);
        feeView = findViewById(R.id.tvFeeValue);
        counterValueView = findViewById(R.id.tvCounterValue);
        confirmLabelView = findViewById(R.id.tvMoneyTransfer);

        seekBar = findViewById(R.id.pay_slider);
        seekBar.setOnSeekBarChangeListener(this);
        // 5 is the thumb's resting position; the listener snaps anything below it back to 5.
        seekBar.setProgress(5);
        seekBar.setThumb(AgeThemeResources.getInfoDrawable(activity));
        confirmLabelView.setText("Send Money");
        titleView.setText(accountTitle);

        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            // Every ".00" is removed before formatting, so "25.00" becomes "25" while "10.50"
            // stays as is; any exception is only logged and the row stays empty.
            SpannableString ss1 = new SpannableString(AppUtils.formatNumber(rechargeBean.getRechargeAmount().replace(".00","")));
            SpannableString ss2 = new SpannableString("USD ");
            // The span covers exactly the four characters of "USD " and draws them at 0.7 size;
            // one more space is appended before the amount.
            ss2.setSpan(new RelativeSizeSpan(0.7f), 0,4, 0); // set size
            ssb.append(ss2);
            ssb.append(" ");
            ssb.append(ss1);

            rechargeAmountView.setText(ssb);
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }

        // Same layout as the recharge amount, built from the payable amount for the bottom total.
        try {
            SpannableStringBuilder ssb = new SpannableStringBuilder();

            SpannableString ss1 = new SpannableString(AppUtils.formatNumber(rechargeBean.getPayableAmount().replace(".00","")));
            SpannableString ss2 = new SpannableString("USD ");
            ss2.setSpan(new RelativeSizeSpan(0.7f), 0,4, 0); // set size
            ssb.append(ss2);
            ssb.append(" ");
            ssb.append(ss1);

            payableAmountView.setText(ssb);
        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }

        try {
            mobileNumberView.setText(rechargeBean.getMobileNumber());
            operatorView.setText(rechargeBean.getProvider());
            // A null or empty fee hides the whole fee row instead of showing a blank value.
            if(rechargeBean.getFee() != null && !(rechargeBean.getFee().isEmpty())) {
                feeView.setText(AppUtils.formatAmountForCurrency(rechargeBean.getFee().replace(".00",""),true,""));
            }
            else
            {
                feeRow.setVisibility(View.GONE);
            }

            // The counter value is shown with the currency from the Intent; when it is null or
            // empty, its row is hidden.
            if(rechargeBean.getCounterValue() != null && !(rechargeBean.getCounterValue().isEmpty())) {
                counterValueView.setText(AppUtils.formatAmountForCurrency(rechargeBean.getCounterValue().replace(".00",""),false,counterCurrency));
            }
            else
            {
                counterValueRow.setVisibility(View.GONE);
            }


        }
        catch(Exception e)
        {
            HttpUtils.logError(e);
        }

        // The task is built with false and is not started here; onProgressChanged executes it once
        // the thumb reaches the end.
        rechargeTask = new MobileRechargeTask(activity, rechargeBean.getSourceAccount(), rechargeBean, false, new ThreeArgCallback() {
            @Override
            public void handle(Object obj1,Object obj2,Object obj3) {
                // obj2 is the success flag; success shows a non-cancelable dialog whose OK returns
                // result 10 and closes the screen.
                if((Boolean)obj2)
                {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Recharge successful.");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        activity.setResult(10);
                                        activity.finish();
                                    }
                                });

                        // The dialog is only shown while the activity is not finishing, since
                        // showing one on a closing window can throw.
                        if(!activity.isFinishing())builder.show();
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }
                else
                {

                    // When obj3 is false, a fixed error is shown; when true, a second
                    // MobileRechargeTask is run with true and its result decides the message.
                    if(!(Boolean)obj3)
                    {
                        showErrorDialog("Your transaction cannot be processed.");
                    }
                    else {
                        new MobileRechargeTask(activity, rechargeBean.getSourceAccount(), rechargeBean, true, new ThreeArgCallback() {
                            @Override
                            public void handle(Object obj1,Object obj2,Object obj3) {
                                // In this follow-up call, a true obj2 produces the "Transaction
                                // Failed" message.
                                if((Boolean)obj2)
                                {
                                    try {

                                        showErrorDialog("Transaction Failed , please try later.");



                                    } catch (Exception e) {
                                        HttpUtils.logError(e);
                                    }
                                }
                                else {
                                    Translations translations = (Translations) obj1;
                                    // Message precedence: toolbar message first, then accept
                                    // action, and the generic text only when both are empty.
                                    if ((translations.getToolbarMessage1().isEmpty()) && translations.getAcceptAction().isEmpty()) {

                                        showErrorDialog("Your transaction cannot be processed.");

                                    } else {
                                        if (!(translations.getToolbarMessage1().isEmpty())) {
                                            showErrorDialog(translations.getToolbarMessage1());

                                        } else if (!(translations.getAcceptAction().isEmpty())) {
                                            showErrorDialog(translations.getAcceptAction());
                                        }
                                    }
                                }
                            }
                        }).execute();
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back and OK both just close the screen without setting a result.
        switch(view.getId()) {
            case R.id.back_bt:
            case R.id.okButton: {
                finish();
            }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_topup_confirmation_layout);
        initViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // sliding the thumb to the end starts the recharge once
        if(progress == seekBar.getMax())
        {
            // The thumb is moved to 70 while the task starts and then back to 5, so the slider is
            // reset after each completed slide.
            seekBar.setProgress(70);
            // The task is executed only while its loading flag is false and it has not finished.
            if(!(rechargeTask.loading) && rechargeTask.getStatus() != AsyncTask.Status.FINISHED) {
                rechargeTask.execute();
            }


            seekBar.setProgress(5);



        }
        else if(progress < 5)
        {
            seekBar.setProgress(5);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb below 70 returns it to 5; a release at or above 70 leaves it where
        // it is.
        if(seekBar.getProgress()<70)
        {
            seekBar.setProgress(5);
        }
    }


    /**
     * Every error dialog also sets result 10 and finishes on OK, so failures close the screen just
     * as success does.
     */
    public void showErrorDialog(String errorMessage)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(errorMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            activity.setResult(10);
                            activity.finish();
                        }
                    });

            if(!activity.isFinishing())builder.show();
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }




}
