/*
 * Lets the user pick a country from a resource string array, narrowing the list as they type, and
 * hands the tapped name back to the calling activity. onCreate sets the layout and calls
 * initViews, which sets the background and starts LoadCountriesTask. The task shows a progress
 * dialog, copies the array into two lists on a background thread, then on the main thread attaches
 * CountriesAdapter and the search watcher. allCountries keeps the full list while visibleCountries
 * is the filtered list on screen, so each filter pass rebuilds the second from the first.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Locale;

public class CountriesPicker extends GlobalActivity {

    RelativeLayout rootLayout;
    ListView countryList;
    EditText searchField;
    String[] countryNames;
    /**
     * Filtered list the adapter displays; filter clears and refills this same object in place, so
     * it must not be replaced while the adapter is attached.
     */
    ArrayList<String> visibleCountries;
    /**
     * Full copy of the names that every filter pass reads from; it has to stay a separate list, or
     * clearing visibleCountries would empty it too.
     */
    ArrayList<String> allCountries;
    Activity activity = this;
    ACProgressFlower progressDialog;
    CountriesAdapter adapter;

    private void initViews() {
        rootLayout = findViewById(R.id.rootLayout);
        // The preference holds a drawable resource id stored as a string; parseInt throws
        // NumberFormatException if the stored value is not a decimal integer.
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        searchField = findViewById(R.id.country_search_field);
        countryList = findViewById(R.id.countries_list);
        // Loading starts last, so the list and search views used in onPostExecute have already
        // been found.
        new LoadCountriesTask().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        initViews();
    }

    class LoadCountriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Runs off the main thread; any failure while reading the array is only logged.
                countryNames = getResources().getStringArray(R.array.country_names);
                visibleCountries = new ArrayList<>();
                for (int i = 0; i < countryNames.length; i++) {
                    visibleCountries.add(countryNames[i]);
                }
                // A second list with the same names, so that later clearing of visibleCountries
                // keeps the full set available.
                allCountries = new ArrayList<>();
                allCountries.addAll(visibleCountries);
            }catch (Exception ex){
                HttpUtils.logError(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
           try {
               // The dialog is dismissed only while the activity is still alive; the adapter and
               // the watcher are set up in either case.
               if (!activity.isFinishing())
                   progressDialog.dismiss();
               adapter = new CountriesAdapter();
               countryList.setAdapter(adapter);
               searchField.addTextChangedListener(new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                   }

                   @Override
                   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                   }

                   @Override
                   public void afterTextChanged(Editable editable) {
                       // Example: typing "Ge" gives "ge", so a name like "Germany" or "Algeria" is
                       // kept, because the match is on any substring, not on the start.
                       String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                       adapter.filter(text);
                   }
               });
           }catch (Exception ex){
               HttpUtils.logError(ex);
           }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressHelper.showProgress(activity);
        }
    }

    class CountriesAdapter extends BaseAdapter {

        class CountryViewHolder {
            TextView label;
        }

        // Keeps only the countries containing the given text
        public void filter(String charText) {
            // Lowercased again here, so callers need not normalise; both sides use the default
            // locale, so case folding matches.
            charText = charText.toLowerCase(Locale.getDefault());
            visibleCountries.clear();
            // An empty query restores the full list instead of filtering.
            if (charText.length() == 0) {
                visibleCountries.addAll(allCountries);
            } else {
                for (String item : allCountries) {
                    if (item.toLowerCase(Locale.getDefault()).contains(charText)) {
                        visibleCountries.add(item);
                    }
                }
            }
            // Makes the ListView read getCount again and redraw its rows from visibleCountries.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return visibleCountries.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            CountryViewHolder holder;

            // Rows are recycled: a row is inflated only when none is passed in, and its holder is
            // stored under a keyed tag so the plain tag stays free for the country name.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.country_item_layout, null);
                holder = new CountryViewHolder();
                holder.label = view.findViewById(R.id.country_title_label);
                view.setTag(2131886238, holder);
            } else {
                holder = (CountryViewHolder) view.getTag(2131886238);
            }
            holder.label.setText(visibleCountries.get(position));
            // The plain tag carries the name shown now, so the click listener reads it from the
            // clicked view and not from a position that may be stale.
            view.setTag(visibleCountries.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller gets the name in the "country_name" extra, with
                    // AppConfig.countryPickerCode as the result code rather than RESULT_OK.
                    setResult(AppConfig.countryPickerCode, new Intent().putExtra("country_name", (String) view.getTag()));
                    finish();
                }
            });

            return view;
        }

    }
}
