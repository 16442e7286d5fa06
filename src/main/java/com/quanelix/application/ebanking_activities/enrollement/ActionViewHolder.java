/*
 * Looks up the root, left and right layouts of one list row when the holder is built, so an
 * adapter can bind the row later without searching the view tree again.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;

public class ActionViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout leftLayout, rightLayout;
    LinearLayout container;

    public ActionViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.root_layout);
        leftLayout = (RelativeLayout) itemView.findViewById(R.id.left_layout);
        // The right-side field is read from the id empty_layout, so the row layout must contain
        // that id or this field stays null.
        rightLayout = (RelativeLayout) itemView.findViewById(R.id.empty_layout);
    }
}
