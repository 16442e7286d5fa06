/*
 * Presents five spinners for filtering a search and returns the chosen codes to a
 * SearchFilterListener in a Bundle. newInstance stores a list of five lists in the arguments,
 * onCreate reads it back, and initViews binds four of them directly to spinners by index.
 * Selecting an item stores that item's code in a field, and choosing a caza also rebuilds the
 * region spinner from the regions whose state equals the caza code. The search button sends all
 * five codes once at least one of them is non-empty.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.ToggleTextAdapter;
import com.quanelix.application.beans.ContactDetails2;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class SearchFilterDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set by newInstance to the most recently created dialog.
     */
    static SearchFilterDialogFragment instance;
    ArrayList<ArrayList<ContactDetails2>> filterLists;
    View rootView;
    ImageView closeButton;
    RelativeLayout searchButton;
    Spinner typeSpinner,cazaSpinner,regionSpinner,surfaceSpinner,priceSpinner;
    Activity activity;

    /**
     * regionSourceItems holds every region; regionItems is the subset for the current caza and
     * backs the region spinner.
     */
    ArrayList<ContactDetails2> typeItems,cazaItems,regionItems,regionSourceItems,surfaceItems,priceItems;
    /**
     * Each selection field holds a code from the selected item and stays empty until its spinner
     * reports a selection.
     */
    String cazaId = "";
    SearchFilterListener listener;

    String typeStr = "";
    String regionStr = "";
    String surfaceStr = "";
    String priceStr = "";

    public interface SearchFilterListener {
        void onFilterSelected(Bundle resultBundle);
    }


    /**
     * The outer list must hold, in order, the type, caza, region, surface and price lists that
     * initViews reads at indexes 0 to 4.
     */
    public static SearchFilterDialogFragment newInstance(ArrayList<ArrayList<ContactDetails2>> filterLists) {
        instance = new SearchFilterDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("mainArray", filterLists);
        instance.setArguments(args);
        return instance;
    }


    private void initViews() {
        closeButton = rootView.findViewById(R.id.dialog_x);
        closeButton.setOnClickListener(this);

        searchButton = rootView.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        typeSpinner = rootView.findViewById(R.id.spin_type);
        typeSpinner.setOnItemSelectedListener(this);

        cazaSpinner = rootView.findViewById(R.id.spin_caza);
        cazaSpinner.setOnItemSelectedListener(this);

        regionSpinner = rootView.findViewById(R.id.spin_region);
        regionSpinner.setOnItemSelectedListener(this);

        surfaceSpinner = rootView.findViewById(R.id.spin_surface);
        surfaceSpinner.setOnItemSelectedListener(this);

        priceSpinner = rootView.findViewById(R.id.spin_price);
        priceSpinner.setOnItemSelectedListener(this);

        typeItems = filterLists.get(0);
        cazaItems = filterLists.get(1);
        regionSourceItems = filterLists.get(2);
        surfaceItems = filterLists.get(3);
        priceItems = filterLists.get(4);

        ToggleTextAdapter typeAdapter = new ToggleTextAdapter(activity,typeItems,false);
        typeSpinner.setAdapter(typeAdapter);

        ToggleTextAdapter cazaAdapter = new ToggleTextAdapter(activity,cazaItems,false);
        cazaSpinner.setAdapter(cazaAdapter);

        // The region spinner is filled once a caza is selected
        ToggleTextAdapter surfaceAdapter = new ToggleTextAdapter(activity,surfaceItems,true);
        surfaceSpinner.setAdapter(surfaceAdapter);

        ToggleTextAdapter priceAdapter = new ToggleTextAdapter(activity,priceItems,true);
        priceSpinner.setAdapter(priceAdapter);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only if the host implements it; the search click calls it without a
        // further check.
        if (context instanceof SearchFilterDialogFragment.SearchFilterListener) {
            listener = (SearchFilterDialogFragment.SearchFilterListener) context;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.dialog_x:
                dismiss();
                break;

            case R.id.btnSearch:
                // All five codes empty means nothing was chosen, so a toast is shown and the
                // dialog stays open.
                if(cazaId.equals("") && regionStr.equals("") && typeStr.equals("") && surfaceStr.equals("") && priceStr.equals("")){
                    AppUtils.showToast(activity,getString(R.string.select_one_filter_error));
                }else {
                    Bundle resultBundle = new Bundle();
                    // The caza code goes under the key cazaIDStr, while the other keys match their
                    // field names.
                    resultBundle.putString("cazaIDStr", cazaId);
                    resultBundle.putString("regionStr", regionStr);
                    resultBundle.putString("typeStr", typeStr);
                    resultBundle.putString("surfaceStr", surfaceStr);
                    resultBundle.putString("priceStr", priceStr);

                    listener.onFilterSelected(resultBundle);
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterLists = (ArrayList<ArrayList<ContactDetails2>>) getArguments().get("mainArray");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_search_filter, container, false);
        activity = getActivity();

        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Each branch reads the code at the reported position from the list backing that spinner
        // and recolours the spinner's first child view with a fixed highlight colour.
        switch (adapterView.getId()){
            case R.id.spin_type:
                typeStr = typeItems.get(position).getCode();
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9f2440"));
                break;

            case R.id.spin_caza:
                cazaId = cazaItems.get(position).getCode();
                // Keep only the regions that belong to the selected caza
                regionItems = new ArrayList<>();
                for(int i=0;i<regionSourceItems.size();i++){
                    if(regionSourceItems.get(i).getState().equals(cazaId)){
                        regionItems.add(regionSourceItems.get(i));
                    }
                }
                regionStr = regionItems.isEmpty() ? "" : regionItems.get(0).getCode();
                // A fresh adapter replaces the previous region list, so regionItems must be
                // rebuilt before the region branch reads from it.
                ToggleTextAdapter regionAdapter = new ToggleTextAdapter(activity,regionItems,false);
                regionSpinner.setAdapter(regionAdapter);
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9f2440"));
                break;

            case R.id.spin_region:
                // The position indexes regionItems, the filtered list, not regionSourceItems.
                regionStr = regionItems.get(position).getCode();
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9f2440"));
                break;

            case R.id.spin_surface:
                surfaceStr = surfaceItems.get(position).getCode();
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9f2440"));
                break;

            case R.id.spin_price:
                priceStr = priceItems.get(position).getCode();
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.parseColor("#9f2440"));
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
