/*
 * Binds BudgetBean rows to swipeable items that show the category, spending against the monthly
 * budget, a coloured progress bar and the amount left or overspent. fillValues derives one
 * percentage and uses it for the bar colour, the bar fill, the percentage label and the over or
 * available wording. Delete asks for confirmation and then passes the budget id to the fragment.
 * Edit opens NewBudgetActivity with the bean under request code 600. Swiping is switched on or off
 * per row from a day count between today and the same day in the adapter's month and year.
 */
package com.quanelix.application.adapters_swipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quanelix.application.R;
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.ebanking_activities.enrollement.NewBudgetActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.MonthlyBudgetFragment;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Budget list adapter
 * 
 * 
 */
public class BudgetListAdapter extends BaseSwipeAdapter {

	/** hosting activity **/
	Activity activity;
	/** list of budgets to show **/
	ArrayList<BudgetBean> budgets;
	/** month to get budgets for **/
	int month;
	/** year to get budgets for **/
	int year;
	/** fragment in which the list is used **/
	MonthlyBudgetFragment fragment;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param bitmaps
	 * @param fragment
	 * @param month
	 * @param year
	 */
	public BudgetListAdapter(Activity activity, ArrayList<BudgetBean> bitmaps, MonthlyBudgetFragment fragment, int month, int year) {
		this.activity = activity;
		// The caller's list is kept by reference, so changes made to it by the fragment show on
		// the next redraw.
		this.budgets = bitmaps;
		this.month = month;
		this.year = year;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return budgets.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {

		// This id must match the SwipeLayout inside budget_item, because the swipe library finds
		// each row's swipe view by it.
		return com.quanelix.application.R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		return LayoutInflater.from(activity).inflate(com.quanelix.application.R.layout.budget_item, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {

		TextView tvCategory = (TextView) convertView.findViewById(R.id.textCategory);
		TextView tvAnchor = (TextView) convertView.findViewById(R.id.textAnchor);
		TextView tvBottom = (TextView) convertView.findViewById(R.id.textBottom);
		TextView tvPrecentage = (TextView) convertView.findViewById(R.id.tvPercentage);
		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
		TextView textBudget = (TextView) convertView.findViewById(R.id.textBudget);

		// Commas are stripped before parsing, so "1,250.00" reads as 1250.0, and an empty budget
		// counts as 0.
		final String monthlyBudget = budgets.get(position).getMonthlyBudget().replace(",", "");
		final double budgetValue = monthlyBudget.equals("") ? 0 : Double.parseDouble(monthlyBudget);
		// Spending divided by budget times 100: spending 450 against a budget of 1000 gives 45.0.
		// With a budget of 0 the division gives Infinity for positive spending and NaN for zero
		// spending.
		final Double percentage = (Double.parseDouble(budgets.get(position).getSpending().replace(",", "")) / budgetValue * 100);

		// Colour bands: below 50 green, 50 up to 70 orange, 70 up to 99 yellow, and everything
		// else red, including NaN, which fails every comparison.
		if (percentage < 50) {
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_green));
		} else if (percentage < 70)
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_orange));
		else if (percentage < 99)
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_yellow));
		else
			progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_red));

		// The result is negative while under budget: 450 - 1000 = -550. The minus sign is stripped
		// from the formatted text below, so the label shows only the size of the difference and
		// the wording gives the direction.
		Double available = Double.parseDouble(budgets.get(position).getSpending().replace(",", "")) - budgetValue;

		// Only values above 100 percent read as over budget. 1200 against 1000 gives 120 percent
		// and 200 over, shown in red; exactly 100 percent shows 0 available.
		if (percentage > 100) {
			textBudget.setText("USD " + AppUtils.formatNumber(available + "").replace(".00", "").replace("-", "") + " Over Budget");
			textBudget.setTextColor(activity.getResources().getColor(R.color.red));
		} else {
			textBudget.setText("USD " + AppUtils.formatNumber(available + "").replace(".00", "").replace("-", "") + " Available");
			textBudget.setTextColor(activity.getResources().getColor(R.color.brown2));
		}
		tvPrecentage.setText(AppUtils.formatNumber(percentage + "").replace(".00", "") + "%");
		// intValue truncates, so 45.9 percent fills 45. Infinity converts to Integer.MAX_VALUE and
		// NaN to 0.
		progressBar.setProgress(percentage.intValue());
		convertView.setTag(com.quanelix.application.R.id.accnumber_transactions_item, budgets.get(position));
		convertView.setTag(com.quanelix.application.R.id.rowposition, position + 1);

		tvCategory.setText(budgets.get(position).getCategory().getName() + "");

		tvBottom.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(budgets.get(position).getMonthlyBudget()).replace(".00", "")) + "/Month");

		// With no monthly budget, empty or zero, spending is shown with a leading minus. The empty
		// check runs first, so parseDouble never sees an empty string here.
		if (budgets.get(position).getMonthlyBudget().equals("") || Double.parseDouble(budgets.get(position).getMonthlyBudget().replace(",", "")) == 0) {
			tvAnchor.setText(AppUtils.buildSpannedPair("USD", "-" + AppUtils.formatNumber(budgets.get(position).getSpending()).replace(".00", "")) + " Spent");

		} else {
			tvAnchor.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(budgets.get(position).getSpending()).replace(".00", "")) + " Spent");

		}

		convertView.findViewById(R.id.deleteContainer2).setTag(position + 2);
		convertView.findViewById(R.id.deleteContainer2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Deletion waits for YES; NO only dismisses the dialog.
				new AlertDialog.Builder(activity).setTitle("Delete Budget").setMessage("Are you sure you want to delete this budget?").setPositiveButton("YES", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// Open swipe rows are closed before the fragment deletes the budget with
						// this row's id.
						closeAllItems();
						fragment.deleteBudget(budgets.get(position).getId());
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
			}
		});

		convertView.findViewById(R.id.editContainer3).setTag(position + 1);
		convertView.findViewById(R.id.editContainer3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				closeAllItems();

				Intent intent = new Intent(activity, NewBudgetActivity.class);
				intent.putExtra("isEdit", true);
				// The whole bean goes to the edit screen, whose result returns under request code
				// 600.
				intent.putExtra("budgetDetails", budgets.get(position));
				activity.startActivityForResult(intent, 600);

			}
		});

		Calendar cal = Calendar.getInstance();
		int date = cal.get(Calendar.DAY_OF_MONTH);
		String formdate = year + "-" + month + "-" + date;
		// Compares today's date with the same day of the month in the adapter's year and month.
		// Calendar's 0-based month is raised by 1 for today, while the stored month is used as is.
		long days = (long) AppUtils.daysBetweenWithFormat(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH), formdate, "yyyy-MM-dd");
		// A negative count disables swiping, which hides delete and edit for that row. Both
		// branches set the flag, so a reused row view never keeps a setting from another position.
		if (days < 0) {
			SwipeLayout s = (SwipeLayout) convertView.findViewById(R.id.swipe);
			s.setSwipeEnabled(false);

		} else {
			SwipeLayout s = (SwipeLayout) convertView.findViewById(R.id.swipe);
			s.setSwipeEnabled(true);

		}
		convertView.setOnTouchListener(new View.OnTouchListener() {

			private float downX;
			private float downY;
			private int slop = 200;

			private boolean isWithinSlop(float x1, float x2, float y1, float y2) {

				float calculatedX = Math.abs(x1 - x2);
				float calculatedY = Math.abs(y1 - y2);
				if (calculatedX > slop || calculatedY > slop) {
					return false;
				}
				return true;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// do when user press the touch screen
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;

				// do when user first touches the screen and then removes the
				// finger from the view
				case MotionEvent.ACTION_UP:
					float upX = event.getX();
					float upY = event.getY();
					isWithinSlop(downX, upX, downY, upY);

					break;
				}

				// Returning false leaves the touch unconsumed, so the row's swipe and click
				// handling still receive it.
				return false;
			}
		});

	}
	

}
