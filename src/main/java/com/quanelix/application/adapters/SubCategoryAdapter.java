/*
 * Shows a block of colour swatches, where each item's value is a hex colour string and a single
 * global index is marked as selected. Each position maps to the global index offset * items.size()
 * + position. That index is compared with the activity's selectedColorIndex and passed to
 * selectColor when the swatch is tapped. A selected swatch is drawn on the right view with the
 * left view hidden, and an unselected one the other way round. In both cases the hex is converted
 * by AppUtils.rgbStringFromHex into comma-separated red, green and blue numbers and applied to
 * that view's background.
 */
package com.quanelix.application.adapters;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanelix.application.R;
import com.quanelix.application.beans.ValueHolder;
import com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends BaseAdapter {

    List<ValueHolder> items = new ArrayList<ValueHolder>();
    /**
     * Number of equally sized blocks before this one. The global index is only consistent if every
     * block holds as many items as this one.
     */
    private int offset = 0;
    AddSubCategoryActivity activity;

    public SubCategoryAdapter(List<ValueHolder> objects,
                              int offset,AddSubCategoryActivity a) {
        super();
        this.activity = a;
        this.offset = offset;
        this.items = objects;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position,
                        View convertView, final ViewGroup parent) {

        View view;
        final ColorViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ColorViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent but not attached, so the layout's own parameters apply
            // inside the AdapterView.
            view = inflater.inflate(R.layout.child_color_pallette,parent, false);

            ColorViewHolder.setLeftView(viewHolder,view.findViewById(R.id.greyView));
            ColorViewHolder.setRightView(viewHolder,view.findViewById(R.id.blueView));

            view.setTag(viewHolder);
        }else{
            viewHolder = (ColorViewHolder)convertView.getTag();
            view = convertView;
        }

        final ValueHolder item = items.get(position);
        // Example: with 8 items and offset 2, position 3 gives 2*8+3 = 19, the value compared with
        // selectedColorIndex and sent to selectColor.
        final int index = offset*items.size()+position;
        // Null items skip both the colouring and the click listener, so a recycled view keeps the
        // look and listener from the row it last showed.
        if(null != item){

            if (index == activity.selectedColorIndex){
                ColorViewHolder.getLeftView(viewHolder).setVisibility(View.INVISIBLE);
                ColorViewHolder.getRightView(viewHolder).setVisibility(View.VISIBLE);
                Drawable drawable = ColorViewHolder.getRightView(viewHolder).getBackground();
                // item.value is expected without a leading "#". The result must split into at
                // least three integer parts, like "255,128,0", or parseInt or the array index
                // throws.
                String colorStr = AppUtils.rgbStringFromHex("#"+item.value);
                String[] colorCodes = colorStr.split(",");

                int red = Integer.parseInt(colorCodes[0]);
                int green = Integer.parseInt(colorCodes[1]);
                int blue = Integer.parseInt(colorCodes[2]);

                // The background is recoloured according to its drawable class. Any other drawable
                // type keeps the colour it has in the layout.
                if(drawable instanceof ShapeDrawable){
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.getPaint().setColor(android.graphics.Color.rgb(red, green, blue));
                } else if(drawable instanceof GradientDrawable){
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(android.graphics.Color.rgb(red, green, blue));
                } else if(drawable instanceof ColorDrawable){
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    colorDrawable.setColor(android.graphics.Color.rgb(red, green, blue));
                }

            }else{
                ColorViewHolder.getLeftView(viewHolder).setVisibility(View.VISIBLE);
                ColorViewHolder.getRightView(viewHolder).setVisibility(View.INVISIBLE);
                Drawable drawable = ColorViewHolder.getLeftView(viewHolder).getBackground();
                String colorStr = AppUtils.rgbStringFromHex("#"+item.value);
                String[] colorCodes = colorStr.split(",");

                int red = Integer.parseInt(colorCodes[0]);
                int green = Integer.parseInt(colorCodes[1]);
                int blue = Integer.parseInt(colorCodes[2]);

                if(drawable instanceof ShapeDrawable){
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.getPaint().setColor(android.graphics.Color.rgb(red, green, blue));
                } else if(drawable instanceof GradientDrawable){
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(android.graphics.Color.rgb(red, green, blue));
                } else if(drawable instanceof ColorDrawable){
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    colorDrawable.setColor(android.graphics.Color.rgb(red, green, blue));
                }
            }
            // Captures this row's global index and is replaced on every bind of a non-null item,
            // so a recycled view reports the index it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.selectColor(index);
                }
            });
        }
        return view;
    }

    /**
     * Keeps the two swatch views, R.id.greyView as left and R.id.blueView as right, so recycled
     * rows skip findViewById.
     */
    private static class ColorViewHolder {
        private View leftView;
        private View rightView;

        static View getRightView(ColorViewHolder colorViewHolder) {
            return colorViewHolder.rightView;
        }

        static View getLeftView(ColorViewHolder colorViewHolder) {
            return colorViewHolder.leftView;
        }

        static void setRightView(ColorViewHolder colorViewHolder, View rightView) {
            colorViewHolder.rightView = rightView;
        }

        static void setLeftView(ColorViewHolder colorViewHolder, View leftView) {
            colorViewHolder.leftView = leftView;
        }
    }
}
