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

/**
 * Fetches merchant groups for the user's age band and passes the parsed list to the listener. A
 * toast is shown when nothing is returned.
 */
public class MerchantsTask extends AsyncTask<Void, Void,String> {
    Activity activity;
    ACProgressFlower progressDialog;
    ArrayList<Group2>merchants;
    public ObjectCallback listener;

    public MerchantsTask(Activity activity, ObjectCallback listener) {
        this.activity = activity;
        this.listener=listener;
    }

    /**
     * Builds a three-level tree: Group2 for each entry in "d", Group for each entry in
     * "Merchants", and GroupItem for each entry in "MerchantsBranches". A group without
     * "Merchants" still appears, with an empty list.
     */
    private ArrayList<Group2>parseMerchants(String webResult)throws Exception{
        JSONObject jsonObject=new JSONObject(webResult);
        JSONArray array=jsonObject.getJSONArray("d");
        ArrayList<Group2>groups=new ArrayList<>();
        for(int index=0;index<array.length();index++){
            Group2 object=new Group2();
            ArrayList<Group>groups1=new ArrayList<>();
            JSONObject object1=array.getJSONObject(index);
            // Setter names do not match the JSON keys: __type goes to id, ID to name, and Title to
            // status.
            if(object1.has("__type"))object.setId(object1.getString("__type"));
            if(object1.has("ID"))object.setName(object1.getString("ID"));
            if(object1.has("Title"))object.setStatus(object1.getString("Title"));
            if(object1.has("Merchants")){
                //loop it
                JSONArray merchants=object1.getJSONArray("Merchants");
                for(int index2=0;index2<merchants.length();index2++){
                    Group temp=new Group();
                    JSONObject merchantObject=merchants.getJSONObject(index2);
                    ArrayList<GroupItem>items=new ArrayList<>();
                    // Merchant fields default to "" so that missing keys never leave nulls in the
                    // Group.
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
                    if(merchantObject.has("MerchantsBranches")){
                        //loop it
                        JSONArray branches=merchantObject.getJSONArray("MerchantsBranches");
                        for(int index3=0;index3<branches.length();index3++){
                            GroupItem item=new GroupItem();
                            JSONObject innerObject=branches.getJSONObject(index3);
                            // Branch fields also default to "", so every GroupItem has all eight
                            // values set.
                            String idX="";
                            String titleX="";
                            String latatudeX="";
                            String longatudeX="";
                            String mobileX="";
                            String phoneX="";
                            String descriptionX="";
                            String faxX="";
                            if(innerObject.has("ID"))idX=innerObject.getString("ID");
                            if(innerObject.has("Title"))titleX=innerObject.getString("Title");
                            if(innerObject.has("Latitude"))latatudeX=innerObject.getString("Latitude");
                            if(innerObject.has("Longitude"))longatudeX=innerObject.getString("Longitude");
                            if(innerObject.has("Mobile"))mobileX=innerObject.getString("Mobile");
                            if(innerObject.has("Phone"))phoneX=innerObject.getString("Phone");
                            if(innerObject.has("Description"))descriptionX=innerObject.getString("Description");
                            if(innerObject.has("Fax"))faxX=innerObject.getString("Fax");
                            //set the values
                            item.setId(idX);
                            item.setTitle(titleX);
                            item.setLatitude(latatudeX);
                            item.setLongitude(longatudeX);
                            item.setMobile(mobileX);
                            item.setPhone(phoneX);
                            item.setDescription(descriptionX);
                            item.setFax(faxX);
                            items.add(item);
                        }

                    }
                    // Values are crossed over on purpose: ID goes to name, title to id, logo to
                    // color, logo256 to icon, the YouTube link to description, and the description
                    // to label. Readers of Group must use this mapping.
                    temp.setName(ID);
                    temp.setId(title);
                    temp.setColor(logo);
                    temp.setIcon(logo256);
                    temp.setDescription(youtubeLink);
                    temp.setLabel(description);
                    temp.setItems(items);
                    groups1.add(temp);
                }
            }
            object.setItems(groups1);

            groups.add(object);
        }
        return groups;
    }


    @Override
    protected String doInBackground(Void... params) {
        String message = "-1";
        try{
            // A non-numeric stored age throws, so merchants stays null and the "nothing to
            // display" toast is shown.
            int age= Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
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

            // This service takes the band under the key "type", while the event services use
            // "AgeType".
            jsonObject.put("type",type);
            message = HttpUtils.postJsonSecure(jsonObject, AppConfig.websiteUrl + "MobileAppWebService.asmx/GetMerchants");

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
                if(merchants!=null&&merchants.size()!=0){
                    // With a null listener, a non-empty result is silently dropped.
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
                progressDialog = ProgressHelper.showProgress(activity);
            } else AppUtils.showToast(activity, activity.getString(R.string.network_error));

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
