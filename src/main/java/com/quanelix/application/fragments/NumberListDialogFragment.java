/*
 * Shows a centred dialog listing phone numbers that are passed in as a String array. newInstance
 * copies the array into an ArrayList kept in the arguments, and onCreate reads it back into
 * numbers. bindViews hands the list to PhoneNumberAdapter, and only the cancel view gets a click
 * listener.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.PhoneNumberAdapter;

import java.util.ArrayList;

public class NumberListDialogFragment extends DialogFragment implements View.OnClickListener {

    View view;
    TextView cancelButton;
    ListView numberList;
    Activity activity;
    ArrayList<String> numbers;

    public static NumberListDialogFragment newInstance(String[] numbers) {
        NumberListDialogFragment frag = new NumberListDialogFragment();
        Bundle args = new Bundle();
        ArrayList<String> items = new ArrayList<>();
        // The Bundle stores the list through putStringArrayList, so the array is copied item by
        // item first. A null array throws NullPointerException here, and an empty one gives an
        // empty list.
        for(int i=0 ; i<numbers.length  ; i++ ) items.add(numbers[i]);

        args.putStringArrayList("numbers", items);
        frag.setArguments(args);
        return frag;
    }

    private void bindViews() {
        numberList = view.findViewById(R.id.numbersLV);
        // activity must be assigned before this call, which onCreateView does. numbers is null if
        // no arguments were set.
        numberList.setAdapter( new PhoneNumberAdapter(activity, numbers) );
        cancelButton = view.findViewById(R.id.cancelTV);
        cancelButton.setOnClickListener(this);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if( getArguments() != null ) {
            numbers = getArguments().getStringArrayList("numbers");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.number_list_dialog_layout, container, false);

        activity = getActivity();

        bindViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is centred rather than anchored to the bottom, but it gets the same
        // transparent background and animation style.
        dialog.getWindow().setGravity(Gravity.CENTER);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        // Any click on a view registered here closes the dialog, and cancelTV is the only view
        // registered.
        dismiss();

        v.getId();

    }
}
