/*
 * Shows a stolen card or cheque screen themed with header and blurred resource ids that
 * UserPreferences holds as strings, such as those SplashActivity saves. The launching Intent's
 * isCard extra decides which row appears. When true, the support dialog row shows; when false, the
 * fraud row that opens SendEmailActivity shows. onClick routes each of the four buttons to a
 * dialog, a new activity or finish.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.fragments.CardSupportDialogFragment;
import com.quanelix.application.fragments.ContactOptionsDialogFragment2;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class StolenChequeCard2 extends GlobalActivity implements View.OnClickListener{
    Activity activity = this;
    LinearLayout cardLayout,backButton;
    RelativeLayout popupButton,dialogButton,leftBackground,rightBackground;
    boolean isCard;
    ImageView cardImage;
    View divider;

    private void bindViews(){

        leftBackground = findViewById(R.id.left_cities);
        // The stored string must be a decimal integer, as SplashActivity writes it, otherwise
        // Integer.parseInt throws NumberFormatException.
        leftBackground.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        rightBackground = findViewById(R.id.right);
        rightBackground.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        // The launching Intent must carry extras, since getExtras returns null when none were
        // added; a missing isCard key reads as false.
        isCard = getIntent().getExtras().getBoolean("isCard");
        cardImage = findViewById(R.id.cards_image);
        cardLayout = findViewById(R.id.button_fraud);
        cardLayout.setOnClickListener(this);
        popupButton = findViewById(R.id.button_2);
        popupButton.setOnClickListener(this);
        backButton = findViewById(R.id.go_left);
        backButton.setOnClickListener(this);
        dialogButton = findViewById(R.id.button_dialog_support);
        dialogButton.setOnClickListener(this);
        divider = findViewById(R.id.line_7);

        // The divider is hidden in both branches; only the fraud row and the support dialog row
        // swap visibility.
        if(isCard){
            cardLayout.setVisibility(View.GONE);
            dialogButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
        }else{
            cardLayout.setVisibility(View.VISIBLE);
            dialogButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        Drawable image = AgeThemeResources.getSwitchDrawable(activity);
        cardImage.setImageDrawable(image);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_2:
                ContactOptionsDialogFragment2 contactPopup = ContactOptionsDialogFragment2.newInstance(false,"",false);
                // Both dialogs are shown through the platform fragment manager and share the same
                // tag string.
                contactPopup.show(activity.getFragmentManager(),"PopupLandOrLandDialog_Fragment");
                break;
            case R.id.button_fraud:
                startActivity(new Intent(activity,SendEmailActivity.class));
                break;
            case R.id.go_left:
                // Closing this activity returns to whichever screen started it.
                finish();
                break;
            case R.id.button_dialog_support:
                CardSupportDialogFragment cardSupportPopup = CardSupportDialogFragment.newInstance();
                cardSupportPopup.show(activity.getFragmentManager(),"PopupLandOrLandDialog_Fragment");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stolen_card_cheque_2_layout);
        bindViews();
    }
}
