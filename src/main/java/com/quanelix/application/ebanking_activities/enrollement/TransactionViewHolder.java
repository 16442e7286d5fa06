/*
 * Holds the views of one transaction row: the root layout, icon, title, amount, date and an
 * optional action area. They are looked up once when the holder is built, so binding a row needs
 * no further searches of the view tree.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;

public class TransactionViewHolder extends RecyclerView.ViewHolder {

    TextView titleText, dateText, amountText;
    RelativeLayout rootLayout, actionLayout;
    ImageView iconImage;

    public TransactionViewHolder(View itemView) {
        super(itemView);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.item_root_layout);
        iconImage = (ImageView) itemView.findViewById(R.id.icon);
        titleText = (TextView) itemView.findViewById(R.id.title);
        amountText = (TextView) itemView.findViewById(R.id.amount);
        dateText = (TextView) itemView.findViewById(R.id.date);
        // The casts must match the row layout's view types, or construction throws
        // ClassCastException. A missing id leaves its field null.
        actionLayout = (RelativeLayout) itemView.findViewById(R.id.home_actions_optional_layout);

    }
}
