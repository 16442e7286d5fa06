/*
 * Confirms a tuition-fee payment described by a TabValues bean and other Intent extras. It sends
 * the payment only when the user drags a slider to its end. initViews shows the amount, the debit
 * account, the school and the student details. It builds one TuitionFeesProcessTask from the bean,
 * the isFull flag and the amount string. onProgressChanged executes that instance once the slider
 * hits its maximum, and the seek bar handlers snap the thumb back to 5. Both clickable layouts
 * only close the screen.
 */
package com.quanelix.application.ebanking_activities.transfers;

import android.app.Activity;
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
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.transfers.TuitionFeesProcessTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class TransferTuitionFeesConfirmationActivity extends GlobalLogoutActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    String customerName,amount,debitAccount,currencyCode,purposeText,branchCode,referenceNumber,schoolCode;
    TextView amountView, customerNameView,debitAccountView,studentNameView,schoolNameView,studentIdView;
    RelativeLayout cancelLayout, headerLayout;
    LinearLayout backLayout;
    TuitionFeesProcessTask transferTask;
    TextView  sendLabel;
    SeekBar confirmSeekBar;
    TabValues tuitionBean;
    Activity activity = this;
    /**
     * Read from the isFull extra and passed unchanged to TuitionFeesProcessTask.
     */
    boolean fullPayment;

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.ll1);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        // The bean and the amountInputStr extra are used below without null checks, so the
        // launching Intent must supply both.
        tuitionBean = (TabValues) getIntent().getExtras().getSerializable("bean");
        fullPayment = getIntent().getExtras().getBoolean("isFull");

        amount = getIntent().getExtras().getString("amountInputStr");
        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        backLayout.setOnClickListener(this);

        cancelLayout = (RelativeLayout) findViewById(R.id.btnSubmitNew);
        cancelLayout.setOnClickListener(this);


        titleText = (TextView) findViewById(R.id.Headertext);
        titleText.setText("Confirm Transfer");

        customerNameView = (TextView) findViewById(R.id.CashinUserName);
        amountView = (TextView) findViewById(R.id.CashintransferAmountText);
        debitAccountView = (TextView) findViewById(R.id.accountnumbercreditText);
        schoolNameView = (TextView) findViewById(R.id.walletnumberText);
        studentIdView = (TextView) findViewById(R.id.tvIdLabelConf);
        studentNameView = (TextView) findViewById(R.id.tvNameLabelConf);

        // Student ID and name are optional for display: any exception while setting them is
        // logged, and setup continues.
        try {
            studentIdView.setText(getIntent().getExtras().getString("StudentId"));

            studentNameView.setText(getIntent().getExtras().getString("StudentName"));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        sendLabel = (TextView) findViewById(R.id.LoginAccounts);
        confirmSeekBar = (SeekBar) findViewById(R.id.seekBar);
        confirmSeekBar.setOnSeekBarChangeListener(this);
        // 5 is the resting position that both seek bar handlers restore.
        confirmSeekBar.setProgress(5);
        confirmSeekBar.setThumb(AgeThemeResources.getInfoDrawable(activity));
        sendLabel.setText("Send Money");

        customerNameView.setText(customerName);

        // The value from getTabValueLowerJ is used as the currency code. It is drawn at 70% size,
        // then a space, then the formatted amount with every ".00" removed, so "300.00" is
        // formatted as "300".
        SpannableStringBuilder amountBuilder = new SpannableStringBuilder();
        SpannableString spannableMainAmount = new SpannableString(
                AppUtils.formatMoney(amount.replace(".00", ""), tuitionBean.getTabValueLowerJ()));
        SpannableString spannableCurrency = new SpannableString(
                tuitionBean.getTabValueLowerJ());
        spannableCurrency.setSpan(new RelativeSizeSpan(0.7f), 0,
                tuitionBean.getTabValueLowerJ().length(), 0);

        amountBuilder.append(spannableCurrency);
        amountBuilder.append(" ");
        amountBuilder.append(spannableMainAmount);

        amountView.setText(amountBuilder);
        // results are unused
        if (tuitionBean.getTabValueF().length() > 0)
            tuitionBean.getTabValueF().substring(
                    tuitionBean.getTabValueF().length() - 4,
                    tuitionBean.getTabValueF().length());
        else
            tuitionBean.getTabValueF();

        tuitionBean.getTabValue1Dot3();

        // The debit account is shown in full, from getTabValueF.
        debitAccountView.setText( tuitionBean.getTabValueF());
        schoolNameView.setText(getIntent().getExtras().getString("SchoolName"));

        // Built once. An AsyncTask cannot be executed twice, so this instance covers a single
        // payment.
        transferTask = new TuitionFeesProcessTask(
                activity, tuitionBean, fullPayment, amount);


    }

    /**
     * btnSubmitNew closes the screen just like back. The payment is sent only through the slider.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;

            case R.id.btnSubmitNew:
                finish();
                break;


            default:
                break;
        }
    }


    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtransfer_tuition_fees_confirm);

        initViews();

    }

    /**
     * When the slider reaches max, it moves to 70, the task may start, and then it returns to 5. A
     * value such as 2 is lifted to 5. Each setProgress call here re-enters this listener.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // sliding the bar to the end confirms the payment
        if (progress == seekBar.getMax()) {

            seekBar.setProgress(70);

            // The processing flag and the FINISHED check prevent a second execute, which AsyncTask
            // rejects with IllegalStateException.
            if (!transferTask.processing && transferTask.getStatus() != AsyncTask.Status.FINISHED)
                transferTask.execute();

            seekBar.setProgress(5);
        } else {
            if (progress < 5) {
                seekBar.setProgress(5);

            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing below 70, for example at 40, resets the thumb to 5. A release at 70 or above that
     * is short of the maximum stays put.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() < 70) {

            seekBar.setProgress(5);
        }
    }


}
