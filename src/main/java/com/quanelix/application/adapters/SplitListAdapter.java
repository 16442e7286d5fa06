/*
 * Shows the split parts of a transaction in a RecyclerView, with the last list position used for
 * an add-more footer instead of a part. Tapping a part or the footer starts AddNewSplitActivity
 * with request code 565, passing the parent transaction's id, reference, description, category
 * names and header color. Edits also pass the part, its index and an amount that adds the part's
 * amount to the stored amount. The footer is hidden when the stored amount is zero, and setItems
 * swaps the backing list and redraws all rows.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.ebanking_activities.enrollement.AddNewSplitActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class SplitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Transaction2> items;
    Activity activity;
    RecyclerView recyclerView;
    LayoutInflater inflater;


    /**
     * View types returned by getItemViewType. onCreateViewHolder treats any type other than
     * TYPE_ITEM as the footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    String transactionId;
    String transactionRef;
    String transactionDescription;
    String categoryName;
    String subCategoryName;
    /**
     * Holds the formatted amount when formatting succeeds; commas are removed again before each
     * parse.
     */
    String amount;
    String headerColor;


    public SplitListAdapter(Activity activity, RecyclerView recyclerView,
                            ArrayList<Transaction2> items,
                            String transactionRef, String transactionDescription,
                            String amount, String transactionId, String headerColor, String subCategoryName, String categoryName) {
        this.activity = activity;
        this.recyclerView = recyclerView;

        this.items = items;
        this.transactionRef = transactionRef;
        this.transactionDescription = transactionDescription;
        this.subCategoryName = subCategoryName;
        this.headerColor = headerColor;
        this.transactionId = transactionId;
        this.categoryName = categoryName;
        this.amount = amount;
        // Commas are removed before formatting; for example, "1,070.50" is passed as "1070.50". If
        // formatting throws, the raw string stays in amount and the error is logged.
        try {
            this.amount = AppUtils.formatNumber(amount.replace(",", ""));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list's last element is therefore never bound as a part. An empty list has no positions,
     * so it shows no footer either.
     */
    @Override
    public int getItemViewType(int position) {
        // the last row holds the "add more" footer
        if (position == (items.size() - 1))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    public ArrayList<Transaction2> getItems() {
        return items;
    }

    /**
     * Replaces the list reference, not its contents, and redraws every row. The new list's last
     * element also becomes the footer slot.
     */
    public void setItems(ArrayList<Transaction2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        if (viewType == TYPE_ITEM) {
            final ItemHolder cellView = (ItemHolder) holder;

            final Transaction2 transaction = items.get(position);

            cellView.titleView.setText(transaction.getCategoryName());

            cellView.amountView.setText(AppUtils.buildSpannedPair("USD", "-" + AppUtils.formatNumber(transaction.getAmount())));

            // The position goes into the view tag and is read back on click. The tag is rewritten
            // on each bind, so a recycled row reports its current position.
            cellView.container.setTag(Integer.valueOf(position));
            cellView.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    final Transaction2 transaction = items.get(Integer.valueOf((index)));
                    Intent intent = new Intent(activity, AddNewSplitActivity.class);
                    intent.putExtra("transactionId", transactionId);
                    intent.putExtra("transactionRef", transactionRef);
                    intent.putExtra("transactionDescription", transactionDescription);
                    intent.putExtra("subCategoryName", subCategoryName);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("headerColor", headerColor);
                    intent.putExtra("editBean", transaction);
                    // Example: a part of "30" with a stored amount of "1,070.50" gives 30 +
                    // 1070.5, which is sent as "1100.5". Both strings must parse as doubles, or
                    // the click throws NumberFormatException.
                    intent.putExtra("amountHeader", "" + (Double.parseDouble(transaction.getAmount()) + Double.parseDouble(amount.replace(",", ""))));
                    intent.putExtra("indexOfEdit", index);
                    activity.startActivityForResult(intent, 565);

                }
            });
        } else {
            final FooterHolder cellView = (FooterHolder) holder;

                // Adding a part sends the stored amount unchanged as amountHeader, without the
                // isEdit, editBean or indexOfEdit extras.
                cellView.footerButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, AddNewSplitActivity.class);
                        intent.putExtra("transactionId", transactionId);
                        intent.putExtra("transactionRef", transactionRef);
                        intent.putExtra("transactionDescription", transactionDescription);
                        intent.putExtra("subCategoryName", subCategoryName);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("headerColor", headerColor);
                        intent.putExtra("amountHeader", amount);
                        activity.startActivityForResult(intent, 565);

                    }
                });

                // The amount is parsed with commas removed, so "0.00" counts as zero and hides
                // both the label and the button.
                if (Double.parseDouble(amount.replace(",", "")) == 0) {
                    cellView.labelView.setVisibility(View.GONE);
                    cellView.footerButton.setVisibility(View.GONE);
                }

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType != TYPE_ITEM) {
            View view = inflater.inflate(R.layout.itemview_footer, parent, false);
            return new FooterHolder(view);
        }

        View view = inflater.inflate(R.layout.fav_transaction_item, parent, false);
        return new ItemHolder(view);
    }


    /**
     * Row views for one part, from the same layout SplitAdapter uses. container carries the
     * position tag and the click listener.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView amountView;
        RelativeLayout container;

        ItemHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.initiated_text);
            amountView = (TextView) view.findViewById(R.id.details);
            container = (RelativeLayout) view.findViewById(R.id.container);
        }
    }

    /**
     * Footer views. labelView is only used here to hide the label when the amount is zero.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        RelativeLayout footerButton;

        FooterHolder(View view) {
            super(view);

            labelView = (TextView) view.findViewById(R.id.addmore_label);
            footerButton = (RelativeLayout) view.findViewById(R.id.container_addmore);
        }
    }

}
