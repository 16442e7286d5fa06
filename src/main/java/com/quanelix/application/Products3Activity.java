/*
 * Shows the subsections of one Section as a product grid under a themed header and logo. onCreate
 * inflates the shared activity_products2 layout and then calls initViews. initViews reads the
 * Section passed in the "bean" extra, titles the screen with it and gives its subsection list to a
 * ProductsAdapter on the grid. The back control finishes the activity.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanelix.application.adapters.ProductsAdapter;
import com.quanelix.application.beans.Section;
import com.quanelix.application.beans.SubSection;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;
import com.yayandroid.parallaxlistview.ParallaxListView;

import java.util.ArrayList;

public class Products3Activity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    ImageLoader imageLoader;
    RelativeLayout headerLayout;
    LinearLayout backLayout;
    ImageView logoView;
    TextView titleView;
    ParallaxListView listView;
    GridView gridView;

    private void initViews() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        listView = activity.findViewById(R.id.list_view);
        gridView = activity.findViewById(R.id.gridView);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        headerLayout = findViewById(R.id.header_layout);
        // The stored preference string must parse as an int resource id, or parseInt throws and
        // onCreate fails.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        titleView = findViewById(R.id.title);
        logoView = findViewById(R.id.logo);
        logoView.setImageDrawable(AgeThemeResources.getBankDrawable(activity));
        // The intent must carry extras, and the value under "bean" must be a Section.
        Section bean = (Section) getIntent().getExtras().getSerializable("bean");
        titleView.setText(bean.getTitle());
        ArrayList<SubSection> products = bean.getSubSections();
        // A null or empty list leaves the grid without an adapter. Unlike Products2Activity, the
        // parallax list's visibility is never changed here.
        if (products != null && products.size() != 0) {
            ProductsAdapter adapter = new ProductsAdapter(activity, products);
            gridView.setAdapter(adapter);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_products2 layout, so the same view ids as Products2Activity are
        // looked up.
        setContentView(R.layout.activity_products2);
        initViews();
    }
}
