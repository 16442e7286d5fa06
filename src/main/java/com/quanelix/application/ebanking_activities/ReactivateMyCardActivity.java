/*
 * Shows one card and lets the user either suspend or reactivate it by choosing a reason, then
 * sends that request to the server. onCreate inflates the layout and initViews reads the list
 * position, page index and a TransactionRecord from the launching Intent, draws the banner from
 * the record's note and starts ReactivateCardTask. That task's success callback fills in the card
 * text, picks suspend or reactivate mode through isSuspended, builds the matching reason list and
 * wires the spinner; its failure callback closes the screen. onClick checks the chosen or typed
 * reason, appends it to selectedReasons and runs CardReactivationTask, whose success sets result
 * code 555 and shows a dialog that closes the screen. The spinner listener and onClick share
 * selectedReason and isOtherReason, so a submit tapped before the first task returns finds an
 * empty reason and is rejected.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_asyncs.CardReactivationTask;
import com.quanelix.application.ebanking_asyncs.ReactivateCardTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class ReactivateMyCardActivity extends GlobalLogoutActivity implements View.OnClickListener {
    RelativeLayout headerLayout, submitLayout;
    LinearLayout backLayout;
    ImageView cardImage;
    Spinner reasonSpinner;
    TextView cardNumberView, cardDetailView, cardTitleView, actionTitleView, noticeView;
    TextView otherReasonTitle, otherReasonLabel;
    EditText otherReasonInput;
    ArrayList<String> reasons;
    View otherReasonUnderlineView;
    TransactionRecord cardInfo;
    /**
     * Both are overwritten in initViews from the "position" and "page" Intent extras, with 1 as
     * the default when an extra is absent, and are passed unchanged to both tasks.
     */
    int cardPosition = 0, pageIndex = 0;
    /**
     * Filled from the AccountDetail in the first task's success callback; it stays "" until that
     * callback runs.
     */
    String cardId = "";
    /**
     * True puts the screen in suspend mode and false in reactivate mode; it is set once from
     * isSuspended and also chooses the dialog text after a successful submit.
     */
    boolean isSuspendingCard = false;
    /**
     * Holds the last spinner choice, or in "Other" mode the typed text; onClick rejects "" and the
     * placeholder "Select a Reason".
     */
    String selectedReason = "";
    /**
     * The first element is the reference from AccountDetail and each accepted submit appends one
     * reason. The list is never cleared in this class, so a second submit after an error sends,
     * for example, [reference, reason, reason].
     */
    ArrayList<String> selectedReasons = new ArrayList<String>();
    Activity hostActivity;
    /**
     * True while "Other" is selected; it makes onClick read the free-text field instead of
     * selectedReason.
     */
    boolean isOtherReason = false;


    /**
     * Returns false when the record's sequence is 335 or 180 and true for any other value, and
     * true means the screen offers suspension. For example, sequence 180 gives the reactivate
     * screen and 200 gives the suspend screen.
     */
    public static boolean isSuspended(TransactionRecord tr){
        if(tr.getSequence() == 335)
            return false;
        else if(tr.getSequence() == 180)
            return false;
        else
            return true;
    }

    /**
     * Maps a numeric card product code to a banner Drawable loaded from resources. Several codes
     * share one banner, and any code not listed falls through to the generic banner.
     */
    public static Drawable getCardDrawable(Activity hostActivity, int seq){

        switch (seq){
            case 40845810:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbavisadebit);
            case 40845820:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbavisadebit);
            case 40985410:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sba100beatty);
            case 40985420:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sba100beatty);
            case 46221420:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6221_milestone);
            case 46221440:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6221_milestone);
            case 46221520:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_censu);
            case 46221540:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_censu);
            case 46347010:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6312_120000);
            case 46347016:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6312_286000);
            case 46347020:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6312_286000);
            case 46347040:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6312_120000);
            case 46522210:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_605200prepaid);
            case 46522240:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_6522_education);
            case 48501520:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5153_6000);
            case 48501530:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5153_6000);
            case 49095110:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_debit_generic);
            case 49095120:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_debit_generic);
            case 49095140:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_debit_generic);
            case 49095210:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_ampanipac);
            case 49095220:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_ampanipac);
            case 49095240:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_ampanipac);
            case 49095310:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_gold);
            case 49095320:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_gold);
            case 49095410:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_silver);
            case 49095420:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_silver);
            case 49095510:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbatayseerdebit);
            case 49095520:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbadevelopmentmaster);
            case 49095610:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_4909_6000);
            case 49095620:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_4909_6000);
            case 49095640:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_4909_6000);
            case 51647520:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5164_1000);
            case 51647540:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5164_1000);
            case 51647560:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5164_1000);
            case 53076110:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5307);
            case 53076120:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5307);
            case 53076210:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5307_6006);
            case 53076220:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_5307_6006);
            case 55763010:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbaehccadvanced);
            case 55763030:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbaehcclassic_5576);
            case 55763040:
                return hostActivity.getResources().getDrawable(R.drawable.card_banner_sbaehccadvanced);

        }

        // Reached for every code that matches no case, so an unknown product still gets a picture.
        return hostActivity.getResources().getDrawable(R.drawable.card_banner_generic);
    }

    /**
     * Uses the same code-to-banner table as getCardDrawable but returns the resource id instead of
     * a loaded Drawable. The two case lists match case for case, so a code added to only one of
     * them would give different banners from the two methods.
     */
    public static int getCardImageResId(Activity hostActivity, int seq){

        switch (seq){
            case 40845810:
                return R.drawable.card_banner_sbavisadebit;
            case 40845820:
                return R.drawable.card_banner_sbavisadebit;
            case 40985410:
                return R.drawable.card_banner_sba100beatty;
            case 40985420:
                return R.drawable.card_banner_sba100beatty;
            case 46221420:
                return R.drawable.card_banner_6221_milestone;
            case 46221440:
                return R.drawable.card_banner_6221_milestone;
            case 46221520:
                return R.drawable.card_banner_censu;
            case 46221540:
                return R.drawable.card_banner_censu;
            case 46347010:
                return R.drawable.card_banner_6312_120000;
            case 46347016:
                return R.drawable.card_banner_6312_286000;
            case 46347020:
                return R.drawable.card_banner_6312_286000;
            case 46347040:
                return R.drawable.card_banner_6312_120000;
            case 46522210:
                return R.drawable.card_banner_605200prepaid;
            case 46522240:
                return R.drawable.card_banner_6522_education;
            case 48501520:
                return R.drawable.card_banner_5153_6000;
            case 48501530:
                return R.drawable.card_banner_5153_6000;
            case 49095110:
                return R.drawable.card_banner_debit_generic;
            case 49095120:
                return R.drawable.card_banner_debit_generic;
            case 49095140:
                return R.drawable.card_banner_debit_generic;
            case 49095210:
                return R.drawable.card_banner_ampanipac;
            case 49095220:
                return R.drawable.card_banner_ampanipac;
            case 49095240:
                return R.drawable.card_banner_ampanipac;
            case 49095310:
                return R.drawable.card_banner_gold;
            case 49095320:
                return R.drawable.card_banner_gold;
            case 49095410:
                return R.drawable.card_banner_silver;
            case 49095420:
                return R.drawable.card_banner_silver;
            case 49095510:
                return R.drawable.card_banner_sbatayseerdebit;
            case 49095520:
                return R.drawable.card_banner_sbadevelopmentmaster;
            case 49095610:
                return R.drawable.card_banner_4909_6000;
            case 49095620:
                return R.drawable.card_banner_4909_6000;
            case 49095640:
                return R.drawable.card_banner_4909_6000;
            case 51647520:
                return R.drawable.card_banner_5164_1000;
            case 51647540:
                return R.drawable.card_banner_5164_1000;
            case 51647560:
                return R.drawable.card_banner_5164_1000;
            case 53076110:
                return R.drawable.card_banner_5307;
            case 53076120:
                return R.drawable.card_banner_5307;
            case 53076210:
                return R.drawable.card_banner_5307_6006;
            case 53076220:
                return R.drawable.card_banner_5307_6006;
            case 55763010:
                return R.drawable.card_banner_sbaehccadvanced;
            case 55763030:
                return R.drawable.card_banner_sbaehcclassic_5576;
            case 55763040:
                return R.drawable.card_banner_sbaehccadvanced;

        }

        // Same generic fallback as getCardDrawable for unlisted codes.
        return R.drawable.card_banner_generic;

    }

    private void initViews() {
        // Set first because the view setup below and every callback use hostActivity as their
        // Context.
        hostActivity = this;
        cardImage = findViewById(R.id.card_image);
        otherReasonInput = findViewById(R.id.other_reason);
        actionTitleView = findViewById(R.id.page_service_title);
        noticeView = findViewById(R.id.notice_view);
        otherReasonLabel = findViewById(R.id.other_reason_label);
        otherReasonTitle = findViewById(R.id.other_reason_title);
        otherReasonUnderlineView = findViewById(R.id.other_reason_underline);
        otherReasonTitle.setTextColor(AgeThemeResources.getLinkColor(hostActivity));
        // The four free-text views start hidden and are shown only while the spinner is on
        // "Other".
        otherReasonInput.setVisibility(View.GONE);
        otherReasonUnderlineView.setVisibility(View.GONE);
        otherReasonLabel.setVisibility(View.GONE);
        otherReasonTitle.setVisibility(View.GONE);
        reasonSpinner = findViewById(R.id.spinner);
        headerLayout = findViewById(R.id.header_layout);
        // The stored preference is a drawable resource id saved as text. A value that is not a
        // decimal integer makes parseInt throw NumberFormatException and the screen fails to open.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.headerBackgroundKey)));
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        submitLayout = findViewById(R.id.submit_button_layout);
        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(hostActivity));
        submitLayout.setOnClickListener(this);
        cardPosition = getIntent().getIntExtra("position", 1);
        pageIndex = getIntent().getIntExtra("page", 1);
        // The record must be in the Intent, because getNote is called on it a few lines below and
        // a missing extra would throw NullPointerException there.
        cardInfo = (TransactionRecord) getIntent().getSerializableExtra("cardInfoBean");
        cardNumberView = findViewById(R.id.card_number);
        cardDetailView = findViewById(R.id.card_details);
        cardTitleView = findViewById(R.id.page_title);
        reasons = new ArrayList<>();
        // Placeholder at index 0; it is selected first, and onClick treats it as no reason chosen.
        reasons.add("Select a Reason");

        String note = cardInfo.getNote();
        // The note is parsed as the product code that picks the banner, so a non-numeric note
        // throws NumberFormatException before the task is started.
        cardImage.setImageDrawable(getCardDrawable(hostActivity, Integer.parseInt(note)));


        // The reason list and spinner are built only inside this callback, so the spinner holds
        // just the placeholder until the server answers.
        ReactivateCardTask tsk = new ReactivateCardTask(hostActivity, cardPosition, pageIndex, cardInfo, new ReactivateCardTask.ResultCallback() {
            @Override
            public void onFailure(Object res) {
                // Any failure to load the card details closes the screen, with nothing shown here.
                hostActivity.finish();
            }

            @Override
            public void onSuccess(Object res) {
                AccountDetail ad = (AccountDetail) res;
                cardId = ad.getCardId();
                cardInfo.setCurrencyCode(ad.getCurrencyCode());
                cardInfo.setDescription(ad.getDescription());
                cardInfo.setLocation(ad.getLocation());
                cardInfo.setIconUrl(ad.getIconUrl());
                cardInfo.setBrand(ad.getIconUrl());
                // The server reference goes in before any user reason, so it is always element 0
                // of the list sent on submit.
                selectedReasons.add(ad.getReference());

                cardTitleView.setText(cardInfo.getCategory());
                cardNumberView.setText(cardInfo.getDescription());
                cardDetailView.setText(AppUtils.formatWithDashes(cardInfo.getCurrencyCode()));
                // The mode is decided here from the sequence that came in the Intent, because the
                // record's sequence is only overwritten from AccountDetail a few lines below.
                isSuspendingCard = isSuspended(cardInfo);

                // Suspend mode adds five reasons and hides the notice, while reactivate mode adds
                // four and shows it; both lists end with "Other", which the listener matches by
                // its exact text.
                if (isSuspendingCard) {

                    actionTitleView.setText("Suspend My Card");
                    noticeView.setVisibility(View.GONE);

                    reasons.add("Card Captured by an ATM");
                    reasons.add("Possible Loss/Theft of Card");
                    reasons.add("Risk of Fraud/Suspected Transaction on Card");
                    reasons.add("Card Spending Control");
                    reasons.add("Other");

                } else {
                    actionTitleView.setText("Reactivate My Card");
                    noticeView.setVisibility(View.VISIBLE);
                    reasons.add("Card is Retrieved");
                    reasons.add("No Significant Risk");
                    reasons.add("Card Usage Reactivation");
                    reasons.add("Other");
                }
                // Replaces the Intent's sequence with the server's; a non-numeric value throws
                // NumberFormatException inside this callback.
                cardInfo.setSequence(Integer.parseInt(ad.getSequence()));

                // The adapter is backed by reasons, so a spinner position is also an index into
                // reasons; for example, position 1 in suspend mode is "Card Captured by an ATM".
                ArrayAdapter adapter = new
                        ArrayAdapter<String>(hostActivity,
                        R.layout.spinner_item_selected, reasons);
                adapter.setDropDownViewResource(android.R.layout
                        .simple_spinner_dropdown_item);

                reasonSpinner.setAdapter(adapter);
                reasonSpinner.setOnItemSelectedListener(new
                                                                AdapterView.OnItemSelectedListener() {
                                                                    public void onItemSelected(
                                                                            AdapterView<?> parent, View v,
                                                                            int position, long id) {
                                                                        String item = reasons.get(position);
                                                                        if(!item.equals("Other")){
                                                                            selectedReason = reasons.get(position);
                                                                            isOtherReason = false;
                                                                            otherReasonInput.setVisibility(View.GONE);
                                                                            // Clearing the field stops text typed under "Other"
                                                                            // from staying behind after the user picks a listed
                                                                            // reason.
                                                                            otherReasonInput.setText("");

                                                                            otherReasonLabel.setVisibility(View.GONE);
                                                                            otherReasonTitle.setVisibility(View.GONE);
                                                                            otherReasonUnderlineView.setVisibility(View.GONE);
                                                                        }
                                                                        else
                                                                        {
                                                                            // selectedReason is left unchanged here; in this
                                                                            // mode onClick reads the typed text instead.
                                                                            isOtherReason = true;
                                                                            otherReasonInput.setVisibility(View.VISIBLE);
                                                                            otherReasonInput.setText("");

                                                                            otherReasonLabel.setVisibility(View.VISIBLE);
                                                                            otherReasonTitle.setVisibility(View.VISIBLE);
                                                                            otherReasonUnderlineView.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                                    }
                                                                });

            }
        });
        // Runs asynchronously, so initViews returns before cardId, the reasons and the spinner
        // listener exist.
        tsk.execute();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_function_layout);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Only the back and submit views are wired to this listener in initViews.
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;
            case R.id.submit_button_layout:
                if(!isOtherReason){
                    // The empty check covers a submit made before any spinner selection, and the
                    // placeholder check covers a submit made while "Select a Reason" is still
                    // chosen.
                    if (selectedReason.isEmpty() || selectedReason.equals("Select a Reason")) {
                        AppUtils.showToast(hostActivity, getString(R.string.you_must_select_a_reason));
                        return;
                    }
                    // Appended before the task is built, so the request carries the server
                    // reference followed by this reason.
                    selectedReasons.add(selectedReason);

                    // The task gets the card id from the first task, the whole reason list and the
                    // mode flag; the mode decides whether the request suspends or reactivates.
                    CardReactivationTask tsk = new CardReactivationTask(hostActivity, cardPosition, pageIndex, cardInfo, cardId, selectedReasons, isSuspendingCard, new CardReactivationTask.ReactivationCallback() {
                        @Override
                        public void onError(Object msg) {
                            // The message is cast to String inside the try, so a non-String error
                            // payload is logged instead of shown.
                            try {
                                AppUtils.showErrorDialog(hostActivity, "", (String) msg);
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                            }
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            // Result code 555 tells the calling screen that the card's state
                            // changed.
                            hostActivity.setResult(555);

                            // The closing dialog's wording depends on the mode chosen when the
                            // card details were loaded.
                            if(isSuspendingCard){
                                AppUtils.showDialogAndFinish(hostActivity, "Suspend My Card", "Your card will be suspended temporarily.\nYou can reactivate your card via the Reactivate feature.", true);
                            }else{
                                AppUtils.showDialogAndFinish(hostActivity, "", "Card Reactivated Successfully", true);
                            }



                        }
                    });
                    tsk.execute();
                }else {
                    // In "Other" mode the typed text replaces the spinner choice; only an exactly
                    // empty string or the placeholder text is rejected, so text made only of
                    // spaces is accepted.
                    selectedReason = otherReasonInput.getText().toString();
                    if (selectedReason.isEmpty() || selectedReason.equals("Select a Reason")) {
                        AppUtils.showToast(hostActivity, getString(R.string.you_must_provide_a_reason_text));
                        return;
                    }
                    selectedReasons.add(selectedReason);

                    // Same request and callbacks as the listed-reason branch; only the source of
                    // the appended reason differs.
                    CardReactivationTask tsk = new CardReactivationTask(hostActivity, cardPosition, pageIndex, cardInfo, cardId, selectedReasons, isSuspendingCard, new CardReactivationTask.ReactivationCallback() {
                        @Override
                        public void onError(Object msg) {
                            try {
                                AppUtils.showErrorDialog(hostActivity, "", (String) msg);
                            } catch (Exception e) {
                                HttpUtils.logError(e);
                            }
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            hostActivity.setResult(555);
                            if(isSuspendingCard){
                                AppUtils.showDialogAndFinish(hostActivity, "Suspend My Card", "Your card will be suspended temporarily.\nYou can reactivate your card via the Reactivate feature.", true);
                            }else{
                                AppUtils.showDialogAndFinish(hostActivity, "", "Card Reactivated Successfully", true);
                            }



                        }
                    });
                    tsk.execute();
                }
        }
    }


}
