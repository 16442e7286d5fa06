/*
 * Fetches the youth product category tree from a fixed web service address and binds it to the
 * screen's grid. The constructor looks up the refresh layout, parallax list and grid, and hides
 * the list at once. onPreExecute shows a progress dialog unless the run is silent. doInBackground
 * posts the request and parses the reply into categories. onPostExecute, back on the UI thread,
 * dismisses the dialog and either fills the grid or shows a no-data toast. The categories field is
 * the only state handed from the worker thread to the UI thread, and it stays null whenever the
 * request or the parse throws.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.ProductListAdapter2;
import com.quanelix.application.beans.LocalizedLabels;
import com.quanelix.application.beans.ReportBean;
import com.quanelix.application.beans.Section;
import com.quanelix.application.beans.SubSection;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.yayandroid.parallaxlistview.ParallaxListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//This task loads the youth product categories from the web service and shows them in the grid
public class AgeRangeProductsTask extends AsyncTask<Void, Void, String>
{

    /**
     * Its spinner is stopped in onPostExecute whether or not data arrived.
     */
    SwipeRefreshLayout refreshLayout;
    ParallaxListView parallaxList;
    /**
     * Written only by doInBackground, and only after the whole reply has parsed. Null means the
     * fetch or parse failed; an empty list means the reply's array was empty. Both lead to the
     * same no-data toast.
     */
    ArrayList<ReportBean> categories;
    GridView gridView;

    Activity activity;
    /**
     * Created in onPreExecute only for non-silent runs with a network, otherwise left null.
     */
    ACProgressFlower progressDialog;
    /**
     * When true, no progress dialog is created or dismissed for this run.
     */
    boolean silent;


	/**
	 * Looks up views in the activity's current layout, so it must run on the UI thread after that
	 * layout is set. If the parallax list id is absent, findViewById yields null and setVisibility
	 * throws here, before the task starts. The list is hidden as soon as the task is built, not
	 * when data arrives.
	 */
	public AgeRangeProductsTask(Activity activity, boolean silent)
    {
        this.activity = activity;
        this.silent = silent;
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh);
        parallaxList = (ParallaxListView) activity.findViewById(R.id.parallaxListView);
        parallaxList.setVisibility(View.GONE);
        gridView = (GridView) activity.findViewById(R.id.grid_view);
    }


    /**
     * Builds the category tree from the reply. Each element of the top array becomes a ReportBean,
     * its RelatedPages become LocalizedLabels and its SubNodes become Section objects. Each
     * Section carries its own RelatedPages and SubNodes (SubSection objects), and those carry
     * RelatedPages in turn. SubNodes below the SubSection level are not read. Any JSON error, such
     * as a missing d key or a non-object element, propagates to the caller, so no partial tree is
     * ever returned.
     */
    private ArrayList<ReportBean> parseCategories(String json) throws Exception
    {
        JSONObject resultJson = new JSONObject(json);
        JSONArray jArray = resultJson.getJSONArray("d");  // value in the outmost "d" JSON key

        ArrayList<ReportBean> list = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++)
        {
            // getJSONObject throws if an element is not an object, which ends the whole parse.
            JSONObject jObj = jArray.getJSONObject(i);

            ReportBean newsBn = new ReportBean();

            // Each scalar key is optional: when it is absent the setter is skipped and the bean
            // keeps its default. getString also accepts numbers and returns their text, so numeric
            // ID or APR values are stored as strings.
            if(jObj.has("ID"))
                newsBn.setTitle(jObj.getString("ID"));

            if(jObj.has("Title"))
                newsBn.setSubtitle(jObj.getString("Title"));

            if(jObj.has("Image"))
                newsBn.setSender(jObj.getString("Image"));

            if(jObj.has("Link"))
                newsBn.setRecipient(jObj.getString("Link"));

            if(jObj.has("SimulatorLink"))
                newsBn.setMessage(jObj.getString("SimulatorLink"));

            if(jObj.has("MoreLink"))
                newsBn.setSignature(jObj.getString("MoreLink"));

            if(jObj.has("APR"))
                newsBn.setReference(jObj.getString("APR"));

            if(jObj.has("PageSummary"))
                newsBn.setPriority(jObj.getString("PageSummary"));

            //Parse now RelatedPages
            if(jObj.has("RelatedPages") && !jObj.isNull("RelatedPages"))
            {
                ArrayList<LocalizedLabels> pubList = new ArrayList<>();

                JSONArray pubArray = jObj.getJSONArray("RelatedPages");
                for(int j = 0; j < pubArray.length(); j++)
                {
                    // The same eight keys feed the same LocalizedLabels setters at all three
                    // levels, so any change to this mapping has to be made in all three loops.
                    LocalizedLabels pubBn = new LocalizedLabels();

                    JSONObject pubJobj = pubArray.getJSONObject(j);
                    if(pubJobj.has("ID"))
                        pubBn.setSubheadline(pubJobj.getString("ID"));

                    if(pubJobj.has("Title"))
                        pubBn.setBody(pubJobj.getString("Title"));

                    if(pubJobj.has("Image"))
                        pubBn.setPrimaryButton(pubJobj.getString("Image"));

                    if(pubJobj.has("Link"))
                        pubBn.setSecondaryButton(pubJobj.getString("Link"));

                    if(pubJobj.has("SimulatorLink"))
                        pubBn.setHelperText(pubJobj.getString("SimulatorLink"));

                    if(pubJobj.has("MoreLink"))
                        pubBn.setSuccessText(pubJobj.getString("MoreLink"));

                    if(pubJobj.has("APR"))
                        pubBn.setCloseLabel(pubJobj.getString("APR"));

                    if(pubJobj.has("PageSummary"))
                        pubBn.setErrorText(pubJobj.getString("PageSummary"));


                    pubList.add(pubBn);
                }
                newsBn.setAttachments(pubList);
            }

            //Parse now SubNodes
            if(jObj.has("SubNodes") && !jObj.isNull("SubNodes"))
            {
                JSONArray subArray = jObj.getJSONArray("SubNodes");

                ArrayList<Section> sectionList = new ArrayList<>();

                for(int j = 0; j < subArray.length(); j++)
                {
                    JSONObject subJobj = subArray.getJSONObject(j);
                    Section sectionBn = new Section();

                    if(subJobj.has("ID"))
                        sectionBn.setId(subJobj.getString("ID"));

                    if(subJobj.has("Title"))
                        sectionBn.setTitle(subJobj.getString("Title"));

                    if(subJobj.has("Image"))
                        sectionBn.setImage(subJobj.getString("Image"));

                    if(subJobj.has("Link"))
                        sectionBn.setLink(subJobj.getString("Link"));

                    if(subJobj.has("SimulatorLink"))
                        sectionBn.setSimulatorLink(subJobj.getString("SimulatorLink"));

                    if(subJobj.has("MoreLink"))
                        sectionBn.setMoreLink(subJobj.getString("MoreLink"));

                    if(subJobj.has("APR"))
                        sectionBn.setApr(subJobj.getString("APR"));

                    if(subJobj.has("PageSummary"))
                        sectionBn.setPageSummary(subJobj.getString("PageSummary"));

                    //Parse now Section:RelatedPages
                    if(subJobj.has("RelatedPages") && !subJobj.isNull("RelatedPages"))
                    {
                        ArrayList<LocalizedLabels> sub2PubList = new ArrayList<>();

                        JSONArray sub2PubArray = subJobj.getJSONArray("RelatedPages");
                        for(int k = 0; k < sub2PubArray.length(); k++)
                        {
                            LocalizedLabels sub2PubBn = new LocalizedLabels();

                            JSONObject pubJobj = sub2PubArray.getJSONObject(k);
                            if(pubJobj.has("ID"))
                                sub2PubBn.setSubheadline(pubJobj.getString("ID"));

                            if(pubJobj.has("Title"))
                                sub2PubBn.setBody(pubJobj.getString("Title"));

                            if(pubJobj.has("Image"))
                                sub2PubBn.setPrimaryButton(pubJobj.getString("Image"));

                            if(pubJobj.has("Link"))
                                sub2PubBn.setSecondaryButton(pubJobj.getString("Link"));

                            if(pubJobj.has("SimulatorLink"))
                                sub2PubBn.setHelperText(pubJobj.getString("SimulatorLink"));

                            if(pubJobj.has("MoreLink"))
                                sub2PubBn.setSuccessText(pubJobj.getString("MoreLink"));

                            if(pubJobj.has("APR"))
                                sub2PubBn.setCloseLabel(pubJobj.getString("APR"));

                            if(pubJobj.has("PageSummary"))
                                sub2PubBn.setErrorText(pubJobj.getString("PageSummary"));


                            sub2PubList.add(sub2PubBn);
                        }
                        sectionBn.setRelatedPages(sub2PubList);
                    }

                    //Parse now Sub2Node
                    if(subJobj.has("SubNodes") && !subJobj.isNull("SubNodes"))
                    {
                        ArrayList<SubSection> sub2List = new ArrayList<>();

                        JSONArray sub2Array = subJobj.getJSONArray("SubNodes");
                        for(int k = 0; k < sub2Array.length(); k++)
                        {
                            JSONObject subJobj2 = sub2Array.getJSONObject(k);


                            SubSection subSecBn = new SubSection();

                            if(subJobj2.has("ID"))
                                subSecBn.setId(subJobj2.getString("ID"));

                            if(subJobj2.has("Title"))
                                subSecBn.setTitle(subJobj2.getString("Title"));

                            if(subJobj2.has("Image"))
                                subSecBn.setImage(subJobj2.getString("Image"));

                            if(subJobj2.has("Link"))
                                subSecBn.setLink(subJobj2.getString("Link"));

                            if(subJobj2.has("SimulatorLink"))
                                subSecBn.setSimulatorLink(subJobj2.getString("SimulatorLink"));

                            if(subJobj2.has("MoreLink"))
                                subSecBn.setMoreLink(subJobj2.getString("MoreLink"));

                            if(subJobj2.has("APR"))
                                subSecBn.setApr(subJobj2.getString("APR"));

                            if(subJobj2.has("PageSummary"))
                                subSecBn.setPageSummary(subJobj2.getString("PageSummary"));


                            //Parse now SubNode:RelatedPages
                            if(subJobj2.has("RelatedPages") && !subJobj2.isNull("RelatedPages"))
                            {
                                ArrayList<LocalizedLabels> sub3PubList = new ArrayList<>();

                                JSONArray sub3PubArray = subJobj2.getJSONArray("RelatedPages");
                                for(int l = 0; l < sub3PubArray.length(); l++)
                                {
                                    LocalizedLabels sub3PubBn = new LocalizedLabels();

                                    JSONObject pubJobj = sub3PubArray.getJSONObject(l);
                                    if(pubJobj.has("ID"))
                                        sub3PubBn.setSubheadline(pubJobj.getString("ID"));

                                    if(pubJobj.has("Title"))
                                        sub3PubBn.setBody(pubJobj.getString("Title"));

                                    if(pubJobj.has("Image"))
                                        sub3PubBn.setPrimaryButton(pubJobj.getString("Image"));

                                    if(pubJobj.has("Link"))
                                        sub3PubBn.setSecondaryButton(pubJobj.getString("Link"));

                                    if(pubJobj.has("SimulatorLink"))
                                        sub3PubBn.setHelperText(pubJobj.getString("SimulatorLink"));

                                    if(pubJobj.has("MoreLink"))
                                        sub3PubBn.setSuccessText(pubJobj.getString("MoreLink"));

                                    if(pubJobj.has("APR"))
                                        sub3PubBn.setCloseLabel(pubJobj.getString("APR"));

                                    if(pubJobj.has("PageSummary"))
                                        sub3PubBn.setErrorText(pubJobj.getString("PageSummary"));


                                    sub3PubList.add(sub3PubBn);
                                }
                                subSecBn.setRelatedPages(sub3PubList);
                            }

                            sub2List.add(subSecBn);
                        }
                        sectionBn.setSubNodes(sub2List);
                    }


                    sectionList.add(sectionBn);
                }
                newsBn.setItems(sectionList);
            }

            // A category is added even if it has none of the known keys, so the list has one entry
            // per array element. Example: a reply of {"d":[{},{}]} yields two beans with default
            // fields.
            list.add(newsBn);
        }

        return list;
    }


	/**
	 * Runs on a worker thread. The birthday check, the request and the parse share one try, so a
	 * failure at any step is logged and leaves categories null. The returned string is always
	 * null; onPostExecute reads the categories field instead.
	 */
	@Override
    protected String doInBackground(Void... args)
    {
        try 
        {
            JSONObject jObj = new JSONObject();
            // Aborts the request when the stored value is not a number
            Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
            // The body always sends the youth age range, whatever the stored birthday is, plus a
            // content-type entry as an ordinary JSON field.
            jObj.put("AgeRange", "youth");
            jObj.put("content-type", "application/json");

            String response = HttpUtils.postJson(jObj, "https://www.bank.example/MobileAppWebService.asmx/GetAgeRangeProductsCategoriesJSON");
            // Assigned only when parsing returns, so a failed parse never leaves a partial list
            // here.
            categories = parseCategories(response);
            
        } 
        catch (Exception e) 
        {
        	HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) 
    {
        super.onPostExecute(result);

        // Dismissal has its own try so that an exception while dismissing cannot skip the grid
        // update and spinner reset below.
        try
        {
            // A finishing activity is left alone; silent runs never created a dialog.
            if(!activity.isFinishing() && !silent)
                progressDialog.dismiss();
        }
        catch(Exception ee)
        {
            HttpUtils.logError(ee);
        }

        try
        {
            // Null (failed request or parse) and empty (no categories in the reply) are handled
            // alike.
            if(categories == null || categories.size() == 0)
            {
                AppUtils.showToast(activity, activity.getString(R.string.msg_no_data));
            }
            else
            {
                ProductListAdapter2 adapterObj = new ProductListAdapter2(activity, categories);
                gridView.setAdapter(adapterObj);
            }
            // Reached in both branches, so a pull-to-refresh ends with the spinner stopped unless
            // adapter creation threw first.
            refreshLayout.setRefreshing(false);

        }

        catch(Exception o)
        {
            HttpUtils.logError(o);
        }
    }

    /**
     * Runs on the UI thread before doInBackground. Without a network it only shows a toast. The
     * task is not cancelled, so doInBackground still attempts the request and onPostExecute still
     * runs.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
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
