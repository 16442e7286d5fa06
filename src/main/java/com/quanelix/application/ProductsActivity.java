/*
 * Shows age-range products with a themed header and logo. initViews starts one
 * AgeRangeProductsTask with the flag false when the screen opens. Each swipe-to-refresh gesture
 * starts another task with the flag true. The task gets only the activity and that flag, so it
 * must find its own views through the activity.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.asyncs.AgeRangeProductsTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class ProductsActivity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    SwipeRefreshLayout refreshLayout;
    RelativeLayout headerLayout;
    LinearLayout backLayout;
    ImageView logoView;

    private void initViews() {
        headerLayout = findViewById(R.id.header_layout);
        // parseInt requires the stored preference to be a numeric drawable resource id.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        refreshLayout = findViewById(R.id.swiperefresh);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        logoView = findViewById(R.id.logo_image);
        logoView.setImageDrawable(AgeThemeResources.getBankDrawable(activity));
        refreshLayout = findViewById(R.id.swiperefresh);
        // The first load runs at creation with the flag false; only refresh loads pass true.
        new AgeRangeProductsTask(activity, false).execute();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull creates a new task, because an AsyncTask instance can be executed only
                // once.
                new AgeRangeProductsTask(activity, true).execute();
            }
        });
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
        // The layout must be inflated before initViews looks up the header, refresh layout and
        // logo.
        setContentView(R.layout.activity_products);
        initViews();
    }
}
