/*
 * Loads one page of the user's saved beneficiaries and shows it in a swipe-refresh list. The
 * constructor looks up the list, empty-state, refresh and progress views under the given root
 * view. onPreExecute marks the task as loading and may show a blocking dialog. doInBackground
 * posts an enquiry with the session token and parses the XML reply twice, once for the data rows
 * and once for the paging result. onPostExecute drops placeholder rows, builds a new adapter for
 * page 1 or appends to the existing one for later pages, and sets noData so callers can tell the
 * last page was reached.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.BeneficiaryListAdapter;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.Table;
import com.quanelix.application.handlers.TableSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ShowcaseHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BeneficiaryListTask extends BaseAsyncTask {
	/**
	 * 1-based page index: 1 starts a fresh list, and any higher value appends to the adapter
	 * already on the list view.
	 */
	int pageNumber;
	Activity activity;
	View view;
	ProgressBar progressBar;

	ArrayList<String[]> items;
	SwipeRefreshLayout swipeRefresh;
	RelativeLayout emptyLayout;
	ListView listView;
	boolean refreshable;
	/**
	 * loading is true from onPreExecute until onPostExecute runs; noData becomes true once the
	 * reply gives no further pages.
	 */
	public boolean loading,noData=false;
	ACProgressFlower progressDialog;
	Table screenHandler;
	AccountDetail screen;
	BeneficiaryListAdapter adapter=null;
	/**
	 * Paging marker from the enquiry reply; it stays "" if the request or parsing fails, and
	 * onPostExecute then treats the page as the last one.
	 */
	String result ="";


	public BeneficiaryListTask(Activity activity,View view,boolean refreshable,int pageNumber){
		this.activity=activity;
		this.view=view;
		this.refreshable=refreshable;
		this.pageNumber=pageNumber;
		swipeRefresh=(SwipeRefreshLayout)view.findViewById(R.id.accountlist_container);
		emptyLayout=(RelativeLayout)view.findViewById(R.id.emptyOffersLayout);
		listView=(ListView)view.findViewById(R.id.accountlistview);
		progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
		// The inline bar appears only when appending a later page; onPostExecute hides it again.
		if( pageNumber > 1){
			progressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String token = SavedLoginLoadTask.getLoadedToken();
			ReportSaxHandler responseHandler = new ReportSaxHandler();
			TableSaxHandler tablehandler = new TableSaxHandler();

			String enquiryAction = "";
			// The enquiry action is "RUN" for the first page and the bare page number otherwise,
			// so page 3 sends "3".
			if (pageNumber >= 2) {
				enquiryAction = enquiryAction + pageNumber;
			} else {
				enquiryAction = "RUN";
			}

			String username = null;
			// The SMS preference decides which login task supplies the username.
			if (!UserPreferences.getInstance(this.activity).isSms()) {
				username = LoginTask3.getLastUsername();
			} else {
				username = LoginTask2.getUserName();
			}

			String[] paramNames = {"method","requestType","routineName","command","enqname","enqaction","user","routineArgs"};
			String[] paramValues = {"post","OFS.ENQUIRY","OS.GET.COMPOSITE.SCREEN.XML","globusCommand","BLF.AI.NOFILE.BEN",enquiryAction,username,"NONE"};

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			for (int i = 0; i < paramNames.length; i++) {
				nameValuePairs.add(new BasicNameValuePair(paramNames[i],
						paramValues[i]));
			}

            // The extra task is built from the same four constructor arguments, so it describes
            // this same page request.
            String responseStr = HttpUtils.postForm(this.activity,token, nameValuePairs,UserPreferences.getInstance(this.activity).isSms(),this,new BeneficiaryListTask(this.activity,this.view,this.refreshable,this.pageNumber) );


			// The same reply is parsed twice because each SAX handler collects different content:
			// the report handler yields the rows and the table handler yields the paging result.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			xr.setFeature( "http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			xr.setContentHandler(responseHandler);

			InputSource is = new InputSource();  
			is.setEncoding("UTF-8");
			is.setCharacterStream(new StringReader(responseStr));
			xr.parse(is);

			SAXParserFactory spf1 = SAXParserFactory.newInstance();
			SAXParser sp1 = spf1.newSAXParser();
			XMLReader xr1 = sp1.getXMLReader();
			xr1.setFeature( "http://xml.org/sax/features/external-general-entities", false);
			xr1.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			xr1.setContentHandler(tablehandler);

			InputSource is1 = new InputSource();  
			is1.setEncoding("UTF-8");
			is1.setCharacterStream(new StringReader(responseStr));
			xr1.parse(is1);

			AccountDetail detail = tablehandler.result;
			this.items = responseHandler.dataRows;
			this.result= detail.getResult();

		} catch (Exception e) {
			// Failures are only logged; doInBackground always returns null, and onPostExecute
			// works from the items and result fields instead.
			HttpUtils.logError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String responseStr) {
		super.onPostExecute(responseStr);
		try{
			loading = false;
			if (!activity.isFinishing() && this.progressDialog!=null) {
				progressDialog.dismiss();
			}


			// noData is true when result is null, empty, or rejected by AppUtils.hasMorePages;
			// only a non-empty result with more pages keeps paging open.
			if(this.result!=null){
				if (!this.result.equals("")) {
					if (AppUtils.hasMorePages(this.result)) {
						this.noData = false;
					} else {
						this.noData = true;//last page
					}
				} else {//no more data
					this.noData = true;//last page
				}
			}else if(this.result==null){
				this.noData = true;//last page
			}



			// Drops the server's placeholder rows; each row needs at least two columns. The x--
			// steps back so the row shifted into the freed slot is checked too, e.g. two adjacent
			// placeholders at 2 and 3 are both removed.
			for (int x = 0; this.items != null && x < this.items.size(); x++) {
				if(this.items.get(x)[1].toLowerCase().contains("n/a")||this.items.get(x)[0].toLowerCase().contains("no records found")||this.items.get(x)[0].toLowerCase().contains("no records are found")||this.items.get(x)[0].toLowerCase().equals("no data to display")){
					this.items.remove(x);
					x--;
				}
			}

			if (this.items!=null &&
					this.items.size() != 0) {
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (pageNumber == 1) {

					// On the first page only, a blank first column is shown as "NA".
					for(int x=0;x<this.items.size();x++){
						if(this.items.get(x)[0].equals("")){
							this.items.get(x)[0]="NA";
						}
					}



					adapter = new BeneficiaryListAdapter(activity,this.items,"benef");
					listView.setAdapter(adapter);
					try{
						// The 300 ms delay lets the list lay out its first child before the hint
						// is anchored to it.
						listView.postDelayed(new Runnable() {
							@Override
							public void run() {
								ShowcaseHelper.showSingle(activity, listView.getChildAt(0), "Swipe to delete or edit a beneficiary","4", false);
							}
						}, 300);
					}catch (Exception e){
                        HttpUtils.logError(e);
                    }
				
				} else {
					// Later pages reuse the adapter created for page 1 and must notify it so the
					// appended rows are drawn.
					adapter = (BeneficiaryListAdapter) listView.getAdapter();
					adapter.appendItems(this.items,activity);
					adapter.notifyDataSetChanged();

				}
			}else{
				// Only an empty first page hides the list and shows the empty layout; rows already
				// loaded by earlier pages stay visible.
				if (pageNumber == 1) {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				AppUtils.showToast(activity,activity.getString(R.string.noDataAvailable));
			}
			// Both loading indicators are reset on every outcome, including an empty page.
			swipeRefresh.setRefreshing(false);
			progressBar.setVisibility(View.GONE);
		}catch (Exception e){
            HttpUtils.logError(e);
        }

	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			loading = true;
			if(AppUtils.isNetworkAvailable(activity)){
				// Refreshable loads do not open the blocking dialog.
				if(!refreshable) {
					progressDialog = ProgressHelper.showProgress(activity);
				}
			}else{
				// Without a network only a toast is shown; the task still goes on to
				// doInBackground.
				AppUtils.showNoInternetToast(activity);
			}
		}catch (Exception e){
            HttpUtils.logError(e);
        }

	}
}
