/*
 * Sets up a screen with the NGO list layout. It applies the stored header background, reads the
 * list of Event objects passed under the "Events" extra, and looks up the list view.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Event;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class EventNGOActivity extends GlobalLogoutActivity {
	RelativeLayout headerLayout;
	RecyclerView eventList;
	ArrayList<Event> events;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ngo_activity);
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		// The preference stores a drawable resource id as text, which is parsed to an int for the
		// background.
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this).getStringValue(UserPreferences.headerBackgroundKey)));
		events = (ArrayList<Event>) getIntent().getSerializableExtra("Events");
		eventList = (RecyclerView) findViewById(R.id.ngoList);
	}
}
