/*
 * Backs a list view of Section items, each row showing a name and a Glide-loaded image. The image
 * is cropped to the centre with rounded corners. Rows are recycled through convertView, with a
 * ProductViewHolder in the view's plain tag and the row's Section under a keyed tag for the click
 * handler. A tap opens NonEbanking_ProductsDetailsActivity for a section with no children, or
 * Products3Activity when it has children, passing the Section as an extra. The constructor
 * initialises the shared Universal Image Loader and builds display options through
 * ImageLoaderUtils.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity;
import com.quanelix.application.Products3Activity;
import com.quanelix.application.beans.Section;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

    Activity activity;

    ArrayList<Section> products;

    LayoutInflater inflater;

    ImageLoader imageLoader;

    DisplayImageOptions displayOptions;

    /**
     * Shared field reassigned on every getView call; it only holds the holder of the row currently
     * being bound.
     */
    ProductViewHolder viewHolder;

    public ProductListAdapter(Activity activity, ArrayList<Section> products) {
        this.activity = activity;
        this.products = products;


        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // On the shared singleton this takes effect only if no configuration is set yet; otherwise
        // the existing one stays.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        displayOptions = ImageLoaderUtils.createRoundedDisplayOptions(2131231088, 20);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder = null;

        // A new row is inflated and its views looked up once. A recycled row gets its holder back
        // from the tag and skips the lookups.
        if (convertView == null) {

            // Inflated without a parent, so the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(activity).inflate(2131493231, null);

            viewHolder = new ProductViewHolder();

            viewHolder.nameView = (TextView) convertView.findViewById(2131298260);
            viewHolder.iconView = (ImageView) convertView.findViewById(2131297805);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(products.get(position).getName());

        // If the Glide call throws, for example because the activity is already destroyed, the
        // placeholder drawable is set directly instead.
        try {
            // Applies centre crop and then 10-pixel rounded corners in that order, so the corners
            // are cut from the already cropped image.
            Glide.with(activity)
                    .load(products.get(position).getImageUrl())
                    .apply(new RequestOptions().transform(
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(10))
                    .placeholder(2131231088))
                    .into(viewHolder.iconView);
        } catch (Exception ex) {
            viewHolder.iconView.setImageDrawable(activity.getResources().getDrawable(2131231088));
        }

        // Set again on every call, so a recycled row's click reads the Section now at this
        // position. The key must be a resource id, as View.setTag(int, Object) requires.
        convertView.setTag(2131298004, products.get(position));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Section section = (Section) v.getTag(2131298004);

                // A null or empty children list counts as a leaf. A section with 0 children goes
                // to the details screen under "node2Bean", and one with 3 goes to
                // Products3Activity under "bean".
                if (section.getChildren() == null || section.getChildren().size() == 0) {
                    Intent intent = new Intent(activity,
                            NonEbanking_ProductsDetailsActivity.class);
                    intent.putExtra("node2Bean",
                            section);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity,
                            Products3Activity.class);
                    intent.putExtra("bean",
                            section);
                    activity.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    class ProductViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
