/*
 * Shows a dashboard list with one card for each account-category summary. onBindViewHolder derives
 * the display title from the summary name by removing "Summary" and "Accounts" and appending "s".
 * It uses that title to pick the colour and icon, and shows the amount in USD or EUR according to
 * the "is_usd" preference. Tapping a card opens SubAccountsActivity for a result with request code
 * 333 and passes the summary under "CARDS_BEAN". setItems swaps in a new list and redraws every
 * row.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.ebanking_activities.SubAccountsActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.List;

public class AccountSummaryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    LayoutInflater inflater;
    List<AccountSummary> items;

    public AccountSummaryAdapter(Activity activity, List<AccountSummary> items) {
        this.items = items;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and signals a full data change, so every visible row is bound
     * again.
     */
    public void setItems(List<AccountSummary> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder creates only SummaryViewHolder instances, so this check passes for
        // this adapter's own holders.
        if (holder instanceof SummaryViewHolder) {

            SummaryViewHolder summaryHolder = (SummaryViewHolder) holder;

            summaryHolder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener uses the position captured at bind time to pick the summary it
                    // sends.
                    Intent intent = new Intent(activity, SubAccountsActivity.class);
                    intent.putExtra("CARDS_BEAN", items.get(position));
                    activity.startActivityForResult(intent, 333);

                }
            });
            // Example: "Current Accounts Summary" loses "Summary" and "Accounts", is trimmed to
            // "Current", and becomes "Currents". "Others" is left without the extra "s".
            if(!items.get(position).getName().equals("Others")) {
                summaryHolder.titleText.setText(items.get(position).getName().replace("Summary", "").replace("Accounts", "").trim() + "s");
            } else {
                summaryHolder.titleText.setText(items.get(position).getName().replace("Summary", "").replace("Accounts", "").trim());
            }

            // The preference defaults to true, so USD is shown unless "is_usd" is stored as false.
            // The USD amount comes from getType() and the EUR amount from getDescription(), and an
            // empty value hides the amount view.
            if (UserPreferences.getInstance(activity).getBoolean("is_usd",true)) {

                summaryHolder.amountText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber("" + items.get(position).getType())));
                if (items.get(position).getType().isEmpty()) {
                    summaryHolder.amountText.setVisibility(View.GONE);
                } else {
                    summaryHolder.amountText.setVisibility(View.VISIBLE);
                }
            } else {
                summaryHolder.amountText.setText(AppUtils.buildSpannedPair("EUR", AppUtils.formatNumber("" + items.get(position).getDescription())));
                if (items.get(position).getDescription().isEmpty()) {
                    summaryHolder.amountText.setVisibility(View.GONE);
                } else {
                    summaryHolder.amountText.setVisibility(View.VISIBLE);
                }

            }

            // The same derived title decides the styling: "currents", "credit cards", "loans",
            // "savings" or "term deposits", and "others". The savings and term-deposit branch also
            // replaces the title with the savings string resource.
            if((items.get(position).getName().replace("Summary", "").replace("Accounts", "").trim()+"s").toLowerCase().equals("currents")){
                summaryHolder.titleText.setTextColor(activity.getResources().getColor(R.color.color_orange_congo));
                summaryHolder.icon.setImageResource(R.drawable.icon_current);
            }else if((items.get(position).getName().replace("Summary", "").replace("Accounts", "").trim()+"s").toLowerCase().equals("credit cards")){
                summaryHolder.titleText.setTextColor(activity.getResources().getColor(R.color.color_grey));
                summaryHolder.icon.setImageResource(R.drawable.icon_credit_card);
            }else if((items.get(position).getName().replace("Summary", "").replace("Accounts", "").toLowerCase().trim()+"s").equals("loans")){
                summaryHolder.titleText.setTextColor(activity.getResources().getColor(R.color.black_overlay));
                summaryHolder.icon.setImageResource(R.drawable.icon_loan);
            }else if((items.get(position).getName().replace("Summary", "").replace("Accounts", "").toLowerCase().trim()+"s").equals("savings")
                    || (items.get(position).getName().replace("Summary", "").replace("Accounts", "").trim()+"s").toLowerCase().equals("term deposits")){
                summaryHolder.titleText.setTextColor(activity.getResources().getColor(R.color.color_savings));
                summaryHolder.icon.setImageResource(R.drawable.icon_saving);
                summaryHolder.titleText.setText(activity.getString(R.string.savings));
            }else if(items.get(position).getName().replace("Summary", "").replace("Accounts", "").toLowerCase().trim().equals("others")){
                summaryHolder.titleText.setTextColor(activity.getResources().getColor(R.color.dbs_teal));
                summaryHolder.icon.setImageResource(R.drawable.icon_others);
            }

            // Only the last row hides its bottom divider, and every other row shows it.
            if (position == getItemCount()-1) {
                summaryHolder.divider.setVisibility(View.GONE);
            }else{
                summaryHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.summary_list_item_dashboard_tablet, parent, false);

        return new SummaryViewHolder(view);
    }

    /**
     * Holds the card, icon, text views and divider of one summary row, looked up once when the
     * holder is created.
     */
    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, detailText, amountText;
        CardView card;
        ImageView icon;
        View divider;

        SummaryViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.account_list_item_container);
            icon = itemView.findViewById(R.id.summary_list_item_icon);

            titleText = itemView.findViewById(R.id.name_text);

            amountText = itemView.findViewById(R.id.balance_text);
            detailText = itemView.findViewById(R.id.currency_text);
            divider = itemView.findViewById(R.id.bottom_separatorr);
        }
    }

}
