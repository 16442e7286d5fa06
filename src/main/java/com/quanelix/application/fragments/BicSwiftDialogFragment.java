/*
 * Shows a dialog anchored to the bottom of the screen, and one flag from the arguments Bundle
 * decides what its two actions do. newInstance stores the flag and onCreate reads it back.
 * onCreateView inflates the layout, captures the host Activity and lets bindViews attach onClick
 * to all three text views. onClick always dismisses first, then either asks an
 * AddNonBeneficiaryActivity host to clear a field or opens BIC_SwiftActivity for a result on the
 * host Activity.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.BIC_SwiftActivity;
import com.quanelix.application.utils.AgeThemeResources;

public class BicSwiftDialogFragment extends DialogFragment implements View.OnClickListener {

    View view;
    TextView bicButton, sortButton, cancelButton;
    boolean isBic;
    Activity activity;

    /**
     * The flag goes into the arguments Bundle rather than a plain field, so the framework can hand
     * it back in onCreate when it recreates the fragment.
     */
    public static BicSwiftDialogFragment newInstance(boolean isBic) {
        BicSwiftDialogFragment frag = new BicSwiftDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isBIC", isBic);
        frag.setArguments(args);
        return frag;
    }

    private void bindViews() {
        bicButton = view.findViewById(R.id.clearMyFieldsTV);
        bicButton.setOnClickListener(this);
        sortButton = view.findViewById(R.id.profileTV);
        sortButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.cancelTV);
        cancelButton.setOnClickListener(this);

        cancelButton.setBackground( AgeThemeResources.getDrawableWithFallback( activity ) );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( getArguments() != null ) {
            // If the key is missing, the flag is false, so the second action takes the "Sort"
            // branch with request code 328.
            isBic = getArguments().getBoolean("isBIC", false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bic_swift_dialog_layout, container, false);

        activity = getActivity();

        // bindViews uses activity to pick the cancel button background, so activity has to be
        // assigned before this call.
        bindViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();

        // Removes the title, places the window at the bottom centre and gives it a transparent
        // background, so only the layout's own drawing shows, then applies the DialogAnimation
        // style.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        dismiss();

        switch (v.getId()) {
            // Only an AddNonBeneficiaryActivity host gets the clearField call; with any other host
            // the click just closes the dialog.
            case R.id.clearMyFieldsTV:
                if( activity instanceof AddNonBeneficiaryActivity ) {
                    ((AddNonBeneficiaryActivity) activity).clearField(isBic);
                }
                break;
            case R.id.profileTV:
                // Both branches open the same screen and differ only in the "title" extra and the
                // request code: Swift with 329, Sort with 328. The result goes to the host
                // Activity, because startActivityForResult is called on it and not on this
                // fragment.
                if (isBic) {
                    Intent i = new Intent(activity, BIC_SwiftActivity.class);
                    i.putExtra("title", "Swift");
                    activity.startActivityForResult(i, 329);
                } else {
                    Intent i = new Intent(activity, BIC_SwiftActivity.class);
                    i.putExtra("title", "Sort");
                    activity.startActivityForResult(i, 328);
                }
                break;
        }

    }
}
