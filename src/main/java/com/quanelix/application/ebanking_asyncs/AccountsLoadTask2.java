/*
 * Loads the signed-in user's current accounts, term deposits and loans from a banking enquiry
 * service, one page of each list per run, and chains new instances of itself until every list is
 * complete. doInBackground posts the three report enquiries, plus a welcome enquiry on the first
 * account page, and parses each XML reply into rows and a summary text. onPostExecute turns the
 * rows into beans, appends them to three caller-owned lists, and on the first page stores the
 * name, last login, package data and theme backgrounds in UserPreferences. When every list is
 * finished it numbers the items 20 per page and either starts the supplied Intent or hands the
 * lists to the Menu_EbankingActivity. If all three lists come back empty it restarts once by
 * itself, and after that asks the user to retry or log out.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.MenuPage;
import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.WelcomeXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Instances in one chain share the three result lists and the progress indicator; each run knows
 * its place in the chain only from the three page counters it is given.
 */
public class AccountsLoadTask2 extends BaseAsyncTask
{
	/**
	 * Caller-owned lists that every run in a chain appends to in place; showRetryDialog empties
	 * them before any restart.
	 */
	ArrayList<AccountBean> accountsResult;
	ArrayList<AccountBean> tdaResult;
	ArrayList<LoansBean> loansResult;

	/**
	 * One-based page numbers; page 1 sends the enquiry action RUN, and any higher page sends the
	 * number itself as the action.
	 */
	int accountPage, tdaPage, loansPage;
	/**
	 * Rows parsed from this run's replies; they stay null when an earlier request or parse in
	 * doInBackground threw.
	 */
	ArrayList<String[]> accountRows, tdaRows, loanRows;
	ArrayList<String> accountKeys, tdaKeys, loanKeys;
	/**
	 * Beans built from this page's rows only, before the merge rules decide which of them reach
	 * the shared lists.
	 */
	ArrayList<AccountBean> accountBeans, tdaBeans;
	ArrayList<LoansBean> loanBeans;
	/**
	 * Set true when a list is finished; false means the chaining step at the end of onPostExecute
	 * fetches another page of that list.
	 */
	boolean hasMoreAccounts = false;
	boolean hasMoreTda = false;
	boolean hasMoreLoans = false;
	/**
	 * First result text of each report, which AppUtils.hasMorePages inspects to decide whether
	 * paging continues.
	 */
	String accountsSummary, tdaSummary, loansSummary;
	Activity activity;
	Intent intent;
	/**
	 * silent is true for chained follow-up runs; loadFailed marks a run started after one
	 * all-empty result, so a second empty result shows the dialog instead of restarting again.
	 */
	boolean silent, loadFailed;
	/**
	 * Handed down the chain, so only the first page creates it and whichever run ends the chain
	 * dismisses it.
	 */
	ACProgressFlower progressDialog;
	/**
	 * Sent as the user parameter of the welcome enquiry; the constructors pick it by login mode.
	 */
	String userId = "";
	/**
	 * Scratch values for the final 20-per-page numbering.
	 */
	int currentPage = 0, pageIndex = 0;
	/**
	 * Filled only when accountPage is 1; onPostExecute extracts the name, last login and package
	 * data from these.
	 */
	String welcomeMessage;
	ArrayList<String> welcomeParts;
	/**
	 * When false, stored backgrounds are never touched; only the birthdayKey value, package name,
	 * CIF number and expiry are written.
	 */
	boolean applyDefaults;

	/**
	 * Builds a run that passes applyDefaults on to its successors; loadFailed starts false, so an
	 * all-empty result from this run first triggers one automatic restart.
	 */
	public AccountsLoadTask2(Activity activity, Intent intent, boolean silent, boolean applyDefaults, ACProgressFlower progressDialog, int accountPage,
			ArrayList<AccountBean> accountsResult, int tdaPage,
			ArrayList<AccountBean> tdaResult, int loansPage,
			ArrayList<LoansBean> loansResult)
	{
		this.loadFailed = false;
		this.activity = activity;
		this.intent = intent;
		this.silent = silent;
		this.applyDefaults = applyDefaults;
		this.progressDialog = progressDialog;
		this.accountPage = accountPage;
		this.tdaPage = tdaPage;
		this.loansPage = loansPage;
		this.accountsResult = accountsResult;
		this.tdaResult = tdaResult;
		this.loansResult = loansResult;
		// SMS login takes the user name from LoginTask2; any other login takes it from LoginTask3.
		if (!UserPreferences.getInstance(activity).isSms())
		{
			userId = LoginTask3.getLastUsername();
		}
		else
		{
			userId = LoginTask2.getUserName();
		}
	}

	/**
	 * Written as a side effect of checkFestival and read by the theme switches; when no festival
	 * matches it keeps whatever value it had.
	 */
	String festivalKey = "";
	/**
	 * Returns true for the whole of December and for five fixed days, recording which one in
	 * festivalKey. Calendar.MONTH counts from 0, hence the plus one, so the ninth of March gives
	 * date 9, month 3 and the key TeachersDay.
	 */
	private boolean checkFestival()
	{
		int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

		if (month == 12)
		{
			festivalKey = "christmas";
			return true;
		}
		else if ((date == 21) && (month == 6))
		{
			festivalKey = "father";
			return true;
		}
		else if ((date == 21) && (month == 3))
		{
			festivalKey = "mother";
			return true;
		}
		else if ((date == 14) && (month == 2))
		{
			festivalKey = "valentine";
			return true;
		}
		else if ((date == 22) && (month == 4))
		{
			festivalKey = "EarthDay";
			return true;
		}
		else if ((date == 9) && (month == 3))
		{
			festivalKey = "TeachersDay";
			return true;
		}
		return false;
	}

	// Drawable resource ids for the themed backgrounds
	int[] slotIconsA = {2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};

	/**
	 * Every eight-entry array is read with one random index per product group, so the button,
	 * blurred and header entries that get stored always come from the same position.
	 */
	int[] slotIconsB = {2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};

	int[] buttonIconsA = {2131230902, 2131230903, 2131230904, 2131230905, 2131230906, 2131230907, 2131230908, 2131230909};

	int[] imageIconsA = {2131230946, 2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230953};

	int[] slotIconsC = {2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};

	int[] slotIconsD = {2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};

	int[] buttonIconsB = {2131230902, 2131230903, 2131230904, 2131230905, 2131230906, 2131230907, 2131230908, 2131230909};

	int[] imageIconsB = {2131230946, 2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230953};

	int[] buttonIconsC = {2131230902, 2131230903, 2131230904, 2131230905, 2131230906, 2131230907, 2131230908, 2131230909};

	int[] imageIconsC = {2131230946, 2131230947, 2131230948, 2131230949, 2131230950, 2131230951, 2131230952, 2131230953};

	int[] slotIconsE = {2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};

	int[] slotIconsF = {2131230954, 2131230955, 2131230956, 2131230957, 2131230958, 2131230959, 2131230960, 2131230961};

	// Festival themes, indexed: christmas, mother, father, valentine, EarthDay, TeachersDay
	int[] festivalIconsA = {2131231007, 2131231577, 2131231144, 2131231828, 2131231103, 2131231798};

	/**
	 * A goes to backgroundImgKey, B to blurredBackgroundKey, C to headerBackgroundKey and D to
	 * headerDashboardBackgroundKey, always at one shared festival index.
	 */
	int[] festivalIconsB = {2131231008, 2131231578, 2131231145, 2131231829, 2131231104, 2131231799};

	int[] festivalIconsC = {2131231009, 2131231579, 2131231146, 2131231830, 2131231105, 2131231800};

	int[] festivalIconsD = {2131231010, 2131231580, 2131231147, 2131231831, 2131231106, 2131231801};

	/**
	 * Empties the shared lists so a restart begins with nothing from the failed chain. A run not
	 * yet marked loadFailed restarts at once through the loadFailed constructor; a run already
	 * marked shows the dialog. Retry starts a run with loadFailed false, so after each Retry one
	 * more automatic restart happens before the dialog appears again.
	 */
	private void showRetryDialog()
	{
		accountsResult.clear();
		tdaResult.clear();
		loansResult.clear();
		if (loadFailed)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setMessage("Could not get accounts at the moment. Please retry later");
			// Not cancellable, so the user has to pick Retry or Cancel.
			alert.setCancelable(false);
			alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// Cancel logs the user out through LogoutTask.
					new LogoutTask(activity, true).execute();
				}
			});
			alert.setPositiveButton("Retry", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Retry restarts every list from page 1, into the same result lists, which
					// were emptied first.
					new AccountsLoadTask2(activity, intent, false, applyDefaults, null, 1, accountsResult, 1, tdaResult, 1, loansResult).execute();
					dialog.dismiss();
				}
			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
		else
		{
			// Goes through the second constructor, which sets loadFailed to true but never assigns
			// applyDefaults, so this restarted chain runs with applyDefaults false.
			new AccountsLoadTask2(activity, intent, false, null, 1, accountsResult, 1, tdaResult, 1, loansResult, true).execute();
		}
	}

	// Stores the age group for the package code; outside festivals also picks random backgrounds
	public void applyProductSettings(String productName)
	{
		// Read before any write so it can be compared afterwards; a change of value clears the
		// saved menu.
		String oldDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
		// The stored value must parse as an int; otherwise NumberFormatException leaves this
		// method before anything is written, and the caller in onPostExecute catches it and writes
		// the default theme.
		Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
		// One random position per product group, each from 0 to 7 because every array used here
		// has eight entries.
		int randomBackgroundImgIndex = new Random().nextInt(buttonIconsA.length);
		int randomBackgroundImgIndex1 = new Random().nextInt(buttonIconsB.length);
		int randomBackgroundImgIndex2 = new Random().nextInt(buttonIconsB.length);
		int randomBackgroundImgIndex3 = new Random().nextInt(buttonIconsC.length);
		// checkFestival is evaluated first on every call, so festivalKey is current when the else
		// branch reads it; this branch covers a non-festival day with defaults enabled.
		if(!checkFestival() && applyDefaults)
		{
			// Maps product codes to the birthdayKey values 5, 15, 19 or 25 plus a random
			// background set; PJ1418, for example, stores 15 together with the B button and image
			// sets and the C and D header sets, all at one index.
			switch (productName)
			{
				case "LTBYB1":
				case "PJ0014":
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "5");
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsA[randomBackgroundImgIndex]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsA[randomBackgroundImgIndex]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsA[randomBackgroundImgIndex]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsB[randomBackgroundImgIndex]);
					break;
				case "LTBYB2":
				case "LTBYP2":
				case "PJ1418":
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "15");
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsB[randomBackgroundImgIndex1]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsB[randomBackgroundImgIndex1]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsC[randomBackgroundImgIndex1]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsD[randomBackgroundImgIndex1]);
					break;
				case "LTBYB3":
				case "LTBYP3":
				case "PJ1825":
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "19");
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsB[randomBackgroundImgIndex2]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsB[randomBackgroundImgIndex2]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsC[randomBackgroundImgIndex2]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsD[randomBackgroundImgIndex2]);
					break;
				default:
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsC[randomBackgroundImgIndex3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsC[randomBackgroundImgIndex3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsF[randomBackgroundImgIndex3]);
					break;
			}
			String newDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
			// Prefixing with an empty string turns a null old value into the text null, which
			// still differs from the new value, so the menu is cleared.
			if (!newDate.equals("" + oldDate))
			{
				UserPreferences.getInstance(activity).saveMenu("");
			}
		}
		else
		{
			// Reached on a festival day or when applyDefaults is false: the birthdayKey value
			// still follows the product code, and backgrounds come only from the festival set.
			switch (productName)
			{
				case "LTBYB1":
				case "PJ0014":
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "5");
					break;
				case "LTBYB2":
				case "LTBYP2":
				case "PJ1418":
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "15");
					break;
				case "LTBYB3":
				case "LTBYP3":
				case "PJ1825":
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "19");
					break;
				default:
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
					break;
			}
			String newDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
			if (!newDate.equals("" + oldDate))
			{
				UserPreferences.getInstance(activity).saveMenu("");
			}
			// With applyDefaults true this branch was entered only because checkFestival returned
			// true, so festivalKey holds today's festival.
			if (applyDefaults)
			{
				switch (festivalKey)
				{
					case "christmas":
						UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[0]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[0]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[0]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[0]);
						break;
					case "mother":
						UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[1]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[1]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[1]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[1]);
						break;
					case "father":
						UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[2]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[2]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[2]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[2]);
						break;
					case "valentine":
						UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[3]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[3]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[3]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[3]);
						break;
					case "EarthDay":
						UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[4]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[4]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[4]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[4]);
						break;
					case "TeachersDay":
						UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[5]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[5]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[5]);
						UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[5]);
						break;
				}
			}
		}
	}

	/**
	 * Writes the four festival backgrounds only when today matches a festival and applyDefaults is
	 * set; it is called right after a default theme is written, so on those days the festival set
	 * replaces it.
	 */
	public void applyFestivalSettings()
	{
		if(checkFestival() && applyDefaults)
		{
			switch (festivalKey)
			{
				case "christmas":
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[0]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[0]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[0]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[0]);
					break;
				case "mother":
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[1]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[1]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[1]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[1]);
					break;
				case "father":
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[2]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[2]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[2]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[2]);
					break;
				case "valentine":
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[3]);
					break;
				case "EarthDay":
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[4]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[4]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[4]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[4]);
					break;
				case "TeachersDay":
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + festivalIconsA[5]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + festivalIconsB[5]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + festivalIconsC[5]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + festivalIconsD[5]);
					break;
			}
		}
	}

	/**
	 * Posts the enquiries in turn and parses each reply. Any exception ends the whole sequence, so
	 * every field after the failing step stays null; the return value is always null and
	 * onPostExecute works only from the fields.
	 */
	@Override
	protected String doInBackground(Void... params)
	{
		try
		{
			String token = SavedLoginLoadTask.getLoadedToken();
			String method = "post";
			String requestType = "OFS.ENQUIRY";
			String routineName = "OS.GET.COMPOSITE.SCREEN.XML";
			String command = "globusCommand";
			String enquiryName = "BLF.AI.ACCTBAL.MYBLF";
			String action = "RUN";
			// Page 1 runs the enquiry with RUN; later pages send the page number, for example 3
			// for the third page.
			if(accountPage>1)
				action = "" + accountPage;

			String[] params1Names = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};

			String[] params1Values = {method, requestType, routineName, command, enquiryName, action};

			List<NameValuePair> postParameters = new ArrayList<>();

			for (int i = 0; i < params1Names.length; i++)
			{
				postParameters.add(new BasicNameValuePair(params1Names[i], params1Values[i]));
			}

			// Method, request type and routine are reused; only the enquiry name and page change
			// for the term deposit list.
			command = "globusCommand";
			enquiryName = "BLF.AI.TERM.DEP.MYBLF";
			action = "RUN";
			if(tdaPage>1)
				action = "" + tdaPage;

			String[] params2Names = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};

			String[] params2Values = {method, requestType, routineName, command, enquiryName, action};

			List<NameValuePair> postParameters2 = new ArrayList<>();

			for (int i = 0; i < params2Names.length; i++)
			{
				postParameters2.add(new BasicNameValuePair(params2Names[i], params2Values[i]));
			}

			command = "globusCommand";
			// Corporate users get a different loans enquiry.
			if(UserPreferences.getInstance(activity).isCorporate())
				enquiryName = "BLF.AI.CORPORATE.LOANS";
			else
				enquiryName = "BLF.AI.RETLOANS.MYBLF";
			action = "RUN";
			if(loansPage>1)
				action = "" + loansPage;

			String[] params3Names = {"method", "requestType", "routineName", "command", "enqname", "enqaction"};

			String[] params3Values = {method, requestType, routineName, command, enquiryName, action};

			List<NameValuePair> postParameters3 = new ArrayList<>();

			for (int i = 0; i < params3Names.length; i++)
			{
				postParameters3.add(new BasicNameValuePair(params3Names[i], params3Values[i]));
			}

			// Only the first account page sends the welcome enquiry, so chained follow-up runs
			// leave welcomeMessage null and onPostExecute skips the welcome handling.
			if(accountPage==1)
			{
				WelcomeXmlHandler welcomeXmlHandler = new WelcomeXmlHandler();

				String requestType2 = "OFS.ENQUIRY";
				String routineName2 = "BLF.AI.WELCOME.MYBLF";
				String routineArgs = "NONE";

				String[] paramsNames = {"method", "user", "command", "enqaction", "requestType", "enqname", "routineArgs"};

				// Unlike the report enquiries, this one carries the user id and uses SELECTION as
				// its action.
				String[] paramsValues = {method, userId, command, "SELECTION", requestType2, routineName2, routineArgs};

				List<NameValuePair> postParameters4 = new ArrayList<>();

				for (int i = 0; i < paramsNames.length; i++)
				{
					postParameters4.add(new BasicNameValuePair(paramsNames[i], paramsValues[i]));
				}

				// HttpUtils.postForm gets the token, the SMS login flag, this task and a new task
				// built with the same arguments.
				String server_response1 = HttpUtils.postForm(activity, token, postParameters4, UserPreferences.getInstance(activity).isSms(),
						this, new AccountsLoadTask2(activity, intent, silent, applyDefaults, progressDialog, accountPage, accountsResult,
								tdaPage, tdaResult, loansPage, loansResult));
				SAXParserFactory factory1 = SAXParserFactory.newInstance();
				SAXParser saxParser1 = factory1.newSAXParser();
				XMLReader xmlReader1 = saxParser1.getXMLReader();

				// External general and parameter entities are switched off on this reader, and the
				// same two settings are applied to each later parse.
				xmlReader1.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				xmlReader1.setContentHandler(welcomeXmlHandler);

				InputSource inputSource1 = new InputSource();
				// The reply is already a String, so it is read through a StringReader as
				// characters.
				inputSource1.setEncoding("UTF-8");
				inputSource1.setCharacterStream(new StringReader(server_response1));
				xmlReader1.parse(inputSource1);

				// Kept in fields because onPostExecute needs them on the UI thread.
				welcomeMessage = welcomeXmlHandler.message;
				welcomeParts = welcomeXmlHandler.values;
			}

			ReportSaxHandler reportSaxHandler1 = new ReportSaxHandler();
			String server_response = HttpUtils.postForm(activity, token, postParameters, UserPreferences.getInstance(activity).isSms(),
					this, new AccountsLoadTask2(activity, intent, silent, applyDefaults, progressDialog, accountPage, accountsResult,
							tdaPage, tdaResult, loansPage, loansResult));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();

			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			xmlReader.setContentHandler(reportSaxHandler1);

			InputSource inputSource = new InputSource();
			inputSource.setEncoding("UTF-8");
			inputSource.setCharacterStream(new StringReader(server_response));
			xmlReader.parse(inputSource);

			accountRows = reportSaxHandler1.dataRows;
			accountKeys = reportSaxHandler1.columnHeaders;
			// Only the first result's text is kept as the summary; an empty results list throws
			// here and skips the two remaining requests.
			accountsSummary = reportSaxHandler1.results.get(0).getText();

			ReportSaxHandler reportSaxHandler3 = new ReportSaxHandler();

			String server_response2 = HttpUtils.postForm(activity, token, postParameters2, UserPreferences.getInstance(activity).isSms(),
					this, new AccountsLoadTask2(activity, intent, silent, applyDefaults, progressDialog, accountPage, accountsResult,
							tdaPage, tdaResult, loansPage, loansResult));
			SAXParserFactory factory2 = SAXParserFactory.newInstance();
			SAXParser saxParser2 = factory2.newSAXParser();
			XMLReader xmlReader2 = saxParser2.getXMLReader();

			xmlReader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			xmlReader2.setContentHandler(reportSaxHandler3);

			InputSource inputSource2 = new InputSource();
			inputSource2.setEncoding("UTF-8");
			inputSource2.setCharacterStream(new StringReader(server_response2));
			xmlReader2.parse(inputSource2);

			tdaRows = reportSaxHandler3.dataRows;
			tdaKeys = reportSaxHandler3.columnHeaders;
			// Same summary rule as for accounts; a failure here leaves the loans fields null.
			tdaSummary = reportSaxHandler3.results.get(0).getText();

			ReportSaxHandler reportSaxHandler2 = new ReportSaxHandler();
			String server_response3 = HttpUtils.postForm(activity, token, postParameters3, UserPreferences.getInstance(activity).isSms(),
					this, new AccountsLoadTask2(activity, intent, silent, applyDefaults, progressDialog, accountPage, accountsResult,
							tdaPage, tdaResult, loansPage, loansResult));
			SAXParserFactory factory3 = SAXParserFactory.newInstance();
			SAXParser saxParser3 = factory3.newSAXParser();
			XMLReader xmlReader3 = saxParser3.getXMLReader();

			xmlReader3.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader3.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			xmlReader3.setContentHandler(reportSaxHandler2);

			InputSource inputSource3 = new InputSource();
			inputSource3.setEncoding("UTF-8");
			inputSource3.setCharacterStream(new StringReader(server_response3));
			xmlReader3.parse(inputSource3);

			loanRows = reportSaxHandler2.dataRows;
			loanKeys = reportSaxHandler2.columnHeaders;
			// Loans come last, so any earlier failure leaves loanRows and loansSummary null.
			loansSummary = reportSaxHandler2.results.get(0).getText();
		}
		catch (Exception e)
		{
			HttpUtils.logError(e);
		}
		return null;
	}

	/**
	 * Runs on the UI thread: decides per list whether another page is needed, turns rows into
	 * beans, merges this page into the shared lists, stores welcome data on page 1, and then
	 * either queues the next page or ends the chain.
	 */
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		try
		{
			accountBeans = new ArrayList<>();
			tdaBeans = new ArrayList<>();
			loanBeans = new ArrayList<>();
			// A null or empty summary marks the list complete; otherwise a true result from
			// AppUtils.hasMorePages sets the flag false, which queues that list's next page.
			if(accountsSummary != null)
			{
				if (!accountsSummary.equals(""))
				{
					if (AppUtils.hasMorePages(accountsSummary))
					{
						hasMoreAccounts = false;
					}
					else
					{
						hasMoreAccounts = true;
					}
				}
				else
				{
					hasMoreAccounts = true;
				}
			}
			else
			{
				if(accountsSummary == null)
				{
					hasMoreAccounts = true;
				}
			}
			if(tdaSummary != null)
			{
				if (!tdaSummary.equals(""))
				{
					if (AppUtils.hasMorePages(tdaSummary))
					{
						hasMoreTda = false;
					}
					else
					{
						hasMoreTda = true;
					}
				}
				else
				{
					hasMoreTda = true;
				}
			}
			else
			{
				if(tdaSummary == null)
				{
					hasMoreTda = true;
				}
			}
			if(loansSummary != null)
			{
				if (!loansSummary.equals(""))
				{
					if (AppUtils.hasMorePages(loansSummary))
					{
						hasMoreLoans = false;
					}
					else
					{
						hasMoreLoans = true;
					}
				}
				else
				{
					hasMoreLoans = true;
				}
			}
			else
			{
				if(loansSummary == null)
				{
					hasMoreLoans = true;
				}
			}
			// All three lists missing or empty counts as a failed load: showRetryDialog restarts
			// or asks the user, and this run stops without merging anything.
			if ((accountRows == null || accountRows.size() <= 0) &&
					(tdaRows == null || tdaRows.size() <= 0) &&
					(loanRows == null || loanRows.size() <= 0))
			{
				showRetryDialog();
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				return;
			}
			// accountRows must be non-null here; if it is null while another list has rows, the
			// size call throws into the outer catch, which only dismisses the progress indicator.
			for (int i = 0; i < accountRows.size(); i++)
			{
				AccountBean bean = new AccountBean();
				// Provisional index within this page; the final 20-per-page numbering replaces it
				// when the chain ends.
				bean.setAcc_index("" + (i + 1));
				// Each column is read in its own try, so a short row leaves the later fields unset
				// rather than dropping the bean; column 14 is the last one read for current
				// accounts.
				try
				{
					bean.setPersonName(accountRows.get(i)[0]);
				}
				catch (Exception e)
				{
				}
				try
				{
					bean.setBranch(accountRows.get(i)[1]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setAccNumber(accountRows.get(i)[2]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setCategory(accountRows.get(i)[3]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setAccName(accountRows.get(i)[4]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setCurr(accountRows.get(i)[5]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setBalance(accountRows.get(i)[6]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setDesc(accountRows.get(i)[7]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setCR_INT(accountRows.get(i)[8]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setDR_INT(accountRows.get(i)[9]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setMaturityDate(accountRows.get(i)[10]);
				}
				catch (Exception ex)
				{
				}

				try
				{
					bean.setIBAN(accountRows.get(i)[11]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setMax_back_date(accountRows.get(i)[14]);
				}
				catch (Exception ex)
				{
				}

				accountBeans.add(bean);
			}
			// A null tdaRows makes this loop run zero times.
			for (int i = 0; i < ((tdaRows != null) ? tdaRows.size() : 0); i++)
			{
				AccountBean bean = new AccountBean();
				try
				{
					bean.setAcc_index("" + (i + 1));
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setPersonName(tdaRows.get(i)[0]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setBranch(tdaRows.get(i)[1]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setAccNumber(tdaRows.get(i)[2]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setCategory(tdaRows.get(i)[3]);
				}
				catch (Exception ex)
				{
				}
				// Term deposit columns differ from current accounts: description is column 4,
				// account name column 7, and columns 20, 21 and 22 hold renewal mode, linked
				// account and max back date.
				try
				{
					bean.setDesc(tdaRows.get(i)[4]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setCurr(tdaRows.get(i)[5]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setBalance(tdaRows.get(i)[6]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setAccName(tdaRows.get(i)[7]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setCR_INT(tdaRows.get(i)[8]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setMaturityDate(tdaRows.get(i)[9]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setIBAN(tdaRows.get(i)[10]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setDR_INT(tdaRows.get(i)[11]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setRenewal_desc(tdaRows.get(i)[12]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setRenewal_mode(tdaRows.get(i)[20]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setMax_back_date(tdaRows.get(i)[22]);
				}
				catch (Exception ex)
				{
				}
				try
				{
					bean.setlinked_acc_number(tdaRows.get(i)[21]);
				}
				catch (Exception ex)
				{
				}

				tdaBeans.add(bean);
			}
			// The whole loan loop sits in one try, so a null loanRows is only logged and the run
			// continues.
			try
			{
				for (int i = 0; i < loanRows.size(); i++)
				{
					LoansBean bean = new LoansBean();
					try
					{
						bean.setLoan_index("" + (i + 1));
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setLoan_type(loanRows.get(i)[0]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setCurr(loanRows.get(i)[1]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setInit_amount(loanRows.get(i)[2]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setRemaining_amount(loanRows.get(i)[3]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setMonthly_payment(loanRows.get(i)[4]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setStart(loanRows.get(i)[5]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setMaturity(loanRows.get(i)[6]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setInterest(loanRows.get(i)[7]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setLoan_account(loanRows.get(i)[8]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setRemaining_payment(loanRows.get(i)[9]);
					}
					catch (Exception e)
					{
					}
					try
					{
						bean.setLd_ref(loanRows.get(i)[10]);
					}
					catch (Exception e)
					{
					}
					loanBeans.add(bean);
				}
			}
			catch (Exception e)
			{
				HttpUtils.logError(e);
			}
			// Written once a load has produced rows; the same key is read again before the final
			// screen change.
			UserPreferences.getInstance(activity).saveFlag(UserPreferences.firstTimeKey, false);
			// Each run merges only the list whose page it advanced. The first run (1,1,1) adds all
			// three; account page 2 (2,1,1) adds only accounts; a term deposit page (N,2,1) adds
			// only term deposits; a loan page (N,M,2) adds only loans, so re-fetched pages of the
			// other lists are discarded.
			if (tdaPage == 1 && loansPage == 1)
				accountsResult.addAll(accountBeans);
			if (loansPage == 1 && (tdaPage > 1 || accountPage == 1))
				tdaResult.addAll(tdaBeans);
			if (loansPage > 1 || (accountPage == 1 && tdaPage == 1))
				loansResult.addAll(loanBeans);
			try
			{
				// Welcome data exists only on account page 1.
				if (accountPage == 1)
				{
					String name = null;
					String lastDate = null;
					try
					{
						try
						{
							int index = 0;
							try
							{
								// The message is split at its last period. For Welcome A. Last
								// login on T, the name becomes A and lastDate becomes T after the
								// split on on and the trim below.
								index = welcomeMessage.lastIndexOf(".");
							}
							catch (Exception e)
							{
								HttpUtils.logError(e);
							}
							// This local array shadows the welcomeParts field list, which is read
							// again after this block.
							String[] welcomeParts = {welcomeMessage.substring(0, index), welcomeMessage.substring(index + 1)};
							name = welcomeParts[0].replace("Welcome ", "");
							UserPreferences.getInstance(activity).saveName(name);
							try
							{
								// Takes the text between the first and second occurrences of on;
								// with no on at all, the index is out of range and the whole
								// second part is used.
								lastDate = welcomeParts[1].split("on")[1];
							}
							catch (Exception e)
							{
								lastDate = welcomeParts[1];
								HttpUtils.logError(e);
							}
						}
						catch (Exception e)
						{
							HttpUtils.logError(e);
						}
					}
					catch (Exception e)
					{
						HttpUtils.logError(e);
					}
					// If the message was null or had no period, lastDate is still null here and
					// trim throws, so control goes to the outer catch, which writes the default
					// theme.
					UserPreferences.getInstance(activity).saveLastLogin(lastDate.trim());
					new Random().nextInt(buttonIconsA.length);
					new Random().nextInt(buttonIconsB.length);
					new Random().nextInt(buttonIconsB.length);
					int randomBackgroundImgIndex3 = new Random().nextInt(buttonIconsC.length);
					try
					{
						// welcomeParts is the field list from WelcomeXmlHandler: element 2 is
						// saved as the package name and chooses the theme, element 3 as the CIF
						// number.
						if (welcomeParts.size() > 2)
						{
							UserPreferences.getInstance(activity).savePackageName(welcomeParts.get(2));
							if (welcomeParts.size() > 3)
							{
								UserPreferences.getInstance(activity).saveCifNumber(welcomeParts.get(3));
							}
							String oldDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
							// A non-numeric stored birthdayKey value throws here and falls to the
							// catch below, which writes the default theme.
							Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
							// A non-empty package name goes through applyProductSettings; an empty
							// one gets birthdayKey 25 with a random C set, then the festival set
							// if today matches.
							if (!welcomeParts.get(2).isEmpty())
							{
								applyProductSettings(welcomeParts.get(2));
							}
							else
							{
								if(applyDefaults)
								{
									UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
									UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsC[randomBackgroundImgIndex3]);
									UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsC[randomBackgroundImgIndex3]);
									UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsE[randomBackgroundImgIndex3]);
									UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsF[randomBackgroundImgIndex3]);
									String newDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
									if (!newDate.equals("" + oldDate))
									{
										UserPreferences.getInstance(activity).saveMenu("");
									}
									applyFestivalSettings();
								}
							}
						}
						else
						{
							// Fewer than three values get the same default as an empty package
							// name.
							if(applyDefaults)
							{
								String oldDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
								UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
								UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsC[randomBackgroundImgIndex3]);
								UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsC[randomBackgroundImgIndex3]);
								UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsE[randomBackgroundImgIndex3]);
								UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsF[randomBackgroundImgIndex3]);
								String newDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
								if (!newDate.equals("" + oldDate))
								{
									UserPreferences.getInstance(activity).saveMenu("");
								}
								applyFestivalSettings();
							}
						}
					}
					catch (Exception e)
					{
						HttpUtils.logError(e);
						// Any failure above, including a null welcomeParts, writes the same
						// default theme when applyDefaults is set.
						if(applyDefaults)
						{
							String oldDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
							UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
							UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsC[randomBackgroundImgIndex3]);
							UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsC[randomBackgroundImgIndex3]);
							UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsE[randomBackgroundImgIndex3]);
							UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsF[randomBackgroundImgIndex3]);
							String newDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
							if (!newDate.equals("" + oldDate))
							{
								UserPreferences.getInstance(activity).saveMenu("");
							}
							applyFestivalSettings();
						}
					}
					try
					{
						// Element 3 is also stored as the package expiry date; a list that is too
						// short or null stores an empty string.
						UserPreferences.getInstance(activity).savePackageExpiryDate(welcomeParts.get(3));
					}
					catch (Exception e)
					{
						HttpUtils.logError(e);
						UserPreferences.getInstance(activity).savePackageExpiryDate("");
					}
				}
			}
			catch (Exception e)
			{
				HttpUtils.logError(e);
				// Outer failure path, for example a null lastDate: it writes the same default
				// theme and expiry data as the inner fallbacks.
				if(applyDefaults)
				{
					int randomBackgroundImgIndex3 = new Random().nextInt(buttonIconsC.length);
					String oldDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
					UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, "25");
					UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, "" + buttonIconsC[randomBackgroundImgIndex3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, "" + imageIconsC[randomBackgroundImgIndex3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, "" + slotIconsE[randomBackgroundImgIndex3]);
					UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, "" + slotIconsF[randomBackgroundImgIndex3]);
					String newDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey);
					if (!newDate.equals("" + oldDate))
					{
						UserPreferences.getInstance(activity).saveMenu("");
					}
					applyFestivalSettings();
				}
				try
				{
					UserPreferences.getInstance(activity).savePackageExpiryDate(welcomeParts.get(3));
				}
				catch (Exception e1)
				{
					HttpUtils.logError(e);
					UserPreferences.getInstance(activity).savePackageExpiryDate("");
				}
			}
			// Paging order is accounts, then term deposits, then loans. Advancing accounts or term
			// deposits resets loansPage to 1, and the successor runs silent with the same progress
			// indicator and shared lists.
			if (!hasMoreAccounts)
			{
				accountPage++;
				new AccountsLoadTask2(activity, intent, true, applyDefaults, progressDialog, accountPage, accountsResult,
						tdaPage, tdaResult, 1, loansResult).execute();
			}
			else if (!hasMoreTda)
			{
				tdaPage++;
				new AccountsLoadTask2(activity, intent, true, applyDefaults, progressDialog, accountPage, accountsResult,
						tdaPage, tdaResult, 1, loansResult).execute();
			}
			else if (!hasMoreLoans)
			{
				loansPage++;
				new AccountsLoadTask2(activity, intent, true, applyDefaults, progressDialog, accountPage, accountsResult,
						tdaPage, tdaResult, loansPage, loansResult).execute();
			}
			else
			{
				// Every list is complete, so items are numbered in blocks of 20: i = 19 becomes
				// page 1 index 20, and i = 20 becomes page 2 index 1.
				for (int i = 0; i < accountsResult.size(); i++)
				{
					currentPage = (int) Math.ceil((i + 1) / 20.0);
					pageIndex = (i % 20);
					accountsResult.get(i).setAcc_index("" + (pageIndex + 1));
					accountsResult.get(i).setAcc_page("" + currentPage);
				}
				for (int i = 0; i < tdaResult.size(); i++)
				{
					currentPage = (int) Math.ceil((i + 1) / 20.0);
					pageIndex = (i % 20);
					tdaResult.get(i).setAcc_index("" + (pageIndex + 1));
					tdaResult.get(i).setAcc_page("" + currentPage);
				}
				for (int i = 0; i < loansResult.size(); i++)
				{
					currentPage = (int) Math.ceil((i + 1) / 20.0);
					pageIndex = (i % 20);
					loansResult.get(i).setAcc_index("" + (pageIndex + 1));
					loansResult.get(i).setAcc_page("" + currentPage);
				}
				// With an Intent, the three lists travel as extras and the screen starts with
				// request code 2; without one, the activity must be a Menu_EbankingActivity, whose
				// fields receive the lists.
				if (intent != null)
				{
					if(progressDialog != null)
					{
						progressDialog.dismiss();
					}

					intent.putExtra("accounts_list", accountsResult);
					intent.putExtra("TDA_array", tdaResult);
					intent.putExtra("loans_array", loansResult);
					activity.startActivityForResult(intent, 2);
					AppUtils.showToast(activity, activity.getString(R.string.welcome));
					// If firstTimeKey reads true and the activity is not a MenuPage, only this
					// activity finishes; otherwise finishAffinity also closes the activities below
					// it in the task.
					if (UserPreferences.getInstance(activity).getBoolean(UserPreferences.firstTimeKey, true))
					{
						if (!(activity instanceof MenuPage))
						{
							activity.finish();
							return;
						}
					}
					activity.finishAffinity();
				}
				else
				{
					if(progressDialog != null)
					{
						progressDialog.dismiss();
					}

					((Menu_EbankingActivity)activity).accountsList = accountsResult;
					((Menu_EbankingActivity)activity).tdaList = tdaResult;
					((Menu_EbankingActivity)activity).loansList = loansResult;

					// The same list objects are also published in the GlobalLogoutActivity
					// statics.
					GlobalLogoutActivity.accounts= ((Menu_EbankingActivity)activity).accountsList;
					GlobalLogoutActivity.ownAccounts= ((Menu_EbankingActivity)activity).tdaList;
					GlobalLogoutActivity.loans= ((Menu_EbankingActivity)activity).loansList;
				}
			}
		}
		catch (Exception e)
		{
			// Any unhandled failure dismisses the progress indicator so it does not stay on
			// screen; no successor is started, so the chain ends here.
			try
			{
				if(progressDialog != null)
					progressDialog.dismiss();
			}
			catch (Exception e1)
			{
				HttpUtils.logError(e1);
			}
			HttpUtils.logError(e);
		}
	}

	/**
	 * Shows the progress indicator only for account page 1 when none was handed in and the network
	 * is available, in both silent and non-silent runs; without network only a toast appears, and
	 * the task still runs.
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		try
		{
			if (!silent)
			{
				if (AppUtils.isNetworkAvailable(activity))
				{
					if (progressDialog == null && accountPage == 1)
					{
						progressDialog = ProgressHelper.showProgress(activity);
					}
				}
				else
				{
					AppUtils.showToast(activity, activity.getString(R.string.Could_not_connect_at_the_moment_Please_retry_later));
				}
			}
			else
			{
				if (!AppUtils.isNetworkAvailable(activity))
				{
					AppUtils.showToast(activity, activity.getString(R.string.Could_not_connect_at_the_moment_Please_retry_later));
				}
				else
				{
					if (progressDialog == null && accountPage == 1)
					{
						progressDialog = ProgressHelper.showProgress(activity);
					}
				}
			}
		}
		catch (Exception e)
		{
			HttpUtils.logError(e);
		}
	}

	/**
	 * In this class only showRetryDialog calls this constructor, always with loadFailed true;
	 * applyDefaults is not assigned here, so it stays false.
	 */
	public AccountsLoadTask2(Activity activity, Intent intent, boolean silent, ACProgressFlower progressDialog, int accountPage, ArrayList<AccountBean> accountsResult, int tdaPage, ArrayList<AccountBean> tdaResult, int loansPage, ArrayList<LoansBean> loansResult, boolean loadFailed)
	{
		this.activity = activity;
		this.intent = intent;
		this.silent = silent;
		this.progressDialog = progressDialog;
		this.accountPage = accountPage;
		this.tdaPage = tdaPage;
		this.loansPage = loansPage;
		this.accountsResult = accountsResult;
		this.tdaResult = tdaResult;
		this.loansResult = loansResult;
		this.loadFailed = loadFailed;
		if (!UserPreferences.getInstance(activity).isSms())
		{
			userId = LoginTask3.getLastUsername();
		}
		else
		{
			userId = LoginTask2.getUserName();
		}
	}
}
