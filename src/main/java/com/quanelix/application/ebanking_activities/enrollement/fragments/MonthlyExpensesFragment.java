/*
 * Shows one month's expenses as header totals, a swipeable chart pager and a list of category
 * rows. `newInstance` packs an initial summary, month and year into the arguments, and `onCreate`
 * reads them back. `onCreateView` then runs `initViews`, which renders that summary, builds the
 * load callback and starts a fresh load. `loadExpenses` cancels any running `ExpensesTask` and
 * starts a new one that reports to `loadListener`. On success the callback redraws everything; on
 * a 401 it refreshes the token and retries once. The month picker, swipe-to-refresh and
 * `syncMonthFromMenu` each change `month`/`year` and reload.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.quanelix.application.adapters.PercentagePagerAdapter;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.beans.SummarySection;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;
import com.quanelix.application.ebanking_activities.enrollement.ExpensesDetailsActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.ExpensesTask;
import com.quanelix.application.fragments.ExpenseOptionsDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MonthYearPickerDialog;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonthlyExpensesFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Month is 1-based: `initViews` passes `month - 1` to `monthAbbreviation`, and the picker
	 * stores `selectedMonth + 1`, so January is kept as 1.
	 */
	int month = 0;

	int year = 0;

	ViewPager chartPager;

	PercentagePagerAdapter chartAdapter;

	/**
	 * Holds the most recently started load; `loadExpenses` cancels it before replacing it.
	 */
	ExpensesTask loadTask;

	View rootView;

	Activity activity;

	RelativeLayout errorLayout;

	/**
	 * The summary currently on screen. `onSuccess` replaces it, and `addExpenseRows` divides each
	 * category by its total income to get percentages.
	 */
	ExpenseSummary enrollmentBean;

	RelativeLayout monthSelector;

	RelativeLayout headerLayout;

	TextView totalText;

	TextView spentText;

	ArrayList<String> chartTypes;

	TextView emptyLabel;

	TextView titleText;

	RelativeLayout contentLayout;

	LinearLayout expensesContainer;

	ImageLoader imageLoader;

	DisplayImageOptions displayOptions;

	/**
	 * Assigned inside `initViews` before its final `loadExpenses` call. Each task receives this
	 * listener when it is built, so a task built before the assignment gets null.
	 */
	ExpensesTask.Callback loadListener;

	TextView emptyView;

	SwipeRefreshLayout refreshLayout;

	InkPageIndicator pageIndicator;

	/**
	 * Set to true just before the post-refresh retry, so a second 401 shows the dialog instead of
	 * refreshing again. It is reset by a success or by any non-401 error.
	 */
	boolean retried = false;

	ImageView addButton;

	/**
	 * Today's date, captured each time the month selector is opened; the month here comes from
	 * `Calendar` and is 0-based.
	 */
	private int pickerYear;

	private int pickerMonth;

	private int pickerDay;

	/**
	 * Static reference set by `newInstance` and returned by `getInstance`; it points only at the
	 * most recently created fragment.
	 */
	static MonthlyExpensesFragment instance;

	public MonthlyExpensesFragment() {

	}

	public static MonthlyExpensesFragment getInstance()
	{
		return instance;
	}

	public static MonthlyExpensesFragment newInstance(ExpenseSummary enrollmentBean, int month, int year)
	{
		instance = new MonthlyExpensesFragment();
		Bundle args = new Bundle();
		args.putSerializable("EnrollmentBean", enrollmentBean);
		args.putInt("Month", month);
		args.putInt("Year", year);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			enrollmentBean = (ExpenseSummary) getArguments().getSerializable("EnrollmentBean");
			month = getArguments().getInt("Month");
			year = getArguments().getInt("Year");
		}
	}

	/**
	 * Turns the spinner on, then cancels any earlier task so only one load is in flight. It starts
	 * a new one with the shared listener, which turns the spinner off on success or error.
	 */
	public void loadExpenses(String year, String month, boolean logged)
	{
		refreshLayout.setRefreshing(true);
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new ExpensesTask(activity, "" + year, "" + month, logged, loadListener);
		loadTask.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The activity is captured before `initViews`, since `initViews` and every listener it
		// creates use it.
		activity = getActivity();
		rootView = inflater.inflate(com.quanelix.application.mobilebanking.android.R.layout.fragment_expenses_layout, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Appends one row per category to `expensesContainer` without clearing it first; `onSuccess`
	 * removes the old rows before calling this.
	 */
	public void addExpenseRows(final ExpenseSummary response)
	{
		for (int i = 0; i < response.getCategories().size(); i++)
		{
			View categoryView = LayoutInflater.from(activity).inflate(com.quanelix.application.mobilebanking.android.R.layout.expense_row_layout, null);
			TextView amountText = (TextView) categoryView.findViewById(com.quanelix.application.mobilebanking.android.R.id.amountText);
			TextView categoryNameText = (TextView) categoryView.findViewById(com.quanelix.application.mobilebanking.android.R.id.categoryNameText);
			ImageView logoImage = (ImageView) categoryView.findViewById(com.quanelix.application.mobilebanking.android.R.id.expenseLogoImage);
			TextView expensePercentage = (TextView) categoryView.findViewById(com.quanelix.application.mobilebanking.android.R.id.expensePercentage);
			RelativeLayout expenseContainer = (RelativeLayout) categoryView.findViewById(com.quanelix.application.mobilebanking.android.R.id.expenseContainer);
			final SummarySection currentItem = response.getCategories().get(i);

			// The category is stored as the container's tag so the click listener reads it back
			// from the clicked view.
			expenseContainer.setTag(currentItem);
			// Strips thousands separators and rounds to two decimals: a note of "1,234.567" gives
			// 1234.567, then round(123456.7) = 123457, then 1234.57.
			double amount = Math.round(Double.parseDouble(currentItem.getNote().replace(",", "")) * 100.0) / 100.0;
			String totalSpent = AppUtils.formatNumber("" + amount).replace(".00", "");
			amountText.setText(AppUtils.buildSpannedPair("USD", "-" + totalSpent));

			// Percentage of total income, rounded to two decimals: a note of 50 against an income
			// of 200 gives 50*100/200 = 25, times 100 = 2500, rounded and divided back to 25.0. An
			// income of zero makes the quotient infinite, or NaN when the note is also zero.
			double percentage = Math.round(Double.parseDouble(currentItem.getNote().replace(",", "")) * 100.0 / Double.parseDouble(enrollmentBean.getTotalIncome().replace(",", "")) * 100.0) / 100.0;
			String realPercentage = AppUtils.formatNumber("" + percentage).replace(".00", "");
			expensePercentage.setText(realPercentage + "%");
			categoryNameText.setText("" + currentItem.getSubtitle());
			expenseContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SummarySection currentBean = (SummarySection) v.getTag();
					// `getAmount` is used as the category colour here and again for the logo tint
					// below. The result for request code 888 is delivered to the activity, not to
					// this fragment.
					Intent intent = new Intent(activity, ExpensesDetailsActivity.class);
					intent.putExtra("MCC_COLOR", currentBean.getAmount());
					intent.putExtra("MCC_ID", currentBean.getItems());
					intent.putExtra("MCC_NAME", currentBean.getSubtitle());
					intent.putExtra("ExpensesBean", currentBean);
					intent.putExtra("Month", month);
					intent.putExtra("Year", year);
					activity.startActivityForResult(intent, 888);
				}
			});

			// The logo URL is the CDN prefix plus the item's reference; `displayOptions` carry the
			// Authorization header set in `initViews`.
			String logoUrl = UserPreferences.getInstance(activity).getCdnLink() + currentItem.getReference();
			imageLoader.displayImage(logoUrl, logoImage, displayOptions);
			Drawable background = logoImage.getBackground();
			// `rgbStringFromHex` returns "r,g,b", which is split into three ints. The tint is
			// applied according to the background drawable's type, and any other type is left
			// untinted.
			String rgbString = com.quanelix.application.utils.AppUtils.rgbStringFromHex(currentItem.getAmount());
			String[] parts = rgbString.split(",");
			int red = Integer.parseInt(parts[0]);
			int green = Integer.parseInt(parts[1]);
			int blue = Integer.parseInt(parts[2]);
			if (background instanceof ShapeDrawable)
			{
				((ShapeDrawable) background).getPaint().setColor(Color.rgb(red, green, blue));
			}
			else if (background instanceof GradientDrawable)
			{
				((GradientDrawable) background).setColor(Color.rgb(red, green, blue));
			}
			else if (background instanceof ColorDrawable)
			{
				((ColorDrawable) background).setColor(Color.rgb(red, green, blue));
			}
			// A single category gets no separator line under its row.
			if (response.getCategories().size() == 1)
				categoryView.findViewById(com.quanelix.application.mobilebanking.android.R.id.categorySeparator).setVisibility(View.GONE);

			expensesContainer.addView(categoryView);
		}
	}

	public void initViews()
	{
		chartTypes = new ArrayList<>();
		chartTypes.add("Pie chart");
		chartTypes.add("Bar chart");
		addButton = (ImageView) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.addButton);
		imageLoader = ImageLoader.getInstance();
		// The access token is attached to every image request through `extraForDownloader` on the
		// display options.
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).showImageOnFail(com.quanelix.application.mobilebanking.android.R.drawable.app_icon).extraForDownloader(headers).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(displayOptions).imageDownloader(new AppImageDownloader(activity)).
				build();
		// Reconfigures the shared image loader to use `AppImageDownloader` with these options as
		// defaults.
		ImageLoaderUtils.reinit(imageLoader, config);
		emptyView = (TextView) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.emptyView);
		contentLayout = (RelativeLayout) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.contentLayout);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.refreshLayout);
		errorLayout = (RelativeLayout) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.errorLayout);
		expensesContainer = (LinearLayout) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.expensesContainer);
		titleText = (TextView) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.titleText);
		monthSelector = (RelativeLayout) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.monthSelector);
		totalText = (TextView) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.totalText);
		spentText = (TextView) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.spentText);
		chartPager = (ViewPager) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.chartPager);
		chartPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Swipe-to-refresh is enabled only while the pager is idle, so the refresh gesture
				// cannot start while a chart page is being dragged or is settling.
				setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
			}
		});
		pageIndicator = (InkPageIndicator) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.pageIndicator);

		titleText.setText(AppUtils.monthAbbreviation(month - 1) + ", " + year);
		// Initial render from the arguments. When the summary is absent or has no categories, both
		// the empty label and the content stay hidden until the first load returns.
		if (enrollmentBean != null)
		{
			if (enrollmentBean.getCategories().size() > 0)
			{
				emptyView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				addExpenseRows(enrollmentBean);
				// The spent figure shown is the summary's total income, prefixed with a minus
				// sign.
				double spentTotal = Math.round(Double.parseDouble("" + enrollmentBean.getTotalIncome().replace(",", "")) * 100.0) / 100.0;
				String totalSpent = AppUtils.formatNumber("" + spentTotal).replace(".00", "");
				spentText.setText(AppUtils.buildSpannedPair("USD", "-" + totalSpent));
				try
				{
					// The total amount has ".00" removed before formatting. Any exception is
					// logged and leaves the text as it was.
					totalText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(enrollmentBean.getTotalAmount().replace(".00", ""))));
				}
				catch (Exception e)
				{
					HttpUtils.logError(e);
				}
				chartAdapter = new PercentagePagerAdapter(activity, chartTypes, enrollmentBean, month, year, false);
				chartPager.setAdapter(chartAdapter);
				pageIndicator.setViewPager(chartPager);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			emptyView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
		}

		headerLayout = (RelativeLayout) rootView.findViewById(com.quanelix.application.mobilebanking.android.R.id.headerLayout);
		// The header background is a resource id stored as a string preference, so a non-numeric
		// value throws `NumberFormatException` here.
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		loadListener = new ExpensesTask.Callback()
		{
			@Override
			public void onSuccess(Object response)
			{
				refreshLayout.setRefreshing(false);
				retried = false;
				// Old rows are removed first because `addExpenseRows` only appends.
				expensesContainer.removeAllViews();
				enrollmentBean = (ExpenseSummary) response;
				try
				{
					if (enrollmentBean != null)
					{
						if (enrollmentBean.getCategories().size() > 0)
						{
							emptyView.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							double spentTotal = Math.round(Double.parseDouble("" + enrollmentBean.getTotalIncome().replace(",", "")) * 100.0) / 100.0;
							String totalSpent = AppUtils.formatNumber("" + spentTotal).replace(".00", "");
							spentText.setText(AppUtils.buildSpannedPair("USD", "-" + totalSpent));
							try
							{
								totalText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(enrollmentBean.getTotalAmount().replace(".00", ""))));
							}
							catch (Exception e)
							{
								HttpUtils.logError(e);
							}

							// A new adapter is built for every successful load so the charts
							// reflect the new summary and period.
							chartAdapter = new PercentagePagerAdapter(activity, chartTypes, enrollmentBean, month, year, false);
							chartPager.setAdapter(chartAdapter);
							pageIndicator.setViewPager(chartPager);
							addExpenseRows(enrollmentBean);
						}
						else
						{
							emptyView.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
						}
						// The notification count goes to whichever of the two known host
						// activities is showing this fragment; any other host is skipped.
						if (activity instanceof MyExpensesActivity)
							((MyExpensesActivity) activity).setNotificationIcon(enrollmentBean.getNotificationCount());
						else if (activity instanceof MyExpensesNewActivity)
							((MyExpensesNewActivity) activity).setNotificationIcon(enrollmentBean.getNotificationCount());
					}
					else
					{
						emptyView.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.GONE);
					}
				}
				catch (Exception e)
				{
					HttpUtils.logError(e);
				}
			}

			@Override
			public void onError(Object response)
			{
				refreshLayout.setRefreshing(false);
				// Error responses are expected as strings; only the exact value "401" takes the
				// token-refresh path.
				String errorResponse = (String) response;
				if (errorResponse.equals("401"))
					if (retried)
					{
						errorLayout.setVisibility(View.GONE);
						AppUtils.dismissLoadingAndShowDialog(activity);
					}
					else AppUtils.refreshTokenThen(activity, new Runnable()
					{
						@Override
						public void run()
						{
							retried = true;
							loadExpenses("" + year, "" + month, false);
						}
					}, new Runnable()
					{
						@Override
						public void run()
						{
							errorLayout.setVisibility(View.GONE);
						}
					});
				else
				{
					retried = false;
					AppUtils.showToast(activity, activity.getResources().getString(com.quanelix.application.mobilebanking.android.R.string.server_generic_message));
				}
			}
		};

		monthSelector.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The picker's upper bound is the current month and year, and its lower bound is
				// the enrollment month and year.
				Calendar c = Calendar.getInstance();
				MonthlyExpensesFragment.this.pickerYear = c.get(Calendar.YEAR);
				MonthlyExpensesFragment.this.pickerMonth = c.get(Calendar.MONTH);
				MonthlyExpensesFragment.this.pickerDay = c.get(Calendar.DAY_OF_MONTH);
				final MonthYearPickerDialog picker;
				int minMonth = 0;
				int minYear = 0;
				try
				{
					// The enrollment date is reformatted to year-month-day, then split on "-" to
					// read the year and the 1-based month.
					String enrollmentDate = AppUtils.reformatDateLocal(UserPreferences.getInstance(activity).getEnrollmentDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
					minYear = Integer.parseInt(enrollmentDate.split("-")[0]);
					minMonth = Integer.parseInt(enrollmentDate.split("-")[1]);

				}
				catch (NumberFormatException e)
				{
					// Only a `NumberFormatException` is caught. If it occurs, both minimums stay
					// 0, so the minimum month passed to the picker becomes -1.
					HttpUtils.logError(e);
				}
				picker = new MonthYearPickerDialog();
				picker.setMaxMonth(MonthlyExpensesFragment.this.pickerMonth);
				// Converts the 1-based enrollment month to the picker's 0-based scale.
				picker.setMinMonth(minMonth - 1);
				picker.setMinYear(minYear);
				picker.setMaxYear(MonthlyExpensesFragment.this.pickerYear);
				picker.setDateSetListener(new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int dayOfMonth)
					{
						// The picker reports a 0-based month, which is stored 1-based. The choice
						// is also written to the static fields on `Menu_EbankingActivity` and
						// passed to the host activity, so the menu side can later call
						// `syncMonthFromMenu`.
						month = selectedMonth + 1;
						year = selectedYear;
						Menu_EbankingActivity.currentMonth = month;
						Menu_EbankingActivity.currentYear = year;
						if (activity instanceof MyExpensesActivity)
							((MyExpensesActivity) activity).setMonthYear(month, year);
						else ((MyExpensesNewActivity) activity).setPeriod(month, year);
						titleText.setText(AppUtils.monthAbbreviation(month - 1) + ", " + year);
						loadExpenses("" + year, "" + month, false);
					}
				});
				picker.show(activity.getFragmentManager(), "monthYearPickerDialog");
			}
		});

		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the add-expense options dialog using the activity's fragment manager.
				ExpenseOptionsDialogFragment newExpensesFragment = ExpenseOptionsDialogFragment.newInstance(activity);
				newExpensesFragment.show(activity.getFragmentManager(), "FragmentAddNew");
			}
		});
		addButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(activity));

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				loadExpenses("" + year, "" + month, false);
			}
		});
		// Always reloads, even after rendering the summary from the arguments; the argument data
		// is replaced when this load succeeds.
		loadExpenses("" + year, "" + month, false);
	}

	private void setRefreshEnabled(boolean b)
	{
		// Guards against the pager callback firing before `refreshLayout` is assigned.
		if (refreshLayout != null)
			refreshLayout.setEnabled(b);
	}

	/**
	 * Adopts the month and year stored on `Menu_EbankingActivity` and reloads. It requires
	 * `initViews` to have run, since it uses `titleText` and `refreshLayout`.
	 */
	public void syncMonthFromMenu()
	{
		this.month = Menu_EbankingActivity.currentMonth;
		this.year = Menu_EbankingActivity.currentYear;
		titleText.setText(com.quanelix.application.utils.AppUtils.monthAbbreviation(this.month - 1) + ", " + this.year);
		loadExpenses("" + this.year, "" + this.month, false);
	}
}
