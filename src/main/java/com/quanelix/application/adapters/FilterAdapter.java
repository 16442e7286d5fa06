/*
 * Lists LovOption labels inside a popup window. Tapping a row's action area passes the row index
 * to the host activity and closes the popup. In PortfolioDetailsActivity it calls applyFilter with
 * the index and the full list. In PortfolioActivity it calls setSelectedPage with the index. Any
 * other activity only closes the popup.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.LovOption;
import com.quanelix.application.ebanking_activities.PortfolioActivity;
import com.quanelix.application.ebanking_activities.PortfolioDetailsActivity;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	private ArrayList<LovOption> portfolios;

	PopupWindow popup;

	public FilterAdapter(Activity activity, ArrayList<LovOption> portfolios, PopupWindow popup) {
		this.portfolios = portfolios;
		this.activity = activity;
		this.popup = popup;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		return portfolios.size();
	}

	@Override
	public LovOption getItem(int position) {

		return portfolios.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Looks up the row's views once per inflated view and is stored as that view's tag.
	 */
	private class PortfolioViewHolder {
		RelativeLayout actionLayout;
		TextView nameView;

		private PortfolioViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.nameView);
			actionLayout = (RelativeLayout) view.findViewById(R.id.actionLayout);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PortfolioViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.portfolios_list_item, parent, false);
			holder = new PortfolioViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PortfolioViewHolder) convertView.getTag();
		}

		//Bind Data to views
		holder.nameView.setText(portfolios.get(position).getLabel());

		// The listener is on actionLayout, not the whole row, and reads the index from its tag. A
		// reused view therefore reports the position it was last bound to.
		holder.actionLayout.setTag(position);
		holder.actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();

				if (activity instanceof PortfolioDetailsActivity) {
					((PortfolioDetailsActivity) activity).applyFilter(position, portfolios);
				} else if (activity instanceof PortfolioActivity) {
					((PortfolioActivity) activity).setSelectedPage(position);
				}

				// The popup closes whatever the activity type.
				popup.dismiss();
			}
		});


		return convertView;
	}
}
