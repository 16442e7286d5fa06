/*
 * Lists special offers in a grid, with a spinner that filters them by category. On start and on
 * every swipe refresh, a MerchantsTask delivers a list of Group2 categories. Its callback flattens
 * their items into allOffers, builds the spinner entries as "All Offers" followed by each category
 * status, and installs fresh adapters. Selecting a spinner entry rebuilds the grid from either
 * every offer or the items of the first category whose status matches the chosen text. The
 * categories field is set only by those callbacks and read by the filter, so filtering depends on
 * a completed load.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.adapters.SpecialDealsAdapter;
import com.quanelix.application.asyncs.MerchantsTask;
import com.quanelix.application.beans.Group;
import com.quanelix.application.beans.Group2;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class SpecialDealsActivity extends GlobalActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Spinner categorySpinner;
    GridView offersGrid;
    Activity activity = this;
    ArrayList<String> categoryNames;
    RelativeLayout headerLayout;
    ArrayList<Group2> categories;
    String selectedCategory;
    LinearLayout backLayout;
    SwipeRefreshLayout swipeRefresh;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    ArrayList<Group> allOffers;
    ArrayList<Group> filteredOffers;
    ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_deals);

        setupViews();

    }


    private void setupViews() {

        // Index 0 of the spinner list is always this literal, and onItemSelected compares against
        // the same literal to mean no filter.
        selectedCategory = "All Offers";
        categoryNames = new ArrayList<>();
        categoryNames.add("All Offers");
        // Kept in a field so the anonymous callbacks can register the activity as the spinner
        // listener.
        itemSelectedListener = this;
        allOffers = new ArrayList<>();
        filteredOffers = new ArrayList<>();


        headerLayout = (RelativeLayout) findViewById(R.id.layout_deals_header);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        backLayout = (LinearLayout) findViewById(R.id.layout_close);
        backLayout.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.logo_image_deals);

        offersGrid = (GridView) findViewById(R.id.deals_grid_view);
        categorySpinner = (Spinner) findViewById(R.id.spinner_offer_category);
        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);


        MerchantsTask task = new MerchantsTask(activity, new ObjectCallback() {
            @Override
            public void onObjectReady(Object result) {

                // The first load resets only the spinner names; allOffers and filteredOffers keep
                // the lists created at startup, and the items are appended to them.
                categoryNames = new ArrayList<>();
                categoryNames.add("All Offers");
                // The result is cast unchecked to a list of Group2. Each category adds its items
                // to both lists and its status as a spinner entry. With category A of 3 items and
                // B of 2, the grid shows 5 offers and the spinner shows All Offers, A, B.
                categories = (ArrayList<Group2>) result;

                for (int i = 0; i < categories.size(); i++) {
                    allOffers.addAll(categories.get(i).getItems());
                    filteredOffers.addAll(categories.get(i).getItems());
                    categoryNames.add(categories.get(i).getStatus());
                }

                SpecialDealsAdapter adapter = new SpecialDealsAdapter(activity, allOffers);

                offersGrid.setAdapter(adapter);


                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_item_offers, categoryNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(arrayAdapter);
                // The listener is attached after the adapter is set. Spinners usually report their
                // initial selection after layout, so onItemSelected can run once with All Offers.
                categorySpinner.setOnItemSelectedListener(itemSelectedListener);


            }
        });
        task.execute();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                // A refresh starts from new lists, unlike the first load, so repeated refreshes do
                // not pile up duplicate offers.
                categoryNames = new ArrayList<>();
                categoryNames.add("All Offers");


                swipeRefresh.setRefreshing(true);

                allOffers = new ArrayList<>();
                filteredOffers = new ArrayList<>();

                MerchantsTask task = new MerchantsTask(activity, new ObjectCallback() {
                    @Override
                    public void onObjectReady(Object result) {


                        // The refresh indicator stops as soon as the result arrives, before the
                        // lists are rebuilt.
                        swipeRefresh.setRefreshing(false);

                        categories = (ArrayList<Group2>) result;
                        for (int i = 0; i < categories.size(); i++) {
                            allOffers.addAll(categories.get(i).getItems());
                            filteredOffers.addAll(categories.get(i).getItems());
                            categoryNames.add(categories.get(i).getStatus());
                        }

                        SpecialDealsAdapter adapter = new SpecialDealsAdapter(activity, allOffers);

                        offersGrid.setAdapter(adapter);


                        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_item_offers, categoryNames);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        categorySpinner.setAdapter(arrayAdapter);
                        categorySpinner.setOnItemSelectedListener(itemSelectedListener);
                    }
                });
                task.execute();
            }
        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_close:

                finish();

                break;


        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The chosen name is read back from the spinner item view's text rather than from
        // position, so it must equal a category status exactly to filter.
        selectedCategory = ((TextView) parent.findViewById(R.id.simple_spinner_item)).getText().toString();


        filteredOffers = new ArrayList<>();

        // For All Offers, filteredOffers becomes the same list object as allOffers, not a copy.
        // Otherwise the loop stops at the first category whose status equals the text, and with no
        // match the grid is emptied.
        if(!selectedCategory.equals("All Offers")){

            // categories is assigned only in a MerchantsTask callback, so this loop relies on a
            // load having finished.
            for(int i = 0 ; i < categories.size() ; i++){

                if(selectedCategory.equals(categories.get(i).getStatus())){

                    filteredOffers.addAll(categories.get(i).getItems());
                    break;
                }

            }

        }else{
            filteredOffers = allOffers;
        }

        SpecialDealsAdapter adapter = new SpecialDealsAdapter(activity, filteredOffers);

        offersGrid.setAdapter(adapter);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
