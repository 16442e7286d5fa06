/*
 * Offers card actions in a bottom dialog for one card record, passed in together with a page and a
 * position. newInstance puts the record and both numbers into the arguments, and onCreate reads
 * them back. bindViews labels the first action from the card's suspension state. onClick launches
 * one of three screens for a result on the host Activity and forwards the same three values to
 * each of them.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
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
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.BlockCountryActivity;
import com.quanelix.application.ebanking_activities.ReactivateMyCardActivity;
import com.quanelix.application.ebanking_activities.UnBlockCountryActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;

public class CardActionsDialogFragment extends DialogFragment implements View.OnClickListener {

    View view;
    TextView suspendButton, blockButton, unblockButton, cancelButton;
    TransactionRecord cardInfo;
    int page, position;
    Activity activity;

    public static CardActionsDialogFragment newInstance(TransactionRecord cardInfo, int page, int position) {
        CardActionsDialogFragment frag = new CardActionsDialogFragment();
        Bundle args = new Bundle();
        // putSerializable needs TransactionRecord to be Serializable; onCreate reads the record
        // back with a plain get and a cast.
        args.putSerializable("cardInfoBean", cardInfo);
        args.putInt("page", page);
        args.putInt("position", position);

        frag.setArguments(args);
        return frag;
    }

    private void bindViews() {
        suspendButton = view.findViewById(R.id.suspendMyCardTV);
        suspendButton.setOnClickListener(this);
        blockButton = view.findViewById(R.id.blockCountryTV);
        blockButton.setOnClickListener(this);
        unblockButton = view.findViewById(R.id.unblockCountryTV);
        unblockButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.cancelTV);
        cancelButton.setOnClickListener(this);

        cancelButton.setBackground( AgeThemeResources.getDrawableWithFallback( activity ) );

        // The label follows isSuspended: true gives "Suspend My Card" and false gives "Reactivate
        // My Card". Either way, a click opens ReactivateMyCardActivity.
        if( ReactivateMyCardActivity.isSuspended(cardInfo) ) {
            suspendButton.setText("Suspend My Card");
        }  else {
            suspendButton.setText("Reactivate My Card");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( getArguments() != null ) {
            cardInfo = (TransactionRecord) getArguments().get("cardInfoBean");
            // Casting to Integer and then unboxing throws NullPointerException if a key is absent.
            // newInstance always writes both keys, so only a Bundle built some other way can hit
            // this.
            page = (Integer) getArguments().get("page");
            position = (Integer) getArguments().get("position");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.card_actions_dialog_layout, container, false);

        // onClick starts every screen from this stored reference, so the reference must stay set
        // after dismiss() has run.
        activity = getActivity();

        bindViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so every branch below runs after dismissal, including the toast
        // branch.
        dismiss();

        Intent intent;

        switch( v.getId() ) {
            case R.id.suspendMyCardTV:
                // A sequence value of 180 skips the screen and shows err_closed_card as a toast
                // instead; any other value opens ReactivateMyCardActivity.
                if( cardInfo.getSequence() != 180 ) {
                    intent = new Intent(activity, ReactivateMyCardActivity.class);
                    intent.putExtra("cardInfoBean",cardInfo);
                    intent.putExtra("page" , page);
                    intent.putExtra("position" , position);
                    activity.startActivityForResult( intent , 555);
                } else {
                    AppUtils.showToast(activity,getString(R.string.err_closed_card));
                }
                break;
            // The block and unblock screens get the same three extras and the same request code
            // 555 as the suspend path. The host's result handling therefore sees a single request
            // code for all three actions.
            case R.id.blockCountryTV:
                intent = new Intent(activity, BlockCountryActivity.class);
                intent.putExtra("cardInfoBean",cardInfo);
                intent.putExtra("page" , page);
                intent.putExtra("position" , position);
                activity.startActivityForResult( intent , 555);
                break;
            case R.id.unblockCountryTV:
                intent = new Intent(activity, UnBlockCountryActivity.class);
                intent.putExtra("cardInfoBean",cardInfo);
                intent.putExtra("page" , page);
                intent.putExtra("position" , position);
                activity.startActivityForResult( intent , 555);
                break;
        }

    }
}
