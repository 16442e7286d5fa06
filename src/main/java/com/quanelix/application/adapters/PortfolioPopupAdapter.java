/*
 * Fills a popup menu list with portfolio names and handles clicks on them. A click loads the
 * chosen portfolio in the hosting activity, unless that activity is the e-banking menu. The popup
 * closes in either case. Views are reused through a holder kept in the view's tag.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.PortfolioActivity;

import java.util.ArrayList;

public class PortfolioPopupAdapter extends BaseAdapter
{
    private ArrayList<String> items;
    private Activity activity;
    private LayoutInflater inflater;
    PopupWindow popup;

    public PortfolioPopupAdapter(Activity activity, ArrayList<String> items, PopupWindow popup)
    {
        this.items = items;
        this.activity = activity;
        this.popup = popup;

        inflater = LayoutInflater.from(activity);

    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;

        if(view == null)
        {
            view = inflater.inflate(R.layout.pop_up_menu_item, parent, false);
            holder = new ItemHolder(view);

            view.setTag(holder);
        }
        else
        {
            holder = (ItemHolder) view.getTag();
        }

        holder.label.setText(items.get(position));
        // The position is stored on the container's tag because the holder and its views are
        // reused across rows. The listener reads the tag back at click time to find the current
        // item.
        holder.container.setTag(position);

        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = (int) v.getTag();
                String item = items.get(pos);

                // Any host that is not the menu activity is cast to PortfolioActivity, so this
                // adapter works only from one of those two activities.
                if(!(activity instanceof Menu_EbankingActivity))
                {
                    ((PortfolioActivity)activity).loadPortfolio(item);
                }

                // The popup is dismissed even when no portfolio was loaded.
                popup.dismiss();

            }
        });

        return view;
    }


    private class ItemHolder
    {
        TextView label;
        RelativeLayout container;

        private ItemHolder(View v)
        {
            label = (TextView) v.findViewById(R.id.spinner_item_label);
            container = (RelativeLayout) v.findViewById(R.id.container);
        }
    }
}
