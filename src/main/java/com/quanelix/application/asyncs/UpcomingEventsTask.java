/*
 * Fetches upcoming events for the user's age band, removes those whose ids are stored in user
 * preferences, and hands the rest to an ObjectCallback while toggling a supplied empty-state view.
 * doInBackground posts the age type and parses the reply into the events field. onPostExecute
 * dismisses the dialog and filters the events against the comma-separated string from
 * getEventsIds. It then either hides emptyView and calls the listener, or shows emptyView with a
 * toast. Matching compares each event's city field, which the parser fills from the "ID" key.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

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

public class UpcomingEventsTask extends AsyncTask<Void, Void,String> {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<AddressBean> events;
    ObjectCallback listener;
    LinearLayout emptyView;

    public UpcomingEventsTask(Activity activity, ObjectCallback listener, LinearLayout emptyView) {
        this.activity = activity;
        this.listener = listener;
        this.emptyView = emptyView;
    }

    /**
     * Same mapping as the previous-events parser, plus "ID" into city; each present key is stored,
     * each missing one left unset.
     */
    private ArrayList<AddressBean> parseEvents(String webResult) throws Exception {
        JSONObject jsonObject = new JSONObject(webResult);
        JSONArray jsonArray = jsonObject.getJSONArray("d");
        ArrayList<AddressBean> results = new ArrayList<>();

        for (int index = 0; index < jsonArray.length(); index++) {
            AddressBean event = new AddressBean();

            JSONObject object = jsonArray.getJSONObject(index);
            //__type,ID,ToDate,Title,Time,LongLat,Location,FromDate,Description,EventImage

            if (object.has("ID")) event.setCity(object.getString("ID"));//city
            if (object.has("__type")) event.setStreet(object.getString("__type"));//street
            if (object.has("ToDate")) event.setState(object.getString("ToDate"));//state
            if (object.has("Title")) event.setPostalCode(object.getString("Title"));//postal code
            if (object.has("Time")) event.setCountry(object.getString("Time"));//country
            if (object.has("LongLat")) event.setPhone(object.getString("LongLat"));//phone
            if (object.has("Location")) event.setEmail(object.getString("Location"));//email
            if (object.has("FromDate")) event.setFax(object.getString("FromDate"));//fax
            if (object.has("Description")) event.setWebsite(object.getString("Description"));//website
            if (object.has("EventImage")) event.setNotes(object.getString("EventImage"));//notes

            results.add(event);
        }
        return results;
    }

    @Override
    protected String doInBackground(Void... params) {
        String message="-1";
        try{
            // A non-numeric stored birthday throws here, so no request is sent and "-1" is
            // returned with events null.
            int age= Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
            String type="eighteenplus";
    /*
        result:

        eighteenplus,for those 18 years old or older
        teens,for those between 14 e 17 years old
        kids,for those younger than 14 years old
    */
            JSONObject jsonObject=new JSONObject();
            // Under 14 gives "kids", 14 to 17 gives "teens", 18 and above keeps "eighteenplus".
            if(age<14)
                type="kids";
            else if(age>=14&&age<18)
                type="teens";
            jsonObject.put("AgeType",type);

            // The reply is kept in message before parsing so it is still returned if parseEvents
            // throws.
            message=HttpUtils.postJsonSecure(jsonObject,AppConfig.websiteUrl+ "MobileAppWebService.asmx/GetUpcomingEventsDetailsJSON");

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
            if(!activity.isFinishing())progressDialog.dismiss();
            if (!result.equals("-1")||!result.equals("")){
                if(events!=null&&events.size()!=0){
                    //drop the events whose ids are stored in the preferences
                    String extraIds= UserPreferences.getInstance(activity).getEventsIds();
                    if(!extraIds.trim().isEmpty()){
                        // Without a comma the whole trimmed string is one id, and only the first
                        // event with that city is removed. For example, stored "42" against cities
                        // 7, 42, 42 removes index 1 and leaves the later 42.
                        if(!extraIds.contains(",")){
                            //means there is one id only
                            int idIndex=0;
                            boolean found=false;
                            for(int i=0;i<events.size();i++){
                                if(events.get(i).getCity().equals(extraIds.trim())){
                                    //found it
                                    idIndex=i;
                                    found=true;
                                    break;
                                }
                            }
                            if(found){
                                //start to remove this index at first then notify the listener
                                events.remove(idIndex);
                            }

                        }else{
                            //there is multiple ids to be removed
                            ArrayList<Integer> indexes=new ArrayList<>();
                            // Each piece is trimmed before comparison, so "3, 5" matches cities
                            // "3" and "5".
                            String[] ids=extraIds.split(",");

                            // Every event index that matches any id is recorded in ascending
                            // order, so the multi-id case removes all matches, not just the first.
                            for(int i=0;i<events.size();i++){
                                for(int y=0;y<ids.length;y++){
                                    if(events.get(i).getCity().equals(ids[y].trim())){
                                        //add this index to the array list
                                        indexes.add(i);
                                    }
                                }
                            }
                            //loop backwards
                            for(int i=indexes.size()-1;i>=0;i--){
                                // Removing from the highest index down keeps the lower recorded
                                // indexes valid. With indexes [1,3] among five events, index 3
                                // goes first and then 1, whereas removing 1 first would shift the
                                // old index 3 to 2. intValue() selects remove(int) by position
                                // rather than remove(Object).
                                events.remove(indexes.get(i).intValue());
                            }
                        }
                    }

                    // Filtering can empty the list, and that case gets the same empty view and
                    // toast as an empty reply.
                    if(events.size()!=0){
                        if (listener != null) {
                            emptyView.setVisibility(View.GONE);
                            listener.onObjectReady(events);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            AppUtils.showToast(activity,activity.getString(R.string.nothingtodisplay_error));
                        }
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                        AppUtils.showToast(activity,activity.getString(R.string.nothingtodisplay_error));
                    }
                }else{
                    emptyView.setVisibility(View.VISIBLE);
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
