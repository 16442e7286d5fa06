/*
 * Fetches the signed-in user's accounts from the banking server in the background, groups the
 * returned rows into up to five summary cards and shows them in a card stack with an LBP/USD
 * toggle. The constructor picks the user id from the SMS preference and fills the code lists.
 * doInBackground posts an enquiry form, parses the XML reply with a SAX handler into rows and
 * calls buildInnerCards. buildInnerCards sorts the rows by the code in column 9, totals columns 5
 * and 6 for each group, and moves unmatched, non-excluded rows into an "Others" card.
 * onPostExecute pads the list with blank items, wraps each card as an AccountSummary and binds the
 * adapter, or shows a retry/logout dialog when no cards were built. accountRows, remainingRows and
 * innerCards are set in doInBackground and read in onPostExecute.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.loopeer.cardstack.CardStackView;
import com.quanelix.application.R;
import com.quanelix.application.adapters.CardStackAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.InnerCardBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Built with the hosting activity, a root view that must contain card_stack_view and imageView7,
 * and the segmented currency toggle whose listener is replaced on each successful run.
 */
public class AccountsSummaryTask extends BaseAsyncTask {
	ACProgressFlower progressDialog;
	ImageView imageView;
	private CardStackView cardStackView;
	private CardStackAdapter adapter;
	private ArrayList<String> responseFields;
	/**
	 * Rows parsed from the server reply; the code reads indexes 4, 5, 6 and 9, so each row needs
	 * at least ten entries or the grouping throws and no cards are built.
	 */
	private ArrayList<String[]> accountRows;
	String userId;
	/**
	 * Default icons, replaced in the constructor; buildInnerCards uses index 0 for current, 1 for
	 * credit card, 2 for loan, 3 for term deposit and 4 for other accounts.
	 */
	private Integer[] iconIds = {R.mipmap.account, R.mipmap.credit_card, R.mipmap.loans,
			R.mipmap.term_deposit, R.mipmap.other};
	HashMap<String, ArrayList<String[]>> accountsByType;
	ArrayList<InnerCardBean> innerCards;
	/**
	 * Starts as a copy of accountRows; buildInnerCards strips the grouped and the excluded rows,
	 * and what is left becomes the "Others" card.
	 */
	private ArrayList<String[]> remainingRows;
	/**
	 * Stamped on every card when it is built and changed by the toggle; the first adapter is still
	 * created with "LBP" whatever this holds.
	 */
	String selectedCurrency="LBP";
	SegmentedGroup currencyToggle;
	private List<AccountSummary> accountItems;
	Activity activity;
	View rootView;
	/**
	 * Static, so it holds the card list of the most recent run across all instances and is
	 * overwritten by each call to buildInnerCards.
	 */
	public static ArrayList<InnerCardBean> cardBeans;
	/**
	 * Code lists filled by initAccountCodes and matched by exact string equality against column 9
	 * of each row.
	 */
	private ArrayList<String> checkingCodes;
	private ArrayList<String> creditCardCodes;
	private ArrayList<String> loanCodes;
	private ArrayList<String> termDepositCodes;
	private ArrayList<String> excludedCodes;

	public AccountsSummaryTask(Activity activity, View rootView, SegmentedGroup toggle) {
		this.activity = activity;
		this.rootView = rootView;
		currencyToggle = toggle;
		cardStackView = rootView.findViewById(R.id.card_stack_view);
		imageView = rootView.findViewById(R.id.imageView7);
		accountItems = new ArrayList<AccountSummary>();

		// The returned array must have at least five entries, because buildInnerCards indexes up
		// to 4.
		iconIds = AgeThemeResources.getServiceIconIds(activity);

		// The SMS login flow and the other login flow keep the user name in different places, so
		// the id sent in the request depends on this preference.
		if (!UserPreferences.getInstance(activity).isSms()) {
			userId = LoginTask3.getLastUsername();
		} else userId = LoginTask2.getUserName();

		initAccountCodes();
	}



	/**
	 * A row whose code is in none of these lists and not in excludedCodes lands under "Others".
	 * Matching is exact, so "1000" matches but " 1000" or "01000" does not.
	 */
	private void initAccountCodes() {
		checkingCodes = new ArrayList<String>();
		creditCardCodes = new ArrayList<>();
		loanCodes = new ArrayList<>();
		termDepositCodes = new ArrayList<>();
		excludedCodes = new ArrayList<>();

		checkingCodes.add("1000");
		checkingCodes.add("1001");
		checkingCodes.add("1002");
		checkingCodes.add("1003");
		checkingCodes.add("1004");
		checkingCodes.add("1005");
		checkingCodes.add("1006");
		checkingCodes.add("1007");
		checkingCodes.add("1008");
		checkingCodes.add("1009");
		checkingCodes.add("1010");
		checkingCodes.add("1017");
		checkingCodes.add("1024");
		checkingCodes.add("1025");
		checkingCodes.add("1027");
		checkingCodes.add("1029");
		checkingCodes.add("1030");
		checkingCodes.add("1032");
		checkingCodes.add("1033");
		checkingCodes.add("1035");
		checkingCodes.add("1202");
		checkingCodes.add("6001");

		creditCardCodes.add("1011");
		creditCardCodes.add("1012");

		loanCodes.add("1020");
		loanCodes.add("1021");
		loanCodes.add("1022");
		loanCodes.add("1042");
		loanCodes.add("1043");
		loanCodes.add("1047");
		loanCodes.add("1048");
		loanCodes.add("1049");
		loanCodes.add("1050");
		loanCodes.add("1051");
		loanCodes.add("1052");
		loanCodes.add("1053");
		loanCodes.add("1054");
		loanCodes.add("1055");
		loanCodes.add("1056");
		loanCodes.add("1057");
		loanCodes.add("1058");
		loanCodes.add("1059");
		loanCodes.add("1060");
		loanCodes.add("1061");
		loanCodes.add("1062");
		loanCodes.add("1063");
		loanCodes.add("1064");
		loanCodes.add("1065");
		loanCodes.add("1066");
		loanCodes.add("1067");
		loanCodes.add("1068");
		loanCodes.add("1069");
		loanCodes.add("1070");
		loanCodes.add("1071");
		loanCodes.add("1072");
		loanCodes.add("1073");
		loanCodes.add("1074");
		loanCodes.add("1075");
		loanCodes.add("1076");
		loanCodes.add("1100");
		loanCodes.add("1110");
		loanCodes.add("1120");
		loanCodes.add("1500");
		loanCodes.add("1501");
		loanCodes.add("1502");
		loanCodes.add("1503");
		loanCodes.add("1504");
		loanCodes.add("1505");
		loanCodes.add("1506");
		loanCodes.add("1507");
		loanCodes.add("1508");
		loanCodes.add("1509");
		loanCodes.add("1510");
		loanCodes.add("1520");
		loanCodes.add("1530");
		loanCodes.add("1540");
		loanCodes.add("1541");
		loanCodes.add("1542");
		loanCodes.add("1550");
		loanCodes.add("1551");
		loanCodes.add("1560");
		loanCodes.add("1600");
		loanCodes.add("1601");
		loanCodes.add("1701");
		loanCodes.add("1702");
		loanCodes.add("1703");
		loanCodes.add("1704");
		loanCodes.add("1705");
		loanCodes.add("9100");
		loanCodes.add("21051");
		loanCodes.add("21052");
		loanCodes.add("21053");
		loanCodes.add("21054");
		loanCodes.add("21055");
		loanCodes.add("21056");
		loanCodes.add("21057");
		loanCodes.add("21058");
		loanCodes.add("21059");
		loanCodes.add("21060");
		loanCodes.add("21061");
		loanCodes.add("21062");
		loanCodes.add("21063");
		loanCodes.add("21064");
		loanCodes.add("21067");
		loanCodes.add("30010");
		loanCodes.add("30040");
		loanCodes.add("30050");

		termDepositCodes.add("1014");
		termDepositCodes.add("1015");
		termDepositCodes.add("1016");
		termDepositCodes.add("1018");
		termDepositCodes.add("1019");
		termDepositCodes.add("1023");
		termDepositCodes.add("1026");
		termDepositCodes.add("1028");
		termDepositCodes.add("1031");
		termDepositCodes.add("1040");
		termDepositCodes.add("1201");
		termDepositCodes.add("4000");
		termDepositCodes.add("4001");
		termDepositCodes.add("4002");
		termDepositCodes.add("4003");
		termDepositCodes.add("4004");
		termDepositCodes.add("4005");
		termDepositCodes.add("4006");
		termDepositCodes.add("4007");
		termDepositCodes.add("4008");
		termDepositCodes.add("4009");
		termDepositCodes.add("4010");
		termDepositCodes.add("4011");
		termDepositCodes.add("4012");
		termDepositCodes.add("4013");
		termDepositCodes.add("4014");
		termDepositCodes.add("4015");
		termDepositCodes.add("4016");
		termDepositCodes.add("4017");
		termDepositCodes.add("4018");
		termDepositCodes.add("4020");
		termDepositCodes.add("4021");
		termDepositCodes.add("4022");
		termDepositCodes.add("4023");
		termDepositCodes.add("4025");
		termDepositCodes.add("4999");
		termDepositCodes.add("6000");
		termDepositCodes.add("6002");
		termDepositCodes.add("6003");
		termDepositCodes.add("6004");
		termDepositCodes.add("6005");
		termDepositCodes.add("6006");
		termDepositCodes.add("6010");
		termDepositCodes.add("6011");
		termDepositCodes.add("6015");
		termDepositCodes.add("6030");
		termDepositCodes.add("6412");
		termDepositCodes.add("6501");
		termDepositCodes.add("6599");
		termDepositCodes.add("6600");
		termDepositCodes.add("6601");
		termDepositCodes.add("6602");
		termDepositCodes.add("6603");
		termDepositCodes.add("6604");
		termDepositCodes.add("6605");
		termDepositCodes.add("6606");
		termDepositCodes.add("6607");
		termDepositCodes.add("6610");
		termDepositCodes.add("6611");
		termDepositCodes.add("6621");
		termDepositCodes.add("6626");
		termDepositCodes.add("6641");
		termDepositCodes.add("6642");
		termDepositCodes.add("6645");
		termDepositCodes.add("6646");
		termDepositCodes.add("6647");
		termDepositCodes.add("6648");
		termDepositCodes.add("6666");
		termDepositCodes.add("6999");

		// Rows with these codes are dropped completely and appear on no card.
		excludedCodes.add("1999");
		excludedCodes.add("2000");
		excludedCodes.add("2001");
		excludedCodes.add("2002");
		excludedCodes.add("2003");
		excludedCodes.add("2004");
		excludedCodes.add("2005");
		excludedCodes.add("2006");
		excludedCodes.add("2040");
		excludedCodes.add("2999");
		excludedCodes.add("3000");
		excludedCodes.add("3001");
		excludedCodes.add("3020");
		excludedCodes.add("3021");
		excludedCodes.add("3022");
		excludedCodes.add("3023");
		excludedCodes.add("3101");
		excludedCodes.add("3102");
		excludedCodes.add("3103");
		excludedCodes.add("3106");
		excludedCodes.add("3107");
		excludedCodes.add("3199");
		excludedCodes.add("3200");
		excludedCodes.add("3201");
		excludedCodes.add("3202");
		excludedCodes.add("3203");
		excludedCodes.add("3204");
		excludedCodes.add("3205");
		excludedCodes.add("3999");
		excludedCodes.add("5000");
		excludedCodes.add("5001");
		excludedCodes.add("5002");
	}



	/**
	 * Splits accountRows into current, credit card, loan and term deposit groups and prunes
	 * remainingRows. It then returns one InnerCardBean per non-empty group, in that fixed order,
	 * with "Others" last. The result can be empty when every row is excluded or every term deposit
	 * row is zero. Because the first pass is not inside a try, a short row or a non-numeric amount
	 * throws out of this method. doInBackground then catches it and innerCards stays null.
	 */
	private ArrayList<InnerCardBean> buildInnerCards() {
		ArrayList<String[]> currentRows=new ArrayList<>();
		ArrayList<String[]> creditCardRows=new ArrayList<>();
		ArrayList<String[]> loanRows=new ArrayList<>();
		ArrayList<String[]> termDepositRows=new ArrayList<>();
		ArrayList<String[]> itemsFound=new ArrayList<>();
		ArrayList<Integer> usedIndices=new ArrayList<>();
		ArrayList<Integer> excludedIndices=new ArrayList<>();

		// Each row is tested against all four lists, and its index is recorded in usedIndices for
		// every match.
		for(int arrayIndex=0;arrayIndex<accountRows.size();arrayIndex++){
			for(int check=0;check<checkingCodes.size();check++){
				if(accountRows.get(arrayIndex)[9].equals(checkingCodes.get(check))){
					currentRows.add(accountRows.get(arrayIndex));
					usedIndices.add(arrayIndex);
				}
			}
			for(int check=0;check<creditCardCodes.size();check++){
				if(accountRows.get(arrayIndex)[9].equals(creditCardCodes.get(check))){
					creditCardRows.add(accountRows.get(arrayIndex));
					usedIndices.add(arrayIndex);
				}
			}
			for(int check=0;check<loanCodes.size();check++){
				if(accountRows.get(arrayIndex)[9].equals(loanCodes.get(check))){
					loanRows.add(accountRows.get(arrayIndex));
					usedIndices.add(arrayIndex);
				}
			}
			for(int check=0;check<termDepositCodes.size();check++){
				if(accountRows.get(arrayIndex)[9].equals(termDepositCodes.get(check))){
					termDepositRows.add(accountRows.get(arrayIndex));
					usedIndices.add(arrayIndex);
				}
			}
		}
		// The loop runs from the end so that earlier indices still point at the same rows. For
		// usedIndices [1,3] over rows A,B,C,D, removing 3 and then 1 leaves A,C. Going forward
		// would remove B, and then index 3 would be out of range. remove(Object) drops the exact
		// array instance, since arrays compare by identity.
		for(int i=usedIndices.size()-1;i>=0;i--){
			remainingRows.remove(remainingRows.get(usedIndices.get(i)));
		}

		// A failure while excluding rows is only logged; the cards are still built from whatever
		// remainingRows holds at that point.
		try{
			for(int excludedIndex=0;excludedIndex<remainingRows.size();excludedIndex++){
				for(int check=0;check<excludedCodes.size();check++){
					if(remainingRows.get(excludedIndex)[9].equals(excludedCodes.get(check))){
						excludedIndices.add(excludedIndex);
					}
				}
			}
			// Same back-to-front removal as above, for the indices of excluded rows inside
			// remainingRows.
			for(int i=excludedIndices.size()-1;i>=0;i--){
				remainingRows.remove(remainingRows.get(excludedIndices.get(i)));
			}
		}catch(Exception e){
			HttpUtils.logError(e);
		}

		ArrayList<InnerCardBean> innerCardBeans=new ArrayList<>();
		//Current Accounts Summary
		if(currentRows.size()>0){
			ArrayList<String> descriptions=new ArrayList<>();
			// Thousands separators are stripped before parsing, so "1,250.50" adds 1250.5. The
			// total is turned into text by string concatenation, so 1250.5 becomes "1250.5", and a
			// total of 10,000,000 or more prints in exponent form such as "1.0E7".
			double lbpSum=0,usdSum=0;
			for(int currArray=0;currArray<currentRows.size();currArray++){
				descriptions.add(currentRows.get(currArray)[9]);
				lbpSum+= Double.parseDouble(currentRows.get(currArray)[6].replace(",",""));
				usdSum+= Double.parseDouble(currentRows.get(currArray)[5].replace(",",""));
			}
			InnerCardBean inner=new InnerCardBean();
			inner.setInnerCardName("Current Accounts Summary");
			inner.setInnerCardSumUSD(usdSum+"");
			inner.setInnerCardSumLBP(lbpSum+"");
			inner.setInnerCardArrayAcc(currentRows);
			// The icon index ties this card to the first slot of iconIds; the other groups use
			// slots 1 to 4 in the same way.
			inner.setInnerCardImg(iconIds[0]);
			inner.setSelectedCurr(selectedCurrency);
			innerCardBeans.add(inner);
		}
		//Credit Card Accounts Summary
		if(creditCardRows.size()>0){
			ArrayList<String> descriptions=new ArrayList<>();
			double lbpSum=0,usdSum=0;
			for(int currArray=0;currArray<creditCardRows.size();currArray++){
				descriptions.add(creditCardRows.get(currArray)[9]);
				lbpSum+= Double.parseDouble(creditCardRows.get(currArray)[6].replace(",",""));
				usdSum+= Double.parseDouble(creditCardRows.get(currArray)[5].replace(",",""));
			}
			InnerCardBean inner=new InnerCardBean();
			inner.setInnerCardName("Credit Card Accounts Summary");
			inner.setInnerCardSumUSD(usdSum+"");
			inner.setInnerCardSumLBP(lbpSum+"");
			inner.setInnerCardArrayAcc(creditCardRows);
			inner.setInnerCardImg(iconIds[1]);
			inner.setSelectedCurr(selectedCurrency);
			innerCardBeans.add(inner);
		}
		//Loan Accounts Summary
		if(loanRows.size()>0){
			ArrayList<String> descriptions=new ArrayList<>();
			double lbpSum=0,usdSum=0;
			for(int currArray=0;currArray<loanRows.size();currArray++){
				descriptions.add(loanRows.get(currArray)[9]);
				lbpSum+= Double.parseDouble(loanRows.get(currArray)[6].replace(",",""));
				usdSum+= Double.parseDouble(loanRows.get(currArray)[5].replace(",",""));
			}
			InnerCardBean inner=new InnerCardBean();
			inner.setInnerCardName("Loan Accounts Summary");
			inner.setInnerCardSumUSD(usdSum+"");
			inner.setInnerCardSumLBP(lbpSum+"");
			inner.setInnerCardArrayAcc(loanRows);
			inner.setInnerCardImg(iconIds[2]);
			inner.setSelectedCurr(selectedCurrency);
			innerCardBeans.add(inner);
		}
		//Term Deposit Accounts Summary
		if(termDepositRows.size()>0){
			ArrayList<String> descriptions=new ArrayList<>();
			double lbpSum=0,usdSum=0;
			// Walks backwards so that remove(i) never shifts a row that has not been checked yet.
			// Only the exact strings "0", "0.0" and "0.00" in column 4 count as zero, so "0.000"
			// or "0,00" keeps the row.
			for(int i=termDepositRows.size()-1;i>=0;i--){
				if(termDepositRows.get(i)[4].equals("0")||termDepositRows.get(i)[4].equals("0.0")||termDepositRows.get(i)[4].equals("0.00")){
					termDepositRows.remove(i);
				}
			}
			// When every term deposit row was zero, no term deposit card is added, so the card
			// count can drop by one here.
			if(termDepositRows.size()==0){

			}else {
				for (int currArray = 0; currArray < termDepositRows.size(); currArray++) {
					descriptions.add(termDepositRows.get(currArray)[9]);
					// The local names are crossed twice, once in the sums and once in the setters.
					// The net effect is that the USD field gets the column 5 total and the LBP
					// field the column 6 total, the same as in the other groups.
					usdSum += Double.parseDouble(termDepositRows.get(currArray)[6].replace(",", ""));
					lbpSum += Double.parseDouble(termDepositRows.get(currArray)[5].replace(",", ""));
				}
				InnerCardBean inner = new InnerCardBean();
				inner.setInnerCardName("Term Deposit Accounts Summary");
				inner.setInnerCardSumUSD(lbpSum + "");
				inner.setInnerCardSumLBP(usdSum + "");
				inner.setInnerCardArrayAcc(termDepositRows);
				inner.setInnerCardImg(iconIds[3]);
				inner.setSelectedCurr(selectedCurrency);
				innerCardBeans.add(inner);
			}
		}

		//Others
		if(remainingRows.size()>0){
			ArrayList<String[]> lastAccounts=new ArrayList<>();
			lastAccounts.addAll(accountRows);
			ArrayList<String> descriptions=new ArrayList<>();
			for(int other=0;other<remainingRows.size();other++){
				descriptions.add(remainingRows.get(other)[9]);
			}
			InnerCardBean inner=new InnerCardBean();
			inner.setInnerCardName("Others");
			inner.setInnerCardSumUSD("");
			inner.setInnerCardSumLBP("");
			inner.setInnerCardArrayAcc(remainingRows);
			inner.setInnerCardImg(iconIds[4]);
			inner.setSelectedCurr(selectedCurrency);
			innerCardBeans.add(inner);
		}

		// Published statically before returning, so other code reading cardBeans sees this run's
		// cards.
		cardBeans=innerCardBeans;
		try {
			// Hands the current, credit card and loan rows to the activity when it is a
			// GlobalLogoutActivity; a failure here is logged and does not stop the return.
			if (activity instanceof GlobalLogoutActivity) {
				((GlobalLogoutActivity)activity).statementRows=currentRows;
				((GlobalLogoutActivity)activity).detailRows=creditCardRows;
				((GlobalLogoutActivity)activity).chequeRows=loanRows;
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return innerCardBeans;
	}

	/**
	 * Shown when nothing could be displayed; the user can either log out or start a fresh fetch.
	 */
	private void showNetworkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("Network Error");
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (!activity.isFinishing() && progressDialog != null) progressDialog.dismiss();
				dialogInterface.dismiss();
				// Cancel leaves the summary screen by running a logout task, after closing the
				// progress dialog if it exists and the activity is still alive.
				new LogoutTask(activity, true).execute();
			}
		});
		builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Retry builds a new task on the same activity, views and toggle rather than
				// running this instance again.
				new AccountsSummaryTask(activity, rootView, currencyToggle).execute();
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}



	@Override
	protected String doInBackground(Void... voids) {
		// Stays empty when the post throws, so the returned value is "" on a network failure.
		String response = "";
		String token = SavedLoginLoadTask.getLoadedToken();
		try {
			accountsByType = new HashMap<>();
			String[] keys = {"method", "user", "command", "enqaction", "requestType", "enqname",
					"routineArgs"};
			String[] values = {"post", userId, "globusCommand", "SELECTION", "OFS.ENQUIRY",
					"BLF.AI.INCC.MYBLF", "NONE"};
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// keys and values are paired by index; both arrays must stay at seven entries because
			// the loop bound is fixed at 7.
			for (int i = 0; i < 7; i++) {
				postParams.add(new BasicNameValuePair(keys[i], values[i]));
			}
			ReportSaxHandler report = new ReportSaxHandler();
			// Sends the form with the saved token and the SMS flag, passing both this task and a
			// new instance built from the same views.
			response = HttpUtils.postForm(activity, token, postParams,
					UserPreferences.getInstance(activity).isSms(), this, new AccountsSummaryTask(activity, rootView, currencyToggle));
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// Turns off external general and parameter entities, so entity declarations that point
			// outside the response are not fetched during parsing.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(report);
			InputSource source = new InputSource();
			source.setEncoding("UTF-8");
			source.setCharacterStream(new StringReader(response));
			reader.parse(source);
			// The handler's dataRows and columnHeaders are read only after parse returns, so they
			// hold the complete reply.
			accountRows = report.dataRows;
			responseFields=report.columnHeaders;
			// If the handler produced no row list, addAll throws. The exception is caught below,
			// innerCards stays null, and onPostExecute shows the error dialog.
			remainingRows=new ArrayList<>();
			remainingRows.addAll(accountRows);

			// With zero rows buildInnerCards is skipped, innerCards stays null, and onPostExecute
			// shows the error dialog.
			if (accountRows != null && accountRows.size() > 0) {
				innerCards = buildInnerCards();
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		try {
			// progressDialog is null when onPreExecute found no network, so the check avoids
			// dismissing a dialog that never existed.
			if (!activity.isFinishing() && progressDialog != null) progressDialog.dismiss();
			// No rows, or a grouping that threw, counts as a network error, whatever the HTTP
			// response was.
			if (accountRows == null || accountRows.size() == 0 || innerCards == null) {
				showNetworkErrorDialog();
			} else {
				// Blank AccountSummary items are placed before the real cards so that the stack
				// holds five entries. Four cards get one blank, three get two, two get three and
				// one gets four, so two cards give 3 + 2 = 5. Five cards get none.
				if(innerCards.size()==4){
					AccountSummary fanItem0=new AccountSummary();
					fanItem0.setName("");
					fanItem0.setCount(0);
					fanItem0.setDescription("");
					fanItem0.setType("");
					fanItem0.setRows(new ArrayList<String[]>());
					fanItem0.setFooter("");
					AccountSummary fanItem1=new AccountSummary();
					fanItem1.setName("");
					fanItem1.setCount(0);
					fanItem1.setDescription("");
					fanItem1.setType("");
					fanItem1.setRows(new ArrayList<String[]>());
					fanItem1.setFooter("");
					accountItems.add(fanItem0);
				}
				if(innerCards.size()==3) {
					AccountSummary fanItem0 = new AccountSummary();
					fanItem0.setName("");
					fanItem0.setCount(0);
					fanItem0.setDescription("");
					fanItem0.setType("");
					fanItem0.setRows(new ArrayList<String[]>());
					fanItem0.setFooter("");
					AccountSummary fanItem1 = new AccountSummary();
					fanItem1.setName("");
					fanItem1.setCount(0);
					fanItem1.setDescription("");
					fanItem1.setType("");
					fanItem1.setRows(new ArrayList<String[]>());
					fanItem1.setFooter("");
					AccountSummary fanItem2 = new AccountSummary();
					fanItem2.setName("");
					fanItem2.setCount(0);
					fanItem2.setDescription("");
					fanItem2.setType("");
					fanItem2.setRows(new ArrayList<String[]>());
					fanItem2.setFooter("");
					accountItems.add(fanItem0);
					accountItems.add(fanItem1);
				}

				if (innerCards.size() == 2) {
					//Margins for the image, computed once it is laid out
					imageView.post(new Runnable() {
						@Override
						public void run() {
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
									(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							int paddingBottom = imageView.getHeight();
							if (!AppUtils.isTablet(activity)) {
								layoutParams.setMargins(0, HttpUtils.dpToPx(activity, 100), 0, paddingBottom);
							} else {
								layoutParams.setMargins(0, HttpUtils.dpToPx(activity, 200), 0, paddingBottom);
							}
						}
					});
					AccountSummary fanItem0=new AccountSummary();
					fanItem0.setName("");
					fanItem0.setCount(0);
					fanItem0.setDescription("");
					fanItem0.setType("");
					fanItem0.setRows(new ArrayList<String[]>());
					fanItem0.setFooter("");
					AccountSummary fanItem1=new AccountSummary();
					fanItem1.setName("");
					fanItem1.setCount(0);
					fanItem1.setDescription("");
					fanItem1.setType("");
					fanItem1.setRows(new ArrayList<String[]>());
					fanItem1.setFooter("");
					AccountSummary fanItem2=new AccountSummary();
					fanItem2.setName("");
					fanItem2.setCount(0);
					fanItem2.setDescription("");
					fanItem2.setType("");
					fanItem2.setRows(new ArrayList<String[]>());
					fanItem2.setFooter("");
					AccountSummary fanItem3=new AccountSummary();
					fanItem3.setName("");
					fanItem3.setCount(0);
					fanItem3.setDescription("");
					fanItem3.setType("");
					fanItem3.setRows(new ArrayList<String[]>());
					fanItem3.setFooter("");
					accountItems.add(fanItem0);
					accountItems.add(fanItem1);
					accountItems.add(fanItem2);
				}else if (innerCards.size() == 1) {
					//Margins for the image, computed once it is laid out
					imageView.post(new Runnable() {
						@Override
						public void run() {
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
									(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							int paddingBottom = imageView.getHeight();
							if (!AppUtils.isTablet(activity)) {
								layoutParams.setMargins(0, HttpUtils.dpToPx(activity, 100), 0, paddingBottom);
							} else {
								layoutParams.setMargins(0, HttpUtils.dpToPx(activity, 200), 0, paddingBottom);
							}
						}
					});
					AccountSummary fanItem0 = new AccountSummary();
					fanItem0.setName("");
					fanItem0.setCount(0);
					fanItem0.setDescription("");
					fanItem0.setType("");
					fanItem0.setRows(new ArrayList<String[]>());
					fanItem0.setFooter("");
					AccountSummary fanItem1 = new AccountSummary();
					fanItem1.setName("");
					fanItem1.setCount(0);
					fanItem1.setDescription("");
					fanItem1.setType("");
					fanItem1.setRows(new ArrayList<String[]>());
					fanItem1.setFooter("");
					AccountSummary fanItem2 = new AccountSummary();
					fanItem2.setName("");
					fanItem2.setCount(0);
					fanItem2.setDescription("");
					fanItem2.setType("");
					fanItem2.setRows(new ArrayList<String[]>());
					fanItem2.setFooter("");
					AccountSummary fanItem3 = new AccountSummary();
					fanItem3.setName("");
					fanItem3.setCount(0);
					fanItem3.setDescription("");
					fanItem3.setType("");
					fanItem3.setRows(new ArrayList<String[]>());
					fanItem3.setFooter("");
					AccountSummary fanItem4 = new AccountSummary();
					fanItem4.setName("");
					fanItem4.setCount(0);
					fanItem4.setDescription("");
					fanItem4.setType("");
					fanItem4.setRows(new ArrayList<String[]>());
					fanItem4.setFooter("");
					accountItems.add(fanItem0);
					accountItems.add(fanItem1);
					accountItems.add(fanItem2);
					accountItems.add(fanItem3);
				}
				// Each card is mapped onto AccountSummary fields. The icon resource id goes into
				// count, the LBP total into description, the USD total into type, and the card's
				// currency value into footer.
				for (int card = 0; card < innerCards.size(); card++) {

					AccountSummary item = new AccountSummary();
					item.setName(innerCards.get(card).getInnerCardName());
					item.setCount(innerCards.get(card).getInnerCardImg());
					item.setDescription(innerCards.get(card).getInnerCardSumLBP());
					item.setType(innerCards.get(card).getInnerCardSumUSD());
					item.setRows(innerCards.get(card).getInnerCardArrayAcc());
					item.setFooter(innerCards.get(card).getInnerCardCurr());
					accountItems.add(item);
				}

				// setOnCheckedChangeListener replaces any listener from an earlier run. Each
				// toggle builds a new adapter over the same accountItems with the chosen currency,
				// so the totals are not recomputed.
				currencyToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						switch (i) {
							case R.id.usd_button:
								selectedCurrency = "USD";
								adapter = new CardStackAdapter(activity, accountItems,selectedCurrency);
								cardStackView.setAdapter(adapter);
								adapter.getCards(accountItems);
								break;
							case R.id.lbp_button:
								selectedCurrency = "LBP";
								adapter = new CardStackAdapter(activity, accountItems,selectedCurrency);
								cardStackView.setAdapter(adapter);
								adapter.getCards(accountItems);
								break;
						}
					}
				});

				// accountItems is empty only when buildInnerCards returned no cards. None of the
				// padding branches match a size of zero, so nothing is added and the error dialog
				// is shown.
				if (accountItems == null || accountItems.size() == 0) {
					showNetworkErrorDialog();
				} else {
					// The first display always uses LBP, which matches the default of
					// selectedCurrency.
					adapter = new CardStackAdapter(activity, accountItems,"LBP");
					cardStackView.setAdapter(adapter);
					adapter.getCards(accountItems);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// The progress dialog is created only when the network is available. Otherwise
			// progressDialog stays null, and there is nothing to dismiss.
			if (AppUtils.isNetworkAvailable(activity)) {
				progressDialog = ProgressHelper.showProgress(activity);
			} else {
				AppUtils.showNoInternetToast(activity);
			}
		} catch (Exception e) {
			// An exception while showing the progress or the toast is only logged, and the task
			// still runs.
			HttpUtils.logError(e);
		}
	}
}
