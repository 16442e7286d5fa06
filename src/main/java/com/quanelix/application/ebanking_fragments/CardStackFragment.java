/*
 * Builds a stacked-card screen with a themed tab strip and starts an accounts summary load into
 * it. onCreateView inflates the layout once and runs initViews. initViews wires the views,
 * schedules bottom padding for the card stack and then executes AccountsSummaryTask with the root
 * view and tab group. One shared instance is kept in a static field that onDestroy clears.
 * updateCardPadding and resetCardPadding both post to the back button's queue, so their changes
 * apply in the order they are called.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.loopeer.cardstack.CardStackView;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountsSummaryTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CardStackFragment extends Fragment implements View.OnClickListener, CardStackView.g{

	/**
	 * Created lazily without synchronization and reused until onDestroy clears it.
	 */
	public static CardStackFragment instance;
	public static CardStackFragment getInstance() {        
	    if(instance == null) {
	    	instance = new CardStackFragment();
	    }
	    return instance;
	}
	
	public View rootView;
	Activity activity;
	public SegmentedGroup tabGroup;
	ImageView backButton;
	CardStackView cardStack;
	private void initViews(){
		activity = getActivity();
		tabGroup = rootView.findViewById(R.id.tab_segment);
		backButton = rootView.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		cardStack = rootView.findViewById(R.id.itemStack);
		cardStack.setItemExpendListener(this);

		updateCardPadding();
		
		// All three states map to white below, so the tab labels stay white whether unchecked,
		// checked or pressed.
		int[][] states = new int[][] { new int[] {-android.R.attr.state_checked}, // unchecked
		        new int[] { android.R.attr.state_checked}, // selected
		        new int[] { android.R.attr.state_pressed}  // pressed
		};



		tabGroup.setBackground(AgeThemeResources.getTabDrawable(activity));
		tabGroup.setTintColor(AgeThemeResources.getMutedColor(activity));

		int[] colors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE
		};
		ColorStateList myList = new ColorStateList(states, colors);

		RadioButton rb1 = rootView.findViewById(R.id.corporate);
		rb1.setTextColor(myList);

		RadioButton rb2 = rootView.findViewById(R.id.retail);
		rb2.setTextColor(myList);

		// Runs after every view above is looked up and styled; the task is handed the root view
		// and the tab group directly.
		new AccountsSummaryTask(getActivity(), rootView, tabGroup).execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
	
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and initViews runs only on the first call; later calls return the
		// cached view, so the summary task starts once per instance.
		if(rootView == null){
			rootView=inflater.inflate(R.layout.fragment_sba_stack, container, false);
			initViews();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
		activity = null;
		// The static reference is cleared only while it still points to this fragment, so a newer
		// instance stored by getInstance is kept.
		if (instance == this) {
			instance = null;
		}
	}

	public void updateCardPadding(){
		// Posted so the runnable runs after layout, when the back button has a measured height.
		// Example: a 120 px button with 80 dp converting to 160 px gives 280 px of bottom padding
		// on a phone; on a tablet 0 dp is added, so the padding is just 120 px.
		backButton.post(new Runnable() {
			public void run() {
				int itemHeight = backButton.getMeasuredHeight();
				try{
					if(! AppUtils.isTablet(getActivity())){
					cardStack.setPadding(0,0,0, itemHeight+AppUtils.dpToPx(getActivity(), 80));
					}else{
					cardStack.setPadding(0,0,0, itemHeight+AppUtils.dpToPx(getActivity(), 0));
					}
				}catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void b(boolean top) {

	}

	public void resetCardPadding(){
		// Posted to the same view's queue as updateCardPadding, so a reset requested after an
		// update runs after it and leaves the padding at zero.
		backButton.post(new Runnable() {
			public void run() {
				cardStack.setPadding(0,0,0, 0);
			}
		});
	}
}
