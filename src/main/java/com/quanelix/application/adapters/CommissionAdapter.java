/*
 * Lists card transactions that carry a commission, one row per CardTransaction, using a single
 * view type. Each row shows the date and time taken from the transaction date, the description,
 * and the amount coloured by its sign and shown with the currency. A "Commission <currency>
 * <comment>" line appears only when the comment is non-empty.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.beans.CardTransaction;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.DateUtils2;

import java.util.ArrayList;

public class CommissionAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<CardTransaction> items;

    public CommissionAdapter(ArrayList<CardTransaction> items, Activity activity) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof CommissionViewHolder) {
            CardTransaction item = items.get(position);
            // The same date string feeds both the date and the time fields through DateUtils2.
            String dateTime = item.getTransactionDate();

            CommissionViewHolder viewHolder = (CommissionViewHolder) holder;

            viewHolder.titleText.setText(DateUtils2.formatDisplayDate(dateTime));
            viewHolder.subtitleText.setText(DateUtils2.formatDisplayTime(dateTime));
            viewHolder.valueText.setText(item.getDescription());
            // The commission text is still set when the line is hidden, so a recycled holder never
            // shows an earlier row's text.
            viewHolder.commissionText.setVisibility((item.getComment() == null ||item.getComment().isEmpty())?View.GONE:View.VISIBLE);
            viewHolder.commissionText.setText("Commission " + item.getCurrency() + " " + item.getComment());

            // The sign of the parsed amount picks the colour: debit colour when it is below zero,
            // credit colour when it is zero or above.
            float amountFloat = Float.parseFloat(item.getTransactionAmount());

            if(amountFloat < 0){
                viewHolder.amountText.setTextColor(activity.getResources().getColor(R.color.color_debits));
            }
            else {
                viewHolder.amountText.setTextColor(activity.getResources().getColor(R.color.color_credits));

            }

            viewHolder.commissionAmountText.setText(item.getCurrency());

            // Any ".00" in the formatted amount is removed, so whole amounts lose their decimals,
            // e.g. "1,250.00" shows as "1,250".
            viewHolder.amountText.setText(AppUtils.formatNumber(item.getTransactionAmount()).replace(".00",""));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.commission_row_design, parent, false);
        return new CommissionViewHolder(view);
    }

    /**
     * Looks up the row's text views and layouts once per created holder.
     */
    private static class CommissionViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText, valueText, amountText, commissionText, commissionAmountText;

        RelativeLayout topLayout, bottomLayout;

        CommissionViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            topLayout = itemView.findViewById(R.id.top_layout);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            subtitleText = itemView.findViewById(R.id.subtitle_text);
            valueText = itemView.findViewById(R.id.name_text);
            amountText = itemView.findViewById(R.id.balance_text);
            commissionAmountText = itemView.findViewById(R.id.commission_amount_text);
            commissionText = itemView.findViewById(R.id.commission_text);

        }
    }
}
