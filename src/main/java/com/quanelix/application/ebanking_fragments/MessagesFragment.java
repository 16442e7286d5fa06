/*
 * Shows an inbox and an outbox of messages in two swipe-to-refresh lists, switched by a segmented
 * tab. The inbox loads through MessageListTask and the outbox through CompositeScreenTask, each
 * paged by its own counter: currentPage for the inbox and outboxPage for the outbox. Tab changes,
 * swipe refreshes and activity results reset a counter to 1 and reload page 1. Scroll listeners
 * request the next page once the last row is in view. Each new task replaces the stored one, and
 * the stored task's loading and end flags gate the next page request.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.MessageListAdapter;
import com.quanelix.application.ebanking_activities.ComposeMessageActivity;
import com.quanelix.application.ebanking_asyncs.CompositeScreenTask;
import com.quanelix.application.ebanking_asyncs.MessageListTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

public class MessagesFragment extends Fragment implements View.OnClickListener{

	public static MessagesFragment instance;
	public static MessagesFragment getInstance() {        
	    if(instance == null || (instance.activity != null && instance.activity.isDestroyed())) {
	    	instance = new MessagesFragment();
	    }
	    return instance;
	}
	View rootView;
	Activity activity;
	SwipeRefreshLayout outboxRefresh,inboxRefresh;
	SegmentedGroup tabGroup;
	ListView outboxList,inboxList;
	TextView emptyText;
	ImageView composeButton;
	/**
	 * Hold the latest task for each box; the scroll listeners read their flags to decide whether
	 * another page may be requested.
	 */
	CompositeScreenTask outboxTask;
	MessageListTask inboxTask;
	/**
	 * Outbox and inbox page counters; initViews sets both to 1 and only the scroll listeners raise
	 * them.
	 */
	int outboxPage;
	int currentPage;
	private boolean hasItems(ListView v) {
		return v.getChildCount() > 0;
	}
	private void initViews(){
		outboxPage = 1;
		currentPage = 1;
		activity = getActivity();
		outboxRefresh = rootView.findViewById(R.id.refresh_outbox_msgs);
		inboxRefresh = rootView.findViewById(R.id.refresh_inbox_msgs);
		outboxList = rootView.findViewById(R.id.transfers_list_outbox);
		inboxList = rootView.findViewById(R.id.transfers_list_inbox);
		emptyText = rootView.findViewById(R.id.transfers_empty_text);
		tabGroup = rootView.findViewById(R.id.tab_segment);
		composeButton = rootView.findViewById(R.id.send_msg_button);
		composeButton.setOnClickListener(this);
		composeButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(activity));
		tabGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
		tabGroup.setTintColor(AgeThemeResources.getStatusColor(activity));
		
		// Every state maps to white, so both tab labels stay white whether selected, unselected or
		// pressed.
		int[][] states = new int[][] {
		         new int[] {-android.R.attr.state_checked}, // unchecked
		         new int[] { android.R.attr.state_checked}, // selected
		         new int[] { android.R.attr.state_pressed}  // pressed
		    };


		    int[] colors = new int[] {
		    		Color.WHITE,
		    		Color.WHITE,
		    		Color.WHITE
		    };
		    ColorStateList myList = new ColorStateList(states, colors);
		    
		    RadioButton rb1 = rootView.findViewById(R.id.messages_inbox);
	        rb1.setTextColor(myList);
		    
	        RadioButton rb2 = rootView.findViewById(R.id.messages_outbox);
	        rb2.setTextColor(myList);
	        
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing a tab resets that box to page 1, shows its list, hides the other list
				// and the empty text, and reloads the box with the refresh flag off.
				switch (checkedId) {
				case R.id.messages_inbox:
					currentPage = 1;
					inboxRefresh.setVisibility(View.VISIBLE);
					inboxTask = new MessageListTask(getActivity(), rootView, false,currentPage,false);
					inboxTask.execute();
					emptyText.setVisibility(View.GONE);
					outboxRefresh.setVisibility(View.GONE);
					break;
				case R.id.messages_outbox:
					outboxPage = 1;
					outboxRefresh.setVisibility(View.VISIBLE);
					outboxTask = new CompositeScreenTask(getActivity(), rootView, false,outboxPage,false);
					outboxTask.execute();
					emptyText.setVisibility(View.GONE);
					inboxRefresh.setVisibility(View.GONE);
					break;
				}
			}
		});
		
		
		
		outboxRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A pull to refresh restarts paging at 1, so later scroll loads continue from page
				// 2.
				outboxPage = 1;
				outboxTask = new CompositeScreenTask(getActivity(), rootView, true,outboxPage,false);
				outboxTask.execute();
			
			}
		});
		inboxRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				currentPage = 1;
				inboxTask = new MessageListTask(getActivity(), rootView, true,currentPage,false);
				inboxTask.execute();
			
			}
		});
		
		// Both boxes load on start, the inbox here and the outbox below; the outbox's first load
		// passes true where the inbox passes false.
		inboxTask = new MessageListTask(getActivity(), rootView, false,currentPage,false);
		inboxTask.execute();
		inboxList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			// Example: with 20 rows, 8 visible and the first at index 12, 12 + 1 + 8 = 21 > 20, so
			// a page is requested; with the first at index 11 the sum is 20 and nothing happens.
			// An empty list also passes, since 0 + 1 + 0 > 0.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + 1 + visibleItemCount > totalItemCount
				) {
					// With no network nothing is requested and the page counter is left as it is.
					if (!AppUtils.isNetworkAvailable(getActivity())) {
					} else {
						try {
							// The row count check keeps an empty list from requesting page 2. If
							// no adapter is set yet, getCount throws, and the catch below logs the
							// error and shows the empty text.
							if(((MessageListAdapter) inboxList.getAdapter()).getCount() > 0){
					if (!inboxTask.loading && !inboxTask.noData) {
						// The counter is raised before the task is built, so the new task asks for
						// the following page.
						currentPage++;

						inboxTask = new MessageListTask(getActivity(), rootView,
								true, currentPage,true);
						inboxTask.execute();
						inboxTask.fromPolling = true;
					}
				}
						} catch (Exception e) {
							HttpUtils.logError(e);
							emptyText.setVisibility(View.VISIBLE);
						}
					}
				}
			
			}
		});

		// ****************outbox***********************
		outboxTask = new CompositeScreenTask(getActivity(), rootView, true,outboxPage,false);
		outboxTask.execute();
		outboxList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + 1 + visibleItemCount > totalItemCount
					) {
					// Unlike the inbox, the outbox does not check the adapter's row count before
					// paging.
					if (!AppUtils.isNetworkAvailable(getActivity())) {
					} else {
						// Outbox paging stops once a page reports no further pages or brings no
						// rows (hasError), as the inbox's stops on noData.
						if (!outboxTask.loading && !outboxTask.hasError) {
							outboxPage++;

							outboxTask = new CompositeScreenTask(getActivity(), rootView,
									true, outboxPage,true);
							outboxTask.execute();
							outboxTask.refresh = true;
						}
					}
				}
			
			}
		});

	}
	/**
	 * Loads inbox page 1 without resetting currentPage, so a later scroll continues from the old
	 * counter.
	 */
	public void reloadInbox(){
		new MessageListTask(getActivity(), rootView, false,1,false).execute();
	}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// requestCode is not checked here; only the result code decides which box reloads.
			super.onActivityResult(requestCode, resultCode, data);
			// Result codes 333 and 332 select which box reloads page 1 and reset its page counter.
			if(resultCode == 333){
				outboxPage = 1;
				new CompositeScreenTask(getActivity(), rootView, false,1,false).execute();
			}else if(resultCode == 332){
				currentPage = 1;
				new MessageListTask(getActivity(), rootView, false,1,false).execute();
			}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The composer is started with request code 333, and onActivityResult reloads a box
		// according to the result code it returns.
		case R.id.send_msg_button:
			Intent i = new Intent(getActivity(),ComposeMessageActivity.class);
			i.putExtra("isReply", false);
			startActivityForResult(i, 333);
			break;

		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are built once per instance; later calls reuse them, so the
		// initial loads also run only once.
		if(rootView == null){
			rootView=inflater.inflate(R.layout.fragment_sba_msgs, container, false);
			initViews();
		}
		return rootView;
	}

}
