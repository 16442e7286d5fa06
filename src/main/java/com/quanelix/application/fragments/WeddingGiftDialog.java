/*
 * Shows a wedding gift's details in a frameless dialog. These are the name, address, formatted
 * phone number and amount from a TabValues bean, the chosen wedding side, an optional value
 * section, and one inflated row for each gift-from entry. The factory stores the bean, title, side
 * name and list as arguments, and onCreate reads them back. onCreateView then inflates the layout,
 * stores the activity and calls bindViews. Tapping the close header dismisses the dialog, sets
 * result code 10 on the host activity and finishes it.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class WeddingGiftDialog extends DialogFragment implements View.OnClickListener {

    TextView closeButton, titleView, nameView, addressView, accountView, weddingSideView,
            amountView, sideView, valueView;
    TextView noteView;
    LinearLayout giftListLayout, contactLayout, headerLayout;
    RelativeLayout closeLayout;
    String headerTitle = "";
    /**
     * Replaced in onCreate by getString, which returns null when "weddingSideName" is missing.
     */
    String weddingSideName = "";

    View rootView, topDivider, bottomDivider;
    Activity activity;
    TabValues infoBean;
    /**
     * Holds one entry per gift-from row built in bindViews. It is read with getStringArrayList
     * under "giftFromArray".
     */
    ArrayList<String> giftFromList;

    public static WeddingGiftDialog newInstance(String headerTitle, TabValues infoBean, ArrayList<String> giftFromArray, String weddingSide) {

        WeddingGiftDialog fragment = new WeddingGiftDialog();
        Bundle args = new Bundle();
        args.putSerializable("infoMessageBean", infoBean);
        args.putString("headerTitle", headerTitle);
        args.putString("weddingSideName", weddingSide);
        args.putStringArrayList("giftFromArray", giftFromArray);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreate and after activity is set. Besides the phone number, activity is
     * also used for the dp conversion and for inflating each gift row.
     */
    private void bindViews() {
        closeButton = (TextView) rootView.findViewById(R.id.close_header_tv);
        closeButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title_text_view);
        titleView.setOnClickListener(this);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.close_header_layout);
        closeLayout.setOnClickListener(this);

        nameView = (TextView) rootView.findViewById(R.id.row1_text1_2);
        addressView = (TextView) rootView.findViewById(R.id.address);
        accountView = (TextView) rootView.findViewById(R.id.row2_text1_from_2);
        weddingSideView = (TextView) rootView.findViewById(R.id.wedding_side);

        amountView = (TextView) rootView.findViewById(R.id.amount_txt_2);

        sideView = (TextView) rootView.findViewById(R.id.bride);
        valueView = (TextView) rootView.findViewById(R.id.source_value_txt_2);

        noteView = (TextView) rootView.findViewById(R.id.counter_value_tv_2);
        giftListLayout = (LinearLayout) rootView.findViewById(R.id.layout_gift_from_list);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.source_layout_2);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.counter_layout);
        topDivider = rootView.findViewById(R.id.tab_divider_top_5_7);
        bottomDivider = rootView.findViewById(R.id.tab_divider_top_5_7_2);

        titleView.setText(headerTitle);
        nameView.setText(infoBean.getTabValue1());
        addressView.setText(infoBean.getTabValue2());
        // The value of getTabValueF is passed through formatPhoneNumber with the activity, so activity
        // must already be set before this line.
        accountView.setText(AppUtils.formatPhoneNumber(activity,infoBean.getTabValueF()));
        // The side name fills both the wedding side row and the side view.
        weddingSideView.setText(weddingSideName);
        amountView.setText(AppUtils.formatNumber(infoBean.getTabValueH()));
        sideView.setText(weddingSideName);

        // The value section shows only when TabValue10 is non-empty. The note formats TabValueK
        // and falls back to the raw text. If formatting TabValue10 throws, the outer catch only
        // logs it, leaving the value and note views with their layout text.
        try {
            if (infoBean.getTabValue10() != null && !infoBean.getTabValue10().equals("")) {
                valueView.setText(AppUtils.formatAmountForCurrency(infoBean.getTabValue10(), true, ""));
                try {
                    noteView.setText(AppUtils.formatAmountForCurrency(infoBean.getTabValueK(), false, ""));
                } catch (Exception e) {
                    HttpUtils.logError(e);
                    noteView.setText(infoBean.getTabValueK());
                }
            } else {
                // Otherwise six views are hidden: the value, the note, the contact row, the header
                // row and both dividers.
                valueView.setVisibility(View.GONE);
                noteView.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // One shared params object gives every row after the first a top margin of 5 * 3 = 15 dp.
        // The margin is converted to pixels for the screen's density.
        LinearLayout.LayoutParams marginBottomLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        marginBottomLayoutParams.setMargins(0, AppUtils.dpToPx(activity, 5 * 3), 0, 0);

        // Each list entry gets its own inflated row, and an empty list adds none. Because the row
        // is inflated with a null parent, its XML layout params are not applied, so the first row
        // takes the container's default params.
        for (int i = 0; i < giftFromList.size(); i++) {
            final View layoutActions = LayoutInflater.from(activity).inflate(R.layout.layout_wedding_gift_from, null);
            TextView labelTextView = (TextView) layoutActions.findViewById(R.id.header_text_view);
            TextView values = (TextView) layoutActions.findViewById(R.id.header_text_view_values);
            View divider = layoutActions.findViewById(R.id.row_divider_top_1_7);

            // Every row gets the same fixed label. Only the value text differs from row to row.
            labelTextView.setText("Gift From Client");
            values.setText(giftFromList.get(i));

            // The last row hides its divider. With a single entry, i = 0 is both first and last,
            // so that row has no divider and no extra margin.
            if (i == giftFromList.size() - 1) {
                divider.setVisibility(View.GONE);
            }

            if (i != 0)
                layoutActions.setLayoutParams(marginBottomLayoutParams);
            giftListLayout.addView(layoutActions);
        }
    }

    /**
     * Both close ids dismiss the dialog, then set result code 10 before finishing the host
     * activity so the caller receives it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_header_layout:
                dismiss();
                getActivity().setResult(10);
                getActivity().finish();
                break;

            case R.id.close_header_tv:
                dismiss();
                getActivity().setResult(10);
                getActivity().finish();
                break;
        }
    }

    /**
     * Runs before onCreateView, so the bean, title, side name and list are in place when bindViews
     * reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            infoBean = (TabValues) getArguments().getSerializable("infoMessageBean");
            headerTitle = getArguments().getString("headerTitle");
            weddingSideName = getArguments().getString("weddingSideName");
            giftFromList = getArguments().getStringArrayList("giftFromArray");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is assigned on the next line, before bindViews, which needs it for formatting,
        // dp conversion and inflation.
        rootView = inflater.inflate(R.layout.dialog_wedding_gift, container, false);
        activity = getActivity();
        bindViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the title bar, makes the window background transparent and sets
        // R.style.animationName as the window animation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = android.R.style.Theme;
        setStyle(style, theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.animationName;
    }
}
