/*
 * Sends a wedding payment as a FUNDS.TRANSFER PROCESS request in a background task and reports
 * whether the server confirmed it. The constructor takes request values from the extras and the
 * WeddingBean form, and onPreExecute shows progress. doInBackground builds parallel key and value
 * lists, posts them, parses the reply into a DOM, writes that DOM back to text for a SAX pass that
 * yields transferResult, then scans the DOM into transferDetails and orderingCustomers.
 * onPostExecute reads only transferResult: a matching header finishes the activity with result 10,
 * anything else shows a failure toast.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.beans.WeddingBean;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeddingPaymentTask extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;

    String user;
    String companyId;
    String overrideValue;
    String sessionKey;
    String tabOne;
    String tabTwo;
    String tabThree;
    String tabFour;
    String tabNine;
    String tabTen;
    String tabEleven;
    String selectedCurrency;
    String weddingSide;
    String mobileNumber;
    String amount;
    Bundle extras;

    Document document;
    ACProgressFlower progressDialog;

    XmlDocumentParser handler;

    TabValues transferDetails;
    private Translations transferResult;
    /**
     * Filled in order from every ORDERING.CUST entry in the reply's window element.
     */
    ArrayList<String> orderingCustomers;
    /**
     * Comes from the serializable "fieldsStr" extra; each entry becomes one numbered ORDERING.CUST
     * field in the request, and a null list makes doInBackground stop in its catch before posting.
     */
    ArrayList<String> fieldValues;
    WeddingBean formData;

    /**
     * The same extras, override value and form are kept so an identical task can be built and
     * handed to HttpUtils in doInBackground.
     */
    public WeddingPaymentTask(Activity activity, Bundle extras, String overrideValue, WeddingBean weddingBean) {
        this.activity = activity;
        this.extras = extras;
        this.overrideValue = overrideValue;
        this.formData = weddingBean;

        handler = new XmlDocumentParser();

        user = extras.getString("user");
        sessionKey = extras.getString("key");
        companyId = extras.getString("companyId");
        tabOne = extras.getString("tabv1");
        tabTwo = extras.getString("tabv2");
        tabThree = extras.getString("tabv3");
        tabFour = extras.getString("tabv4");
        tabNine = extras.getString("tabv9");
        tabTen = extras.getString("tabv10");
        tabEleven = extras.getString("tabv11");
        selectedCurrency = extras.getString("selectedCurr");
        amount = extras.getString("amountStr");
        mobileNumber = extras.getString("mobileNumberStr");
        weddingSide = extras.getString("weddingSide");
        fieldValues = (ArrayList<String>)extras.getSerializable("fieldsStr");
        // tabv9 must be present in the extras, since equals is called on it; when it is empty the
        // mobile number replaces it.
        if(tabNine.equals("")){
            tabNine = mobileNumber;
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try{
            String token = SavedLoginLoadTask.getLoadedToken();
            new CompanyConfigHandler();

            SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();
            // key and value are parallel lists matched by index, so every key.add needs a
            // value.add at the same position.
            ArrayList<String> key = new ArrayList<>();
            ArrayList<String> value = new ArrayList<>();

            key.add("method");
            key.add("command");
            key.add("requestType");
            key.add("ofsOperation");
            key.add("version");
            key.add("application");
            key.add("screenMode");
            key.add("companyId");
            key.add("user");
            // The override value is embedded in the key name: for overrideValue "X" the key
            // becomes "overrideText:X :value", and its value is the fixed "YES" added below.
            key.add("overrideText:"+overrideValue+" :value");
            key.add("transactionId");
            key.add("fieldName:DEBIT.ACCT.NO");
            key.add("fieldName:AT.UNIQUE.ID");
            key.add("fieldName:CREDIT.CUSTOMER");
            key.add("fieldName:CURRENCY");
            key.add("fieldName:LOCAL.AMOUNT");
            key.add("fieldName:WEDDING.SIDE");
            key.add("fieldName:AT.AUTH.CDE");
            key.add("fieldName:WEDDING.MOBILE");
            key.add("fieldName:LOCAL.EXCH.RATE");
            key.add("fieldName:LOCAL.CVAMOUNT");

            value.add("post");
            value.add("globusCommand");
            value.add("OFS.APPLICATION");
            value.add("PROCESS");
            value.add(",AI.WEDDING");
            value.add("FUNDS.TRANSFER");
            value.add("I");
            value.add(companyId);
            value.add(user);
            // From here the values line up with the fields: sessionKey as transactionId, tabv1 as
            // DEBIT.ACCT.NO, then the form's unique id, credit customer, currency, amount, side,
            // an empty AT.AUTH.CDE, mobile, exchange rate and counter value.
            value.add("YES");//overrideText
            value.add(sessionKey);
            value.add(tabOne);
            value.add(formData.getUniqueId());
            value.add(formData.getCreditCustomer());
            value.add(formData.getCurrency());
            // Thousands separators are removed before sending, so "1,250.00" is sent as "1250.00".
            value.add(formData.getAmount().replace(",", ""));
            value.add(formData.getWeddingSide());
            value.add("");
            value.add(formData.getWeddingMobile());
            value.add(formData.getExchangeRate());
            value.add(formData.getCounterValue());



            // Numbering starts at 1: a list of two names adds ORDERING.CUST:1 and ORDERING.CUST:2
            // after the 21 fixed fields.
            for (int i = 0; i < fieldValues.size(); i++) {
                int count =i+1;
                key.add("fieldName:ORDERING.CUST"+":"+count);
                value.add(fieldValues.get(i));
            }

            // The pair count is 21 plus the number of ordering customers, the same for both lists
            // because each step added one key and one value.
            List<NameValuePair> params = new ArrayList<>();
            for (int i = 0; i < key.size(); i++) {
                params.add(new BasicNameValuePair(key.get(i), value.get(i)));
            }

            // As in TransferLoadTask, a fresh copy of this task is handed in for HttpUtils to run again.
            InputStream stream = HttpUtils.postFormStream(activity, token, params, UserPreferences.getInstance(activity).isSms(),
                    this, new WeddingPaymentTask(activity, extras, overrideValue, formData));
            // Only one post is made in this task, so the parsed DOM is the single source for both
            // passes below.
            document = handler.parse(stream);

            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // SettingsXmlHandler collects the reply into a Translations object whose header
            // onPostExecute checks for the success text.
            xr.setContentHandler(settingsXmlHandler);

            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            // The stream was read by the DOM parse above, so the SAX pass reads the document written back out.
            StringWriter xml = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
            inStream.setCharacterStream(new StringReader(xml.toString()));
            xr.parse(inStream);
            // transferResult is set before the DOM scan, so a failure in that scan does not change
            // what onPostExecute reports.
            transferResult = settingsXmlHandler.data;

            // Both containers are recreated on each run, so results from an earlier execution
            // never carry over.
            transferDetails = new TabValues();
            orderingCustomers = new ArrayList<>();

            // each field's value node sits two siblings after its name node
            NodeList titleNodes = document.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();
            // As each value node lies two siblings after its name, a match among the last two
            // children makes item(i + 2) null; the NullPointerException skips the DOMException
            // catches and ends the scan in the outer catch.
            for (int i = 0; i < titleNodes.getLength(); i++) {
                if (titleNodes.item(i).getTextContent() != null) {
                    if (titleNodes.item(i).getTextContent().equals("DEBIT.ACCT.NO")) {
                        try {
                            transferDetails.setTabValue1(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("DEBIT.CURRENCY")) {
                        try {
                            transferDetails.setTabValue2(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("WEDDING.MOBILE")) {
                        try {
                            transferDetails.setTabValueF(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("CREDIT.ACCT.NO")) {
                        try {
                            transferDetails.setTabValueLowerO(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("CREDIT.AMOUNT")) {
                        try {
                            transferDetails.setTabValueH(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("WEDDING.SIDE")) {
                        try {
                            transferDetails.setTabValueI(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("LOCAL.EXCH.RATE")) {
                        try {
                            transferDetails.setTabValue10(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("LOCAL.CVAMOUNT")) {
                        try {
                            transferDetails.setTabValueK(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    } else if (titleNodes.item(i).getTextContent().equals("ORDERING.CUST")) {
                        try {
                            orderingCustomers.add(titleNodes.item(i + 2).getTextContent());
                        } catch (DOMException domEx) {
                            HttpUtils.logError(domEx);
                        }
                    }
                }
            }
        } catch(Exception ex){
            HttpUtils.logError(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            if (!this.activity.isFinishing()) {
                // If onPreExecute found no network, progressDialog is null and this call throws
                // into the outer catch, so neither toast is shown.
                progressDialog.dismiss();
            }
            // The comparison lowercases the header first, so "Wedding Payment Successful" also
            // counts as success; a null transferResult falls through to the failure toast.
            if (transferResult != null && transferResult.getHeader().toLowerCase().equals("wedding payment successful")) {
                AppUtils.showToast(activity, transferResult.getHeader());
                // Result code 10 tells the calling activity the payment went through before this
                // one finishes.
                activity.setResult(10);
                activity.finish();
            }else {
                AppUtils.showToast(activity, activity.getString(R.string.op_failure));
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // No network leaves progressDialog null and shows a toast, but the background request
            // still runs afterwards.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        }catch(Exception ex){
                HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
