/*
 * Looks up the views of one enrollment detail row once from the item view, including a nested
 * RecyclerView and a ViewPager that the binding code must fill on its own.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanelix.application.R;

public class EnrollmentDetailHolder extends RecyclerView.ViewHolder
{
    RelativeLayout rootLayout;
    RelativeLayout statusLayout;
    RelativeLayout actionLayout;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    TextView titleText;
    TextView subtitleText;
    TextView amountText;
    TextView dateText;
    TextView statusText;
    RecyclerView itemsList;
    ViewPager pager;
    ImageView iconImage;

    /**
     * Every lookup runs against the given item view. An id absent from its layout leaves the
     * matching field null, and a view of a different class than the cast throws
     * ClassCastException.
     */
    public EnrollmentDetailHolder(View view)
    {
        super(view);
        rootLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
        statusLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
        // Names do not follow ids here either: actionLayout is right_container, titleText is
        // detail_text, subtitleText is name_text, amountText is value_text, dateText is label_text
        // and statusText is desc_text.
        actionLayout = (RelativeLayout) view.findViewById(R.id.right_container);
        leftLayout = (LinearLayout) view.findViewById(R.id.left_label_layout);
        rightLayout = (LinearLayout) view.findViewById(R.id.right_label_layout);
        titleText = (TextView) view.findViewById(R.id.detail_text);
        subtitleText = (TextView) view.findViewById(R.id.name_text);
        amountText = (TextView) view.findViewById(R.id.value_text);
        dateText = (TextView) view.findViewById(R.id.label_text);
        statusText = (TextView) view.findViewById(R.id.desc_text);
        itemsList = (RecyclerView) view.findViewById(R.id.items_list);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        iconImage = (ImageView) view.findViewById(R.id.img);
    }
}
