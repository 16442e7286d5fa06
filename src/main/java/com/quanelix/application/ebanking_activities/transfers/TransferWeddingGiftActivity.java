/*
 * Runs a wedding gift transfer form in which each step starts background tasks whose callbacks
 * fill in the next part of the screen. Choosing a debit account loads that account's currencies
 * and its session values (key, company id, tab values). Choosing a currency, or pressing Done in
 * the wedding account field, runs TransferSubmitTask and WeddingTransferUpdateTask in turn; these
 * replace the shared weddingBean, refresh the session values, fill the mobile number and load the
 * wedding sides. The submit button checks the inputs, runs WeddingTransferSubmitTask and opens the
 * confirmation screen with everything collected. A debit account must be chosen first, because
 * later requests send the key and tab values that only the account step sets.
 */
package com.quanelix.application.ebanking_activities.transfers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.daimajia.swipe.SwipeLayout;
import com.quanelix.application.R;
import com.quanelix.application.adapters.StringListAdapter;
import com.quanelix.application.adapters.WeddingSideAdapter;
import com.quanelix.application.adapters.AccountSpinnerAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.WeddingBean;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.transfers.CurrencyListLoadTask;
import com.quanelix.application.ebanking_asyncs.transfers.AccountListLoadTask;
import com.quanelix.application.ebanking_asyncs.transfers.WeddingTransferSubmitTask;
import com.quanelix.application.ebanking_asyncs.transfers.TransferSubmitTask;
import com.quanelix.application.ebanking_asyncs.transfers.TransferFormLoadTask;
import com.quanelix.application.ebanking_asyncs.transfers.WeddingTransferUpdateTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;

import java.util.ArrayList;

/**
 * The activity is the click listener for the back button, the add-gift icon, the submit button and
 * the links row; onClick has no case for the links row, so a click there takes no action.
 */
public class TransferWeddingGiftActivity extends GlobalLogoutActivity implements View.OnClickListener {
    /**
     * Passed unchanged to every background task that this screen starts.
     */
    ArrayList<String> accountNames;
    /**
     * Filled by AccountListLoadTask; the debit spinner's adapter is built from this same list, so
     * a spinner position indexes it directly.
     */
    ArrayList<String[]> accountRecords;
    LinearLayout accountRow;
    /**
     * Session key, sent as "key" in every request bundle. It is first copied from accountInfo when
     * an account's currencies load, then overwritten from weddingInfo after each Done-key update.
     */
    String accessKey;
    ImageView addGiftButton;
    EditText amountInput;
    LinearLayout amountRow;
    LinearLayout backButton;
    TextView currencyLabel;
    LinearLayout currencyRow;
    Spinner currencySpinner;
    Spinner debitAccountSpinner;
    TextView debitAccountLabel;
    LinearLayout detailsRow;
    LinearLayout giftFromContainer;
    EditText giftFromInput;
    LinearLayout linksRow;
    EditText mobileNumberInput;
    TextView mobileNumberLabel;
    RelativeLayout submitButton;
    EditText weddingAccountInput;
    TextView weddingAccountLabel;
    Spinner weddingSideSpinner;
    TextView weddingSideLabel;
    LinearLayout weddingSideRow;
    RelativeLayout headerLayout;
    RelativeLayout summaryLayout;
    Activity activity = this;
    String amountValue = "";
    String companyId;
    /**
     * Status returned by WeddingTransferSubmitTask; a non-empty error code or message stops the
     * move to the confirmation screen.
     */
    Translations confirmStatus;
    TabValues confirmInfo;
    /**
     * Result of AppUtils.replaceIfEqual at submit time, sent to the confirmation screen as
     * "counterValueCurr".
     */
    String counterValue = "";
    /**
     * Currency entries for the chosen account. showCurrencyOptions inserts a placeholder at index
     * 0, so currency spinner position n reads entry n here.
     */
    ArrayList<String> currencyList = new ArrayList<>();
    String currencyCode = "";
    /**
     * Set from column 3 of the chosen account record and used only as the first argument to
     * AppUtils.replaceIfEqual.
     */
    String debitAccountNumber = "";
    /**
     * Set to true by each Done-key update callback, and nothing here sets it back to false. Once
     * it is true, the currency callback overwrites a non-empty wedding account field instead of
     * appending to it.
     */
    boolean editorActionTriggered;
    String mobileNumber = "";
    String selectedCurrency = "";
    /**
     * The tabValue fields hold server values copied from accountInfo (1 and 2) or from weddingInfo
     * (1 to 4 and 9). They are echoed back under the tabv keys, and tabValue9 also fills the
     * mobile number field.
     */
    String tabValue1;
    String tabValue2;
    String tabValue3;
    String tabValue4;
    String tabValue9;
    String userId;
    /**
     * Starts at 0 and is never reset, resetForm included. The currency callback uses it so that
     * only its first append-mode run appends; see the trace there.
     */
    int changeCount;
    /**
     * Null until the first TransferSubmitTask callback. Each later task receives the current bean
     * and hands back a replacement. resetForm sets it to null again, and a non-null bean is what
     * makes a new account choice clear the form.
     */
    WeddingBean weddingBean;
    TabValues accountInfo;
    /**
     * Replaced by each submit or update callback; the update callbacks read the refreshed session
     * values from it.
     */
    TabValues weddingInfo;
    Translations validationStatus;
    /**
     * Rows from TransferFormLoadTask: column 0 is the code and column 1 the display name.
     * populateWeddingSides filters the list and puts a placeholder at index 0.
     */
    ArrayList<String[]> weddingSideList;
    /**
     * Empty means no side is chosen. Submit stops while it is empty, and a non-empty value makes
     * the currency chain skip reloading the sides.
     */
    String weddingSideCode = "";
    String weddingSideName = "";
    /**
     * Snapshot of giftFromInput's text, which is the newest gift-from row's input; it is sent as
     * "gift_from" and to the update tasks.
     */
    String giftFromName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_wedding);
        // The whole screen is built here; nothing is restored from savedInstanceState.
        initViews();
    }

    private void initViews() {
        this.summaryLayout = (RelativeLayout) findViewById(R.id.summaryLayout);
        // The preference stores a drawable resource id as a decimal string; Integer.parseInt
        // throws NumberFormatException if the value is not numeric.
        this.summaryLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this.activity).getStringValue(UserPreferences.headerBackgroundKey)));
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerBg);
        this.headerLayout = headerLayout;
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this.activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.backButton);
        this.backButton = linearLayout;
        linearLayout.setOnClickListener(this);
        this.giftFromContainer = (LinearLayout) findViewById(R.id.giftFromContainers);
        this.addGiftButton = (ImageView) this.activity.findViewById(R.id.addGift);
        this.addGiftButton.setOnClickListener(this);
        // 8 is View.GONE, so the add-gift icon starts hidden and takes no space.
        this.addGiftButton.setVisibility(8);
        this.submitButton = (RelativeLayout) this.activity.findViewById(R.id.submitButton);
        this.submitButton.setOnClickListener(this);
        EditText editText = (EditText) findViewById(R.id.amountInput);
        this.amountInput = editText;
        // -1 is 0xFFFFFFFF, which is opaque white.
        editText.setTextColor(-1);
        this.amountInput.setHint(Html.fromHtml("<small>Amount</small>"));
        EditText editText2 = this.amountInput;
        editText2.addTextChangedListener(new CurrencyTextWatcher(editText2, 2));
        this.mobileNumberInput = (EditText) findViewById(R.id.mobileNumberInput);
        this.debitAccountLabel = (TextView) findViewById(R.id.debitAccountLabel);
        this.weddingAccountLabel = (TextView) findViewById(R.id.weddingAccountLabel);
        this.weddingSideLabel = (TextView) findViewById(R.id.weddingSideLabel);
        this.currencyLabel = (TextView) findViewById(R.id.currencyLabel);
        this.mobileNumberLabel = (TextView) findViewById(R.id.mobileNumberLabel);
        this.accountRow = (LinearLayout) this.activity.findViewById(R.id.accountRow);
        this.currencyRow = (LinearLayout) this.activity.findViewById(R.id.currencyRow);
        this.weddingSideRow = (LinearLayout) this.activity.findViewById(R.id.weddingSideRow);
        this.amountRow = (LinearLayout) this.activity.findViewById(R.id.amountRow);
        this.linksRow = (LinearLayout) this.activity.findViewById(R.id.linksRow);
        this.linksRow.setOnClickListener(this);
        this.weddingAccountInput = (EditText) this.activity.findViewById(R.id.weddingAccountInput);
        this.detailsRow = (LinearLayout) this.activity.findViewById(R.id.detailsRow);
        this.currencySpinner = (Spinner) this.activity.findViewById(R.id.currencySpinner);
        this.debitAccountLabel.setText(AppUtils.appendRequiredMark("Choose Account to Debit From"));
        this.weddingAccountLabel.setText(AppUtils.appendRequiredMark("Wedding Account Number"));
        this.weddingSideLabel.setText(AppUtils.appendRequiredMark("Wedding Side"));
        this.currencyLabel.setText(AppUtils.appendRequiredMark("Choose a Currency"));
        this.mobileNumberLabel.setText(AppUtils.appendRequiredMark("My Mobile Number"));
        this.debitAccountSpinner = (Spinner) this.activity.findViewById(R.id.accountNumberSpinner);
        this.weddingSideSpinner = (Spinner) this.activity.findViewById(R.id.weddingSideSpinner);
        // In SMS login mode the user name comes from LoginTask2, otherwise from LoginTask3; it is
        // sent as "user" in the bundles below.
        this.userId = UserPreferences.getInstance(this.activity).isSms() ? LoginTask2.getUserName() : LoginTask3.getLastUsername();
        // Accounts load asynchronously, and the debit spinner gets its adapter only in this
        // callback. Until then no account can be chosen, so no currencies load and the currency
        // listener below has nothing to fire on.
        new AccountListLoadTask(this.activity, new ThreeArgCallback() {
            @Override
            public void handle(Object records, Object names, Object extra) {
                TransferWeddingGiftActivity.this.accountRecords = (ArrayList) records;
                TransferWeddingGiftActivity.this.accountNames = (ArrayList) names;
                TransferWeddingGiftActivity.this.populateAccountSpinner();
            }
        }).execute(new Void[0]);
        this.currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the "Select a currency" placeholder added by showCurrencyOptions,
                // so it triggers nothing.
                if (position != 0) {
                    String contents = TransferWeddingGiftActivity.this.currencyList.get(position);
                    // The currency code is taken from the entry's last four characters minus the
                    // final one. For an entry ending in "USD)", lastFour is "USD)" and
                    // selectedCurrency becomes "USD". An entry shorter than four characters throws
                    // StringIndexOutOfBoundsException.
                    String lastFour = contents.substring(contents.length() - 4, contents.length());
                    TransferWeddingGiftActivity.this.selectedCurrency = lastFour;
                    TransferWeddingGiftActivity.this.selectedCurrency = lastFour.substring(0, lastFour.length() - 1);
                    // currencyCode and selectedCurrency hold the same value here. Both are later
                    // passed to AppUtils.replaceIfEqual.
                    TransferWeddingGiftActivity.this.currencyCode = TransferWeddingGiftActivity.this.selectedCurrency;
                    ((TextView) parent.getChildAt(0)).setTextColor(ViewCompat.MEASURED_STATE_MASK);
                    // Both values are read from the inputs now, so TransferSubmitTask gets the
                    // current text of the newest gift-from row and of the mobile number field.
                    TransferWeddingGiftActivity.this.giftFromName = TransferWeddingGiftActivity.this.giftFromInput.getText().toString();
                    TransferWeddingGiftActivity.this.mobileNumber = TransferWeddingGiftActivity.this.mobileNumberInput.getText().toString();
                    // First step of the currency chain. Its callback adjusts the wedding account
                    // field, then runs WeddingTransferUpdateTask only if that field is not empty.
                    new TransferSubmitTask(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.mobileNumber, TransferWeddingGiftActivity.this.giftFromName, TransferWeddingGiftActivity.this.selectedCurrency, TransferWeddingGiftActivity.this.accountInfo, TransferWeddingGiftActivity.this.weddingBean, new ThreeArgCallback() {
                        @Override
                        public void handle(final Object bean, final Object info, final Object status) {
                            TransferWeddingGiftActivity.this.weddingBean = (WeddingBean) bean;
                            // Three cases decide the field's new text. An empty field clears the
                            // bean's account number. A non-empty field after a Done-key update is
                            // replaced by the bean's account number. A non-empty field before any
                            // Done-key update goes through the changeCount logic below.
                            if (TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().equals("")) {
                                TransferWeddingGiftActivity.this.weddingBean.setAccountNumber("");
                            } else if (!TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().equals("") && TransferWeddingGiftActivity.this.editorActionTriggered) {
                                TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                            } else if (!TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().equals("") && !TransferWeddingGiftActivity.this.editorActionTriggered) {
                                // Trace: changeCount starts at 0, so the first run makes it 1 and
                                // appends. Every later run raises it to 2, takes the else branch,
                                // overwrites the field and sets it back to 1, so the next run
                                // again sees 2.
                                TransferWeddingGiftActivity.this.changeCount++;
                                if (TransferWeddingGiftActivity.this.changeCount == 1) {
                                    // Example: typed "12345" with a returned "6789" (longer than
                                    // 3) gives "123456789".
                                    if (TransferWeddingGiftActivity.this.weddingBean.getAccountNumber().length() > 3) {
                                        TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString() + TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                    } else {
                                        // A trailing 422 or 840 code is replaced by the returned suffix
                                        String d = TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().length() < 3 ? "" : TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().substring(TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().length() - 3, TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().length());
                                        // Example: typed "12345840" with a returned "01" becomes
                                        // "1234501". Typed text under three characters gives an
                                        // empty d, so the returned value is simply appended.
                                        if (d.equals("422") || d.equals("840")) {
                                            String str = TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().substring(0, TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().length() - 3);
                                            TransferWeddingGiftActivity.this.weddingAccountInput.setText(str + TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                        } else {
                                            TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString() + TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                        }
                                    }
                                } else {
                                    TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                    TransferWeddingGiftActivity.this.changeCount = 1;
                                }
                            } else if (!TransferWeddingGiftActivity.this.editorActionTriggered) {
                                if (TransferWeddingGiftActivity.this.weddingBean.getAccountNumber().length() < 4) {
                                    TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString() + TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                } else {
                                    TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                }
                            }
                            // Both values are replaced again if the update task below runs.
                            TransferWeddingGiftActivity.this.weddingInfo = (TabValues) info;
                            TransferWeddingGiftActivity.this.validationStatus = (Translations) status;
                            // This bundle uses the session fields as they stand: values from
                            // accountInfo, or from the latest Done-key update if one has run.
                            Bundle bundle = new Bundle();
                            bundle.putString("key", TransferWeddingGiftActivity.this.accessKey);
                            bundle.putString("companyId", TransferWeddingGiftActivity.this.companyId);
                            bundle.putString("tabv1", TransferWeddingGiftActivity.this.tabValue1);
                            bundle.putString("tabv2", TransferWeddingGiftActivity.this.tabValue2);
                            bundle.putString("user", TransferWeddingGiftActivity.this.userId);
                            bundle.putString("weddingAccInput", TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString());
                            TransferWeddingGiftActivity.this.giftFromName = TransferWeddingGiftActivity.this.giftFromInput.getText().toString();
                            // Checked after the branches above, which may have changed the field's
                            // text.
                            if (!TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().equals("")) {
                                new WeddingTransferUpdateTask(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.giftFromName, bundle, TransferWeddingGiftActivity.this.accountNames, TransferWeddingGiftActivity.this.weddingBean, new ThreeArgCallback() {
                                    @Override
                                    public void handle(final Object bean, final Object info, final Object status) {
                                        TransferWeddingGiftActivity.this.weddingBean = (WeddingBean) bean;
                                        TransferWeddingGiftActivity.this.weddingInfo = (TabValues) info;
                                        TransferWeddingGiftActivity.this.validationStatus = (Translations) status;
                                        // In this chain the refreshed values go only into locals
                                        // and bundle2; the session fields are left unchanged,
                                        // unlike the Done-key chain, which writes them back.
                                        String updatedAccessKey = TransferWeddingGiftActivity.this.weddingInfo.getKey();
                                        String companyId = TransferWeddingGiftActivity.this.weddingInfo.getCompanyId();
                                        String updatedTabValue1 = TransferWeddingGiftActivity.this.weddingInfo.getTabv1();
                                        String updatedTabValue2 = TransferWeddingGiftActivity.this.weddingInfo.getTabv2();
                                        String updatedTabValue3 = TransferWeddingGiftActivity.this.weddingInfo.getTabv3();
                                        String updatedTabValue4 = TransferWeddingGiftActivity.this.weddingInfo.getTabv4();
                                        String updatedTabValue9 = TransferWeddingGiftActivity.this.weddingInfo.getTabv9();
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("user", TransferWeddingGiftActivity.this.userId);
                                        bundle2.putString("tabv4", updatedTabValue4);
                                        bundle2.putString("key", updatedAccessKey);
                                        bundle2.putString("companyId", companyId);
                                        bundle2.putString("tabv1", updatedTabValue1);
                                        bundle2.putString("tabv2", updatedTabValue2);
                                        bundle2.putString("tabv3", updatedTabValue3);
                                        bundle2.putString("tabv9", updatedTabValue9);
                                        // A non-empty error code or message shows the generic
                                        // server error and returns, so the rows below keep their
                                        // current visibility.
                                        if (!TransferWeddingGiftActivity.this.validationStatus.getErrorCode().equals("")) {
                                            AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                                            return;
                                        }
                                        if (!TransferWeddingGiftActivity.this.validationStatus.getErrorMessage().equals("")) {
                                            AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                                            return;
                                        }
                                        // Both checks above have already returned on error, so
                                        // this test is always true here.
                                        if (TransferWeddingGiftActivity.this.validationStatus.getErrorCode().equals("") && TransferWeddingGiftActivity.this.validationStatus.getErrorMessage().equals("")) {
                                            EditText mobileNumberInput = (EditText) TransferWeddingGiftActivity.this.activity.findViewById(R.id.mobileNumberInput);
                                            mobileNumberInput.setText(updatedTabValue9);
                                            // If a side is already chosen, the method returns
                                            // before reloading the sides and before the rows are
                                            // shown, which keeps the current list and selection.
                                            if (!TransferWeddingGiftActivity.this.weddingSideCode.equals("")) {
                                                return;
                                            }
                                            // Loads the wedding sides with the refreshed values;
                                            // populateWeddingSides then rebuilds the side spinner.
                                            new TransferFormLoadTask(TransferWeddingGiftActivity.this.activity, bundle2, TransferWeddingGiftActivity.this.accountNames, new ThreeArgCallback() {
                                                @Override
                                                public void handle(Object sides, Object info, Object status) {
                                                    TransferWeddingGiftActivity.this.weddingSideList = (ArrayList) sides;
                                                    TransferWeddingGiftActivity.this.populateWeddingSides();
                                                }
                                            }).execute(new Void[0]);
                                        }
                                        // 0 is View.VISIBLE. These rows appear at once, while the
                                        // form load is still running.
                                        TransferWeddingGiftActivity.this.weddingSideRow.setVisibility(0);
                                        TransferWeddingGiftActivity.this.giftFromContainer.setVisibility(0);
                                        TransferWeddingGiftActivity.this.amountRow.setVisibility(0);
                                        TransferWeddingGiftActivity.this.linksRow.setVisibility(0);
                                    }
                                }).execute(new Void[0]);
                            }
                        }
                    }).execute(new Void[0]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The Done key on the wedding account field starts the second chain: update, then form
        // load, submit and another update.
        this.weddingAccountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is EditorInfo.IME_ACTION_DONE; other editor actions start nothing.
                if (actionId == 6) {
                    // Sends the current session values and the typed wedding account number.
                    Bundle bundle = new Bundle();
                    bundle.putString("key", TransferWeddingGiftActivity.this.accessKey);
                    bundle.putString("companyId", TransferWeddingGiftActivity.this.companyId);
                    bundle.putString("tabv1", TransferWeddingGiftActivity.this.tabValue1);
                    bundle.putString("tabv2", TransferWeddingGiftActivity.this.tabValue2);
                    bundle.putString("user", TransferWeddingGiftActivity.this.userId);
                    bundle.putString("weddingAccInput", TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString());
                    TransferWeddingGiftActivity.this.giftFromName = TransferWeddingGiftActivity.this.giftFromInput.getText().toString();
                    // This chain runs the update task first, whereas the currency chain runs the
                    // submit task first.
                    new WeddingTransferUpdateTask(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.giftFromName, bundle, TransferWeddingGiftActivity.this.accountNames, TransferWeddingGiftActivity.this.weddingBean, new ThreeArgCallback() {
                        @Override
                        public void handle(final Object bean, final Object info, final Object status) {
                            TransferWeddingGiftActivity.this.weddingBean = (WeddingBean) bean;
                            TransferWeddingGiftActivity.this.weddingInfo = (TabValues) info;
                            TransferWeddingGiftActivity.this.validationStatus = (Translations) status;
                            // Unlike the currency chain, the refreshed values are written to the
                            // fields, so later bundles and the confirmation screen use them.
                            TransferWeddingGiftActivity.this.accessKey = TransferWeddingGiftActivity.this.weddingInfo.getKey();
                            TransferWeddingGiftActivity.this.companyId = TransferWeddingGiftActivity.this.weddingInfo.getCompanyId();
                            TransferWeddingGiftActivity.this.tabValue1 = TransferWeddingGiftActivity.this.weddingInfo.getTabv1();
                            TransferWeddingGiftActivity.this.tabValue2 = TransferWeddingGiftActivity.this.weddingInfo.getTabv2();
                            TransferWeddingGiftActivity.this.tabValue3 = TransferWeddingGiftActivity.this.weddingInfo.getTabv3();
                            TransferWeddingGiftActivity.this.tabValue4 = TransferWeddingGiftActivity.this.weddingInfo.getTabv4();
                            TransferWeddingGiftActivity.this.tabValue9 = TransferWeddingGiftActivity.this.weddingInfo.getTabv9();
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("user", TransferWeddingGiftActivity.this.userId);
                            bundle2.putString("tabv4", TransferWeddingGiftActivity.this.tabValue4);
                            bundle2.putString("key", TransferWeddingGiftActivity.this.accessKey);
                            bundle2.putString("companyId", TransferWeddingGiftActivity.this.companyId);
                            bundle2.putString("tabv1", TransferWeddingGiftActivity.this.tabValue1);
                            bundle2.putString("tabv2", TransferWeddingGiftActivity.this.tabValue2);
                            bundle2.putString("tabv3", TransferWeddingGiftActivity.this.tabValue3);
                            bundle2.putString("tabv9", TransferWeddingGiftActivity.this.tabValue9);
                            // Set before the error checks, so even a failed update puts the
                            // currency callback into overwrite mode.
                            TransferWeddingGiftActivity.this.editorActionTriggered = true;
                            if (!TransferWeddingGiftActivity.this.validationStatus.getErrorCode().equals("")) {
                                AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                                return;
                            }
                            if (!TransferWeddingGiftActivity.this.validationStatus.getErrorMessage().equals("")) {
                                AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                                return;
                            }
                            if (TransferWeddingGiftActivity.this.validationStatus.getErrorCode().equals("") && TransferWeddingGiftActivity.this.validationStatus.getErrorMessage().equals("")) {
                                // An empty adapter clears the side spinner while the new list
                                // loads; weddingSideCode and weddingSideName keep their previous
                                // values.
                                ArrayList<String[]> items = new ArrayList<>();
                                WeddingSideAdapter adapter = new WeddingSideAdapter(items, TransferWeddingGiftActivity.this.activity);
                                TransferWeddingGiftActivity.this.weddingSideSpinner.setAdapter(adapter);
                                EditText mobileNumberInput = (EditText) TransferWeddingGiftActivity.this.activity.findViewById(R.id.mobileNumberInput);
                                // tabValue9 from the update response prefills the user's mobile
                                // number.
                                mobileNumberInput.setText(TransferWeddingGiftActivity.this.tabValue9);
                                new TransferFormLoadTask(TransferWeddingGiftActivity.this.activity, bundle2, TransferWeddingGiftActivity.this.accountNames, new ThreeArgCallback() {
                                    @Override
                                    public void handle(Object sides, Object info, Object status) {
                                        TransferWeddingGiftActivity.this.weddingSideList = (ArrayList) sides;
                                        TransferWeddingGiftActivity.this.populateWeddingSides();
                                    }
                                }).execute(new Void[0]);
                            }
                            // Shown even when the error checks above have not passed; those checks
                            // return early, so this is reached only on success.
                            TransferWeddingGiftActivity.this.weddingSideRow.setVisibility(0);
                            TransferWeddingGiftActivity.this.giftFromContainer.setVisibility(0);
                            TransferWeddingGiftActivity.this.amountRow.setVisibility(0);
                            TransferWeddingGiftActivity.this.linksRow.setVisibility(0);
                            // Runs after the form load has been started. It uses the mobileNumber
                            // field as last captured (on currency selection or on submit), not the
                            // input's current text, and selectedCurrency, which is still empty if
                            // no currency has been chosen.
                            new TransferSubmitTask(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.mobileNumber, TransferWeddingGiftActivity.this.giftFromName, TransferWeddingGiftActivity.this.selectedCurrency, TransferWeddingGiftActivity.this.accountInfo, TransferWeddingGiftActivity.this.weddingBean, new ThreeArgCallback() {
                                @Override
                                public void handle(final Object bean, final Object info, final Object status) {
                                    TransferWeddingGiftActivity.this.weddingBean = (WeddingBean) bean;
                                    // A non-empty account field is overwritten with the bean's
                                    // account number; an empty one stays empty.
                                    if (!TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString().equals("")) {
                                        TransferWeddingGiftActivity.this.weddingAccountInput.setText(TransferWeddingGiftActivity.this.weddingBean.getAccountNumber());
                                    }
                                    TransferWeddingGiftActivity.this.weddingInfo = (TabValues) info;
                                    TransferWeddingGiftActivity.this.validationStatus = (Translations) status;
                                    // bundle3 picks up the session fields that were refreshed at
                                    // the start of this chain.
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putString("key", TransferWeddingGiftActivity.this.accessKey);
                                    bundle3.putString("companyId", TransferWeddingGiftActivity.this.companyId);
                                    bundle3.putString("tabv1", TransferWeddingGiftActivity.this.tabValue1);
                                    bundle3.putString("tabv2", TransferWeddingGiftActivity.this.tabValue2);
                                    bundle3.putString("user", TransferWeddingGiftActivity.this.userId);
                                    bundle3.putString("weddingAccInput", TransferWeddingGiftActivity.this.weddingAccountInput.getText().toString());
                                    TransferWeddingGiftActivity.this.giftFromName = TransferWeddingGiftActivity.this.giftFromInput.getText().toString();
                                    // Second update in the same chain, sent with the possibly
                                    // rewritten account number.
                                    new WeddingTransferUpdateTask(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.giftFromName, bundle3, TransferWeddingGiftActivity.this.accountNames, TransferWeddingGiftActivity.this.weddingBean, new ThreeArgCallback() {
                                        @Override
                                        public void handle(final Object bean, final Object info, final Object status) {
                                            TransferWeddingGiftActivity.this.weddingBean = (WeddingBean) bean;
                                            TransferWeddingGiftActivity.this.weddingInfo = (TabValues) info;
                                            TransferWeddingGiftActivity.this.validationStatus = (Translations) status;
                                            // As in the currency chain, these refreshed values
                                            // stay in locals and bundle4 only.
                                            String updatedAccessKey = TransferWeddingGiftActivity.this.weddingInfo.getKey();
                                            String companyId = TransferWeddingGiftActivity.this.weddingInfo.getCompanyId();
                                            String updatedTabValue1 = TransferWeddingGiftActivity.this.weddingInfo.getTabv1();
                                            String updatedTabValue2 = TransferWeddingGiftActivity.this.weddingInfo.getTabv2();
                                            String updatedTabValue3 = TransferWeddingGiftActivity.this.weddingInfo.getTabv3();
                                            String updatedTabValue4 = TransferWeddingGiftActivity.this.weddingInfo.getTabv4();
                                            String updatedTabValue9 = TransferWeddingGiftActivity.this.weddingInfo.getTabv9();
                                            Bundle bundle4 = new Bundle();
                                            bundle4.putString("user", TransferWeddingGiftActivity.this.userId);
                                            bundle4.putString("tabv4", updatedTabValue4);
                                            bundle4.putString("key", updatedAccessKey);
                                            bundle4.putString("companyId", companyId);
                                            bundle4.putString("tabv1", updatedTabValue1);
                                            bundle4.putString("tabv2", updatedTabValue2);
                                            bundle4.putString("tabv3", updatedTabValue3);
                                            bundle4.putString("tabv9", updatedTabValue9);
                                            // Set again before the error checks, as in the first
                                            // update callback.
                                            TransferWeddingGiftActivity.this.editorActionTriggered = true;
                                            if (!TransferWeddingGiftActivity.this.validationStatus.getErrorCode().equals("")) {
                                                AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                                                return;
                                            }
                                            if (!TransferWeddingGiftActivity.this.validationStatus.getErrorMessage().equals("")) {
                                                AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                                                return;
                                            }
                                            // There is no weddingSideCode test here, so the sides
                                            // reload on every successful run of this chain.
                                            if (TransferWeddingGiftActivity.this.validationStatus.getErrorCode().equals("") && TransferWeddingGiftActivity.this.validationStatus.getErrorMessage().equals("")) {
                                                EditText mobileNumberInput2 = (EditText) TransferWeddingGiftActivity.this.activity.findViewById(R.id.mobileNumberInput);
                                                mobileNumberInput2.setText(updatedTabValue9);
                                                new TransferFormLoadTask(TransferWeddingGiftActivity.this.activity, bundle4, TransferWeddingGiftActivity.this.accountNames, new ThreeArgCallback() {
                                                    @Override
                                                    public void handle(Object sides, Object info, Object status) {
                                                        TransferWeddingGiftActivity.this.weddingSideList = (ArrayList) sides;
                                                        TransferWeddingGiftActivity.this.populateWeddingSides();
                                                    }
                                                }).execute(new Void[0]);
                                            }
                                            // Same row reveal as in the other chains.
                                            TransferWeddingGiftActivity.this.weddingSideRow.setVisibility(0);
                                            TransferWeddingGiftActivity.this.giftFromContainer.setVisibility(0);
                                            TransferWeddingGiftActivity.this.amountRow.setVisibility(0);
                                            TransferWeddingGiftActivity.this.linksRow.setVisibility(0);
                                        }
                                    }).execute(new Void[0]);
                                }
                            }).execute(new Void[0]);
                        }
                    }).execute(new Void[0]);
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for Done still runs.
                return false;
            }
        });
        // Builds the first gift-from row. Swipe is turned off and no delete listener is attached,
        // so this row cannot be removed, and its label has no number.
        LayoutInflater factory = this.activity.getLayoutInflater();
        ViewGroup row = new TableRow(this.activity);
        factory.inflate(R.layout.selected_guest_row, row);
        // The casts rely on the selected_guest_row layout: the row's child 0 is a SwipeLayout,
        // whose child 1 is a RelativeLayout holding a LinearLayout whose child 0 is the label. A
        // different layout causes a ClassCastException.
        SwipeLayout swipeLayout = (SwipeLayout) row.getChildAt(0);
        swipeLayout.setSwipeEnabled(false);
        this.giftFromInput = (EditText) swipeLayout.findViewById(R.id.giftFromInput);
        LinearLayout deleteLayout = (LinearLayout) swipeLayout.findViewById(R.id.delete);
        RelativeLayout relativeLayout = (RelativeLayout) swipeLayout.getChildAt(1);
        LinearLayout linearLayout2 = (LinearLayout) relativeLayout.getChildAt(0);
        TextView textView = (TextView) linearLayout2.getChildAt(0);
        textView.setText(Html.fromHtml("Gift From<font color='#ff0000'> *</font>"));
        this.giftFromInput.setTag(1);
        // After this the container has one child, which getGiftFromNames reads as gift-from entry
        // 1.
        this.giftFromContainer.addView(row);
    }

    /**
     * Builds the debit spinner once accounts are loaded; choosing an account starts the currency
     * step.
     */
    private void populateAccountSpinner() {
        AccountSpinnerAdapter adapter = new AccountSpinnerAdapter(this.accountRecords, this.activity, true);
        this.debitAccountSpinner.setAdapter(adapter);
        this.debitAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored; only later positions start a currency load.
                if (position != 0) {
                    // Column 3 of an account record is the account's currency (the currency list is filtered on it).
                    TransferWeddingGiftActivity.this.debitAccountNumber = TransferWeddingGiftActivity.this.accountRecords.get(position)[3];
                    // The spinner position is passed so that the task works on the matching
                    // account.
                    new CurrencyListLoadTask(TransferWeddingGiftActivity.this.activity, position, TransferWeddingGiftActivity.this.accountNames, new ThreeArgCallback() {
                        @Override
                        public void handle(Object currencies, Object info, Object extra) {
                            // A non-null bean means an earlier account already went through the
                            // wedding chain, so the wedding fields are cleared before the new
                            // currencies arrive.
                            if (TransferWeddingGiftActivity.this.weddingBean != null) {
                                TransferWeddingGiftActivity.this.resetForm();
                            }
                            // accountInfo carries the session values that every later request
                            // needs; they are copied to fields before showCurrencyOptions checks
                            // them.
                            TransferWeddingGiftActivity.this.currencyList = (ArrayList) currencies;
                            TransferWeddingGiftActivity.this.accountInfo = (TabValues) info;
                            TransferWeddingGiftActivity.this.currencyRow.setVisibility(0);
                            TransferWeddingGiftActivity.this.detailsRow.setVisibility(0);
                            // The amount input is enabled whenever an account's currencies return.
                            TransferWeddingGiftActivity.this.amountInput.setEnabled(true);
                            TransferWeddingGiftActivity.this.accessKey = TransferWeddingGiftActivity.this.accountInfo.getKey();
                            TransferWeddingGiftActivity.this.companyId = TransferWeddingGiftActivity.this.accountInfo.getCompanyId();
                            TransferWeddingGiftActivity.this.tabValue1 = TransferWeddingGiftActivity.this.accountInfo.getTabv1();
                            TransferWeddingGiftActivity.this.tabValue2 = TransferWeddingGiftActivity.this.accountInfo.getTabv2();
                            // Called last, because it tests tabValue1 and accessKey, which are set
                            // just above.
                            TransferWeddingGiftActivity.this.showCurrencyOptions();
                        }
                    }).execute(new Void[0]);
                    ((TextView) parent.getChildAt(0)).setTextColor(ViewCompat.MEASURED_STATE_MASK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * There are three outcomes. With a key and tabv1 and at least one currency, the spinner is
     * filled. With no currencies, a blank-list toast appears. With a missing key or tabv1, the
     * user is asked to check the account.
     */
    private void showCurrencyOptions() {
        if (!this.tabValue1.equals("") && !this.accessKey.equals("")) {
            this.currencyRow.setVisibility(0);
            this.detailsRow.setVisibility(0);
            if (this.currencyList.size() > 0) {
                // The placeholder is inserted into the list itself, so currency spinner positions
                // and currencyList indexes match, and index 0 is the one the listener skips.
                this.currencyList.add(0, "Select a currency");
                StringListAdapter adapter = new StringListAdapter(this.currencyList, this.activity);
                this.currencySpinner.setAdapter(adapter);
                return;
            }
            AppUtils.showToast(this.activity, getString(R.string.alert_reasons_list_blank_message));
            return;
        }
        AppUtils.showToast(this.activity, getString(R.string.check_account));
    }

    /**
     * Cleans the loaded sides, adds an empty first choice and attaches the spinner listener that
     * records the chosen side.
     */
    private void populateWeddingSides() {
        for (int i = 0; i < this.weddingSideList.size(); i++) {
            // The length check comes first, so reading element 0 is only done on non-empty rows.
            // The i-- keeps the index on the element that shifted into the removed slot. Example:
            // [["A","Bride"],["No Records Found"],["","x"]] becomes [["A","Bride"]].
            if (this.weddingSideList.get(i).length == 0 || this.weddingSideList.get(i)[0].equals("No Records Found") || this.weddingSideList.get(i)[0].equals("")) {
                this.weddingSideList.remove(i--);
            }
        }
        String[] extra = new String[2];
        for (int i = 0; i < 2; i++) {
            extra[i] = "";
        }
        // The two empty strings make position 0 a blank choice; the previous example becomes
        // [["",""],["A","Bride"]].
        this.weddingSideList.add(0, extra);
        WeddingSideAdapter adapter = new WeddingSideAdapter(this.weddingSideList, this.activity);
        this.weddingSideSpinner.setAdapter(adapter);
        this.weddingSideSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position != 0) {
                        // Column 0 is the code sent on submit, and column 1 is the name shown on
                        // the confirmation screen. A row with only one element throws at column 1
                        // after the code is stored; the catch logs the error and the name keeps
                        // its old value.
                        TransferWeddingGiftActivity.this.weddingSideCode = TransferWeddingGiftActivity.this.weddingSideList.get(position)[0];
                        TransferWeddingGiftActivity.this.weddingSideName = TransferWeddingGiftActivity.this.weddingSideList.get(position)[1];
                    } else {
                        // Choosing the blank entry clears both values, so submit asks for a
                        // wedding side again.
                        TransferWeddingGiftActivity.this.weddingSideCode = "";
                        TransferWeddingGiftActivity.this.weddingSideName = "";
                    }
                    ((TextView) parent.getChildAt(0)).setTextColor(ViewCompat.MEASURED_STATE_MASK);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Makes sure the wedding account field is shown once the sides are loaded.
        this.weddingAccountInput.setVisibility(0);
    }

    /**
     * Returns one string per container row, in display order, including empty ones; submit uses it
     * to check and send every gift-from name. Each row must contain a giftFromInput view.
     */
    private ArrayList<String> getGiftFromNames() {
        ArrayList<String> giftFromValues = new ArrayList<>();
        for (int i = 0; i < this.giftFromContainer.getChildCount(); i++) {
            EditText editText = (EditText) this.giftFromContainer.getChildAt(i).findViewById(R.id.giftFromInput);
            giftFromValues.add(editText.getText().toString());
        }
        return giftFromValues;
    }

    /**
     * Clears the wedding state when the user switches debit accounts. The amount text, changeCount
     * and editorActionTriggered are left as they are.
     */
    private void resetForm() {
        this.weddingBean = null;
        ArrayList<String[]> items = new ArrayList<>();
        WeddingSideAdapter adapter = new WeddingSideAdapter(items, this.activity);
        // Empty adapters clear both spinners until the new currency list and the side list load.
        this.weddingSideSpinner.setAdapter(adapter);
        ArrayList<String> items2 = new ArrayList<>();
        StringListAdapter adapter2 = new StringListAdapter(items2, this.activity);
        this.currencySpinner.setAdapter(adapter2);
        // All gift-from rows are removed and a single fresh row is built exactly as in initViews,
        // so getGiftFromNames then returns one entry.
        this.giftFromContainer.removeAllViews();
        this.weddingAccountInput.setText("");
        this.mobileNumberInput.setText("");
        this.selectedCurrency = "";
        this.weddingSideCode = "";
        this.weddingSideName = "";
        LayoutInflater factory2 = this.activity.getLayoutInflater();
        TableRow row = new TableRow(this.activity);
        factory2.inflate(R.layout.selected_guest_row, row);
        SwipeLayout swipeLayout = (SwipeLayout) row.getChildAt(0);
        swipeLayout.setSwipeEnabled(false);
        EditText giftfromInput = (EditText) swipeLayout.findViewById(R.id.giftFromInput);
        // The field now points at the new row's input, because the old views are gone.
        this.giftFromInput = giftfromInput;
        LinearLayout linearLayout = (LinearLayout) swipeLayout.findViewById(R.id.delete);
        RelativeLayout relativeLayout = (RelativeLayout) swipeLayout.getChildAt(1);
        LinearLayout linearLayout2 = (LinearLayout) relativeLayout.getChildAt(0);
        TextView textView = (TextView) linearLayout2.getChildAt(0);
        textView.setText(Html.fromHtml("Gift From<font color='#ff0000'> *</font>"));
        this.giftFromInput.setTag(1);
        this.giftFromContainer.addView(row);
    }

    /**
     * Appends another gift-from row with a delete action; the field giftFromInput moves to this
     * newest row.
     */
    private void addGiftFromRow(View v) {
        LayoutInflater factory = this.activity.getLayoutInflater();
        TableRow row = new TableRow(v.getContext());
        factory.inflate(R.layout.selected_guest_row, row);
        // The row is added before its label is set, so the child count already includes it. With
        // two rows present, the new label reads "Gift From 3".
        this.giftFromContainer.addView(row);
        SwipeLayout swipeLayout = (SwipeLayout) row.getChildAt(0);
        this.giftFromInput = (EditText) swipeLayout.findViewById(R.id.giftFromInput);
        LinearLayout deleteButton = (LinearLayout) swipeLayout.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Three getParent steps from the delete button reach the row added to the
                // container. The labels of the remaining rows are not renumbered after a removal.
                View viewToBeRemoved = (View) v2.getParent().getParent().getParent();
                TransferWeddingGiftActivity.this.giftFromContainer.removeView(viewToBeRemoved);
            }
        });
        RelativeLayout relativeLayout = (RelativeLayout) swipeLayout.getChildAt(1);
        LinearLayout linearLayout1 = (LinearLayout) relativeLayout.getChildAt(0);
        TextView myTextView = (TextView) linearLayout1.getChildAt(0);
        myTextView.setText(Html.fromHtml("Gift From " + this.giftFromContainer.getChildCount() + "<font color='#ff0000'> *</font>"));
    }

    /**
     * Handles the result of the confirmation screen started with request code 1000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 closes this form, passing 1000 on to its own caller; any other
        // result leaves the form as it is.
        if (resultCode == 10) {
            setResult(1000);
            finish();
        }
    }

    /**
     * Dispatches by view id: add a gift-from row, go back, or validate and submit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addGift /* 2131296409 */:
                addGiftFromRow(v);
                break;
            case R.id.backButton /* 2131296459 */:
                finish();
                break;
            case R.id.submitButton /* 2131298181 */:
                // The amount and mobile number are captured from the inputs at click time; the
                // mobile number is sent but not checked.
                this.amountValue = this.amountInput.getText().toString();
                this.mobileNumber = this.mobileNumberInput.getText().toString();
                Bundle bundle = new Bundle();
                // Checks run in a fixed order (amount, gift-from names, currency, wedding side),
                // and the first failure shows its toast and stops the submit.
                if (this.amountValue.length() == 0) {
                    AppUtils.showToast(this.activity, getString(R.string.alert_amount_empty_message));
                    return;
                }
                // With one row the generic message is shown. With several rows the 1-based row
                // number is appended; an empty second row adds 2.
                if (getGiftFromNames().size() == 1) {
                    for (int i = 0; i < getGiftFromNames().size(); i++) {
                        String name = getGiftFromNames().get(i);
                        if (name.equals("")) {
                            AppUtils.showToast(this.activity, getString(R.string.empty_field_message));
                            return;
                        }
                    }
                } else {
                    for (int i = 0; i < getGiftFromNames().size(); i++) {
                        String name = getGiftFromNames().get(i);
                        if (name.equals("")) {
                            AppUtils.showToast(this.activity, getString(R.string.empty_field_message) + (i + 1));
                            return;
                        }
                    }
                }
                // selectedCurrency is empty until a currency is chosen, and resetForm empties it
                // again.
                if (this.selectedCurrency.length() == 0) {
                    AppUtils.showToast(this.activity, getString(R.string.alert_select_currency_message));
                    return;
                }
                // Any of these values means that no real side has been chosen.
                if (this.weddingSideCode.equals("Select Wedding Side") || this.weddingSideCode.length() == 0 || this.weddingSideCode.equals("")) {
                    AppUtils.showToast(this.activity, getString(R.string.alert_select_wedding_side_message));
                    return;
                }
                // "gift_from" carries only the last captured name, while "fieldsStr" carries every
                // row's name.
                bundle.putString("companyId", this.companyId);
                bundle.putString("key", this.accessKey);
                bundle.putString("tabv1", this.tabValue1);
                bundle.putString("gift_from", this.giftFromName);
                bundle.putString("mobileNumberStr", this.mobileNumber);
                bundle.putString("weddingSide", this.weddingSideCode);
                bundle.putString("amountStr", this.amountValue);
                bundle.putSerializable("fieldsStr", getGiftFromNames());
                // The callback builds the confirmation data first and then checks the status
                // before starting the next screen.
                new WeddingTransferSubmitTask(this.activity, bundle, this.weddingBean, new ThreeArgCallback() {
                    @Override
                    public void handle(final Object bean, final Object info, final Object status) {
                        TransferWeddingGiftActivity.this.weddingBean = (WeddingBean) bean;
                        TransferWeddingGiftActivity.this.confirmInfo = (TabValues) info;
                        TransferWeddingGiftActivity.this.confirmStatus = (Translations) status;
                        // Built from the account-record value and the two currency strings taken
                        // from the same spinner entry.
                        TransferWeddingGiftActivity.this.counterValue = AppUtils.replaceIfEqual(TransferWeddingGiftActivity.this.debitAccountNumber, TransferWeddingGiftActivity.this.currencyCode, TransferWeddingGiftActivity.this.selectedCurrency);
                        // The intent and its extras are filled before the status check; on error
                        // they are simply not used.
                        Intent intent = new Intent(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftConfirmationActivity.class);
                        Bundle bundleToConfirm = new Bundle();
                        bundleToConfirm.putString("user", TransferWeddingGiftActivity.this.userId);
                        bundleToConfirm.putString("key", TransferWeddingGiftActivity.this.accessKey);
                        bundleToConfirm.putString("companyId", TransferWeddingGiftActivity.this.companyId);
                        bundleToConfirm.putString("tabv1", TransferWeddingGiftActivity.this.tabValue1);
                        bundleToConfirm.putString("tabv2", TransferWeddingGiftActivity.this.tabValue2);
                        bundleToConfirm.putString("tabv3", TransferWeddingGiftActivity.this.tabValue3);
                        bundleToConfirm.putString("tabv4", TransferWeddingGiftActivity.this.tabValue4);
                        bundleToConfirm.putString("tabv9", TransferWeddingGiftActivity.this.tabValue9);
                        bundleToConfirm.putString("counterValueCurr", TransferWeddingGiftActivity.this.counterValue);
                        bundleToConfirm.putString("amountStr", TransferWeddingGiftActivity.this.amountValue);
                        bundleToConfirm.putString("mobileNumberStr", TransferWeddingGiftActivity.this.mobileNumber);
                        bundleToConfirm.putString("weddingSide", TransferWeddingGiftActivity.this.weddingSideCode);
                        bundleToConfirm.putString("weddingSideName", TransferWeddingGiftActivity.this.weddingSideName);
                        bundleToConfirm.putString("selectedCurr", TransferWeddingGiftActivity.this.selectedCurrency);
                        // getGiftFromNames is read again here, so edits made while the task ran
                        // are included.
                        bundleToConfirm.putSerializable("fieldsStr", TransferWeddingGiftActivity.this.getGiftFromNames());
                        bundleToConfirm.putSerializable("weddingBean", TransferWeddingGiftActivity.this.weddingBean);
                        bundleToConfirm.putSerializable("infoMessage_bean", TransferWeddingGiftActivity.this.confirmInfo);
                        intent.putExtras(bundleToConfirm);
                        // A non-empty error code or message shows the generic server error and
                        // leaves the user on this form.
                        if (!TransferWeddingGiftActivity.this.confirmStatus.getErrorCode().equals("") || !TransferWeddingGiftActivity.this.confirmStatus.getErrorMessage().equals("")) {
                            AppUtils.showToast(TransferWeddingGiftActivity.this.activity, TransferWeddingGiftActivity.this.getString(R.string.alert_server_error));
                            return;
                        }
                        // Request code 1000 routes the confirmation screen's result to
                        // onActivityResult above.
                        TransferWeddingGiftActivity.this.activity.startActivityForResult(intent, 1000);
                    }
                }).execute(new Void[0]);
                break;
        }
    }
}
