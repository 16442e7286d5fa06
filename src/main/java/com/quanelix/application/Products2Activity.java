/*
 * Shows the sections of one report as a grid under a themed header and logo. onCreate inflates the
 * layout and then calls initViews. initViews reads the ReportBean passed in the "bean" extra,
 * titles the screen with its subtitle and gives its section list to a ProductListAdapter on the
 * grid. The back control finishes the activity.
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
import com.quanelix.application.adapters.ProductListAdapter;
import com.quanelix.application.beans.ReportBean;
import com.quanelix.application.beans.Section;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;
import com.yayandroid.parallaxlistview.ParallaxListView;

import java.util.ArrayList;

public class Products2Activity extends GlobalActivity implements View.OnClickListener {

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
        // Initialises the shared ImageLoader singleton with the default configuration for this
        // activity's context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        listView = activity.findViewById(R.id.list_view);
        gridView = activity.findViewById(R.id.gridView);
        logoView = findViewById(R.id.logo);
        logoView.setImageDrawable(AgeThemeResources.getBankDrawable(activity));
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        headerLayout = findViewById(R.id.header_layout);
        // The preference holds a drawable resource id as a decimal string. Integer.parseInt throws
        // if the value is missing or not numeric, and that aborts onCreate.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        titleView = findViewById(R.id.title);
        // The intent must carry extras, and the value under "bean" must be a ReportBean, or the
        // cast fails.
        ReportBean bean = (ReportBean) getIntent().getExtras().getSerializable("bean");
        titleView.setText(bean.getSubtitle());
        ArrayList<Section> sections = bean.getItems();
        // With a null or empty list, no adapter is set and the parallax list stays visible.
        // Otherwise the list is hidden so only the grid shows.
        if (sections != null && sections.size() != 0) {
            listView.setVisibility(View.GONE);
            ProductListAdapter adapter = new ProductListAdapter(activity, sections);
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
        // setContentView must run before initViews, because its findViewById calls need the
        // inflated layout.
        setContentView(R.layout.activity_products2);
        initViews();
    }
}
