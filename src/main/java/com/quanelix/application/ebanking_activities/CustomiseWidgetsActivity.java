/*
 * Lets the user reorder widgets by long-pressing a row and dropping it on another row, then saves
 * the order and returns RESULT_OK. loadWidgets builds one item per entry of the theme's icon
 * array, taking titles and state values from resource arrays. It then reorders the items using the
 * comma-separated id string kept in preferences. Each drag carries a DragState, and each row's
 * WidgetDropListener moves the dragged item to the drop row's index, changing the adapter's list
 * in place. Saving writes the ids of that same list back in the format loadWidgets reads, and
 * getView hides some rows depending on account flags.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.NavigationItem;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CustomiseWidgetsActivity extends GlobalLogoutActivity implements  View.OnClickListener {

	
	Activity activity = CustomiseWidgetsActivity.this;
	
	LinearLayout backButton,headerLayout;
	
	TextView titleText,hintText,emptyText;

	ListView widgetList;
	ArrayList<NavigationItem> widgets;
	WidgetAdapter widgetAdapter;
	ArrayList<String> widgetNames = new ArrayList<String>();
	
	ImageView headerIcon;

	RelativeLayout saveButton,topBar,rootLayout;

	/**
	 * Passed as the drag's local state, so the drop handler can find the dragged row, its item and
	 * the list it must be removed from.
	 */
	class DragState {

		View view;
		NavigationItem item;
		ArrayList<NavigationItem> list;

		DragState(View view, NavigationItem item, ArrayList<NavigationItem> list) {

			this.view = view;
			this.item = item;
			this.list = list;
		}
	}

	AdapterView.OnItemLongClickListener longPressListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

			NavigationItem item = (NavigationItem) parent.getItemAtPosition(position);
			ArrayList<NavigationItem> widgetList = ((WidgetAdapter) parent.getAdapter()).getWidgets();

			DragState state = new DragState(v, item, widgetList);

			View.DragShadowBuilder shadow = new View.DragShadowBuilder(v);
			// The clip data is empty because the drop handler reads only the local state;
			// returning true consumes the long press.
			v.startDrag(ClipData.newPlainText("", ""), shadow, state, 0);

			return true;
		}
	};

	/**
	 * One instance is made for each bound row and holds that row's item as the drop target.
	 */
	class WidgetDropListener implements View.OnDragListener {

		NavigationItem item;

		WidgetDropListener(NavigationItem item) {

			this.item = item;
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {

			// Only ACTION_DROP does any work, but returning true for every event, including
			// ACTION_DRAG_STARTED, is what keeps the row receiving the later drop.
			int action = event.getAction();

			switch (action) {

				case DragEvent.ACTION_DROP: {

					DragState state = (DragState) event.getLocalState();

					View view = state.view;
					NavigationItem widget = state.item;
					ArrayList<NavigationItem> sourceList = state.list;

					// Both adapters are reached through the rows' parent ListView, so every row
					// must be a direct child of it.
					WidgetAdapter sourceAdapter = (WidgetAdapter) ((ListView) view.getParent()).getAdapter();
					WidgetAdapter destinationAdapter = (WidgetAdapter) ((ListView) v.getParent()).getAdapter();
					ArrayList<NavigationItem> destinationList = destinationAdapter.getWidgets();
					
					// Both indices are taken before the removal. In one list A,B,C,D, dropping A
					// on C gives 0 and 2; removal leaves B,C,D and insertion gives B,C,A,D.
					// Dropping D on B gives 3 and 1 and ends as A,D,B,C.
					int sourceIndex = sourceList.indexOf(widget);
					int destinationIndex = destinationList.indexOf(item);
					
					// Dropping a row on itself changes nothing; otherwise both adapters are
					// notified, even when they share one list.
					if ((sourceList != destinationList) || (sourceIndex != destinationIndex)) {
						
						// The item is inserted only if its removal succeeded, so it never appears
						// twice.
						if (removeWidget(sourceList, widget)) {
							
							destinationList.add(destinationIndex, widget);
						}
						
						sourceAdapter.notifyDataSetChanged();
						destinationAdapter.notifyDataSetChanged();	
					}								
				}
				break;
			}

			return true;
		}
	}

	private boolean addWidget(List<NavigationItem> list, NavigationItem item) {

		return list.add(item);
	}

	private boolean removeWidget(List<NavigationItem> list, NavigationItem item) {

		return list.remove(item);
	}
	private void initViews() {

		widgetList = (ListView) findViewById(R.id.widget_list);
		
		hintText = (TextView) findViewById(R.id.hint_text);
		
		emptyText = (TextView) findViewById(R.id.list_empty_text);

		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText("Customize");
		hintText.setText("Rearrange your widgets");
		emptyText.setText("");
		headerLayout=(LinearLayout)findViewById(R.id.widgets_header_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		topBar = (RelativeLayout) findViewById(R.id.titlebar);

		backButton = (LinearLayout) findViewById(R.id.back_layout);
		backButton.setOnClickListener(this);

		saveButton = (RelativeLayout) findViewById(R.id.title_layout_button);
		saveButton.setOnClickListener(this);

		headerIcon = (ImageView) findViewById(R.id.title_icon);

		loadWidgets();

		widgetAdapter = new WidgetAdapter(this,widgets);
		widgetList.setAdapter(widgetAdapter);
		widgetList.setOnItemLongClickListener(longPressListener);
		saveButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
		headerIcon.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
	}

	/**
	 * Linear search that returns the first item whose badgeCount equals id. It returns null when
	 * nothing matches or when an exception is logged.
	 */
	public static NavigationItem findWidgetById(ArrayList<NavigationItem> widgets, int id) {

		NavigationItem result = null;

		try {
			for (int i = 0; i < widgets.size(); i++) {

				if (widgets.get(i).badgeCount == id) {

					result = widgets.get(i);
					break;
				}
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}

		return result;
	}

	private void loadWidgets() {

		widgets = new ArrayList<NavigationItem>();
		ArrayList<NavigationItem> widgetStates = new ArrayList<NavigationItem>();

		TypedArray classes = getResources().obtainTypedArray(R.array.class_array);
		TypedArray headers = getResources().obtainTypedArray(R.array.header_array);
		TypedArray states = getResources().obtainTypedArray(R.array.state_array);
		TypedArray widgetIcons = AgeThemeResources.getTabIconArray(activity);
		TypedArray widgetTitles = AgeThemeResources.getServiceIconArray(activity);

		// Icons, headers and states are read in parallel by index, so the header and state arrays
		// need at least as many entries as the icon array; getInt falls back to 0.
		for (int i = 0; i < widgetIcons.length(); i++) {

			Drawable icon = widgetIcons.getDrawable(i);
			String title = headers.getString(i);
			int state = states.getInt(i, 0);

			widgetStates.add(new NavigationItem(icon, title,state));
		}

		// A saved string such as 3,1,2 yields the items whose badgeCount is 3, 1 and 2, in that
		// order, and an empty string keeps resource order. A parse failure stops the loop but
		// keeps the items added before it.
		String widgetsString = UserPreferences.getInstance(activity).getPositionWidgets();

		if(!widgetsString.equals("")) {

			String[] stateIndexes = widgetsString.split(",");

			try {
				for (int i = 0; i < stateIndexes.length; i++) {

					NavigationItem widget = findWidgetById(widgetStates, Integer.parseInt(stateIndexes[i]));
					widgets.add(widget);
				}
			} catch (Exception e) {
				HttpUtils.logError(e);
			}

		} else {

			widgets.addAll(widgetStates);
		}

		widgetIcons.recycle();
		widgetTitles.recycle();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
			case R.id.back_layout:
				finish();
			break;

			case R.id.title_layout_button:

				String productSection = "";
				// The adapter's list is the same list that drops change, so it holds the order
				// left by every drag.
				WidgetAdapter adapter = (WidgetAdapter) widgetList.getAdapter();
				ArrayList<NavigationItem> widgets = adapter.getWidgets();

				// Joins the badgeCount values with commas, e.g. items with ids 3, 1 and 2 give
				// 3,1,2, the format loadWidgets splits. Rows hidden by getView stay in the list
				// and keep their place.
				for (int i = 0; i < widgets.size(); i++) {

					if (i > 0) {

						productSection += ("," + widgets.get(i).badgeCount);

					} else {

						productSection += widgets.get(i).badgeCount;
					}
				}


				UserPreferences.getInstance(activity).savePositionWidgets(productSection);
				setResult(RESULT_OK);
				finish();

				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_widgets_layout);
		initViews();

		Resources res = getResources();

		String[] names = res.getStringArray(R.array.header_array);

		for (String name : AgeThemeResources.getCategoryLabels(activity)) {
			widgetNames.add(name);
		}
	}
		
	/**
	 * Caches a row's views in its tag so that recycled rows skip the findViewById lookups.
	 */
	public static class WidgetViewHolder {
		public RelativeLayout container;
		public ImageView icon;
		public TextView label;
	}
	
	public class WidgetAdapter extends BaseAdapter {
				
		private Context context;
		private ArrayList<NavigationItem> widgets;
		
		WidgetAdapter(Context context, ArrayList<NavigationItem> widgets) {
			
			this.context = context;
			this.widgets = widgets;
		}
		
		public ArrayList<NavigationItem> getWidgets() {
			
			return widgets;
		}

		@Override
		public int getCount() {
			
			return widgets.size();
		}

		@Override
		public Object getItem(int position) {

			return widgets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {


			if (v == null) {
					
				// Inflate a new view and setup the view holder for future use
				v = ((Activity) context).getLayoutInflater().inflate(R.layout.manage_widgets_list_layout, null);
							
				WidgetViewHolder viewHolder = new WidgetViewHolder();
				viewHolder.container = (RelativeLayout) v.findViewById(R.id.widget_layout);
				viewHolder.icon = (ImageView) v.findViewById(R.id.widget_icon);
				viewHolder.label = (TextView) v.findViewById(R.id.widget_text);
							
				v.setTag(viewHolder);
			}	
					
			WidgetViewHolder viewHolder = (WidgetViewHolder) v.getTag();
							
			// Tint, image, label and drop listener are set on every bind because a recycled row
			// may have shown a different item.
			viewHolder.icon.setColorFilter(Color.parseColor("#A8A098"));
			viewHolder.icon.setImageDrawable(widgets.get(position).icon);
			viewHolder.label.setText(widgets.get(position).title);
			v.setOnDragListener(new WidgetDropListener(widgets.get(position)));

			// The first branch shows every row when is_donation is on, the access key is neither
			// corporate type, isPortfolio() is true and no demo session runs. Otherwise id 6 is
			// hidden unless is_donation is on outside a demo session, id 4 is hidden when
			// isPortfolio() is false, and id 2 is hidden for either corporate type. Each branch
			// sets visibility explicitly, so a recycled row never keeps an earlier state.
			if (UserPreferences.getInstance(activity).getBoolean("is_donation", false) &&
					!UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpFullProfile) &&
					!UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType) &&
					UserPreferences.getInstance(activity).isPortfolio() && !AppConfig.demoSession) {
				viewHolder.container.setVisibility(View.VISIBLE);
			} else if (!(UserPreferences.getInstance(activity).getBoolean("is_donation", false) &&
					!AppConfig.demoSession) && widgets.get(position).badgeCount==6) {
				viewHolder.container.setVisibility(View.GONE);
			} else if(!UserPreferences.getInstance(activity).isPortfolio() && widgets.get(position).badgeCount==4){
				viewHolder.container.setVisibility(View.GONE);
			} else if ((UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpFullProfile) ||
							UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)) && widgets.get(position).badgeCount==2) {
				viewHolder.container.setVisibility(View.GONE);
			} else {
				viewHolder.container.setVisibility(View.VISIBLE);
			}

			return v;
		}
	}
	
}
