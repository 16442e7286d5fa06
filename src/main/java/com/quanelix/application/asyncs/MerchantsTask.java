/*
 * Fetches merchant groups for the user's age band from the web service on a background thread and
 * hands them to an ObjectCallback on the UI thread. onPreExecute shows a progress dialog when the
 * network is available. doInBackground reads the stored birthday value, posts the age type and
 * parses the reply into the merchants field. onPostExecute dismisses the dialog and either passes
 * the list to the listener or shows a "nothing to display" toast. The merchants field is the only
 * channel from the background parse to the UI callback, while the returned string is the raw
 * reply, or "-1" if the request never produced one.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.Group;
import com.quanelix.application.beans.GroupItem;
import com.quanelix.application.beans.Group2;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantsTask extends AsyncTask<Void, Void,String> {
    Activity activity;
    ACProgressFlower progressDialog;
    /**
     * Set by doInBackground only after a complete parse, so it stays null on any failure;
     * onPostExecute treats null the same as an empty list.
     */
    ArrayList<Group2>merchants;
    public ObjectCallback listener;

    public MerchantsTask(Activity activity, ObjectCallback listener) {
        this.activity = activity;
        this.listener=listener;
    }

    /**
     * Builds a three-level tree from the reply: the top-level "d" array becomes Group2 entries,
     * each entry's "Merchants" array becomes Group children, and each merchant's
     * "MerchantsBranches" array becomes GroupItem grandchildren. Order follows the JSON arrays. A
     * missing "d" key or malformed JSON throws to the caller, so no partial list is returned.
     */
    private ArrayList<Group2>parseMerchants(String webResult)throws Exception{
        JSONObject jsonObject=new JSONObject(webResult);
        JSONArray array=jsonObject.getJSONArray("d");
        ArrayList<Group2>groups=new ArrayList<>();
        for(int index=0;index<array.length();index++){
            Group2 group=new Group2();
            ArrayList<Group>merchantGroups=new ArrayList<>();
            JSONObject groupJson=array.getJSONObject(index);
            // Group-level keys go to setters as written: "__type" to setId, "ID" to setName and
            // "Title" to setStatus, so code reading a Group2 must use those getters for these
            // values; a missing key leaves that field unset.
            if(groupJson.has("__type"))group.setId(groupJson.getString("__type"));
            if(groupJson.has("ID"))group.setName(groupJson.getString("ID"));
            if(groupJson.has("Title"))group.setStatus(groupJson.getString("Title"));
            if(groupJson.has("Merchants")){
                //loop it
                JSONArray merchants=groupJson.getJSONArray("Merchants");
                for(int index2=0;index2<merchants.length();index2++){
                    Group merchant=new Group();
                    JSONObject merchantObject=merchants.getJSONObject(index2);
                    ArrayList<GroupItem>items=new ArrayList<>();
                    // Empty-string defaults mean every merchant Group gets non-null strings even
                    // when the server omits a key.
                    String ID="";
                    String title="";
                    String logo="";
                    String logo256="";
                    String youtubeLink="";
                    String description="";
                    if(merchantObject.has("ID"))ID=merchantObject.getString("ID");
                    if(merchantObject.has("Title"))title=merchantObject.getString("Title");
                    if(merchantObject.has("Logo"))logo=merchantObject.getString("Logo");
                    if(merchantObject.has("Logo256"))logo256=merchantObject.getString("Logo256");
                    if(merchantObject.has("YoutubeLink"))youtubeLink=merchantObject.getString("YoutubeLink");
                    if(merchantObject.has("Description"))description=merchantObject.getString("Description");
                    // A merchant with no "MerchantsBranches" key still receives an empty, non-null
                    // items list.
                    if(merchantObject.has("MerchantsBranches")){
                        //loop it
                        JSONArray branches=merchantObject.getJSONArray("MerchantsBranches");
                        for(int index3=0;index3<branches.length();index3++){
                            GroupItem item=new GroupItem();
                            JSONObject innerObject=branches.getJSONObject(index3);
                            String branchId="";
                            String branchTitle="";
                            String branchLatitude="";
                            String branchLongitude="";
                            String branchMobile="";
                            String branchPhone="";
                            String branchDescription="";
                            String branchFax="";
                            // Branch keys use the same has-then-get pattern, so each GroupItem
                            // field is either the server value or "".
                            if(innerObject.has("ID"))branchId=innerObject.getString("ID");
                            if(innerObject.has("Title"))branchTitle=innerObject.getString("Title");
                            if(innerObject.has("Latitude"))branchLatitude=innerObject.getString("Latitude");
                            if(innerObject.has("Longitude"))branchLongitude=innerObject.getString("Longitude");
                            if(innerObject.has("Mobile"))branchMobile=innerObject.getString("Mobile");
                            if(innerObject.has("Phone"))branchPhone=innerObject.getString("Phone");
                            if(innerObject.has("Description"))branchDescription=innerObject.getString("Description");
                            if(innerObject.has("Fax"))branchFax=innerObject.getString("Fax");
                            //set the values
                            item.setId(branchId);
                            item.setTitle(branchTitle);
                            item.setLatitude(branchLatitude);
                            item.setLongitude(branchLongitude);
                            item.setMobile(branchMobile);
                            item.setPhone(branchPhone);
                            item.setDescription(branchDescription);
                            item.setFax(branchFax);
                            items.add(item);
                        }

                    }
                    // The merchant values go to setters whose names differ from the keys: ID to
                    // name, Title to id, Logo to color, Logo256 to icon, YoutubeLink to
                    // description and Description to label; readers of these Group objects have to
                    // use this pairing.
                    merchant.setName(ID);
                    merchant.setId(title);
                    merchant.setColor(logo);
                    merchant.setIcon(logo256);
                    merchant.setDescription(youtubeLink);
                    merchant.setLabel(description);
                    merchant.setItems(items);
                    merchantGroups.add(merchant);
                }
            }
            // A group with no "Merchants" key still receives an empty, non-null list.
            group.setItems(merchantGroups);

            groups.add(group);
        }
        return groups;
    }


    @Override
    protected String doInBackground(Void... params) {
        // "-1" is what onPostExecute receives when anything before the HTTP reply throws.
        String message = "-1";
        try{
            // The value stored under birthdayKey is parsed directly as an integer age;
            // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text,
            // which skips the request entirely.
            int age= Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
            // Age bands: below 14 gives "kids", 14 through 17 gives "teens", and 18 or more keeps
            // this default. For example, age 16 fails age<14, passes 14<=16<18 and becomes
            // "teens"; age 18 fails both tests and stays "eighteenplus".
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

            // This endpoint takes the band under the key "type", while the event tasks send it as
            // "AgeType".
            jsonObject.put("type",type);
            // The reply is stored in message before parsing, so onPostExecute still receives the
            // raw text even if parseMerchants then throws.
            message = HttpUtils.postJsonSecure(jsonObject, AppConfig.websiteUrl + "MobileAppWebService.asmx/GetMerchants");

            // Assigned only after the whole reply parses, so merchants is never left half filled.
            merchants=parseMerchants(message);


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
                // The listener is only called with a non-empty list; a null or empty list shows
                // the toast instead, and a null listener means nothing happens.
                if(merchants!=null&&merchants.size()!=0){
                    if(listener!=null) listener.onObjectReady(merchants);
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
                // The dialog reference is kept in a field for onPostExecute to dismiss; when
                // offline only a toast is shown, and doInBackground still runs afterwards.
                progressDialog = ProgressHelper.showProgress(activity);
            } else AppUtils.showToast(activity, activity.getString(R.string.network_error));

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
