/*
 * Downloads and parses the RSS feed like XmlFeedCallbackTask, but binds the result directly to a
 * ListView inside the given view through NewsAdapter and wires pull-to-refresh. A progress dialog
 * appears in onPreExecute only when silent is false. onPostExecute dismisses the dialog, stops the
 * spinner, fills the list or shows a toast, and installs a refresh listener that starts a new
 * silent task on the same view. Each refresh therefore replaces the adapter and re-installs the
 * listener.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.NewsAdapter;
import com.quanelix.application.beans.Settings2;
import com.quanelix.application.handlers.RssFeedHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import java.util.ArrayList;

public class XmlFeedTask extends AsyncTask<Void, Void,String>implements View.OnClickListener {
    ACProgressFlower progressDialog;
    Activity activity;
    SwipeRefreshLayout refreshLayout;
    boolean silent;
    View view;
    ListView listView;
    ArrayList<Settings2>items;
    public XmlFeedTask(Activity activity, View view, boolean silent){
        this.activity=activity;
        this.view=view;
        this.silent=silent;
        // Both lookups use the passed view, which must contain R.id.swipetorefresh and
        // R.id.listView.
        refreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipetorefresh);
        listView=(ListView)view.findViewById(R.id.listView);
    }

    @Override
    protected String doInBackground(Void... params) {
        String message="";
        try{
            //create a new handler
            message=HttpUtils.fetchText(AppConfig.rssFeedUrl);
            RssFeedHandler handler=new RssFeedHandler();
            Xml.parse(message,handler);
            // items stays null if the fetch or parse throws, which leads to the rss_error toast.
            items=handler.items;

        }catch(Exception e){
            HttpUtils.logError(e);
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            // The dismiss has its own try block, so an exception there, as on a silent run where
            // no dialog was created, does not stop the list update below.
            if(!activity.isFinishing())progressDialog.dismiss();
        }catch(Exception e){
            HttpUtils.logError(e);
        }
        try{
            refreshLayout.setRefreshing(false);
            if(items!=null&&items.size()>0){
                //fill the list
                NewsAdapter adapter=new NewsAdapter(activity,items);
                // A new adapter is set on every run, replacing the previous list contents.
                listView.setAdapter(adapter);
            }else AppUtils.showToast(activity,activity.getString(R.string.rss_error));

            // The refresh listener is installed whether or not loading succeeded, so the user can
            // always pull to retry.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh run is silent because the layout's own spinner shows progress,
                    // and that run's onPostExecute clears it with setRefreshing(false).
                    new XmlFeedTask(activity,view,true).execute();
                }
            });
        }catch(Exception e){
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            if(AppUtils.isNetworkAvailable(activity)){
                //show progress
                if(!silent)progressDialog= ProgressHelper.showProgress(activity);

            }else AppUtils.showNoInternetToast(activity);

        }catch(Exception e){
            HttpUtils.logError(e);
        }
    }


    @Override
    public void onClick(View view) {
        int id=view.getId();
    }
}
