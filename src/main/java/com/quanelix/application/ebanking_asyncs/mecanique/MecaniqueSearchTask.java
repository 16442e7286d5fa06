/*
 * Looks up a vehicle's mecanique fee record by car number, car code and production year, then
 * either opens MecaniqueDetailsActivity with the rows found or shows a toast. doInBackground posts
 * an enquiry with three equality filters and parses the XML reply into rows. onPostExecute
 * dismisses the dialog from onPreExecute, drops blank and "no record found" rows, and turns a lone
 * row that contains "error" into a message. In every other non-empty case it starts the details
 * screen with the rows and the three search values.
 */
package com.quanelix.application.ebanking_asyncs.mecanique;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_activities.MecaniqueDetailsActivity;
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

public class MecaniqueSearchTask extends BaseAsyncTask implements View.OnClickListener {
ACProgressFlower progressDialog;
Activity activity;
ArrayList<String> errors;
/**
 * Data rows from the parsed reply; null if the background step threw before assigning them.
 */
ArrayList<String[]> rows;
String userName;

//form fields
String carNumber;
String carCode;
String yearProduction;
AccountDetail detail;

public MecaniqueSearchTask(Activity activity, String carNumber, String carCode, String yearProduction) {
    this.activity = activity;
    this.carNumber = carNumber;
    this.carCode = carCode;
    this.yearProduction = yearProduction;

    // In SMS login mode the name comes from LoginTask2, otherwise from LoginTask3's last username;
    // it is sent in the "user" form field.
    if (!UserPreferences.getInstance(activity).isSms()) {
        userName = LoginTask3.getLastUsername();
    } else {
        userName = LoginTask2.getUserName();
    }
}

@Override
protected String doInBackground(Void... params) {
    try {
        String token = SavedLoginLoadTask.getLoadedToken();

        ReportSaxHandler reportHandler = new ReportSaxHandler();


        // Each filter group of four fields shares its index N in "fieldName:N:1:1". Names and
        // values are paired by position, 22 of each, and group 4 sends NO.SORT.OPTION with an
        // empty value.
        String[] postContentNames = new String[]{
                "method", "requestType", "command", "enqname", "enqaction","user",

                "fieldName:1:1:1","operand:1:1:1","value:1:1:1","sort:1:1:1",
                "fieldName:2:1:1","operand:2:1:1","value:2:1:1","sort:2:1:1",
                "fieldName:3:1:1","operand:3:1:1","value:3:1:1","sort:3:1:1",
                "fieldName:4:1:1","operand:4:1:1","value:4:1:1","sort:4:1:1"};

        // Each search value is compared with EQ as entered, so carNumber "1234" is sent as
        // value:1:1:1=1234.
        String[] postContentValues = new String[]{
                "post", "OFS.ENQUIRY", "globusCommand", "BLF.E.MEMBER.MEC.MYBLF", "RUN",userName,

                "CAR.NUMBER","EQ",carNumber,"none",
                "CAR.CODE","EQ",carCode,"none",
                "YEAR.MAKE","EQ",yearProduction,"none",
                "NO.SORT.OPTION","EQ","","none"

        };

        List<NameValuePair> postContentParams = new ArrayList<>();
        for (int i = 0; i < postContentValues.length; i++) {
            postContentParams.add(new BasicNameValuePair(postContentNames[i], postContentValues[i]));
        }

        // postForm receives this task and a new task built from the same activity and form values.
        String responseFromServer = HttpUtils.postForm(activity, token, postContentParams, UserPreferences.getInstance(activity).isSms(),
                (BaseAsyncTask) this, new MecaniqueSearchTask(activity,carNumber,carCode,yearProduction));

        SAXParserFactory factory = SAXParserFactory.newInstance();

        XMLReader xmlReader = factory.newSAXParser().getXMLReader();
        xmlReader.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);

        xmlReader.setContentHandler(reportHandler);

        InputSource inStream = new InputSource();
        inStream.setEncoding("UTF-8");
        inStream.setCharacterStream(new StringReader(responseFromServer));

        // The parse fills reportHandler, whose currentResult, columnHeaders and dataRows are
        // copied into fields next.
        xmlReader.parse(inStream);


        detail = reportHandler.currentResult;
        errors = reportHandler.columnHeaders;
        rows = reportHandler.dataRows;
    } catch (final Exception e) {
        HttpUtils.logError(e);
    }

    return null;
}

@Override
protected void onPostExecute(String result) {
    super.onPostExecute(result);
    try {
        if (!activity.isFinishing())
            progressDialog.dismiss();

        // remove(i--) steps back so the row that shifts into the freed slot is checked too: for
        // rows "" and "A", index 0 is removed and "A" is checked at index 0. A null rows list
        // throws here and lands in the catch below.
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i)[0].toLowerCase().equalsIgnoreCase("no record found") ||rows.get(i)[0].equals("") )
                rows.remove(i--);

        if (rows.size() != 0) {
            if (rows.size() == 1) {
                if (rows.get(0)[0].toLowerCase().equalsIgnoreCase("no record found")||rows.get(0)[0].equals("")) {
                    AppUtils.showToast(activity,activity.getString(R.string.prompt_no_record_found));
                    activity.finish();
                } else {
                    // Only a single remaining row is checked for error text; two or more rows go
                    // straight to the details screen.
                    if (rows.get(0)[0].toLowerCase().contains("error")){
                            String errorString = rows.get(0)[0].toLowerCase();
                            if(errorString.contains("payment already performed"))
                                AppUtils.showToast(activity,"Mecanique fees already settled for this vehicle");
                            else if(errorString.contains("car is locked")){
                                AppUtils.showToast(activity,activity.getString(R.string.msg_car_is_locked));
                            }else{
                                // keep only the text after the last hyphen and the last en dash
                                errorString = errorString.split("-")[errorString.split("-").length - 1];
                                errorString = errorString.split("–")[errorString.split("–").length - 1];
                                // Only the trailing text is shown: "error-e12–bad code" becomes
                                // "e12–bad code" after the hyphen split, then "bad code" after the
                                // en dash split.
                                AppUtils.showToast(activity,errorString);
                            }
                    } else {
                        Intent intent = new Intent(activity, MecaniqueDetailsActivity.class);
                        // The rows list is passed as the "data" extra, and the three search values
                        // travel with it under their own keys.
                        intent.putExtra("data", rows);
                        intent.putExtra("carNumber",carNumber);
                        intent.putExtra("carCode",carCode);
                        intent.putExtra("yearProduction",yearProduction);
                        activity.startActivity(intent);
                    }
                }
            } else {
                Intent intent = new Intent(activity, MecaniqueDetailsActivity.class);
                intent.putExtra("data", rows);
                intent.putExtra("carNumber", carNumber);
                intent.putExtra("carCode", carCode);
                intent.putExtra("yearProduction", yearProduction);
                activity.startActivity(intent);
            }
        }
        else{
            AppUtils.showToast(activity,activity.getString(R.string.prompt_no_record_found));
        }
    } catch (Exception ex) {
        HttpUtils.logError(ex);
        // Any exception in this method ends with the same no-record toast after it is logged.
        AppUtils.showToast(activity,activity.getString(R.string.prompt_no_record_found));
    }
}

@Override
protected void onPreExecute() {
    super.onPreExecute();
    try {
        // The progress dialog is opened only when a network is available; otherwise only the
        // no-internet toast is shown.
        if (AppUtils.isNetworkAvailable(activity))
            progressDialog = ProgressHelper.showProgress(activity);
        else
            AppUtils.showNoInternetToast(activity);
    } catch (Exception ex) {
        HttpUtils.logError(ex);
    }
}

@Override
public void onClick(View v) {
    switch (v.getId()) {
    }
}
}
