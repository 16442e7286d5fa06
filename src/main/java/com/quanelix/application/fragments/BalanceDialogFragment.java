/*
 * Shows a full-screen card with the user's name and a date taken from UserPreferences, over the
 * app's light primary colour. onCreate fixes the dialog style, and onCreateView inflates the
 * layout and records the activity. onViewCreated then uses that activity to size and colour the
 * view, fill the labels and wire closing. Tapping the full-screen background or the close icon
 * dismisses the dialog, while taps on the card itself are absorbed.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BalanceDialogFragment extends DialogFragment implements View.OnClickListener
{
    Activity activity;
    int primaryColor;
    UserPreferences helper;
    ImageView closeButton;
    TextView balanceLabel, accountLabel;
    RelativeLayout layout;
    public BalanceDialogFragment()
    {
    }

    /**
     * Converts a date written as a month name, day and year (MMM dd, yyyy) into month number and
     * year (MM/yyyy). On a parse failure it logs the error and returns null. Month names are read
     * in the device's default locale because no Locale is passed.
     */
    public String formatDate(String dateString)
    {
        DateFormat readFormat = new SimpleDateFormat("MMM dd, yyyy");
        DateFormat writeFormat = new SimpleDateFormat("MM/yyyy");
        Date date = null;
        String formattedDate = null;
        try
        {
            date = readFormat.parse(dateString);
            formattedDate = writeFormat.format(date);
        }
        catch (ParseException e)
        {
            HttpUtils.logError(e);
        }

        return formattedDate;
    }

    /**
     * Receives clicks on the card layout. Because that layout has its own listener it consumes the
     * tap, so the root's dismiss listener does not fire for taps on the card.
     */
    @Override
    public void onClick (View view)
    {

    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for it to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();
        View view = inflater.inflate(R.layout.dialog_balance, container, true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Uses the activity stored in onCreateView. This line runs before the reassignment below,
        // so that earlier assignment is what keeps it from being null.
        primaryColor = getResources().getColor(R.color.PrimaryLight, activity.getTheme());
        activity = getActivity();

        getDialog().setCanceledOnTouchOutside(false);
        if (isAdded())
        {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            view.setBackgroundColor(primaryColor);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
            helper = UserPreferences.getInstance(activity);

            balanceLabel = view.findViewById(R.id.balance_textview);
            accountLabel = view.findViewById(R.id.email_textview);
            layout = view.findViewById(R.id.background_layout);
            layout.setBackground(AgeThemeResources.getWalletDrawable(activity));
            layout.setOnClickListener(this);
            // The leading spaces indent the date inside the label.
            balanceLabel.setText ("       " + helper.getPackageExpiryDate());
            accountLabel.setText(helper.getName());

            closeButton = view.findViewById(R.id.cross_imageview);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
    }
}
