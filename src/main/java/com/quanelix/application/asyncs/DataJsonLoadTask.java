/*
 * Downloads a static lookup file from the configured website and turns its five arrays into lists
 * of ContactDetails2 for a caller-supplied ObjectCallback. onPreExecute shows a progress dialog
 * when the network is available. doInBackground fetches and parses on a worker thread.
 * onPostExecute, on the UI thread, dismisses the dialog and hands the lists to the listener. The
 * raw reply string returned by doInBackground decides whether the listener is called, while the
 * parsed lists travel separately in the allLists field.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.beans.ContactDetails2;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.ProgressHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataJsonLoadTask extends AsyncTask<Void, Void, String>
{

    /**
     * Reset to new empty lists on every parse; each holds one entry per element of the matching
     * JSON array.
     */
    ArrayList<ContactDetails2> typeList;
    ArrayList<ContactDetails2> cazaList;
    ArrayList<ContactDetails2> regionList;
    ArrayList<ContactDetails2> surfaceList;
    ArrayList<ContactDetails2> priceList;

    /**
     * Holds the five lists in the fixed order Types, Caza, Region, Surface, Price, so index 0 is
     * the type list and index 4 the price list. Null until a parse completes.
     */
    ArrayList<ArrayList<ContactDetails2>> allLists;


	Activity activity;
    ACProgressFlower progressDialog;
    ObjectCallback listener;


	public DataJsonLoadTask(Activity activity, ObjectCallback listener)
    {
        this.activity = activity;
        this.listener = listener;
    }


    /**
     * All five arrays are required: getJSONArray throws if any key is missing or not an array, and
     * the exception reaches doInBackground, leaving allLists unassigned. Keys shared across arrays
     * go to the same setters (ID to setCode, Name to setAddress, Published to setEmail,
     * DateCreated to setCity). Array-specific keys such as Min, Max and Unit use other setters.
     */
    private ArrayList<ArrayList<ContactDetails2>> parseLookups(String json) throws Exception
    {
        ArrayList<ArrayList<ContactDetails2>> all = new ArrayList<>();
        JSONObject resultJson = new JSONObject(json);

        typeList = new ArrayList<>();
        cazaList = new ArrayList<>();
        regionList = new ArrayList<>();
        surfaceList = new ArrayList<>();
        priceList = new ArrayList<>();

        // All five arrays are looked up before any loop runs, so a missing one fails while the
        // lists are still empty.
        JSONArray typeJA = resultJson.getJSONArray("Types");
        JSONArray cazaJA = resultJson.getJSONArray("Caza");
        JSONArray regionJA = resultJson.getJSONArray("Region");
        JSONArray surfaceJA = resultJson.getJSONArray("Surface");
        JSONArray priceJA = resultJson.getJSONArray("Price");

        for(int i = 0; i < typeJA.length(); i++)
        {
            ContactDetails2 bn = new ContactDetails2();
            JSONObject jObj = typeJA.getJSONObject(i);

            if(jObj.has("ID"))
                bn.setCode(jObj.getString("ID"));

            if(jObj.has("ParentID"))
                bn.setName(jObj.getString("ParentID"));

            if(jObj.has("Name"))
                bn.setAddress(jObj.getString("Name"));

            if(jObj.has("Image"))
                bn.setPhone(jObj.getString("Image"));

            if(jObj.has("Published"))
                bn.setEmail(jObj.getString("Published"));

            if(jObj.has("IsType"))
                bn.setFax(jObj.getString("IsType"));

            if(jObj.has("DateCreated"))
                bn.setCity(jObj.getString("DateCreated"));

            typeList.add(bn);
        }


        for(int i = 0; i < cazaJA.length(); i++)
        {
            ContactDetails2 bn = new ContactDetails2();
            JSONObject jObj = cazaJA.getJSONObject(i);

            if(jObj.has("ID"))
                bn.setCode(jObj.getString("ID"));

            if(jObj.has("Name"))
                bn.setAddress(jObj.getString("Name"));

            if(jObj.has("Published"))
                bn.setEmail(jObj.getString("Published"));

            if(jObj.has("DateCreated"))
                bn.setCity(jObj.getString("DateCreated"));

            cazaList.add(bn);
        }

        for(int i = 0; i < regionJA.length(); i++)
        {
            ContactDetails2 bn = new ContactDetails2();
            JSONObject jObj = regionJA.getJSONObject(i);

            if(jObj.has("ID"))
                bn.setCode(jObj.getString("ID"));

            // Only region entries carry CazaID, stored through setState.
            if(jObj.has("CazaID"))
                bn.setState(jObj.getString("CazaID"));

            if(jObj.has("Name"))
                bn.setAddress(jObj.getString("Name"));

            if(jObj.has("Published"))
                bn.setEmail(jObj.getString("Published"));

            if(jObj.has("DateCreated"))
                bn.setCity(jObj.getString("DateCreated"));

            regionList.add(bn);
        }

        for(int i = 0; i < surfaceJA.length(); i++)
        {
            ContactDetails2 bn = new ContactDetails2();
            JSONObject jObj = surfaceJA.getJSONObject(i);

            if(jObj.has("ID"))
                bn.setCode(jObj.getString("ID"));

            if(jObj.has("Name"))
                bn.setAddress(jObj.getString("Name"));

            if(jObj.has("Min"))
                bn.setZip(jObj.getString("Min"));

            if(jObj.has("Max"))
                bn.setCountry(jObj.getString("Max"));

            if(jObj.has("Unit"))
                bn.setWebsite(jObj.getString("Unit"));

            if(jObj.has("Published"))
                bn.setEmail(jObj.getString("Published"));

            if(jObj.has("DateCreated"))
                bn.setCity(jObj.getString("DateCreated"));

            surfaceList.add(bn);
        }

        for(int i = 0; i < priceJA.length(); i++)
        {
            ContactDetails2 bn = new ContactDetails2();
            JSONObject jObj = priceJA.getJSONObject(i);

            if(jObj.has("ID"))
                bn.setCode(jObj.getString("ID"));

            if(jObj.has("Price"))
                bn.setNotes(jObj.getString("Price"));

            if(jObj.has("Min"))
                bn.setZip(jObj.getString("Min"));

            if(jObj.has("Max"))
                bn.setCountry(jObj.getString("Max"));

            if(jObj.has("Unit"))
                bn.setWebsite(jObj.getString("Unit"));

            if(jObj.has("Published"))
                bn.setEmail(jObj.getString("Published"));

            if(jObj.has("DateCreated"))
                bn.setCity(jObj.getString("DateCreated"));

            priceList.add(bn);
        }

        all.add(typeList);
        all.add(cazaList);
        all.add(regionList);
        all.add(surfaceList);
        all.add(priceList);

        return all;
    }


	@Override
    protected String doInBackground(Void... args)
    {
        // Sentinel meaning the fetch threw before a reply arrived; onPostExecute then skips the
        // listener.
        String resultStr = "-1";
        try 
        {
            // The reply is stored before parsing. If the fetch succeeds but parsing throws, the
            // result is not the sentinel, and the listener is still called with allLists null.
            resultStr = HttpUtils.fetchJson(AppConfig.websiteUrl + "Real-Estate/Library/Datajson.json");
            allLists = parseLookups(resultStr);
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

            // No dialog is dismissed once the activity is finishing, but the listener below is
            // still called in that case.
            if(!activity.isFinishing())
            {
                progressDialog.dismiss();
            }

            // An empty reply is treated like a failed fetch, so the listener only sees runs that
            // returned some text.
            if(!result.equals("-1") && !result.equals(""))
            {
                listener.onObjectReady(allLists);
            }
        }
        catch(Exception ee)
        {
            HttpUtils.logError(ee);
        }

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            // Without a network only a toast is shown; the fetch still runs because the task is
            // not cancelled.
            if(AppUtils.isNetworkAvailable(activity))
            {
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
