/*
 * Builds the transfers menu: one shared fragment instance inflates its layout once, makes itself
 * the click listener of each transfer button, and hides entries based on the stored access type,
 * AppConfig flags and a donation preference. A tap opens the matching transfer activity for a
 * result. onActivityResult then acts on the returned result code: it broadcasts an accounts
 * refresh, reloads accounts, other accounts and loans, or switches the host activity to the
 * beneficiaries fragment. The activity captured in setupViews is used by getInstance, which
 * replaces the instance once that activity is destroyed, and by onActivityResult, which casts it
 * to Menu_EbankingActivity.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferNewType151AccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferWeddingGiftActivity;
import com.quanelix.application.ebanking_activities.transfers.donations.NGOActivity;
import com.quanelix.application.ebanking_activities.transfers.settletaxes.SettleTaxesOnBoardingActivity;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;

public class TransferMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Static reference handed out by getInstance, so it outlives any single display of the menu.
     */
    public static TransferMenuFragment instance;
    /**
     * Host activity recorded in setupViews; it stays null until the first view is built.
     */
    Activity activity;
    View rootView;
    TextView headerText;
    LinearLayout ngoButton, type151Button, settleTaxesButton, ownAccountsButton,
            beneficiaryButton, creditCardButton, weddingGiftButton, tuitionButton, headerLayout;
    /**
     * Fresh lists are created on each result code 1000 and handed to AccountsLoadTask2 to fill.
     */
    ArrayList<AccountBean> accountsList, otherAccountsList;
    ArrayList<LoansBean> loansList;
    View dummyView;

    /**
     * Lazily created shared instance; since rootView is kept on it, the same view tree and
     * listeners are reused each time this fragment is shown, until the activity it was built in
     * is destroyed and a new instance replaces it.
     */
    public static TransferMenuFragment getInstance() {
        // An instance whose activity is still null has never built its view, so it is kept; only a
        // recorded activity that is destroyed forces a new instance.
        if (instance == null || (instance.activity != null && instance.activity.isDestroyed())) {
            instance = new TransferMenuFragment();
        }
        return instance;
    }

    private void setupViews() {
        activity = getActivity();
        headerLayout = rootView.findViewById(R.id.headerLayout);
        AppUtils.startFadeInAnimation(getActivity(), headerLayout);
        ownAccountsButton = rootView.findViewById(R.id.btn_ownAccounts);
        ownAccountsButton.setOnClickListener(this);
        type151Button = rootView.findViewById(R.id.btn_type151);
        type151Button.setOnClickListener(this);

        headerText = rootView.findViewById(R.id.headerText);
        // The header shows the circular number from AppConfig; if building that text throws, the
        // fixed 151 text is shown and the error is logged, so the menu still opens.
        try {
            headerText.setText("Between Own Accounts Circ. " + AppConfig.circularNumber);
        } catch (Exception e) {
            headerText.setText("Between Own Accounts Circ. 151");
            HttpUtils.logError(e);
        }

        beneficiaryButton = rootView.findViewById(R.id.btn_beneficiaries);
        beneficiaryButton.setOnClickListener(this);
        creditCardButton = rootView.findViewById(R.id.btn_creditCard);
        creditCardButton.setOnClickListener(this);
        tuitionButton = rootView.findViewById(R.id.btn_tuitionFees);
        tuitionButton.setOnClickListener(this);
        ngoButton = rootView.findViewById(R.id.btn_ngoTransfers);
        ngoButton.setOnClickListener(this);
        weddingGiftButton = rootView.findViewById(R.id.btn_weddingGifts);
        weddingGiftButton.setOnClickListener(this);
        settleTaxesButton = rootView.findViewById(R.id.btn_settleTaxes);
        dummyView = rootView.findViewById(R.id.dummyView);
        settleTaxesButton.setOnClickListener(this);

        //hide for corp
        String userType = UserPreferences.getInstance(getActivity()).getStringValue(UserPreferences.accessKey);
        // A corporate full-profile user gets no wedding gift or tuition entries, and dummyView2
        // and dummyView5 are hidden along with them.
        if (userType.equals(AppConfig.corpFullProfile)) {
            weddingGiftButton.setVisibility(View.GONE);
            tuitionButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.dummyView2).setVisibility(View.GONE);
            rootView.findViewById(R.id.dummyView5).setVisibility(View.GONE);
        }

        // show hide buttons based on flags
        if (!AppConfig.showCircularTransfer || AppConfig.demoSession) {
            // Example: with showCircularTransfer true but demoSession true, the entry is still
            // hidden; it shows only when the flag is on and no demo session is running.
            type151Button.setVisibility(View.GONE);
        }
        // The NGO entry shows for a customer with the donation preference, outside the demo session.
        if (UserPreferences.getInstance(activity).getBoolean("is_donation", false) && !AppConfig.demoSession) {
            ngoButton.setVisibility(View.VISIBLE);
        } else {
            ngoButton.setVisibility(View.GONE);
        }
        // Settle taxes and dummyView are hidden in every case, even though the tax button has a
        // listener attached.
        settleTaxesButton.setVisibility(View.GONE);
        dummyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, picks the reaction; 1500 sends a REFRESH_ACCOUNTS
        // broadcast for any receiver registered for it.
        if (resultCode == 1500)
        {
            Intent intent = new Intent();
            intent.setAction("REFRESH_ACCOUNTS");
            getActivity().sendBroadcast(intent);
        }
        if (resultCode == 1000)
        {
            // The three lists are replaced before the task is built, so the task gets empty lists
            // rather than those from an earlier load.
            accountsList = new ArrayList<>();
            otherAccountsList = new ArrayList<>();
            loansList = new ArrayList<>();
            new AccountsLoadTask2(getActivity(), null, true, false,
                    null, 1, accountsList, 1, otherAccountsList, 1, loansList).execute();
        }
        // 500 switches the host to the beneficiaries fragment; the cast requires the activity
        // recorded in setupViews to be a Menu_EbankingActivity.
        if (resultCode == 500) {
            ((Menu_EbankingActivity) activity).showFragment(BeneficiariesFragment.getInstance());
            ((Menu_EbankingActivity) activity).setTitle("My Beneficiaries");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each transfer screen is started with request code 1000, except the credit card screen,
        // which uses 1500; onActivityResult ignores these and reads only the result code.
        switch (v.getId()) {
            case R.id.btn_ownAccounts:
                intent = new Intent(getActivity(), TransferOwnAccountsActivity.class);
                // isPopup false is passed only to the own-account, circular and beneficiary
                // screens.
                intent.putExtra("isPopup", false);
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_type151:
                intent = new Intent(getActivity(), TransferNewType151AccountsActivity.class);
                intent.putExtra("isPopup", false);
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_beneficiaries:
                intent = new Intent(getActivity(), TransferBeneficiaryActivity.class);
                intent.putExtra("isPopup", false);
                startActivityForResult(intent, 1000);
                break;
            case R.id.btn_ngoTransfers:
                startActivityForResult(new Intent(getActivity(), NGOActivity.class), 1000);
                break;
            case R.id.btn_settleTaxes:
                startActivityForResult(new Intent(getActivity(), SettleTaxesOnBoardingActivity.class), 1000);
                break;
            case R.id.btn_weddingGifts:
                startActivityForResult(new Intent(getActivity(), TransferWeddingGiftActivity.class), 1000);
                break;
            case R.id.btn_tuitionFees:
                startActivityForResult(new Intent(getActivity(), TransferTuitionFeesActivity.class), 1000);
                break;
            case R.id.btn_creditCard:
                intent = new Intent(getActivity(), TransferCreditCardActivity.class);
                // The credit card screen gets an empty AccountNumber extra.
                intent.putExtra("AccountNumber", "");
                startActivityForResult(intent, 1500);
                break;
            case R.id.btn_exitClearance:
                // This id only shows the feature_dev message and opens no screen.
                AppUtils.showToast(getActivity(), getString(R.string.feature_dev));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once per instance; later calls return the same
        // tree, so the visibility choices in setupViews are not evaluated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transfer_main, container, false);
            setupViews();
        }
        return rootView;
    }
}
