/*
 * Shows the useful-links screen. It applies background images stored in preferences and age-based
 * theme colours, label and logo, and wires the back button to close the screen. It then starts
 * UsefulInfoTask with a false flag and 0.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.asyncs.UsefulInfoTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

import info.hoang8f.android.segmented.SegmentedGroup;

public class UsefulLinksActivity extends GlobalActivity {

	Activity activity = UsefulLinksActivity.this;
	RelativeLayout topBar;
	RelativeLayout bottomBar;
	LinearLayout backButton;
	ImageView logo;
	SegmentedGroup tabs;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useful_links);
		setupViews();
	}

	private void setupViews() {
		topBar = findViewById(R.id.top);
		// Both bars read a drawable resource id saved as a decimal string in preferences; a
		// non-numeric value makes parseInt throw.
		topBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));
		bottomBar = findViewById(R.id.header);
		bottomBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		logo = findViewById(R.id.logo);
		title = findViewById(R.id.title);
		// The title, logo, tab background and tab tint all come from AgeThemeResources for this
		// activity.
		title.setText(AgeThemeResources.getLinksLabel(activity));
		tabs = findViewById(R.id.tabs);
		logo.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
		tabs.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
		tabs.setTintColor(AgeThemeResources.getStatusColor(activity));
		// Asynctask for Useful info
		new UsefulInfoTask(activity, false, 0).execute();
	}
}
