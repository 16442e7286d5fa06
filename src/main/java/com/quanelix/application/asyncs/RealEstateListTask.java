/*
 * Queries the mobile web service for real estate listings of one type, narrowed by optional
 * filters, and shows them in the activity's list. The constructor captures the refresh layout and
 * list view, and onPreExecute shows a progress dialog unless the run is silent. doInBackground
 * builds the request from the type and the filter Bundle, posts it and parses the reply into
 * results. onPostExecute fills the list through EstateCardAdapter or shows a no-data toast. The
 * results field is the hand-off between the worker and UI threads.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.EstateCardAdapter;
import com.quanelix.application.beans.PaymentDetails;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//This task loads the real estate listings for the given type and the user selected filters
public class RealEstateListTask extends AsyncTask<Void, Void, String>
{

    SwipeRefreshLayout refreshLayout;
    ListView listView;
    ArrayList<PaymentDetails> results;

    Activity activity;
    Bundle filters;
    ACProgressFlower progressDialog;
    boolean silent;
    /**
     * Filter values default to empty strings, which is what the request carries when no Bundle is
     * given.
     */
    String cazaId = "";
    String region = "";
    String category = "";
    String surface = "";
    String price = "";
    /**
     * Sent as the Type field; the Bundle's typeStr value goes to Category instead.
     */
    String type;


	public RealEstateListTask(Activity activity, Bundle filters, String type, boolean silent)
    {
        this.activity = activity;
        this.filters = filters;
        this.silent = silent;
        this.type = type;
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        listView = (ListView) activity.findViewById(R.id.list);
    }


    /**
     * A reply without a d key gives an empty list rather than an error. Malformed JSON or a
     * non-object element throws and leaves results null. onPostExecute treats both cases as no
     * data.
     */
    private ArrayList<PaymentDetails> parseProperties(String json) throws Exception
    {
        ArrayList<PaymentDetails> list = new ArrayList<>();
        JSONObject resultJSON = new JSONObject(json);

        if(resultJSON.has("d"))
        {
            JSONArray jArray = resultJSON.getJSONArray("d");

            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jObj = jArray.getJSONObject(i);

                PaymentDetails estateBn = new PaymentDetails();

                // Every key is optional and keeps the bean's default when absent; numeric values
                // are stored as their text through getString.
                if(jObj.has("__type"))
                    estateBn.setBeneficiaryName(jObj.getString("__type"));

                if(jObj.has("ID"))
                    estateBn.setAccountNumber(jObj.getString("ID"));

                if(jObj.has("Name"))
                    estateBn.setBankCode(jObj.getString("Name"));

                if(jObj.has("Description"))
                    estateBn.setIban(jObj.getString("Description"));

                if(jObj.has("CazaID"))
                    estateBn.setCazaId(jObj.getString("CazaID"));

                if(jObj.has("RegionID"))
                    estateBn.setCurrency(jObj.getString("RegionID"));

                if(jObj.has("SurfaceArea"))
                    estateBn.setAmount(jObj.getString("SurfaceArea"));

                if(jObj.has("Price"))
                    estateBn.setReference(jObj.getString("Price"));

                if(jObj.has("PriceUnit"))
                    estateBn.setPurpose(jObj.getString("PriceUnit"));

                if(jObj.has("SurfaceAreaUnit"))
                    estateBn.setDate(jObj.getString("SurfaceAreaUnit"));

                if(jObj.has("CategoryID"))
                    estateBn.setStatus(jObj.getString("CategoryID"));

                if(jObj.has("ParentCategoryID"))
                    estateBn.setLabel(jObj.getString("ParentCategoryID"));

                if(jObj.has("Category"))
                    estateBn.setToken(jObj.getString("Category"));

                if(jObj.has("Caza"))
                    estateBn.setFee(jObj.getString("Caza"));

                if(jObj.has("Region"))
                    estateBn.setNote(jObj.getString("Region"));

                if(jObj.has("Image"))
                    estateBn.setPayeeName(jObj.getString("Image"));

                if(jObj.has("ImagePlan"))
                    estateBn.setEndpoint(jObj.getString("ImagePlan"));

                if(jObj.has("PDF"))
                    estateBn.setDescription(jObj.getString("PDF"));

                if(jObj.has("Published"))
                    estateBn.setSourceAccount(jObj.getString("Published"));

                if(jObj.has("DateCreated"))
                    estateBn.setDestinationAccount(jObj.getString("DateCreated"));

                list.add(estateBn);
            }
        }

        return list;
    }


	/**
	 * Runs on a worker thread. All steps share one try, so any failure is logged and results stays
	 * unassigned.
	 */
	@Override
    protected String doInBackground(Void... args)
    {
        String resultStr = "-1";
        try 
        {
            // Bundle.getString returns null for a missing key, and JSONObject.put with a null
            // value removes the mapping. So a filter missing from the Bundle is left out of the
            // body instead of being sent empty.
            if(filters != null)
            {
                cazaId = filters.getString("cazaIDStr");
                region = filters.getString("regionStr");
                category = filters.getString("typeStr");
                surface = filters.getString("surfaceStr");
                price = filters.getString("priceStr");
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Type", type);
            jsonObj.put("Caza", cazaId);
            jsonObj.put("Region", region);
            jsonObj.put("Surface", surface);
            jsonObj.put("Price", price);
            jsonObj.put("Category", category);

            // The raw reply is also returned, though onPostExecute ignores it and reads results.
            resultStr = HttpUtils.postJsonSecure(jsonObj, AppConfig.mobileAppWebServiceUrl + "/GetRealEstateByTypeJSON");
            results = parseProperties(resultStr);

        } 
        catch (Exception e) 
        {
        	HttpUtils.logError(e);
        }
        return resultStr;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        try
        {
            // As in the other tasks, silent is checked here, since a silent run leaves
            // progressDialog null.
            if(!silent && !activity.isFinishing())
                progressDialog.dismiss();

            // Null and empty results both produce the no-data toast.
            if(results == null || results.size() == 0)
            {
                AppUtils.showToast(activity, activity.getString(R.string.msg_no_data));
            }
            else
            {
                EstateCardAdapter adapterObj = new EstateCardAdapter(activity, results);
                listView.setAdapter(adapterObj);
            }
            // Stops the pull-to-refresh spinner in both branches.
            refreshLayout.setRefreshing(false);
        }

        catch(Exception o)
        {
            HttpUtils.logError(o);
        }

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            // Without a network only a toast is shown and the dialog stays null; the request is
            // still attempted.
            if(AppUtils.isNetworkAvailable(activity))
            {
                if(!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            }
            else
            {
                AppUtils.showNoInternetToast(activity);
            }
        }
        catch(Exception o)
        {
            HttpUtils.logError(o);
        }

    }

}
