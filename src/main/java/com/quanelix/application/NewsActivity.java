/*
 * Shows the news feed screen. It sets the header background from a stored resource id, shows the
 * loading layout, and starts XmlFeedTask with the root content view. The back button delegates to
 * onBackPressed, and each resume logs a screen view under the news title.
 */
package com.quanelix.application;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.asyncs.XmlFeedTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class NewsActivity extends GlobalActivity{
	
	LinearLayout backButton;
	RelativeLayout loadingLayout;
	ImageView backgroundImage;
	View contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		// android.R.id.content is the container that holds the layout set above; the feed task
		// receives it as its root view.
		contentView = findViewById(android.R.id.content);
		initViews();
	}
	private void initViews() {
		backgroundImage = (ImageView) contentView.findViewById(R.id.backgroundImage);
		backButton = (LinearLayout) contentView.findViewById(R.id.back_button);
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		loadingLayout.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The preference must hold a drawable resource id written as decimal text;
		// Integer.parseInt throws NumberFormatException for null or non-numeric text.
		backgroundImage.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this).getStringValue(UserPreferences.headerBackgroundKey)));
		new XmlFeedTask(this, contentView,false).execute();
	}
	@Override
	public void onResume(){
		super.onResume();
		AppUtils.logScreenView(this, getResources().getString(R.string.title_news));
	}
	
}
