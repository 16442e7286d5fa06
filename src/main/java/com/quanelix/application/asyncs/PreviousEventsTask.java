/*
 * Fetches past events between two dates for the user's age band and passes them to an
 * ObjectCallback, clearing the hosting activity's swipe-to-refresh spinner when done. onPreExecute
 * shows a dialog when online. doInBackground posts AgeType, FromDate and ToDate and parses the
 * reply into the events field. onPostExecute stops the spinner, dismisses the dialog, and then
 * calls the listener or shows a toast. Each event is held in an AddressBean whose address-style
 * setters carry the event's keys.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousEventsTask extends AsyncTask<Void, Void,String> {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<AddressBean>events;
    ObjectCallback listener;
    /**
     * fromDate and toDate are sent to the service verbatim; no format check happens here.
     */
    String fromDate;
    String toDate;
    SwipeRefreshLayout refreshLayout;
    public PreviousEventsTask(Activity activity, String fromDate,String toDate, ObjectCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.fromDate=fromDate;
        this.toDate=toDate;
        // Looked up in the activity at construction, so the task must be created after the
        // activity's content view containing R.id.swipetorefresh is in place.
        this.refreshLayout=(SwipeRefreshLayout)activity.findViewById(R.id.swipetorefresh);
    }

    /**
     * Maps each entry of the "d" array to one AddressBean in reply order, storing each present key
     * through the setter named in the trailing comments; a missing key leaves that field unset.
     * "ID" is not read here, so these beans carry no id in city.
     */
    private ArrayList<AddressBean> parseEvents(String webResult) throws Exception{
        JSONObject jsonObject = new JSONObject(webResult);
        JSONArray jsonArray = jsonObject.getJSONArray("d");
        ArrayList<AddressBean> results = new ArrayList<>();

        for(int index = 0;index < jsonArray.length();index++){
            AddressBean event = new AddressBean();

            JSONObject object = jsonArray.getJSONObject(index);
            //__type,ToDate,Title,Time,LongLat,Location,FromDate,Description,EventImage

            if(object.has("__type"))event.setStreet(object.getString("__type"));//street
            if(object.has("ToDate"))event.setState(object.getString("ToDate"));//state
            if(object.has("Title"))event.setPostalCode(object.getString("Title"));//postal code
            if(object.has("Time"))event.setCountry(object.getString("Time"));//country
            if(object.has("LongLat"))event.setPhone(object.getString("LongLat"));//phone
            if(object.has("Location"))event.setEmail(object.getString("Location"));//email
            if(object.has("FromDate"))event.setFax(object.getString("FromDate"));//fax
            if(object.has("Description"))event.setWebsite(object.getString("Description"));//website
            if(object.has("EventImage"))event.setNotes(object.getString("EventImage"));//notes
            results.add(event);
        }
        return results;
    }

    @Override
    protected String doInBackground(Void... params) {
        String message="-1";
        try{
           // Same birthday-to-age parse as the other tasks; a non-numeric stored value throws
           // before any request, returning "-1" with events left null.
           int age= Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
            // Same bands: under 14 is "kids", 14 to 17 is "teens", 18 and above keeps
            // "eighteenplus".
            String type="eighteenplus";
    /*
        result:

        eighteenplus,for those 18 years old or older
        teens,for those between 14 e 17 years old
        kids,for those younger than 14 years old
    */
           if(age<14)
                type="kids";
            else if(age>=14&&age<18)
                type="teens";
            JSONObject jsonObject=new JSONObject();
            // The band goes under "AgeType", next to the two date keys the endpoint filters on.
            jsonObject.put("AgeType",type);
            jsonObject.put("FromDate",fromDate);
            jsonObject.put("ToDate",toDate);
            message=HttpUtils.postJsonSecure(jsonObject,AppConfig.websiteUrl+ "MobileAppWebService.asmx/GetPreviousEventsDetailsJSON");
            // events is assigned only after a full parse, so a JSON error leaves it null.
            events=parseEvents(message);

        }catch(Exception e){
            HttpUtils.logError(e);

        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            // The spinner is stopped first, so a pull-to-refresh gesture ends before the dismiss
            // or the listener runs.
            refreshLayout.setRefreshing(false);
            if(!activity.isFinishing())progressDialog.dismiss();
            if (!result.equals("-1")||!result.equals("")){
                // The listener only receives a non-empty list; otherwise the "nothing to display"
                // toast is shown.
                if(events!=null&&events.size()!=0){
                    if (listener != null) {
                        listener.onObjectReady(events);
                    }
                }else{
                    AppUtils.showToast(activity,activity.getString(R.string.nothingtodisplay_error));
                }
            }

        }catch(Exception e){
            HttpUtils.logError(e);

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else AppUtils.showToast(activity, activity.getString(R.string.network_error));

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
