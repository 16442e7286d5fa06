/*
 * Shows a screen with two choices and a contact popup, and reuses one static fragment instance.
 * The card and cheque layouts both open StolenChequeCard2 and differ only in the isCard extra. The
 * popup button shows ContactOptionsDialogFragment2. onDestroyView drops every view reference, so
 * each later onCreateView inflates and wires the layout again.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.application.MenuPage;
import com.quanelix.application.R;
import com.quanelix.application.StolenChequeCard2;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

public class StolenChequeFragment extends Fragment implements View.OnClickListener{
    View rootView;
    LinearLayout headerLayout, chequeLayout, cardLayout, popupButton;
    Activity activity;
    boolean isCard;
    static StolenChequeFragment instance;

    public static StolenChequeFragment getInstance(){
        // A single instance is reused; its views are released when its view is destroyed.
        if(instance == null) instance = new StolenChequeFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated when absent; the header background is reset on every creation.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_stolen_cheque_layout, container, false);
            initViews();
        }
        ((MenuPage) getActivity()).headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(getActivity()).getStringValue(UserPreferences.backgroundImgKey)));
        return rootView;
    }

    private void initViews(){
        activity = getActivity();
        headerLayout = rootView.findViewById(R.id.appbar);
        // The header fade-in is started from initViews, so it plays only when the layout is
        // freshly inflated.
        AppUtils.startFadeInAnimation(getActivity(), headerLayout);
        cardLayout = rootView.findViewById(R.id.cardLayout);
        cardLayout.setOnClickListener(this);
        chequeLayout = rootView.findViewById(R.id.chequeLayout);
        chequeLayout.setOnClickListener(this);
        popupButton = rootView.findViewById(R.id.popupButton);
        popupButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView inflates only when rootView is null, so clearing it here makes the next
        // view creation inflate the layout again.
        rootView = null;
        headerLayout = chequeLayout = cardLayout = popupButton = null;
        activity = null;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built on every click, but only the two layout cases send it; they also
        // keep the choice in the isCard field.
        Intent intent = new Intent(getActivity(), StolenChequeCard2.class);
        switch (v.getId()){
            case R.id.cardLayout:
                isCard = true;
                intent.putExtra("isCard", true);
                startActivity(intent);
                break;

            case R.id.chequeLayout:
                isCard = false;
                intent.putExtra("isCard", false);
                startActivity(intent);
                break;
            case R.id.popupButton:
                // The popup is shown through the Activity's framework FragmentManager, from
                // getActivity().getFragmentManager(), not through this fragment's own manager. The
                // arguments false, "" and true are passed unchanged.
                ContactOptionsDialogFragment2 dialogFragment = ContactOptionsDialogFragment2.newInstance(false,"",true);
                dialogFragment.show(getActivity().getFragmentManager(), "PopupLandOrLandDialog_Fragment");
        }

    }
}
