/*
 * Shows portfolio holdings from Holding beans, one row each, with a holder cached in the row
 * view's tag. Each row gets a description, a currency-prefixed amount coloured by sign, and a
 * quantity whose format depends on the asset group. Tapping a row opens
 * TransactionPortfolioDetailsActivity with the tapped Holding. The tag and colour strings given to
 * the constructor are passed on to that screen unchanged.
 */
package com.quanelix.application.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Holding;
import com.quanelix.application.ebanking_activities.TransactionPortfolioDetailsActivity;

import java.util.ArrayList;

public class PortfolioAdapter extends BaseAdapter {
    private ArrayList<Holding> items;
    private Context context;
    /**
     * tag and color are not used in the rows; both are only forwarded as extras to the details
     * screen.
     */
    String tag;
    String color;
    private LayoutInflater inflater;

    public PortfolioAdapter(Context context, String tag, String color, ArrayList<Holding> items) {
        this.items = items;
        this.context = context;
        this.tag = tag;
        this.color = color;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the holding itself rather than null, and getView reads each row's bean through this
     * method.
     */
    @Override
    public Holding getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PortfolioViewHolder portfolioViewHolder;
        if (view == null) {
            // Inflating against the parent without attaching keeps the parent's layout parameters
            // while leaving the adding of the row to the list.
            view = inflater.inflate(R.layout.transactions_portfolio_holdings_row, viewGroup, false);
            portfolioViewHolder = new PortfolioViewHolder(view);
            view.setTag(portfolioViewHolder);

        } else {
            portfolioViewHolder = (PortfolioViewHolder) view.getTag();
        }
        Holding bean = getItem(position);

        portfolioViewHolder.titleView.setText(bean.getDescription());
        portfolioViewHolder.amountView.setText(com.quanelix.application.utils.AppUtils.buildSpannedPair(bean.getCurrency(), com.quanelix.application.utils.AppUtils.formatAmount("" + bean.getAmount())));

        // The sign is read from the amount's text form, so -12.5 is drawn red while 0 or 12.5 is
        // drawn green.
        if(("" + bean.getAmount()).contains("-")){
            portfolioViewHolder.amountView.setTextColor(Color.parseColor("#d0021b"));
        } else{
            portfolioViewHolder.amountView.setTextColor(Color.parseColor("#5bae00"));
        }

        // Group "BO" shows "Qty: " with the quantity currency and amount, "AC" shows the currency
        // and amount with no prefix, and any other group shows "Qty: " and the amount; a null
        // group throws here.
        if (bean.getAssetGroup().equals("BO")) {
            portfolioViewHolder.quantityView.setText(com.quanelix.application.utils.AppUtils.buildSpannedTriple("Qty: ", bean.getQuantityCurrency(), com.quanelix.application.utils.AppUtils.formatAmount("" + bean.getQuantity())));
        } else if (bean.getAssetGroup().equals("AC")) {
            portfolioViewHolder.quantityView.setText(com.quanelix.application.utils.AppUtils.buildSpannedPair(bean.getQuantityCurrency(), com.quanelix.application.utils.AppUtils.formatAmount("" + bean.getQuantity())));
        } else {
            portfolioViewHolder.quantityView.setText("Qty: " + com.quanelix.application.utils.AppUtils.formatAmount("" + bean.getQuantity()));
        }

        // The bean is stored on the row so the listener opens the holding the row shows at tap
        // time, even after recycling.
        portfolioViewHolder.rowView.setTag(bean);

        portfolioViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Holding holding = (Holding) view.getTag();

                Intent intent = new Intent(context, TransactionPortfolioDetailsActivity.class);
                intent.putExtra("tag", tag);
                intent.putExtra("color", color);
                // The Holding travels as an intent extra, which putExtra accepts only because it
                // is Parcelable or Serializable.
                intent.putExtra("transactionPortfolioBean", holding);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private class PortfolioViewHolder {
        TextView titleView, amountView, quantityView;
        RelativeLayout rowView;
        ImageView iconView;

        private PortfolioViewHolder(View view) {
            amountView = (TextView) view.findViewById(R.id.valueView);
            quantityView = (TextView) view.findViewById(R.id.quanitityView);
            titleView = (TextView) view.findViewById(R.id.titleView);
            rowView = (RelativeLayout) view.findViewById(R.id.root);
            iconView = (ImageView) view.findViewById(R.id.iconView);
        }
    }


}
