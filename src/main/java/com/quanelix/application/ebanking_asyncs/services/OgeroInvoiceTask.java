/*
 * Drills into one invoice enquiry identified by a group id and an item id, then opens
 * OgeroInvoiceResultsActivity with the result. The constructor picks the user name from LoginTask3
 * or LoginTask2, depending on the SMS-login preference. doInBackground posts a DRILL enquiry with
 * that user and parses the XML into data rows and captions. onPostExecute splits the captions into
 * alternating keys and values, turns each data row into a KeyValuePair, and passes all three lists
 * to the results screen in a Bundle. Missing captions, missing rows or zero rows end in an
 * invalid-invoice toast instead.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.KeyValuePair;
import com.quanelix.application.ebanking_activities.services.OgeroInvoiceResultsActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OgeroInvoiceTask extends BaseAsyncTask {
    /**
     * Data rows from the handler. Each row's column 1 becomes an invoice key and column 0 its
     * value, so every row needs at least two cells.
     */
    ArrayList<String[]> records;

    /**
     * Caption strings from the handler: one leading entry followed by alternating key and value
     * texts.
     */
    ArrayList<String> rawPairs;
    ArrayList<String> keys;
    ArrayList<String> values;

    ArrayList<KeyValuePair> invoices;

    ACProgressFlower progress;

    Activity activity;

    /**
     * Sent as the user form field; chosen once in the constructor.
     */
    String userId = "";
    String placeholder = "";

    int groupId;
    int itemId;

    public OgeroInvoiceTask(Activity activity, int groupId, int itemId) {
        this.activity = activity;
        this.groupId = groupId;
        this.itemId = itemId;

        // isSms false selects LoginTask3.getLastUsername, and true selects LoginTask2.getUserName.
        if (!UserPreferences.getInstance(activity).isSms()) {
            userId = LoginTask3.getLastUsername();
        } else {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        String xmlPayLoad = "";

        try {
            String authToken = SavedLoginLoadTask.getLoadedToken();

            ReportSaxHandler ogeroSaxHandler = new ReportSaxHandler();

            String[] transKeys = { "method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user" };

            // routineArgs joins the two ids after a leading 1; for example, groupId 3 and itemId 7
            // give "1_3_7".
            String[] transValues = { "post", "OFS.ENQUIRY", "1_" + groupId + "_" + itemId, "globusCommand", "E.BLF.AI.OGE.ID", "DRILL", userId };

            List<NameValuePair> ogeroPairs = new ArrayList<NameValuePair>();

            for (int i = 0; i < transKeys.length; i++) {
                ogeroPairs.add(new BasicNameValuePair(transKeys[i], transValues[i]));
            }

            // The extra instance is built from the same activity and ids as this one.
            xmlPayLoad = HttpUtils.postForm(activity, authToken, ogeroPairs, UserPreferences.getInstance(activity).isSms(), this, new OgeroInvoiceTask(activity, groupId, itemId));

            XMLReader ogeroReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

            ogeroReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            ogeroReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            ogeroReader.setContentHandler(ogeroSaxHandler);

            InputSource ogeroInput = new InputSource();

            ogeroInput.setEncoding("UTF-8");
            ogeroInput.setCharacterStream(new StringReader(xmlPayLoad));

            // android.util.Xml.parse feeds the reply string straight into the handler, filling
            // dataRows and captions.
            Xml.parse(xmlPayLoad, ogeroSaxHandler);

            records = ogeroSaxHandler.dataRows;
            rawPairs = ogeroSaxHandler.captions;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // Returns the raw reply, or the empty string if the post threw before assigning it;
        // onPostExecute reads the fields instead.
        return xmlPayLoad;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        try {
            // This task has no silent mode, so the dialog from onPreExecute is dismissed whenever
            // the activity is still alive.
            if (!activity.isFinishing()) {
                progress.dismiss();
            }

            // Returns early before touching rawPairs, because remove(0) below needs at least one
            // caption.
            if (rawPairs == null || rawPairs.isEmpty() || records == null) {
                AppUtils.showToast(activity, activity.getString(R.string.invalid_invoice_msg));
                return;
            }

            // Drops the leading caption, then even positions become keys and odd ones values: [T,
            // Name, X, Date, Y] gives keys [Name, Date] and values [X, Y]. An odd count leaves one
            // more key than values.
            rawPairs.remove(0);

            keys = new ArrayList<String>();
            values = new ArrayList<String>();

            for (int i = 0; i < rawPairs.size(); i++) {
                if (i % 2 == 0) {
                    keys.add(rawPairs.get(i));
                } else {
                    values.add(rawPairs.get(i));
                }
            }

            invoices = new ArrayList<KeyValuePair>();

            for (int i = 0; i < records.size(); i++) {
                KeyValuePair kvp = new KeyValuePair();

                // Column order is swapped here: the second cell is the key and the first cell the
                // value.
                kvp.setKey(records.get(i)[1]);
                kvp.setValue(records.get(i)[0]);

                invoices.add(kvp);
            }

            // An empty records list yields no invoices and the same toast as missing data.
            if (invoices != null && invoices.size() > 0) {
                Intent ogeroResultsIntent = new Intent(activity, OgeroInvoiceResultsActivity.class);

                Bundle resultsBundle = new Bundle();

                // The extras go under these three names, so any reader must use the same strings;
                // the ArrayLists are stored as Serializable values.
                resultsBundle.putSerializable("ogeroArray", invoices);
                resultsBundle.putSerializable("ogeroKeys", keys);
                resultsBundle.putSerializable("ogeroVals", values);


                ogeroResultsIntent.putExtras(resultsBundle);

                activity.startActivity(ogeroResultsIntent);

            } else {
                AppUtils.showToast(activity, activity.getString(R.string.invalid_invoice_msg));
            }


        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                progress = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

}
