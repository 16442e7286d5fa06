/*
 * Backs a RecyclerView menu of transaction options. onCreateViewHolder inflates one card layout
 * for every row, and onBindViewHolder fills the title, subtitle, icon and colours and sets a click
 * handler. Both the icon styling and the click action depend on each option's index value, not on
 * its position. Indexes 0 and 1 open transfer screens for a result with request code 1000, and
 * index 2 opens monthly statements.
 */
package com.quanelix.application.adapters;

import com.quanelix.application.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.beans.SelectableOption;
import com.quanelix.application.ebanking_activities.MonthlyStatementsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsActivity;
import com.quanelix.application.fragments.TransferLimitDialogFragment;

import java.util.List;

public class TransactionMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	Activity activity;
	LayoutInflater inflater;
	List<SelectableOption> items;
	
	TransferLimitDialogFragment fragment;
	
	public TransactionMenuAdapter(Activity activity, List<SelectableOption> items)
	{
		this.items = items;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
	{
		// Only one holder type is created, so this check passes for every row the adapter makes.
		if(holder instanceof MenuItemHolder)
		{
			final MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
			
			menuItemHolder.card.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The action is chosen by the option's index. Both transfer screens receive
					// isPopup false and report back through the host's onActivityResult with
					// request code 1000. Index 3 does nothing, and any other value is also
					// ignored.
					if(items.get(position).getIndex() == 0)
					{
						Intent intent = new Intent(activity, TransferOwnAccountsActivity.class);
						intent.putExtra("isPopup", false);
						activity.startActivityForResult(intent, 1000);
					}
					else if(items.get(position).getIndex() == 1)
					{
						Intent intent = new Intent(activity, TransferBeneficiaryActivity.class);
						intent.putExtra("isPopup", false);
						
						activity.startActivityForResult(intent, 1000);
					}
					else if(items.get(position).getIndex() == 2)
					{
						Intent intent = new Intent(activity, MonthlyStatementsActivity.class);
						
						// Statements are opened with startActivity, so no result comes back to the
						// host.
						activity.startActivity(intent);						
					}
					else if(items.get(position).getIndex() == 3)
					{

					}
				}
			});
			
			// Each index sets its own icon and background colour. Only index 0 applies a white
			// multiply colour filter. Indexes 2 and 3 share the same icon and colour.
			if(items.get(position).getIndex() == 0)
			{
				menuItemHolder.icon.setImageResource(R.drawable.own_accounts);
				
		        menuItemHolder.icon.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.MULTIPLY);
		        menuItemHolder.icon.setBackgroundColor(activity.getResources().getColor(R.color.red));
			}
			else if(items.get(position).getIndex() == 1)
			{
				menuItemHolder.icon.setImageResource(R.drawable.enroll_user);
				
		        menuItemHolder.icon.setBackgroundColor(activity.getResources().getColor(R.color.green));
			}
			else if(items.get(position).getIndex() == 2)
			{
				menuItemHolder.icon.setImageResource(R.drawable.statement_icon);
				
		        menuItemHolder.icon.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
			}
			else if(items.get(position).getIndex() == 3)
			{
				menuItemHolder.icon.setImageResource(R.drawable.statement_icon);
				
				menuItemHolder.icon.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
			}
			
			// The subtitle comes from the option's value and the title from its title.
			menuItemHolder.subtitle.setText(items.get(position).getValue());
			menuItemHolder.title.setText(items.get(position).getTitle());
		}
	}
	
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Inflated against the parent without attaching it, so the RecyclerView adds the view and
		// its layout parameters come from the parent.
		final View view = inflater.inflate(R.layout.menu_view, parent, false);
		
		return new TransactionMenuAdapter.MenuItemHolder(view);
	}

	/**
	 * Static, so it keeps no reference to the adapter. It looks up the card, icon and both labels
	 * once per created view.
	 */
	public static class MenuItemHolder extends RecyclerView.ViewHolder
	{
		CardView card;
		TextView subtitle,title;
		ImageView icon;
		
		MenuItemHolder(View itemView)
		{
			super(itemView);
			
			card = (CardView) itemView.findViewById(R.id.card);
			
			icon = (ImageView) itemView.findViewById(R.id.icon);
			
			title = (TextView) itemView.findViewById(R.id.title_label);
			subtitle = (TextView) itemView.findViewById(R.id.subtitle);
		}
	}
}
