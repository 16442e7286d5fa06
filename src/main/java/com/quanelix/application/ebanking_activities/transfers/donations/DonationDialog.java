/*
 * A DialogFragment built through newInstance, which stores name, description and events in the
 * arguments Bundle; onCreate reads them back, and onCreateView fills the views and hands the
 * events to DonationAdapter. Keeping the data in arguments lets it survive the fragment being
 * recreated by the system.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.DonationAdapter;
import com.quanelix.application.beans.Event;

import java.util.ArrayList;

/**
 * Details of one association: its name, its description and the events it collects for. Picking
 * an event opens the donation pager (see DonationAdapter), which also closes this dialog.
 */
public class DonationDialog extends DialogFragment {
	View view;
	TextView nameText, descriptionText, closeButton;
	RecyclerView eventsList;
	/**
	 * Start as "" so the views show empty text when no arguments are present.
	 */
	String name = "", description = "";
	ArrayList<Event> events;

	/**
	 * Use this rather than the constructor; fields set directly would be lost when the fragment is
	 * recreated.
	 */
	public static DonationDialog newInstance(String name, String description, ArrayList<Event> events) {
		DonationDialog dialog = new DonationDialog();
		Bundle args = new Bundle();
		args.putString("name", name);
		args.putString("description", description);
		args.putSerializable("events", events);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			name = getArguments().getString("name");
			description = getArguments().getString("description");
			// Unchecked cast; it holds only if the Bundle value came from newInstance.
			events = (ArrayList<Event>) getArguments().getSerializable("events");
		}
		// Guarantees the adapter gets a list even when arguments or the "events" entry are
		// missing.
		if (events == null) {
			events = new ArrayList<>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.donation_dialog, container, false);
		nameText = view.findViewById(R.id.ngo_name_text);
		descriptionText = view.findViewById(R.id.ngo_description_text);
		eventsList = view.findViewById(R.id.events_list);
		closeButton = view.findViewById(R.id.close_button);

		nameText.setText(name);
		descriptionText.setText(description);
		eventsList.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Passing this lets the adapter reach the dialog; the name goes along with the events.
		eventsList.setAdapter(new DonationAdapter(getActivity(), name, events, this));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
