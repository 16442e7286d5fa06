/*
 * Prepares a chequebook request screen. In the background it runs two enquiries: the first reply
 * supplies the transaction key and company details, and the second lists the available chequebook
 * types. onPostExecute fills the type spinner, with a blank first entry, or closes the activity
 * when no types came back. The Bundle params is built in the background, receives chequeCode from
 * the spinner listener, and is handed to ChequeIssueTask when chequeLayout is clicked. A click
 * therefore only starts a request once a non-blank type is selected.
 */
package com.quanelix.application.ebanking_asyncs.services;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.ChequebookTypeAdapter;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.AppUtils;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChequeTypeTask extends BaseAsyncTask
        implements OnClickListener {
    ACProgressFlower progressDialog;
    Activity activity;
    String userId = "";
    ArrayList<String[]> chequeTypes;
    Translations headerBean;
    /**
     * routineKey and branch make up the routineArgs of the first enquiry.
     */
    String routineKey;
    String branch;
    RelativeLayout chequeLayout;
    Bundle params;
    Spinner chequeSpinner;
    TabValues detailBean;
    String headerId = "";
    /**
     * These are filled from the first reply in doInBackground; chequeCode starts empty and is only
     * set by the spinner listener.
     */
    String transactionKey = "";
    String companyId = "";
    String companyName = "";
    String chequeCode = "";
    /**
     * extraArgs is only passed on when this task is rebuilt for postForm.
     */
    String[] extraArgs;

    public ChequeTypeTask(Activity activity, String[] extraArgs,
                          String routineKey, String branch) {
        super();
        this.activity = activity;
        this.extraArgs = extraArgs;
        this.routineKey = routineKey;
        this.branch = branch;

        chequeSpinner = (Spinner) activity.findViewById(R.id.chequeType);
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userId = LoginTask3.getLastUsername();
        } else {
            this.userId = LoginTask2.getUserName();
        }
        chequeLayout = (RelativeLayout) activity.findViewById(R.id.chequeLayout);
        // The click listener is attached before any data exists; until a type is chosen,
        // chequeCode is empty and a click only shows a toast.
        chequeLayout.setOnClickListener(this);
    }

    @Override
    protected String doInBackground(Void... args) {
        String response = "";
        try {
            String token = SavedLoginLoadTask.getLoadedToken();

            SettingsXmlHandler saxHandler = new SettingsXmlHandler(
                    activity);
            CompanyConfigHandler tabsHandler = new CompanyConfigHandler();
            ReportSaxHandler reportHandler = new ReportSaxHandler();
            String[] paramskeys = {"method", "requestType",
                    "routineName", "routineArgs", "command",
                    "enqname", "enqaction", "user", "drillaction",};
            // routineName is sent empty, and routineArgs joins a fixed 1, branch and routineKey
            // with underscores: branch "5" and routineKey "K" give "1_5_K".
            String[] paramsvalues = {"post", "OFS.ENQUIRY", "",
                    "1_" + branch + "_" + routineKey,
                    "globusCommand", "BLF.CHB.REQ", "DRILL", userId,
                    "APP",};
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < paramskeys.length; ++i) {
                nameValuePairs.add(new BasicNameValuePair(paramskeys[i],
                        paramsvalues[i]));
            }
            // postForm gets this task and a fresh one built with the same four constructor
            // arguments.
            response = HttpUtils.postForm(
                    activity,
                    token,
                    nameValuePairs,
                    UserPreferences.getInstance(
                            activity).isSms(), this,
                    new ChequeTypeTask(activity, extraArgs, routineKey,
                            branch));
            XMLReader xmlReader = SAXParserFactory.newInstance()
                    .newSAXParser().getXMLReader();
            // Both external entity features are switched off so the reply's entity declarations
            // cannot pull in outside content.
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            // The same reply is parsed twice: SettingsXmlHandler supplies the header bean and
            // CompanyConfigHandler the tab values.
            xmlReader.setContentHandler(saxHandler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(
                    response));
            xmlReader.parse(inStream);

            // A second reader and a new StringReader are needed because the first StringReader has
            // been read to its end; the second reader gets the same entity settings.
            xmlReader = SAXParserFactory.newInstance().newSAXParser()
                    .getXMLReader();
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
            xmlReader
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            xmlReader.setContentHandler(tabsHandler);
            InputSource inStream1 = new InputSource();
            inStream1.setEncoding("UTF-8");
            inStream1
                    .setCharacterStream(new StringReader(response));
            xmlReader.parse(inStream1);
            headerBean = saxHandler.data;
            detailBean = tabsHandler.data;
            // If either handler left its data null, this line throws and the catch logs it.
            // chequeTypes then stays null, so onPostExecute takes the no-types branch.
            headerId = this.headerBean.getHeader();
            transactionKey = this.detailBean.getTabValueA();
            companyId = this.detailBean.getTabValueLowerY();
            companyName = this.detailBean.getTabValueLowerX();

            // params collects what ChequeIssueTask needs; chequeCode is added to it later, on the
            // UI thread.
            params = new Bundle();
            params.putString("user", userId);
            params.putString("transactionKey", transactionKey);
            params.putString("companyId", companyId);
            params.putString("company", companyName);
            // call for cheque types
            String[] chequeKeys = {"method", "requestType",
                    "routineArgs", "command", "enqname", "enqaction",
                    "user",};
            // The second enquiry reuses the same token and user, and sends RUN as its routineArgs
            // instead of the routine key.
            String[] chequeValues = {"post", "OFS.ENQUIRY", "RUN",
                    "globusCommand", "BLF.AI.CHQ.TYP.V1", "SELECTION",
                    userId,};
            List<NameValuePair> chequePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < chequeKeys.length; ++i) {
                chequePairs
                        .add(new BasicNameValuePair(
                                chequeKeys[i], chequeValues[i]));
            }
            String response1 = HttpUtils.postForm(
                    activity,
                    token,
                    chequePairs,
                    UserPreferences.getInstance(
                            activity).isSms(), this,
                    new ChequeTypeTask(activity, extraArgs, routineKey,
                            branch));
            XMLReader xmlReader1 = SAXParserFactory.newInstance()
                    .newSAXParser().getXMLReader();
            xmlReader1
                    .setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
            xmlReader1
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            xmlReader1.setContentHandler(reportHandler);
            InputSource inStream2 = new InputSource();
            inStream2.setEncoding("UTF-8");
            inStream2.setCharacterStream(new StringReader(
                    response1));
            xmlReader1.parse(inStream2);
            // Each row is a String array; the spinner listener reads column 0 as the cheque code.
            chequeTypes = reportHandler.dataRows;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // A two-column blank row is inserted at index 0, so spinner position 0 means no choice
            // and position n maps straight to chequeTypes.get(n). With three types returned, the
            // list holds four entries and position 2 is the second server row.
            if (chequeTypes != null && chequeTypes.size() > 0) {
                String[] chequeDef = new String[2];
                for (int ni = 0; ni < 2; ni++) {
                    chequeDef[ni] = "";
                }
                chequeTypes.add(0, chequeDef);
                ChequebookTypeAdapter chequeTypeAdapter = new ChequebookTypeAdapter(
                        activity, chequeTypes);
                chequeSpinner.setAdapter(chequeTypeAdapter);
                chequeLayout.setVisibility(View.VISIBLE);
            } else {
                AppUtils.showToast(
                        activity,
                        activity.getString(R.string.blf_ai_chb_typ_drill_error)
                );
                chequeLayout.setVisibility(View.GONE);
                activity.setResult(1000);
                activity.finish();
            }
            chequeSpinner
                    .setOnItemSelectedListener(new OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Position 0 clears chequeCode and shows a prompt in the selected
                            // view; any other position copies column 0 of that row. Either way the
                            // value is written into params, so a later click always sees the
                            // latest choice.
                            if (position != 0) {
                                chequeCode = chequeTypes.get(position)[0];
                                TextView textView = (TextView) parent
                                        .getChildAt(0);
                                textView.setTextColor(Color.BLACK);
                            } else {
                                chequeCode = "";
                                TextView textView = (TextView) parent
                                        .getChildAt(0);
                                textView.setText("Select Chequebook type");
                            }
                            params.putString("chequeCode", chequeCode);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

            chequeLayout.setOnClickListener(this);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.chequeLayout:
                // An empty chequeCode means the blank row is selected or the types never loaded,
                // so only a toast is shown.
                if (!this.chequeCode.equals("")) {
                    new ChequeIssueTask(activity, params).execute();
                } else {
                    AppUtils.showToast(activity,
                            activity.getString(R.string.select_chequebook_type));
                }
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // Without a network only a toast is shown, and the background work still runs
            // afterwards.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
