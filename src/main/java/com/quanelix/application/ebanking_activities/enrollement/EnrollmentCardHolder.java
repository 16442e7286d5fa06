/*
 * Looks up the child views of one enrollment card row once, when the holder is created, so an
 * adapter can fill them on each bind without searching the layout again. SwipeMoveCallback checks
 * for this type to keep card rows from being dragged or swiped.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanelix.application.R;

public class EnrollmentCardHolder extends RecyclerView.ViewHolder
{
    RelativeLayout rootLayout;
    RelativeLayout statusLayout;
    RelativeLayout actionLayout;
    LinearLayout leftLayout;
    LinearLayout middleLayout;
    LinearLayout rightLayout;
    TextView titleText;
    TextView badgeText;
    TextView labelText;
    TextView valueText;
    TextView detailText;
    TextView footerText;
    TextView noteText;
    ViewPager pager;

    /**
     * Each lookup searches the given item view. An id missing from that layout leaves its field
     * null, and a view of a different class than the cast throws ClassCastException here.
     */
    public EnrollmentCardHolder(View view)
    {
        super(view);
        // Field names do not follow the ids: rootLayout holds left_layout, statusLayout holds
        // right_layout, valueText holds label_text and badgeText holds detail_text.
        rootLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
        statusLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
        titleText = (TextView) view.findViewById(R.id.card_title_text);
        leftLayout = (LinearLayout) view.findViewById(R.id.label_layout);
        middleLayout = (LinearLayout) view.findViewById(R.id.text_layout);
        rightLayout = (LinearLayout) view.findViewById(R.id.value_layout);
        actionLayout = (RelativeLayout) view.findViewById(R.id.action_layout);
        labelText = (TextView) view.findViewById(R.id.card_label_text);
        valueText = (TextView) view.findViewById(R.id.label_text);
        detailText = (TextView) view.findViewById(R.id.desc_text);
        pager = (ViewPager) view.findViewById(R.id.viewPager);
        footerText = (TextView) view.findViewById(R.id.footer_text);
        badgeText = (TextView) view.findViewById(R.id.detail_text);
        noteText = (TextView) view.findViewById(R.id.note_text);
    }
}
