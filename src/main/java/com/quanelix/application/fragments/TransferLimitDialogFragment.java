/*
 * Shows a full-screen panel with the user's monthly transfer limit, available limit and exchange
 * rate, fetched in the background by ExchangeRateTask. onCreate sets the dialog style, and
 * onCreateView inflates the layout and records the activity. onViewCreated sizes the view, finds
 * the labels, builds the title from a tagged configuration sentence and starts the task with a
 * loading overlay shown. The success callback hides the overlay, fills the three labels through
 * the span helpers and only then makes the panel open the transfer accounts screen.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

import com.bumptech.glide.Glide;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.transfers.TransferNewType151AccountsActivity;
import com.quanelix.application.ebanking_asyncs.ExchangeRateTask;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class TransferLimitDialogFragment extends DialogFragment implements View.OnClickListener
{
    Activity activity;
    int primaryColor;
    UserPreferences helper;
    ImageView closeButton;
    TextView dateLabel, infoLabel, amountLabel, limitLabel, monthlyLabel, availableLabel, rateLabel, titleText;
    RelativeLayout rootLayout, loadingLayout;
    ImageView backgroundImage;
    public TransferLimitDialogFragment ()
    {
    }


    /**
     * Joins the word Your, text1 in the highlight colour and text2 in grey, then shrinks
     * characters 8 to 10 of text2 to 70%. The caller's text2 starts with the 8-character " limit:
     * ", so those are the three characters right after it. A text2 shorter than 11 characters
     * makes setSpan throw IndexOutOfBoundsException.
     */
    public SpannableStringBuilder buildYourText (String text1, String text2)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString yourText = new SpannableString("Your ");
        SpannableString text1Span = new SpannableString(text1);
        SpannableString text2Span = new SpannableString(text2);
        text1Span.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, text1Span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text2Span.setSpan(new ForegroundColorSpan(Color.parseColor("#3e3e3e")), 0, text2Span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text2Span.setSpan(new RelativeSizeSpan(0.7f), 8, 11, 0);
        spannableStringBuilder.append(yourText);
        spannableStringBuilder.append(text1Span);
        spannableStringBuilder.append(text2Span);
        return  spannableStringBuilder;
    }

    /**
     * Leaves text1 unstyled, colours text2 with the highlight colour and text3 grey, and appends
     * them in that order. The title uses it to rebuild the sentence from the parts around the
     * <red> tags.
     */
    public SpannableStringBuilder buildColoredText (String text1, String text2, String text3)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString text1Span = new SpannableString(text1);
        SpannableString text2Span = new SpannableString(text2);
        SpannableString text3Span = new SpannableString(text3);
        text2Span.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, text2Span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text3Span.setSpan(new ForegroundColorSpan(Color.parseColor("#3e3e3e")), 0, text3Span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.append(text1Span);
        spannableStringBuilder.append(text2Span);
        spannableStringBuilder.append(text3Span);
        return  spannableStringBuilder;
    }

    /**
     * Shrinks only the first three characters of text2 to 70% and leaves text1 as it is. text2
     * must have at least three characters or setSpan throws.
     */
    public SpannableStringBuilder buildSmallSuffixText (String text1, String text2)
    {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString text1Span = new SpannableString(text1);
        SpannableString text2Span = new SpannableString(text2);

        text2Span.setSpan(new RelativeSizeSpan(0.7f), 0, 3, 0);

        spannableStringBuilder.append(text1Span);
        spannableStringBuilder.append(text2Span);
        return  spannableStringBuilder;
    }

    /**
     * Resolves a drawable by name at run time within the activity's package. getIdentifier returns
     * 0 when no drawable has that name, and activity must already be set.
     */
    public int getDrawableId(String name)
    {
        return getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Override
    public void onClick(View view)
    {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog exists, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        activity = getActivity();
        View view;
        // If inflation throws, the error is logged and inflation is tried once more. A second
        // failure is not caught and propagates.
        try
        {
            view = inflater.inflate(R.layout.dialog_limit_info, container, true);
        }
        catch (Exception e)
        {
            HttpUtils.logError(e);
            view = inflater.inflate(R.layout.dialog_limit_info, container, true);
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = view.findViewById(R.id.root);

        // On screens taller than 1208 pixels the root gets a 100-pixel top margin, which
        // onViewCreated later replaces with 200 under the same test. The cast assumes the root's
        // parent is a RelativeLayout.
        if (AppUtils.getScreenHeight(activity) > 1208)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams.setMargins(0, 100, 0, 0);
            rootLayout.setLayoutParams(layoutParams);
        }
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
        // Reads the activity stored in onCreateView. The next line reassigns the same value.
        primaryColor = getResources().getColor(R.color.PrimaryLight, activity.getTheme());
        activity = getActivity();

        getDialog().setCanceledOnTouchOutside(false);
        if (isAdded())
        {
            // the dialog's content frame already holds the view (the served fragment library adds it
            // before onViewCreated), so the full-size parameters are that frame's kind
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            view.setBackgroundColor(primaryColor);
            // An empty listener makes the full-screen view consume taps, so touching outside the
            // panel does nothing. Only the close icon dismisses the dialog.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
            helper = UserPreferences.getInstance(activity);
            titleText = view.findViewById(R.id.date_textview);

            rootLayout = view.findViewById(R.id.root);

            if (AppUtils.getScreenHeight(activity) > 1208)
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                layoutParams.setMargins(0, 200, 0, 0);
                rootLayout.setLayoutParams(layoutParams);
            }

            // When AppConfig.showCircularTransfer is false the whole panel is hidden, but the
            // labels are still filled and the task still runs.
            if (!AppConfig.showCircularTransfer)
                rootLayout.setVisibility(View.GONE);

            loadingLayout = view.findViewById(R.id.wait_dialogue);
            dateLabel = view.findViewById(R.id.account_textview);
            availableLabel = view.findViewById(R.id.available_textview);
            infoLabel = view.findViewById(R.id.flash_textview);
            limitLabel = view.findViewById(R.id.limit_textview);
            monthlyLabel = view.findViewById(R.id.monthly_textview);
            amountLabel = view.findViewById(R.id.amount_textview);
            rateLabel = view.findViewById(R.id.rate_textview);
            backgroundImage = view.findViewById(R.id.background_image);

            try
            {
                // An exception thrown while starting the Glide load is logged, and the rest of the
                // setup continues with the image left empty.
                Glide.with(this).load(getDrawableId("bg_draw")).into(backgroundImage);
            }
            catch (Exception e)
            {
                HttpUtils.logError(e);
            }
            closeButton = view.findViewById(R.id.cross_imageview);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   dismiss();
                }
            });
            // The loading overlay stays visible until one of the task's callbacks hides it.
            loadingLayout.setVisibility(View.VISIBLE);

            // The highlighted part of the title is wrapped in <red>...</red>.
            try
            {
                // For "A <red>B</red> C" this gives plainStart "A ", highlighted "B" and plainEnd
                // " C". If a tag is missing, or </red> ends the sentence so split drops the
                // trailing empty piece, index 1 throws. The error is logged and the title keeps
                // the layout's text.
                String plainStart = AppConfig.limitsPopupSentence.split("<red>")[0];
                String plainEnd = AppConfig.limitsPopupSentence.split("</red>")[1];
                String highlighted = AppConfig.limitsPopupSentence.split("<red>")[1].split("</red>")[0];
                titleText.setText(buildColoredText(plainStart, highlighted, plainEnd));
            }
            catch (Exception e)
            {
                HttpUtils.logError(e);
            }
            new ExchangeRateTask(activity, new ExchangeRateTask.ResultCallback()
            {
                @Override
                public void onError(Object errorMessage)
                {
                    // On error only the overlay is hidden. The labels keep their layout text, and
                    // the panel gets no click action.
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Object mTokenInfo, Object rateList)
                {
                    loadingLayout.setVisibility(View.GONE);
                    // These casts are unchecked. The rate is element 2 of the list, and the
                    // monthly and available limits are elements 2 and 5 of the first token row. A
                    // shorter list or row throws IndexOutOfBoundsException.
                    ArrayList<String[]> tokenInfo = (ArrayList<String[]>)mTokenInfo;
                    ArrayList<String> list = (ArrayList<String>)rateList;
                    rateLabel.setText(buildSmallSuffixText("Exchange rate: ", "" + AppUtils.buildSpannedPair("LBP", AppUtils.formatNumberTruncated(list.get(2)))));
                    monthlyLabel.setText(buildYourText("monthly", " limit: " + AppUtils.buildSpannedPair("USD", AppUtils.formatNumberTruncated((tokenInfo.get(0))[2]))));
                    availableLabel.setText(buildSmallSuffixText("Available limit: ","" + AppUtils.buildSpannedPair("USD", AppUtils.formatNumberTruncated((tokenInfo.get(0))[5]))));

                    // The panel becomes tappable only after a successful load. A tap opens the
                    // accounts screen with isPopup false and request code 1000, then closes this
                    // dialog.
                    rootLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent(getActivity(), TransferNewType151AccountsActivity.class);
                            intent.putExtra("isPopup", false);
                            startActivityForResult(intent, 1000);
                            dismiss();
                        }
                    });


                }

            }).execute();
        }
    }
}
