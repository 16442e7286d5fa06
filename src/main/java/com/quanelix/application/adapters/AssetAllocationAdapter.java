/*
 * Binds a list of asset summaries to a RecyclerView, and each row shows a percentage, a name and a
 * badge tinted with the summary's colour. Null entries get the placeholder view type. Both view
 * types inflate the same layout and holder, and binding leaves null rows untouched. The list is
 * held by reference, so removeItem and any outside edit change the caller's list.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AssetSummary;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class AssetAllocationAdapter extends RecyclerView.Adapter
{
    Activity activity;
    ArrayList<AssetSummary> allocations;
    LayoutInflater inflater;

    /**
     * View types that getItemViewType returns: one for a real summary, one for a null entry.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_PLACEHOLDER = 1;


    public AssetAllocationAdapter(Activity activity, ArrayList<AssetSummary> allocations)
    {
        this.activity = activity;
        this.allocations = allocations;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return allocations.size();
    }

    @Override
    public int getItemViewType(int position) {

        return allocations.get(position)!=null?TYPE_ITEM:TYPE_PLACEHOLDER;
    }

    /**
     * Removes the entry from the shared list only. No notify call is made here, so the caller has
     * to tell the RecyclerView about the change.
     */
    public void removeItem(int position) {
        allocations.remove(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof  AllocationHolder && allocations.get(position) != null)
        {
            double percent = 0;
            // Thousands commas are stripped, then the value is scaled by 100 so that rounding
            // keeps two decimals. For example, "12.3456" becomes 1234.56, rounds to 1235 and
            // divides back to 12.35. A null or non-numeric percentage throws out of
            // onBindViewHolder.
            percent = (Double.parseDouble(allocations.get(position).getPercentage().replace(",", ""))*100);
            Math.round(percent);

            String percentValue = ""+(double) (Math.round(percent))/100.0;


            String formattedPercent = AppUtils.formatAmount(percentValue+"");
            ((AllocationHolder) holder).percentText.setText(formattedPercent+"%");
            ((AllocationHolder) holder).nameText.setText(allocations.get(position).getName()+"");
            Drawable badgeDrawableBg = ((AllocationHolder) holder).badge.getBackground();

            // The colour is expected back as red, green and blue integers separated by commas.
            // Fewer than three parts, or a part that is not an integer, throws.
            String rgb = AppUtils.rgbStringFromHex(allocations.get(position).getColorHex());
            String[] rgbValues = rgb.split(",");
            int red = Integer.parseInt(rgbValues[0]);
            int green = Integer.parseInt(rgbValues[1]);
            int blue = Integer.parseInt(rgbValues[2]);

            // Only shape, gradient and plain colour backgrounds are tinted; any other drawable
            // keeps its own colour.
            if (badgeDrawableBg instanceof ShapeDrawable) {
                ((ShapeDrawable) badgeDrawableBg).getPaint().setColor(Color.rgb(red, green, blue));
            } else if (badgeDrawableBg instanceof GradientDrawable) {
                ((GradientDrawable) badgeDrawableBg).setColor(Color.rgb(red, green, blue));
            } else if (badgeDrawableBg instanceof ColorDrawable) {
                ((ColorDrawable) badgeDrawableBg).setColor(Color.rgb(red, green, blue));
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View layout;

        // Both branches build the same holder, so a placeholder row is an item row that is never
        // bound.
        if(viewType ==TYPE_ITEM) {

            layout = inflater.inflate(R.layout.home_view_allocation_list_item_layout2, parent, false);
            return new AllocationHolder(layout);

        }
        else {
            layout = inflater.inflate(R.layout.home_view_allocation_list_item_layout2, parent, false);

            return new AllocationHolder(layout);
        }
    }

    /**
     * Caches the three views of one row so that binding does not search the layout again.
     */
    private static class AllocationHolder extends RecyclerView.ViewHolder
    {
        TextView percentText;
        ImageView badge;
        TextView nameText;

        AllocationHolder(View v)
        {
            super(v);
            badge = (ImageView) v.findViewById(R.id.ivBadgeTwo);
            percentText = (TextView) v.findViewById(R.id.tvPercent);
            nameText = (TextView) v.findViewById(R.id.tvName);
        }
    }
}
