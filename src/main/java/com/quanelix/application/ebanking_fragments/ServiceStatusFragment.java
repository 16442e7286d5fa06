/*
 * Shows the rows loaded by EnquiryListTask and narrows them by a status chosen in a spinner. The
 * task hands the rows to a callback as a list of String arrays, and the text at index 4 of each
 * row is the status matched against the chosen option. allServices keeps the full load, and
 * filteredServices holds the rows being shown. Each filter pass sets a new TransactionListAdapter3
 * on the list view. The spinner listener is attached only after the first load arrives, and the
 * chosen label is kept so a swipe refresh applies the same filter to fresh rows.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionListAdapter3;
import com.quanelix.application.ebanking_asyncs.services.EnquiryListTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.ObjectCallback;

import java.util.ArrayList;

public class ServiceStatusFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Spinner labels. Their order must match the position cases in onItemSelected, and their text
     * must match the string cases in filterByStatus.
     */
    ArrayList<String> statusOptions;
    /**
     * Label of the current filter, kept so a refresh can apply it again. It starts as Status,
     * which shows every row.
     */
    String selectedStatus;
    View rootView;
    Activity activity;
    TextView emptyText;
    ListView serviceList;
    Spinner statusSpinner;
    AdapterView.OnItemSelectedListener spinnerListener;
    SwipeRefreshLayout refreshLayout;

    /**
     * Full result of the latest load. filteredServices is either this same list, when no filter is
     * applied, or a new list holding some of its rows.
     */
    ArrayList<String[]> allServices;
    ArrayList<String[]> filteredServices;

    public ServiceStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated again on every call, so initViews and the first load run each
        // time the view is created.
        rootView = inflater.inflate(R.layout.fragment_service_status, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        activity = getActivity();
        allServices = new ArrayList<>();
        filteredServices = new ArrayList<>();
        // Kept in a field because inside the anonymous callback below, this refers to the
        // callback, not to the fragment that must become the spinner listener.
        spinnerListener = this;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyText = rootView.findViewById(R.id.empty_text);
        serviceList = rootView.findViewById(R.id.serviceList);
        selectedStatus = "Status";

        statusOptions = new ArrayList<>();
        statusOptions.add("Status");
        statusOptions.add("In Progress");
        statusOptions.add("Completed");
        statusOptions.add("Authorized");
        statusOptions.add("Declined");

        statusSpinner = rootView.findViewById(R.id.statusSpinner);
        ArrayAdapter<String> adp1 = new ArrayAdapter<>(
                activity,
                R.layout.simple_spinner_item,
                statusOptions);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adp1);

        // A refresh swaps in the new rows and calls filterByStatus with the remembered label,
        // which builds a fresh adapter.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new EnquiryListTask(activity, rootView, true, new ObjectCallback() {
                    @Override
                    public void onObjectReady(Object object) {
                        // The delivered object is cast to an ArrayList. Any other type fails the
                        // cast with a ClassCastException.
                        allServices = (ArrayList<String[]>) object;
                        filterByStatus(selectedStatus);
                    }
                }).execute();
            }
        });

        new EnquiryListTask(activity, rootView, false, new ObjectCallback() {
            @Override
            public void onObjectReady(Object object) {
                // Both fields now point to the same list, which matches the unfiltered Status
                // option.
                filteredServices = allServices = (ArrayList<String[]>) object;

                TransactionListAdapter3 adapter = new TransactionListAdapter3(
                        activity,
                        allServices,
                        false);
                serviceList.setAdapter(adapter);
                // The spinner is connected only once rows exist, so spinner changes made before
                // the first load finishes trigger no filtering.
                statusSpinner.setOnItemSelectedListener(spinnerListener);
            }
        }).execute();


    }

    /**
     * Rebuilds filteredServices from allServices for one spinner label and shows the result in a
     * new adapter. A label that is not in statusOptions matches no case: filteredServices is left
     * as an empty new list and the list view is not touched. Every row must have an entry at index
     * 4, or reading it throws.
     */
    public void filterByStatus(String selected) {
        filteredServices = new ArrayList<>();
        switch (selected) {
            // No filter: the full list is shown as it is. An empty load shows the empty text and a
            // toast.
            case "Status":
                emptyText.setVisibility(View.GONE);
                filteredServices = allServices;
                TransactionListAdapter3 scores = new TransactionListAdapter3(
                        activity,
                        allServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            // Three raw status values count as in progress. A row whose status matches none of the
            // options shows up only under Status.
            case "In Progress":
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("in progress")
                            || allServices.get(i)[4].toLowerCase().equals("awaiting branch authorization")
                            || allServices.get(i)[4].toLowerCase().equals("not completed")) {
                        filteredServices.add(allServices.get(i));
                    }
                }

                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                // Each case hides the empty text first, then shows it again with a toast only when
                // no row matched.
                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            // Authorized rows also count as completed. For example, "Authorized" lowercases to
            // "authorized", which passes this test and the Authorized test below, so the row
            // appears under both options.
            case "Completed":
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("completed")
                            || allServices.get(i)[4].toLowerCase().equals("authorized")) {
                        filteredServices.add(allServices.get(i));
                    }
                }
                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            case "Authorized":
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    // Because matching is done after lowercasing, "AUTHORIZED" and "Authorized"
                    // match alike.
                    if (allServices.get(i)[4].toLowerCase().equals("authorized")) {
                        filteredServices.add(allServices.get(i));
                    }
                }
                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            case "Declined":
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("declined")) {
                        filteredServices.add(allServices.get(i));
                    }
                }
                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;
        }
    }

    /**
     * Positions 0 to 4 follow the order of statusOptions. Each case stores its label in
     * selectedStatus for later refreshes, then filters the same way filterByStatus does for that
     * label. Any other position changes nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filteredServices = new ArrayList<>();
        switch (position) {
            case 0:
                selectedStatus = "Status";
                emptyText.setVisibility(View.GONE);
                // Both fields point to the full list again, so an empty load still shows the empty
                // text.
                filteredServices = allServices;
                TransactionListAdapter3 scores = new TransactionListAdapter3(
                        activity,
                        allServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            case 1:
                selectedStatus = "In Progress";
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("in progress")
                            || allServices.get(i)[4].toLowerCase().equals("awaiting branch authorization")
                            || allServices.get(i)[4].toLowerCase().equals("not completed")) {
                        filteredServices.add(allServices.get(i));
                    }
                }

                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            case 2:
                // As in filterByStatus, authorized rows are included under Completed.
                selectedStatus = "Completed";
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("completed")
                            || allServices.get(i)[4].toLowerCase().equals("authorized")) {
                        filteredServices.add(allServices.get(i));
                    }
                }
                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            case 3:
                selectedStatus = "Authorized";
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("authorized")) {
                        filteredServices.add(allServices.get(i));
                    }
                }
                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;

            case 4:
                // Only rows whose lowercased status is exactly "declined" are kept.
                selectedStatus = "Declined";
                emptyText.setVisibility(View.GONE);
                for (int i = 0; i < allServices.size(); i++) {
                    if (allServices.get(i)[4].toLowerCase().equals("declined")) {
                        filteredServices.add(allServices.get(i));
                    }
                }
                scores = new TransactionListAdapter3(
                        activity,
                        filteredServices,
                        false);
                serviceList.setAdapter(scores);

                if (filteredServices.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    AppUtils.showToast(activity, getString(R.string.empty_service_list));
                }
                break;
        }
    }

    /**
     * The current filter and list stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

    }
}
