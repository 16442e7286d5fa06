/*
 * Runs the app's main screen, a navigation drawer whose rows swap fragments into the content
 * frame, set the header title and highlight the chosen row. onCreate hands all setup to initViews,
 * which also starts an update check and a rating prompt, fills in a default birthday preference,
 * and opens news details when launched with push "1". selectMenuItem holds the highlight state: it
 * greys every row, then lights the one at the given position. showSection maps those same
 * positions to rows and replays onClick. Back returns to home from any other section; on home, a
 * second press within two seconds exits.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.madx.updatechecker.lib.UpdateRunnable;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.fragments.AboutFragment;
import com.quanelix.application.fragments.AppInfoFragment;
import com.quanelix.application.fragments.BranchLocatorFragment;
import com.quanelix.application.fragments.EventCalendarFragment;
import com.quanelix.application.fragments.HomeMenuFragment;
import com.quanelix.application.fragments.ImageFragment;
import com.quanelix.application.fragments.StolenChequeFragment;
import com.quanelix.application.fragments.SupportOptionsFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import org.codechimp.apprater.AppRater;

public class MenuPage extends GlobalActivity implements View.OnClickListener{
	FragmentManager fragmentManager;
	/**
	 * Reassigned by every showFragment and replaceFragment call, because a committed transaction
	 * cannot be reused.
	 */
	FragmentTransaction fragmentTransaction;
	public RelativeLayout headerLayout;
	public ImageView menuButton;
	Activity activity = this;
	RelativeLayout footerLayout;
	LinearLayout aboutMenuItem,homeMenuItem,locatorsMenuItem,servicesMenuItem,newsMenuItem,tipsMenuItem,infoMenuItem,unusedMenuItem,eventsMenuItem,contactMenuItem;
	DrawerLayout drawerLayout;
	TextView userNameText,titleText,footerText,sectionLabel,homeLabel,locatorsLabel,contactLabel,eventsLabel,newsLabel,tipsLabel,infoLabel,aboutLabel;
	ImageView homeIcon,profileIcon,newsIcon,aboutIcon,infoIcon,contactIcon,eventsIcon,tipsIcon;
	/**
	 * True only during the 2000 ms after the first back press on the home fragment.
	 */
	boolean exitPending = false;
	/**
	 * Overwritten from intent extras when any are present; Bundle.getString returns null for an
	 * absent key, so either field can end up null.
	 */
	String newsId = "",pushFlag = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_page);
		LogoutTask.inProgress = false;
		initViews();
	}

	private void initViews() {
		// new Handler() binds to the looper of the current thread, which is the main thread here
		// because onCreate runs there.
		new UpdateRunnable(activity, new Handler()).force(true).start();
		AppRater.app_launched(activity);
		// The value "25" is written only when the stored birthday is empty, so an existing value
		// is never replaced.
		if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey).equals("")){
			UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey,"25");
		}
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		menuButton = (ImageView) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_Text);
		userNameText = (TextView) findViewById(R.id.userNameText);
		footerLayout = (RelativeLayout) findViewById(R.id.footer);
		homeIcon = (ImageView) findViewById(R.id.homeIcon);
		newsIcon = (ImageView) findViewById(R.id.newsIcon);
		aboutIcon = (ImageView) findViewById(R.id.aboutIcon);
		infoIcon = (ImageView) findViewById(R.id.infoIcon);
		infoIcon.setImageDrawable(AgeThemeResources.getDefaultDrawableSafe(activity));
		contactIcon = (ImageView) findViewById(R.id.contactIcon);
		eventsIcon = (ImageView) findViewById(R.id.eventsIcon);
		profileIcon = (ImageView) findViewById(R.id.profileIcon);
		tipsIcon = (ImageView) findViewById(R.id.tipsIcon);
		sectionLabel = (TextView) findViewById(R.id.section);
		homeLabel = (TextView) findViewById(R.id.homeLabel);
		locatorsLabel = (TextView) findViewById(R.id.locatorsLabel);
		contactLabel = (TextView) findViewById(R.id.contactLabel);		
		aboutLabel = (TextView) findViewById(R.id.aboutLabel);		
		infoLabel = (TextView) findViewById(R.id.infoLabel);		
		tipsLabel = (TextView) findViewById(R.id.tipsLabel);		
		newsLabel = (TextView) findViewById(R.id.newsLabel);		
		eventsLabel = (TextView) findViewById(R.id.eventsLabel);
		footerText = (TextView) findViewById(R.id.footerText);
		footerText.setText(AppUtils.fromHtml("Designed and Developed by <br><b>Sample Studio</b>"));
		// Both branches load the home fragment, so this screen shows home behind
		// NewsDetailsActivity after a push launch. Example: extras {push: "1", newsid: "42",
		// title: "T"} start NewsDetailsActivity with newsid "42", news_title "T" and push "1".
		if(getIntent().getExtras() != null){
			pushFlag = getIntent().getExtras().getString("push");
			newsId = getIntent().getExtras().getString("newsid");
			// Extras can exist without a "push" key, so the null check must come before equals.
			if(pushFlag != null && pushFlag.equals("1")){
				Intent intent = new Intent(getApplicationContext(),NewsDetailsActivity.class);
				intent.putExtra("newsid",newsId);
				intent.putExtra("news_title",getIntent().getExtras().getString("title"));
				intent.putExtra("push","1");
				startActivity(intent);
			}
			showFragment(HomeMenuFragment.newInstance());
		}else
			showFragment(HomeMenuFragment.newInstance());
		titleText.setText("");
		
		// The home row uses the id reportMenuItem, and onClick switches on that id.
		homeMenuItem = (LinearLayout) findViewById(R.id.reportMenuItem);
		homeMenuItem.setOnClickListener(this);
		newsMenuItem = (LinearLayout) findViewById(R.id.newsMenuItem);
		newsMenuItem.setOnClickListener(this);
		// These visibilities hide the row only from taps; showSection calls onClick on the row
		// object directly, so a hidden section can still be opened by position.
		newsMenuItem.setVisibility(AgeThemeResources.getEarlyBandVisibility(activity));
		locatorsMenuItem = (LinearLayout) findViewById(R.id.branchLocatorMenuItem);
		locatorsMenuItem.setOnClickListener(this);
		locatorsMenuItem.setVisibility(AgeThemeResources.getHintVisibility(activity));
		eventsMenuItem = (LinearLayout) findViewById(R.id.eventsMenuItem);
		eventsMenuItem.setOnClickListener(this);
		eventsMenuItem.setVisibility(AgeThemeResources.getBannerVisibility(activity));
		servicesMenuItem = (LinearLayout) findViewById(R.id.serviceMenuItem);
		servicesMenuItem.setOnClickListener(this);
		tipsMenuItem = (LinearLayout) findViewById(R.id.tipsAdvicesMenuItem);
		tipsMenuItem.setOnClickListener(this);
		infoMenuItem = (LinearLayout) findViewById(R.id.infoMenuItem);
		infoMenuItem.setOnClickListener(this);
		aboutMenuItem = (LinearLayout) findViewById(R.id.aboutMenuItem);
		aboutMenuItem.setOnClickListener(this);
		unusedMenuItem = (LinearLayout) findViewById(R.id.unuseMenuItem);
		unusedMenuItem.setOnClickListener(this);
		contactMenuItem = (LinearLayout) findViewById(R.id.contactMenuItem);
		contactMenuItem.setOnClickListener(this);
		contactMenuItem.setVisibility(AgeThemeResources.getFirstBandVisibility(activity));
		userNameText.setText(UserPreferences.getInstance(activity).getName());
		homeIcon.setImageDrawable(AgeThemeResources.getListDrawable(activity));
		newsIcon.setImageDrawable(AgeThemeResources.getPinDrawable(activity));
		eventsIcon.setImageDrawable(AgeThemeResources.getNoticeDrawable(activity));
		contactIcon.setImageDrawable(AgeThemeResources.getDefaultDrawable(activity));
		tipsIcon.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
		sectionLabel.setText(AgeThemeResources.getReportLabel(activity));
		// Must run after every row, label and icon field is assigned, because selectMenuItem
		// dereferences all of them.
		selectMenuItem(0);
	}
	@Override
	public void onBackPressed() {
		// Example: the first press on home sets exitPending, shows the toast and reloads home. A
		// second press within 2000 ms then reaches super.onBackPressed and finish(). If no
		// fragment is attached yet, currentFragment returns null, instanceof is false, and the
		// else branch loads home.
		if(currentFragment() instanceof HomeMenuFragment){
			if (exitPending) {
				super.onBackPressed();
				finish();
			}else {
				exitPending = true;
				AppUtils.showToast(activity, getString(R.string.PressBack));
				try{
					showFragment(HomeMenuFragment.newInstance());
					titleText.setText("");
					selectMenuItem(0);
				}catch(Exception e){
					HttpUtils.logError(e);
				}
				// Clears the flag after two seconds, so a later single press shows the toast again
				// instead of exiting.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
			}
		}else{
			// From any other section, back loads home instead of leaving, clears the title and
			// highlights row 0.
			try{
				showFragment(HomeMenuFragment.newInstance());
				titleText.setText("");
				selectMenuItem(0);
			}catch(Exception e){
				HttpUtils.logError(e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every row tap closes the drawer first; the menu button is excluded so that it can open
		// the drawer.
		if(v.getId()!=R.id.menu_button)
			drawerLayout.closeDrawers();
		switch (v.getId()) {
		
	  	case R.id.menu_button:
	  		drawerLayout.openDrawer(Gravity.START);
	  		break;
		case R.id.reportMenuItem:
			showFragment(HomeMenuFragment.newInstance());
			titleText.setText("");
			selectMenuItem(0);
			break;
		case R.id.newsMenuItem:
			showFragment(ImageFragment.getInstance());
			titleText.setText("News");
			selectMenuItem(5);
			break;
		// Locators, events and contact leave the highlight unchanged here; showSection highlights
		// them by position afterwards.
		case R.id.branchLocatorMenuItem:
			showFragment(new BranchLocatorFragment());
			titleText.setText("Locators");
			break;
		case R.id.eventsMenuItem:
			showFragment(EventCalendarFragment.getInstance());
			titleText.setText("Events");
			break;
		// The title uses the same label that initViews put on sectionLabel, and position 4 turns
		// that label white.
		case R.id.serviceMenuItem:
			showFragment(StolenChequeFragment.getInstance());
			titleText.setText(AgeThemeResources.getReportLabel(activity));
			selectMenuItem(4);
			break;
		// Opens the link in an external app through ACTION_VIEW; the fragment in the content frame
		// stays as it was.
		case R.id.unuseMenuItem:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samplestudio.example")));
			titleText.setText("Settings");
			break;
		case R.id.aboutMenuItem:
			showFragment(AboutFragment.getInstance());
			titleText.setText("About");
			selectMenuItem(8);
			break;
		case R.id.tipsAdvicesMenuItem:
			titleText.setText("Tips And Advices");
			break;
		case R.id.infoMenuItem:
			showFragment(AppInfoFragment.getInstance());
			titleText.setText("Info");
			selectMenuItem(7);
			break;
		case R.id.contactMenuItem:
			showFragment(new SupportOptionsFragment());
			titleText.setText("Get In Touch");
			break;
		}
	}
	/**
	 * Shows the section of the given drawer position (the positions of selectMenuItem: 0 home, 1
	 * locators, 2 contact, 3 events, 4 services, 5 news, 6 tips, 7 info, 8 about) as a tap on its
	 * row would, then opens the drawer when openDrawer is true.
	 */
	public void showSection(boolean openDrawer, int position) {
		// The array order must match the positions in selectMenuItem. Example: showSection(true,
		// 3) calls onClick on eventsMenuItem, which closes the drawer and shows events.
		// selectMenuItem(3) then highlights that row, and the drawer reopens. An out-of-range
		// position skips straight to the drawer step.
		LinearLayout[] rows = {homeMenuItem, locatorsMenuItem, contactMenuItem, eventsMenuItem, servicesMenuItem,
				newsMenuItem, tipsMenuItem, infoMenuItem, aboutMenuItem};
		if (position >= 0 && position < rows.length) {
			onClick(rows[position]);
			selectMenuItem(position);
		}
		if (openDrawer)
			drawerLayout.openDrawer(Gravity.START);
	}
	/**
	 * Performs the same steps as showFragment.
	 */
	public void replaceFragment(Fragment frag) {
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, frag);
		fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}
	public void showFragment(Fragment frag) {
		// commit() schedules the replace on the main thread rather than running it at once, so
		// currentFragment can still return the previous fragment straight after this call.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, frag);
		fragmentTransaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}
	public Fragment currentFragment() {
		// Returns null until the first committed transaction has run.
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the saved name on every resume, so a name changed while another screen was in
		// front is shown.
		userNameText.setText(UserPreferences.getInstance(activity).getName());
	}
	/**
	 * Any position outside 0–8 leaves every row grey. Only the home, news, info and about icons
	 * get a tint; the other icons keep their drawable colours. Position 4 whitens sectionLabel,
	 * the services row's label.
	 */
	private void selectMenuItem(int position){
		// A resource id of 0 clears the row background before one row gets the selector drawable.
		homeMenuItem.setBackgroundResource(0);
		locatorsMenuItem.setBackgroundResource(0);
		contactMenuItem.setBackgroundResource(0);
		eventsMenuItem.setBackgroundResource(0);
		servicesMenuItem.setBackgroundResource(0);
		newsMenuItem.setBackgroundResource(0);
		tipsMenuItem.setBackgroundResource(0);
		infoMenuItem.setBackgroundResource(0);
		aboutMenuItem.setBackgroundResource(0);
		
		sectionLabel.setTextColor(getResources().getColor(R.color.gray));
		homeLabel.setTextColor(getResources().getColor(R.color.gray));
		locatorsLabel.setTextColor(getResources().getColor(R.color.gray));
		contactLabel.setTextColor(getResources().getColor(R.color.gray));		
		eventsLabel.setTextColor(getResources().getColor(R.color.gray));		
		newsLabel.setTextColor(getResources().getColor(R.color.gray));		
		tipsLabel.setTextColor(getResources().getColor(R.color.gray));		
		infoLabel.setTextColor(getResources().getColor(R.color.gray));		
		aboutLabel.setTextColor(getResources().getColor(R.color.gray));
		homeIcon.setColorFilter(getResources().getColor(R.color.gray));
		newsIcon.setColorFilter(getResources().getColor(R.color.gray));
		infoIcon.setColorFilter(getResources().getColor(R.color.gray));
		aboutIcon.setColorFilter(getResources().getColor(R.color.gray));
		switch (position) {
		case 0:
			homeMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			homeLabel.setTextColor(getResources().getColor(R.color.white));
			homeIcon.setColorFilter(getResources().getColor(R.color.white));
			break;
		case 1:
			locatorsMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			locatorsLabel.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			contactMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			contactLabel.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			eventsMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			eventsLabel.setTextColor(getResources().getColor(R.color.white));
			break;
		case 4:
			servicesMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			sectionLabel.setTextColor(getResources().getColor(R.color.white));
			break;
		case 5:
			newsMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			newsLabel.setTextColor(getResources().getColor(R.color.white));
			newsIcon.setColorFilter(getResources().getColor(R.color.white));
			break;
		case 6:
			tipsMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			tipsLabel.setTextColor(getResources().getColor(R.color.white));
			break;
		case 7:
			infoMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			infoLabel.setTextColor(getResources().getColor(R.color.white));
			infoIcon.setColorFilter(getResources().getColor(R.color.white));
			break;
		case 8:
			aboutMenuItem.setBackgroundResource(R.drawable.menu_item_selector);
			aboutLabel.setTextColor(getResources().getColor(R.color.white));
			aboutIcon.setColorFilter(getResources().getColor(R.color.white));
			break;
		}
	}
}
