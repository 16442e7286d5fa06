/*
 * Shows a stack of category total rows built from a list of BookInfo records supplied when the
 * fragment is created. newInstance stores the list in the arguments under "MCC_NAME" and onCreate
 * reads it back into categories. onCreateView then inflates one row per record into the container,
 * showing the amount as a negative USD figure and the record's year text as the date. onCreate
 * must have run before onCreateView, because the loop reads categories.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.beans.BookInfo;

import java.util.ArrayList;

public class CategoryTotalsFragment extends Fragment {
    private ArrayList<BookInfo> categories;
    View rootView;
    Activity activity;
    LinearLayout container;
    /**
     * The list goes through setArguments rather than a constructor, so it is still there when the
     * framework recreates the fragment.
     */
    public static CategoryTotalsFragment newInstance(ArrayList<BookInfo> categories) {
        CategoryTotalsFragment fragment = new CategoryTotalsFragment();
        Bundle args = new Bundle();
        args.putSerializable("MCC_NAME", categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // categories stays null when no arguments were set, and onCreateView then fails on
            // categories.size(), so callers must create the fragment with newInstance.
            categories= (ArrayList<BookInfo>) getArguments().getSerializable("MCC_NAME");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.activity = (Activity) this.getActivity();
        rootView = inflater.inflate(R.layout.category_report_fragment,container,false);
        this.container = rootView.findViewById(R.id.category_report_container);
        // Rows are added in list order, and an empty list leaves the container with no rows.
        for(int i=0;i<categories.size();i++){
            View categoryView = LayoutInflater.from(activity).inflate(R.layout.category_report_item,null);
            TextView totalAmount = categoryView.findViewById(R.id.categoryTotalAmount);
            TextView date = categoryView.findViewById(R.id.categoryDate);
            RelativeLayout cardItem = categoryView.findViewById(R.id.card_item);
            // getPublisher holds the amount as text, and parseDouble throws on text that is not a
            // number; the value is rounded to two decimals, so "7.456" becomes 745.6, then 746,
            // then 7.46, while "12.5" prints as "12.5" because the double keeps no trailing zero.
            String totalAmountText = "" + Math.round(Double.parseDouble(categories.get(i).getPublisher())*100)/100.0;
            totalAmount.setText("-"+totalAmountText+" USD");
            date.setText(categories.get(i).getYear());

            totalAmount.setText("-"+totalAmountText+" USD");
            this.container.addView(categoryView);
        }
        return rootView;
    }
}
