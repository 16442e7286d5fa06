/*
 * Runs a three-tab beneficiaries screen: beneficiaries, pending and saved. Each tab has its own
 * list, swipe-refresh layout and paged loader task. Choosing a tab resets the page, sets the three
 * tab flags, shows that tab's refresh layout and loads page 1. Pulling down reloads page 1.
 * Scrolling to the last item loads the next page, but only while the current task is idle and its
 * stop flag is clear. All three tabs share one page counter. onActivityResult and
 * refreshForRequest map codes coming back from other screens to a reload of the matching tab.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.beneficiaries.AddBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiaryListTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.NonBeneficiaryListTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiaryOverviewTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.AppUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

public class BenefActivity extends GlobalLogoutActivity implements View.OnClickListener {

	/**
	 * Assigned in setupViews rather than at declaration, so it is null until onCreate has run
	 * setupViews.
	 */
	Activity activity;
	/**
	 * The window's decor root; every loader task receives it together with the activity.
	 */
	View rootView;
	ProgressBar progressBar;
	RelativeLayout rootLayout,headerLayout,emptyLayout;
	ListView beneficiariesList,pendingList,savedList;
	LinearLayout backButton;
	SwipeRefreshLayout beneficiariesRefresh,pendingRefresh,savedRefresh;
	TextView emptyText;
	SegmentedGroup tabGroup;
	public RadioButton beneficiariesTab,pendingTab,savedTab;
	ImageView addButton;
	/**
	 * Shared by all three tabs. Every tab switch and refresh sets it back to 1, and each
	 * scroll-triggered load adds one before building the task for the next page.
	 */
	int page=1;
	BeneficiaryListTask beneficiariesTask;
	BeneficiaryOverviewTask pendingTask;
	NonBeneficiaryListTask savedTask;
	/**
	 * All three flags start true, and the first tab switch leaves exactly one true. Before any
	 * switch, refreshForRequest(323) therefore reloads pending data directly instead of clicking
	 * the pending tab.
	 */
	boolean isBeneficiaryTab=true,isPendingTab=true,isSavedTab=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_beneficiaries_activity);
		setupViews();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 323, 324 and 325 cause a reload. RESULT_OK, RESULT_CANCELED and the
		// request codes 330 and 331 from the add button fall to default and do nothing.
		switch (resultCode) {
		case 323:
			refreshForRequest(323);
			break;
		case 324:
			refreshForRequest(324);
			break;
		case 325:
			refreshForRequest(325);
			break;
		default:
			break;
		}
	}	
	
	// Reloads the list matching the result or request code returned by a detail or add screen.
	public void refreshForRequest(int type){
		// For the pending codes (323, 330, 331): if the pending tab is already active, page 1 is
		// reloaded with the second argument true. Otherwise performClick checks the pending tab,
		// and the tab listener then switches views and loads page 1.
		switch (type) {
		case 323:
			page=1;
			if (isPendingTab) {
				new BeneficiaryOverviewTask(activity, rootView, true, 1).execute();
			}
			else
				pendingTab.performClick();
			break;
		case 324:
				page=1;
				// Code 324 only changes the selected state, not the checked state, so the tab
				// listener does not fire. The tab flags and refresh-layout visibility stay as they
				// were while the saved list loads.
				pendingTab.setSelected(false);
				savedTab.setSelected(true);
				beneficiariesTab.setSelected(false);
				savedTask=new NonBeneficiaryListTask(activity, rootView, false, 1);
				savedTask.execute();
			break;
		case 325:
			page=1;
			// Same pattern as the pending codes: reload in place when the beneficiaries tab is
			// active, otherwise click the tab and let the listener load.
			if (isBeneficiaryTab) {
				beneficiariesTask=new BeneficiaryListTask(activity, rootView, false, 1);
				beneficiariesTask.execute();
			}
			else
				beneficiariesTab.performClick();
			break;
		// Codes 331 and 330 behave exactly like 323.
		case 331:
			page=1;
			if (isPendingTab) {
				new BeneficiaryOverviewTask(activity, rootView, true, 1).execute();
			}
			else
				pendingTab.performClick();
			break;
		case 330:
			page=1;
			if (isPendingTab) {
				new BeneficiaryOverviewTask(activity, rootView, true, 1).execute();
			}
			else
				pendingTab.performClick();
			break;
		default:
			break;
		}
	}
	
	private void setupViews(){
		activity=this;
		rootView=getWindow().getDecorView().getRootView();
		headerLayout=(RelativeLayout)findViewById(R.id.header_layout);
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		backButton=(LinearLayout)rootView.findViewById(R.id.back_button_layout);
		backButton.setOnClickListener(this);
		tabGroup=(SegmentedGroup)findViewById(R.id.tab_group_buttons_beneficiaries_activity);
		addButton=(ImageView)findViewById(R.id.add_button_beneficiaries_activity);
		addButton.setOnClickListener(this);
		progressBar=(ProgressBar)findViewById(R.id.progress_view_beneficiaries_activity);
		rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
		emptyLayout=(RelativeLayout)findViewById(R.id.empty_layout_beneficiaries_activity);
		emptyText=(TextView)findViewById(R.id.empty_text_beneficiaries_activity);
		beneficiariesList=(ListView)findViewById(R.id.beneficiaries_list_beneficiaries_activity);
		savedList=(ListView)findViewById(R.id.saved_list_beneficiaries_activity);
		pendingList=(ListView)findViewById(R.id.pending_list_beneficiaries_activity);
		pendingRefresh=(SwipeRefreshLayout)findViewById(R.id.pending_refresh_layout_beneficiaries_activity);
		savedRefresh=(SwipeRefreshLayout)findViewById(R.id.saved_refresh_layout_beneficiaries_activity);
		beneficiariesRefresh=(SwipeRefreshLayout)findViewById(R.id.beneficiaries_refresh_layout_beneficiaries_activity);
		beneficiariesTab=(RadioButton)findViewById(R.id.beneficiaries_tab_beneficiaries_activity);
		savedTab=(RadioButton)findViewById(R.id.saved_tab_beneficiaries_activity);
		pendingTab=(RadioButton)findViewById(R.id.pending_tab_beneficiaries_activity);
		// The first entry, with the negated attribute, matches the unchecked state. Each set pairs
		// with a white entry in colors below, so tab text is white in every state.
		int[][] states=new int[][]{
				new int[] {-android.R.attr.state_checked},
				new int[] { android.R.attr.state_checked},
				new int[] { android.R.attr.state_pressed},
		};
		addButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(activity));
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.beneficiaries_tab_beneficiaries_activity:
					page=1;
					isBeneficiaryTab=true;
					isPendingTab=false;
					isSavedTab=false;
					emptyText.setText("You don't have any saved beneficiaries.\nTap the button below to add a new one.");
					// The empty view is hidden on every switch; only its message differs by tab.
					emptyLayout.setVisibility(View.GONE);
					beneficiariesTask=new BeneficiaryListTask(activity, rootView, false, page);
					beneficiariesTask.execute();
					beneficiariesRefresh.setVisibility(View.VISIBLE);
					savedRefresh.setVisibility(View.GONE);
					pendingRefresh.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					break;
				case R.id.pending_tab_beneficiaries_activity:
					page=1;
					isBeneficiaryTab=false;
					isPendingTab=true;
					isSavedTab=false;
					emptyText.setText("You don't have any pending beneficiaries.");
					emptyLayout.setVisibility(View.GONE);
					pendingTask=new BeneficiaryOverviewTask(activity, rootView, false, page);
					pendingTask.execute();
					beneficiariesRefresh.setVisibility(View.GONE);
					savedRefresh.setVisibility(View.GONE);
					pendingRefresh.setVisibility(View.VISIBLE);
					// The pending tab is the only one that hides the add button.
					addButton.setVisibility(View.GONE);
					break;
				case R.id.saved_tab_beneficiaries_activity:
					page=1;
					isBeneficiaryTab=false;
					isPendingTab=false;
					isSavedTab=true;
					emptyText.setText("You don't have any saved beneficiaries.\nTap the button below to add a new one.");
					emptyLayout.setVisibility(View.GONE);
					savedTask=new NonBeneficiaryListTask(activity, rootView, false, page);
					savedTask.execute();
					beneficiariesRefresh.setVisibility(View.GONE);
					savedRefresh.setVisibility(View.VISIBLE);
					pendingRefresh.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		// Tab background, tint and text colours are applied after the listener is set; setting
		// colours does not change which tab is checked.
		tabGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
		tabGroup.setTintColor(AgeThemeResources.getStatusColor(activity));
		int[] colors = new int[]{
				Color.WHITE,
				Color.WHITE,
				Color.WHITE
		};
		ColorStateList colorStateList=new ColorStateList(states, colors);
		beneficiariesTab.setTextColor(colorStateList);
		savedTab.setTextColor(colorStateList);
		pendingTab.setTextColor(colorStateList);
		// The first load is the beneficiaries list on page 1, made without checking which tab the
		// layout marks as checked.
		beneficiariesTask=new BeneficiaryListTask(activity, rootView, false, page);
		beneficiariesTask.execute();
		pendingRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				page=1;
				pendingTask=new BeneficiaryOverviewTask(activity, rootView, true, page);
				// The scroll listener refuses to page while hasError is set on the current task,
				// so it is cleared on the fresh task before it runs.
				pendingTask.hasError=false;
				pendingTask.execute();
				
			}
		});
		pendingList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
				// True exactly when the last item is on screen. For example, first 5 and visible
				// 10 give 16, which exceeds a total of 15 but not 16. With an empty list, 0+1+0 =
				// 1 > 0, so it is true as well.
				int lastInScreen=firstVisibleItem+1+visibleItemCount;
				if (lastInScreen>totalItemCount) {
					if (AppUtils.isNetworkAvailable(activity)) {
						// Skips loading while a load is in progress, so repeated scroll callbacks
						// at the end do not stack tasks. pendingTask is null until the pending tab
						// or its refresh has created one.
						if (pendingTask!=null && !pendingTask.loading && !pendingTask.hasError) {
							page++;
							pendingTask=new BeneficiaryOverviewTask(activity, rootView, true, page);
							pendingTask.execute();
						}
					}
				}
			}
		});
		beneficiariesRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				page=1;
				beneficiariesTask=new BeneficiaryListTask(activity, rootView, true, page);
				// noData is this task's stop flag for paging (checked in the listener below). A
				// refresh clears it so scrolling can page again.
				beneficiariesTask.noData=false;
				beneficiariesTask.execute();
				
			}
		});

		beneficiariesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
				int lastInScreen=firstVisibleItem+1+visibleItemCount;
				if (lastInScreen>totalItemCount) {
					if (AppUtils.isNetworkAvailable(activity)) {
						// The page advances only after the current beneficiaries task has finished
						// and has not set noData.
						if (beneficiariesTask!=null && !beneficiariesTask.loading && !beneficiariesTask.noData) {
							page++;
							beneficiariesTask=new BeneficiaryListTask(activity, rootView, false, page);
							beneficiariesTask.execute();
						}
					}
				}
			}
		});
		
		savedRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				page=1;
				savedTask=new NonBeneficiaryListTask(activity, rootView, true, page);
				// For saved entries, showMessage plays the stop role: the scroll listener below
				// pages only while it is false.
				savedTask.showMessage=false;
				savedTask.execute();
				
			}
		});

		savedList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
				int lastInScreen=firstVisibleItem+1+visibleItemCount;
				if (lastInScreen>totalItemCount) {
					if (AppUtils.isNetworkAvailable(activity)) {
						if (savedTask!=null && !savedTask.loading && !savedTask.showMessage) {
							page++;
							savedTask=new NonBeneficiaryListTask(activity, rootView, false, page);
							savedTask.execute();
						}
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		// Back and add are tested separately, but a view has one id, so at most one branch runs.
		if (id==R.id.back_button_layout)
			finish();
		if (id==R.id.add_button_beneficiaries_activity)
		{
			// Any tab other than beneficiaries opens the non-beneficiary add screen with request
			// 330; the beneficiaries tab opens the beneficiary add screen with 331. Because
			// onActivityResult switches on the result code, a reload follows only if that screen
			// returns 323, 324 or 325.
			if (!isBeneficiaryTab)
				startActivityForResult(new Intent(activity,AddNonBeneficiaryActivity.class),330);
			else
				startActivityForResult(new Intent(activity,AddBeneficiaryActivity.class),331);
		}
		
	}

}
