/*
 * Downloads the RSS feed text, parses it with RssFeedHandler, and reports to a Callback: onSuccess
 * with the parsed list when it is non-empty, otherwise onError with the rss_error string. No
 * progress dialog is shown, and onPreExecute only warns when offline.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Xml;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.Settings2;
import com.quanelix.application.handlers.RssFeedHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class XmlFeedCallbackTask extends AsyncTask<Void, Void, String> {

    ACProgressFlower progressDialog;
    Activity activity;
    boolean silent;
    Callback callback;
    ArrayList<Settings2> items;

    public XmlFeedCallbackTask(Activity activity, boolean silent, Callback callback) {
        this.activity = activity;
        this.silent = silent;
        this.callback=callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String message = "";
        try {
            //create a new handler
            message = HttpUtils.fetchText(AppConfig.rssFeedUrl);
            RssFeedHandler handler = new RssFeedHandler();
            // Xml.parse streams the text through the SAX handler, which collects the items; any
            // fetch or parse failure leaves items null, and onPostExecute then reports an error.
            Xml.parse(message, handler);
            items = handler.items;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            // onSuccess receives the ArrayList and onError a localized message, so implementers
            // must cast the Object argument for the case they handle.
            if (items!=null&&items.size()>0)callback.onSuccess(items);
            else callback.onError(activity.getString(R.string.rss_error));
        }catch (Exception e){
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils.isNetworkAvailable(activity)) AppUtils.showNoInternetToast(activity);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Both methods run on the UI thread from onPostExecute, and exactly one of them is called per
     * run.
     */
    public interface Callback{
        void onError(Object source);
        void onSuccess(Object source);
    }
}
