/*
 * Backs a swipeable list for one account summary card. Each summary row, a String[], is shown as a
 * name, an account line and a coloured balance. The swipe actions and tap handling for a row
 * depend on the summary's name. The constructor reads the account, term deposit and loan lists
 * from the hosting activity. It keeps the accounts whose hyphen-free number matches a summary row,
 * and later taps use them to find an AccountBean. fillValues tags each row array onto the view and
 * its buttons, so listeners read the touched row back instead of a captured index. Loan taps share
 * the selectedData and loanException fields between calls.
 */
package com.quanelix.application.adapters_swipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quanelix.application.R;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.PortfolioActivity;
import com.quanelix.application.ebanking_activities.SubAccountsActivity;
import com.quanelix.application.ebanking_activities.TermDepositAccounts_Activity;
import com.quanelix.application.ebanking_activities.loans.LoansDetailsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferCreditCardActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferNewType151AccountsActivity;
import com.quanelix.application.ebanking_activities.transfers.TransferOwnAccountsActivity;
import com.quanelix.application.ebanking_asyncs.services.RenewalAccountListTask;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import java.util.ArrayList;

public class AccountsSwipeAdapter extends BaseSwipeAdapter
{
	/**
	 * Host activity. It supplies the account lists read by filterAccounts, is the context for
	 * inflation and preferences, and starts every screen opened from a row.
	 */
	private Activity activity;
	private ArrayList<AccountBean> accountList;
	private ArrayList<AccountBean> termDepositList;
	/**
	 * Card whose name selects filtering, formatting and tap behaviour. In its rows, column 1 is
	 * the account number matched against AccountBean numbers, 2 the default display name, 3 the
	 * currency compared with USD, 4 the amount, 9 a type code and 11 an optional display name.
	 */
	AccountSummary summary;
	
	/**
	 * Accounts from the host's lists that appear on this card, in list order. An account matching
	 * several summary rows is added once per match.
	 */
	private ArrayList<AccountBean> filteredAccounts;
	ArrayList<LoansBean> loansList;
	LoansBean selectedLoan;
	
	/**
	 * Loan row chosen on the latest tap. The main touch listener resets it on each qualifying
	 * tap-up, so an earlier tap's row is not reused.
	 */
	String[]selectedData = null;
	/**
	 * Loan rows supplied by the caller, searched using column 10 as the loan reference. It may be
	 * null, which containsRef treats as no match.
	 */
	ArrayList<String[]>originalLoans = null;
	/**
	 * True when the tapped loan row's reference was not found in loansList. It decides how
	 * selectedData is resolved and is forwarded to the loan details screen.
	 */
	boolean loanException = false;
	/**
	 * Portfolio ids from user preferences, passed whole to the portfolio screen.
	 */
	ArrayList<String>portfolioIds;
	
	/**
	 * Order matters here. activity and summary must be set and filteredAccounts created before
	 * filterAccounts runs, because it reads the first two and appends to the third.
	 */
	public AccountsSwipeAdapter(Activity activity,AccountSummary summary, ArrayList<String[]>originalLoans)
	{
		this.activity = activity;
		this.summary = summary;
		filteredAccounts = new ArrayList<AccountBean>();
		this.originalLoans = originalLoans;
		filterAccounts();
		
		loadPortfolioIds();
	}
	
	/**
	 * Reports whether any row's trimmed column 10 equals the trimmed ref. A null list, a row with
	 * fewer than 11 entries or a null value is logged and ends the search with false instead of
	 * throwing.
	 */
	private Boolean containsRef(ArrayList<String[]>loansArray,String ref)
	{
		Boolean found = false;
		
		try
		{
			
			for(int i =0; i<=loansArray.size() -1;i++)
			{
				if(loansArray.get(i)[10].trim().equals(ref.trim()))
				{
					found = true;
					break;
				}
			}
	
		}catch(Exception e)
		{
			found = false;
			HttpUtils.logError(e);
		}
		
		return found;
	}

	private void filterAccounts()
	{
	    // The filtering loops below read the lists that these two host types expose, so the
	    // adapter relies on being hosted by one of them.
	    if(activity instanceof Menu_EbankingActivity)
	    {
	        accountList = ((Menu_EbankingActivity)activity).accountsList;
            termDepositList = ((Menu_EbankingActivity)activity).tdaList;
	        loansList = ((Menu_EbankingActivity)activity).loansList;
	    }else if(activity instanceof SubAccountsActivity)
	    {
	        accountList = ((SubAccountsActivity)activity).accountList;
            termDepositList = ((SubAccountsActivity)activity).otherAccounts;
            loansList = ((SubAccountsActivity)activity).loanList;
	    }
	    
		// The summary name is compared with fixed card titles. A name that matches none of them
		// leaves filteredAccounts empty.
		if(summary.getName().equals("Current Accounts Summary") || summary.getName().equals("Credit Card Accounts Summary"))
		{

			for(int i=0;i<accountList.size();i++)
			{
				for(int j=0;j<summary.getRows().size();j++)
				{
					// Summary numbers carry no hyphens, so account numbers are compared with
					// hyphens removed. For example, 12-3456 matches a row whose column 1 is
					// 123456.
					if(summary.getRows().get(j)[1].equals(accountList.get(i).getAccNumber().replace("-", "")))
					{
						filteredAccounts.add(accountList.get(i));
					}
				}
			}
		}else if(summary.getName().equals("Term Deposit Accounts Summary")) {
			for (int i = 0; i < termDepositList.size(); i++) {
				for (int j = 0; j < summary.getRows().size(); j++) {
					if (summary.getRows().get(j)[1].equals(termDepositList.get(i).getAccNumber().replace("-", ""))) {
						filteredAccounts.add(termDepositList.get(i));
					}
				}
			}
		}
		else if(summary.getName().equals("Loan Accounts Summary"))
		{
			// Loan cards are matched against the same account list as current accounts, not
			// against loansList.
			for(int i=0;i<accountList.size();i++)
			{
				for(int j=0;j<summary.getRows().size();j++)
				{
					if(summary.getRows().get(j)[1].equals(accountList.get(i).getAccNumber().replace("-", "")))
					{
						filteredAccounts.add(accountList.get(i));
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns the first row whose column 10 equals ref exactly, or null. It has no null guard, so
	 * callers run it only after containsRef returned true, which implies a non-null list.
	 */
	private String[]findRefEntry(ArrayList<String[]>loansArray,String ref)
	{
		String []data = null;
		for(int i =0; i<=loansArray.size() -1;i++)
		{
			if(loansArray.get(i)[10].equals(ref))
			{
				data = loansArray.get(i);
				break;
			}
		}
		
		return data;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) 
	{
		// Each inflated row's swipe layout is found by this id, and fillValues uses it again to
		// disable swiping.
		return R.id.swipe;
	}

	@Override
	public int getCount() 
	{
		// The row count follows the summary rows, not filteredAccounts, so every summary row is
		// shown even when no account matches it.
		return summary.getRows().size();
	}

	@Override
	public View generateView(int position, ViewGroup parent) 
	{
		return LayoutInflater.from(activity).inflate(R.layout.home_accounts_item, null);
	}

	@Override
	public void fillValues(final int position, View view) 
	{
		TextView name = (TextView)view.findViewById(R.id.name);
		TextView account = (TextView)view.findViewById(R.id.account);
		TextView balance = (TextView)view.findViewById(R.id.balance);
		
		String mainBal = null;
		String decimal = null;
		try 
		{
			 // Joins the amount and column 3, then splits off the last three characters. Amount
			 // 1,234.56 with USD gives mainBal "1,234.56 " and decimal "USD". If this fails, both
			 // stay null.
			 String concatenated = summary.getRows().get(position)[4] + " "+ summary.getRows().get(position)[3];
			 mainBal = concatenated.substring(0,concatenated.length()-3);
			 decimal = concatenated.substring(concatenated.length()-3,concatenated.length());
		}catch(Exception e){HttpUtils.logError(e);}
		
		SpannableString text = null;
		SpannableString decs = null;
		SpannableStringBuilder ssB = null;
		String color = "";
		
		try 
		{
			// If mainBal or decimal is null, the span setup fails before anything is appended, so
			// the balance shows an empty builder.
			ssB = new SpannableStringBuilder();
			text = new SpannableString(mainBal);
			decs = new SpannableString(decimal);
			decs.setSpan(new RelativeSizeSpan(0.7f), 0, decimal.length(), 0); // set size
			
			// A minus sign anywhere in the amount picks the first colour, otherwise the second.
			// Both parts use the same colour.
			if(mainBal.contains("-")){
				color = "#9F2440";
			}else{
				color = "#8EC63F";
			}
			
			text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, mainBal.length(), 0);
			decs.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, decimal.length(), 0);
			// The three-character tail comes first at 70% size, then two spaces and the amount.
			// For example, the line reads USD followed by 1,234.56.
			ssB.append(decs);
			ssB.append("  ");
			ssB.append(text);
			
		}catch(Exception e){HttpUtils.logError(e);}
		
		try {
			// Column 11 replaces the name when it is non-empty. A short row throws here and falls
			// back to column 2 in the catch.
			if (summary.getRows().get(position)[11] == null
					|| summary.getRows().get(position)[11].equals("")) {
				name.setText(summary.getRows().get(position)[2]);
			} else {
				name.setText(summary.getRows().get(position)[11]);
			}
		}catch(Exception e){
			HttpUtils.logError(e);
			name.setText(summary.getRows().get(position)[2]);
		}

		// The default account line is column 1, a hyphen, then column 0.
		account.setText(summary.getRows().get(position)[1]+"-"+ summary.getRows().get(position)[0]);
		balance.setText(ssB);
		// The row array is stored on the view so the touch listeners read the row of the view that
		// was touched.
		view.setTag(R.id.tag_default,summary.getRows().get(position));
		
		
		try
		{
			// Others rows whose name contains LC, and every term deposit row, also show column 8
			// between the two parts.
			if(summary.getName().equals("Others") && summary.getRows().get(position)[2].contains("LC"))
			{
				account.setText(summary.getRows().get(position)[1]+"-"+ summary.getRows().get(position)[8]+"-" +summary.getRows().get(position)[0]);
			}
			
			if(summary.getName().equals("Term Deposit Accounts Summary"))
			{
				account.setText(summary.getRows().get(position)[1]+"-"+ summary.getRows().get(position)[8]+"-" +summary.getRows().get(position)[0]);
			}
		}catch(Exception e){HttpUtils.logError(e);}
		
		if(summary.getName().equals("Loan Accounts Summary"))
		{
			try
			{
				view.setTag(R.id.tag_default,summary.getRows().get(position));
			}catch(Exception e){HttpUtils.logError(e);};
		}
		
		
		TextView betweenAccText = (TextView)view.findViewById(R.id.circ);
		betweenAccText.setText("Between My Accounts " + "Circ. "+AppConfig.circularNumber);
		// Each transfer button also carries the row, because its click listener reads the row from
		// the clicked button.
		view.findViewById(R.id.transferAccount).setTag(R.id.tag_default,summary.getRows().get(position));
		view.findViewById(R.id.transferOwnAccount).setTag(R.id.tag_default,summary.getRows().get(position));
		view.findViewById(R.id.transferBen).setTag(R.id.tag_default,summary.getRows().get(position));
		if(!summary.getName().equals("Current Accounts Summary"))
		{
			
			// Others and loan cards disable swiping and show the open indicator instead.
			if(summary.getName().equals("Others") || summary.getName().equals("Loan Accounts Summary"))
			{
				SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
				swipeLayout.setSwipeEnabled(false);
				view.findViewById(R.id.open).setVisibility(View.VISIBLE);
			}
		}
		if(summary.getName().equals("Credit Card Accounts Summary"))
		{
			try 
			{
				// A credit card row keeps swiping only when column 9 is 1011. Any other code, or a
				// missing column, disables it.
				if(!summary.getRows().get(position)[9].equals("1011"))
				{
					SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
					swipeLayout.setSwipeEnabled(false);
				}
			}catch(Exception e){HttpUtils.logError(e);SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));swipeLayout.setSwipeEnabled(false);}
			
			// Credit cards offer only the student card action, so the transfer and renew buttons
			// are hidden.
			view.findViewById(R.id.transferAccount).setVisibility(View.GONE);
			view.findViewById(R.id.transferOwnAccount).setVisibility(View.GONE);
			view.findViewById(R.id.transferBen).setVisibility(View.GONE);
			view.findViewById(R.id.studentCreditCard).setVisibility(View.VISIBLE);
			view.findViewById(R.id.renew).setVisibility(View.GONE);
			
			// Users whose access key is the retail or corporate standard type get no swipe actions
			// on this card.
			if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailStandardType) || UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType))
			{
				SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
				swipeLayout.setSwipeEnabled(false);
			}
		}
		
		// Term deposit rows show only renew, and swiping is switched off for them whatever the
		// access type.
		if(summary.getName().equals("Term Deposit Accounts Summary"))
		{
			view.findViewById(R.id.transferAccount).setVisibility(View.GONE);
			view.findViewById(R.id.transferOwnAccount).setVisibility(View.GONE);
			view.findViewById(R.id.transferBen).setVisibility(View.GONE);
			view.findViewById(R.id.renew).setVisibility(View.VISIBLE);
			view.findViewById(R.id.studentCreditCard).setVisibility(View.GONE);

			SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
			swipeLayout.setSwipeEnabled(false);
			
			if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailStandardType) || UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType))
			{
				SwipeLayout swipeLayout1 = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
				swipeLayout1.setSwipeEnabled(false);
			}
		}
		
		if(summary.getName().equals("Current Accounts Summary"))
		{
			view.findViewById(R.id.studentCreditCard).setVisibility(View.GONE);
			view.findViewById(R.id.renew).setVisibility(View.GONE);
			
			if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.retailStandardType) || UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType))
			{
				SwipeLayout swipeLayout1 = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
				swipeLayout1.setSwipeEnabled(false);
			}
			
			try {
				// The beneficiary transfer shows only when column 9 is 1001 or 1030, circular
				// transfers are enabled in AppConfig and column 3 is USD. Otherwise it is hidden.
				// A short row is logged and leaves the button as it was.
				if (!summary.getRows().get(position)[9].equals("1001") && !summary.getRows().get(position)[9].equals("1030")) {
					  view.findViewById(R.id.transferBen).setVisibility(View.GONE);
				} else {
					if (!AppConfig.showCircularTransfer) {
						view.findViewById(R.id.transferBen).setVisibility(View.GONE);

					} else {
						if (summary.getRows().get(position)[3].equals("USD")) {

							view.findViewById(R.id.transferBen).setVisibility(View.VISIBLE);

						} else {
							view.findViewById(R.id.transferBen).setVisibility(View.GONE);
						}
					}
				}
			}catch(Exception e){HttpUtils.logError(e);}
		}
		
		
		// Renew reads its row from the chart_labels tag. top_container holds a 1-based position,
		// so position 2 stores 3.
		view.findViewById(R.id.renew).setTag(R.id.chart_labels, summary.getRows().get(position));
		view.findViewById(R.id.renew).setTag(R.id.top_container, position + 1);
		view.findViewById(R.id.renew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String[]row = (String[])v.getTag(R.id.chart_labels);
				// Column 9 codes 6030 and 6011 get an error toast instead of a renewal. Other
				// codes start a RenewalAccountListTask for the column 1 account.
				if(row[9].trim().equals("6030") || row[9].trim().equals("6011")){
					AppUtils.showToast(activity,activity.getString(R.string.error_5));
				}
				else
				{
					new RenewalAccountListTask(activity, false, true, row[1], 1, false).execute();
				}
			}
		});
		
		// The student card action opens the credit card transfer screen, passing the row's column
		// 1 as AccountNumber.
		view.findViewById(R.id.studentCreditCard).setTag(R.id.chart_labels, summary.getRows().get(position));
		view.findViewById(R.id.studentCreditCard).setTag(R.id.chart_labels, summary.getRows().get(position));
		view.findViewById(R.id.studentCreditCard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				String[]row = (String[])v.getTag(R.id.chart_labels);
				
				Intent intent= new Intent(activity, TransferCreditCardActivity.class);
				intent.putExtra("AccountNumber", row[1]);
				activity.startActivity(intent); 
			}
		});
		
		// Others rows get no transfer or main touch handling here. Their tap handling is set
		// further down.
		if(summary.getName().equals("Others"))
	 	{
			
		}
		else
	 	{
			// All three transfer buttons open their screen as a popup, passing the row array as
			// accountBean with request code 1000. Results come back to the host's
			// onActivityResult.
			view.findViewById(R.id.transferAccount).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					String accountData[] = (String[]) v.getTag(R.id.tag_default);
					
					Intent intent = new Intent(activity, TransferNewType151AccountsActivity.class);
					intent.putExtra("isPopup", true);
					intent.putExtra("accountBean",accountData);
					
					activity.startActivityForResult(intent, 1000);
				}
			});
			
			view.findViewById(R.id.transferOwnAccount).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					String accountData[] = (String[]) v.getTag(R.id.tag_default);
					
					Intent intent = new Intent(activity, TransferOwnAccountsActivity.class);
					intent.putExtra("isPopup", true);
					intent.putExtra("accountBean",accountData);
					
					activity.startActivityForResult(intent, 1000);
				}
			});
			
			
			view.findViewById(R.id.transferBen).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					String accountData[] = (String[]) v.getTag(R.id.tag_default);
					
					Intent intent = new Intent(activity, TransferBeneficiaryActivity.class);
					intent.putExtra("isPopup", true);
					intent.putExtra("accountBean",accountData);
					
					activity.startActivityForResult(intent, 1000);
				}
			});
			
		    view.setOnTouchListener(new View.OnTouchListener()
		    {
		    	private float downX, downY;
		    	// Slop is in the event's pixel coordinates. Down at (100,100) and up at (250,180)
		    	// moves 150 and 80, which is still a tap. Up at (350,100) moves 250, so it is not
		    	// treated as a tap.
		    	private int slop = 200;

		        // a touch counts as a tap only if the finger moved no more than the slop on either axis
		        private boolean isWithinSlop(final float lastX, final float newX, final float lastY, final float newY) 
		        {
		            final float dx = Math.abs(lastX - newX);
		            final float dy = Math.abs(lastY - newY);

		            return !(dx > slop || dy > slop);
		        }
		        
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					switch (event.getAction())
				  	{
					    case MotionEvent.ACTION_DOWN: 
					    {
					        downX = event.getX();
					        downY = event.getY();
					        break;
					    }
					    case MotionEvent.ACTION_UP:
						{
							float upX = event.getX();
					        float upY = event.getY();
					        selectedData = null;
					        
					        if (isWithinSlop(downX, upX, downY, upY)) 
					    	{
					        	
					        	String accountData[] = null;
					        	Intent intent = null;
					        	Bundle b = new Bundle();
					        	AccountBean bean = null;
					        	String accountType = "";
					        	String maxBackDate = "";
					        	
					        	// A loan tap first looks for the LoansBean whose ld_ref equals
					        	// column 1. loanException ends true unless a match breaks the
					        	// loop, and also when loansList is null or empty.
					        	if(!summary.getName().equals("Loan Accounts Summary"))
					        	{
					        		accountData = (String[]) v.getTag(R.id.tag_default);
					        	}else
					        	{
					        		accountData = (String[]) v.getTag(R.id.tag_default);
					        		
					        		String ld_ref = accountData[1];
					        		selectedLoan = new LoansBean();
					        		
					        		if(loansList != null && loansList.size() > 0)
					        		{
					        			for(int i =0; i< loansList.size(); i++)
					        			{
					        				LoansBean loan = loansList.get(i);
					        				if(loan.getLd_ref().equals(ld_ref))
					        				{
					        					selectedLoan = loansList.get(i);
					        					loanException = false;
					        					break;
					        				}else
					        				{
					        					loanException = true;
					        				}
					        			}
					        		}else
					        		{
					        			loanException = true;
					        		}
					        	}
					        	
					        	
						    	// Current and credit card rows open statements with the matching
						    	// filtered account, or with null when none matches. Column 10
						    	// becomes the max back date.
						    	if(summary.getName().equals("Current Accounts Summary") || summary.getName().equals("Credit Card Accounts Summary"))
						    	{
						    		intent = new Intent(activity, AccountsStatements.class);
						    		intent.putExtra("FromLoan", false);
						    		
						    		for(int i=0;i< filteredAccounts.size();i++)
						    		{
						    			try
										{
											maxBackDate = accountData[10];
										}catch(Exception e){HttpUtils.logError(e);}
						    			
						    			if(filteredAccounts.get(i).getAccNumber().replace("-", "").equals(accountData[1]))
						    			{
						    				bean = filteredAccounts.get(i);
						    				break;
						    			}else
						    			{
						    				bean = null;
						    			}
						    		}
						    		
						    		// With no filtered accounts the tap is consumed and nothing
						    		// opens.
						    		if(filteredAccounts.size() == 0)
					    			{
					    				return true;
					    			}
						    	}else if(summary.getName().equals("Term Deposit Accounts Summary"))
						    	{
						    		// Term deposits pass column 2 as the account type and column 8
						    		// as the max back date.
						    		intent = new Intent(activity, TermDepositAccounts_Activity.class);
						    		
						    		try
						    		{
						    			accountType = accountData[2];
										maxBackDate = accountData[8];

									}catch(Exception e){HttpUtils.logError(e);}
						    		
						    		for(int i=0;i< filteredAccounts.size();i++)
						    		{
						    			if(filteredAccounts.get(i).getAccNumber().replace("-", "").equals(accountData[1]))
						    			{
						    				bean = filteredAccounts.get(i);
						    				break;
						    			}
						    		}
						    		
						    		if(filteredAccounts.size() == 0)
					    			{
					    				return true;
					    			}
						    	}else if(summary.getName().equals("Loan Accounts Summary"))
						    	{
							    	try
									{
										 
										maxBackDate = accountData[10];
									}catch(Exception e){ HttpUtils.logError(e);}
							    	
						    		// Loan rows whose column 9 is 1502, 1540 or 1501 open
						    		// statements as a loan. createAccountBean builds the bean from
						    		// the row, and a filtered account with the same number
						    		// replaces it when one exists.
						    		if(accountData[9].equals("1502") || accountData[9].equals("1540") || accountData[9].equals("1501"))
							    	{
							    		intent = new Intent(activity, AccountsStatements.class);
							    		intent.putExtra("FromLoan", true);
							    		
							    		bean = createAccountBean(accountData,position,selectedLoan);
							    		
							    		for(int i=0;i< filteredAccounts.size();i++)
							    		{
							    			try
											{
												 
												 maxBackDate = accountData[10];
											}catch(Exception e){ HttpUtils.logError(e);}
							    			
							    			if(filteredAccounts.get(i).getAccNumber().replace("-", "").equals(accountData[1]))
							    			{
							    				bean = filteredAccounts.get(i);
							    				break;
							    			}
							    		}
							    		
							    		if(bean == null)
								    	{
							    			String type = "retail_loans";
							    			
							    			if(UserPreferences.getInstance(activity).isCorporate())
							    			{
							    				type = "corporate_loans";
							    			}
							    			
								    		intent = new Intent(activity, LoansDetailsActivity.class);
								    			   
										    if(!loanException)
									    	{
										    	if(containsRef(originalLoans, selectedLoan.getLd_ref()))
										    	{
										    		selectedData = findRefEntry(originalLoans, selectedLoan.getLd_ref());
										    	}
									    	}else
									    	{												    	
										    	if(containsRef(originalLoans, accountData[0]))
										    	{
										    		selectedData = findRefEntry(originalLoans, accountData[0]);
										    	}else
										    	{
										    		if(originalLoans != null && originalLoans.size() > 0)
										    		{
										    			selectedData = accountData;
										    			intent.putExtra("fromOriginalArrayLoans", true);
										    		}
										    	}
									    	}
										    
									    	intent.putExtra("data",selectedData);
									    	intent.putExtra("type",type);
									    	intent.putExtra("isHome",true);
									    	intent.putExtra("isException",loanException);
								    	}
							    	}else
							    	{
							    		// Other loan codes open loan details, with the type
							    		// following the corporate flag. selectedData comes from
							    		// originalLoans by the found loan's ld_ref, otherwise by
							    		// column 1. Failing both, the summary row itself is sent,
							    		// flagged fromOriginalArrayLoans, when originalLoans has
							    		// rows or the type is corporate.
							    		String type = "retail_loans";
						    			
						    			if(UserPreferences.getInstance(activity).isCorporate())
						    			{
						    				type = "corporate_loans";
						    			}
						    			
							    		intent = new Intent(activity, LoansDetailsActivity.class);
							    			   
									    // When the loan is found but its reference is absent from
									    // originalLoans, selectedData stays null and is sent as
									    // null.
									    if(!loanException)
								    	{
									    	if(containsRef(originalLoans, selectedLoan.getLd_ref()))
									    	{
									    		selectedData = findRefEntry(originalLoans, selectedLoan.getLd_ref());
									    	}
								    	}else
								    	{												    	
									    	if(containsRef(originalLoans, accountData[1]))
									    	{
									    		selectedData = findRefEntry(originalLoans, accountData[1]);
									    	}else
									    	{
									    		if(originalLoans != null && originalLoans.size() > 0)
									    		{
									    			selectedData = accountData;
									    			intent.putExtra("fromOriginalArrayLoans", true);
									    		}else
									    		{
									    			if(type == "corporate_loans")
									    			{
									    				selectedData = accountData;
									    				intent.putExtra("fromOriginalArrayLoans", true);
									    			}
									    		}
									    	}
								    	}
									    
								    	intent.putExtra("data",selectedData);
								    	intent.putExtra("type",type);
								    	// a loan found by its reference hands over its row (a String[]), which the details read as the Loans list does
								    	intent.putExtra("isHome",loanException);
								    	intent.putExtra("isException",loanException);
							    	}
						    	}
						    	
						    	// Every launch gets the same bundle: the row, the matched bean
						    	// (possibly null), the card name, the account type and the max
						    	// back date. The account type is empty except for term deposits.
						    	b.putSerializable("accountBean", accountData);
						    	b.putSerializable("accountBean2", bean);
						    	b.putSerializable("card_title", summary.getName());
						    	b.putSerializable("account_type", accountType);
						    	b.putSerializable("account_max_back_date", maxBackDate);
						    	intent.putExtras(b);
						    	activity.startActivityForResult(intent, 1000);
							}
					    }
				        
				  	}
					

					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still runs.
					return false;
				}
			});
	 	}
		// Among Others rows, only the investment portfolio value row (matched ignoring case) is
		// tappable. The rest hide the open indicator and are disabled.
		if(summary.getName().equals("Others"))
	 	{
			String accountName = summary.getRows().get(position)[2];
	 		if(accountName.toLowerCase().equals("investment portfolio value"))
	 		{
	 			view.findViewById(R.id.open).setVisibility(View.VISIBLE);
	 			view.setEnabled(true);
	 			view.setOnTouchListener(new View.OnTouchListener()
			    {
			    	private float downX, downY;
			    	private int slop = 200;

			        private boolean isWithinSlop(final float lastX, final float newX, final float lastY, final float newY) 
			        {
			            final float dx = Math.abs(lastX - newX);
			            final float dy = Math.abs(lastY - newY);

			            return !(dx > slop || dy > slop);
			        }
			        
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction())
					  	{
						    case MotionEvent.ACTION_DOWN: 
						    {
						        downX = event.getX();
						        downY = event.getY();
						        break;
						    }
						    case MotionEvent.ACTION_UP:
							{
								float upX = event.getX();
						        float upY = event.getY();
						        
						        if (isWithinSlop(downX, upX, downY, upY)) 
						    	{
						        	String[] accountData = (String[]) v.getTag(R.id.tag_default);
						        	// Opens the portfolio screen with every saved portfolio id,
						        	// using the row's column 1 as the selected id.
						        	if(summary.getName().equals("Others") &&accountData[2].toLowerCase().equals("investment portfolio value") )
							    	{
							    		Intent intent = new Intent(activity, PortfolioActivity.class);
								    	intent.putExtra("ProtfolioBeansArray", portfolioIds);
								    	String portfolioId = ((String[])v.getTag(R.id.tag_default))[1]; 
								    	intent.putExtra("portfolioId", portfolioId);
								    	activity.startActivity(intent);
							    	}
						    	}
						    }
					  	}
						
 
						return false;
					}
				});
	 			
	 		}else
	 		{
	 			view.findViewById(R.id.open).setVisibility(View.INVISIBLE);
	 			view.setEnabled(false);
	 		}
	 		
	 	}
		 
	}

	/**
	 * Maps row columns 0 to 11 in order onto the bean. Each setter is guarded, so a short row
	 * leaves the later fields unset instead of failing. The index starts as position + 1, e.g. 5
	 * for position 4. It and the page are replaced by the loan's values whenever selectedLoan is
	 * non-null.
	 */
	public AccountBean createAccountBean(String[]accountData,int position,LoansBean selectedLoan)
	{
		AccountBean account = new AccountBean();

		account.setAcc_index((position +1)+"");
		
		try {
			account.setPersonName(accountData[0]);
		} catch (Exception e) {
			 
		}
		try {
			account.setBranch(accountData[1]);
		} catch (Exception e) {
			 
		}
		try {
			account.setAccNumber(accountData[2]);
		} catch (Exception e) {
			 
		}
		try {
			account.setCategory(accountData[3]);
		} catch (Exception e) {
			 
		}

		try {
			account.setAccName(accountData[4]);
		} catch (Exception e) {
			 
		}
		try {
			account.setCurr(accountData[5]);
		} catch (Exception e) {
			 
		}
		try {
			account.setBalance(accountData[6]);
		} catch (Exception e) {
			 
		}
		
		try {
			account.setDesc(accountData[7]);
		} catch (Exception e) {
			 
		}

        try {
            account.setCR_INT(accountData[8]);
        } catch (Exception e)
        {

        }

        try {
            account.setDR_INT(accountData[9]);
        } catch (Exception e)
        {

        }

		try {
			account.setMaturityDate(accountData[10]);
		} catch (Exception e) {
			 
		}
		try {
			account.setIBAN(accountData[11]);
		} catch (Exception e) {
			 
		}

		try {
			account.setAcc_page(selectedLoan.getAcc_page());
		} catch (Exception e) {
			 
		}

		try {
			account.setAcc_index(selectedLoan.getAcc_index());
		} catch (Exception e) {

		}
		return account;
	}
	
	/**
	 * Splits the saved comma-separated ids: a,b,c gives three entries, a single id gives one, and
	 * a null or empty value leaves the list empty. Each call replaces the list.
	 */
	public void loadPortfolioIds()
	{
		portfolioIds = new ArrayList<String>();
		String savedIds = UserPreferences.getInstance(activity).getPortfoliosIds();
		if(savedIds != null && !savedIds.isEmpty())
		{
			if(UserPreferences.getInstance(activity).getPortfoliosIds().contains(","))
			{
				String[] ids = savedIds.split(",");
				
				
				for(int i=0;i< ids.length;i++)
				{
					portfolioIds.add(ids[i]);
				}
			}else
			{
				portfolioIds.add(savedIds);
			}
		}
	}
	
	@Override
	public Object getItem(int position) 
	{
		// Rows are not exposed as items, so this returns null, and getItemId returns the position.
		return null;
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
}
