/*
 * Shows the service shortcuts, hides some of them for certain user access types or when a config
 * switch is off, and launches the matching activity on a tap. A single static instance is reused,
 * and its view is inflated and wired only on the first onCreateView.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.MecaniqueActivity;
import com.quanelix.application.ebanking_activities.MobileTopUpActivity;
import com.quanelix.application.ebanking_activities.services.BenefActivity;
import com.quanelix.application.ebanking_activities.services.ChequebookRequestActivity;
import com.quanelix.application.ebanking_activities.services.TDA_RenewalTypeModificationActivity;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

public class ServicesFragment2 extends Fragment implements View.OnClickListener {

    public static ServicesFragment2 instance;

    LinearLayout tdaButton, chequebookButton, benefButton, topUpButton, mecaniqueButton, extraButton;
    View rootView;
    Activity activity;
    LinearLayout headerLayout;

    /**
     * Creates the shared instance lazily; every later call returns that same object.
     */
    public static ServicesFragment2 getInstance() {
        if (instance == null) {
            instance = new ServicesFragment2();
        }
        return instance;
    }

    // UI setup
    private void setupViews() {
        // The host activity is cached here and read again in onClick.
        activity = getActivity();

        benefButton = rootView.findViewById(2131296274);
        benefButton.setOnClickListener(this);

        headerLayout = rootView.findViewById(2131298078);
        AppUtils.startFadeInAnimation(getActivity(), headerLayout);

        tdaButton = rootView.findViewById(2131296312);
        tdaButton.setOnClickListener(this);

        chequebookButton = rootView.findViewById(2131296632);
        chequebookButton.setOnClickListener(this);

        topUpButton = rootView.findViewById(2131297561);
        topUpButton.setOnClickListener(this);

        mecaniqueButton = rootView.findViewById(2131296633);
        mecaniqueButton.setOnClickListener(this);

        extraButton = rootView.findViewById(2131297573);
        extraButton.setOnClickListener(this);

        // Role-based visibility
        if (UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailStandardType) ||
                UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)) {
            // When the stored access key equals either the retail or the corporate standard type,
            // the term deposit renewal and chequebook entries are removed from the layout.
            tdaButton.setVisibility(View.GONE);
            chequebookButton.setVisibility(View.GONE);
        }

        if (UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailStandardType) ||
                UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)) {
            // The beneficiary entry is hidden for the same two access types. Of the six buttons
            // bound here, only top-up, the extra entry and, when enabled, Mecanique stay visible
            // for those users.
            benefButton.setVisibility(View.GONE);
        }

        // The Mecanique entry stays visible only while AppConfig.showMecaniqueFeature is true.
        if (!AppConfig.showMecaniqueFeature) {
            mecaniqueButton.setVisibility(View.GONE);
        }
    }

    // Event handling
    @Override
    public void onClick(View v) {
        activity = getActivity();
        // The host activity starts these screens, so any results go to the host's
        // onActivityResult. Request code 1000 is shared by chequebook, renewal and beneficiary,
        // and 1001 marks top-up. Mecanique is started without asking for a result.
        switch (v.getId()) {
            case R.id.chequeBookBtn:
                activity.startActivityForResult(new Intent(getActivity(), ChequebookRequestActivity.class)
                        , 1000);
                break;
            case R.id.tdaRenewalBtn:
                activity.startActivityForResult(new Intent(getActivity(), TDA_RenewalTypeModificationActivity.class)
                        , 1000);
                break;
            case R.id.top_UpBtn:
                activity.startActivityForResult(new Intent(getActivity(), MobileTopUpActivity.class),
                        1001);
                break;
            case R.id.MecaniqueBtn:
                activity.startActivity(new Intent(getActivity(), MecaniqueActivity.class));
                break;
            case R.id.benefBtn:
                activity.startActivityForResult(new Intent(getActivity(), BenefActivity.class)
                        , 1000);
                break;
        }
    }

    // View creation
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This guard makes setupViews run once per fragment object; later onCreateView calls
        // return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_services2
                    , container, false);
            setupViews();
        }
        return rootView;
    }

}
