/*
 * Posts a wedding funds-transfer request for the logged-in user and turns the XML reply into data
 * for the screen. The constructor gathers session values and form input from the Bundle and from a
 * WeddingBean. doInBackground sends them as one form post of name/value pairs and keeps the parsed
 * reply in response. It then runs two SAX handlers over a serialized copy of that reply to fill
 * result and detailResult. onPreExecute shows the progress dialog, and onPostExecute hides it,
 * copies labelled values from the reply's first window element back into the bean, and passes
 * bean, result and detailResult to the callback. The fields written in doInBackground are read in
 * onPostExecute, which relies on AsyncTask running onPostExecute after doInBackground finishes.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.beans.WeddingBean;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ThreeArgCallback;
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
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeddingTransferSubmitTask extends BaseAsyncTask
{

    /**
     * The constructor overwrites these defaults with Bundle values, and Bundle.getString returns
     * null for a missing key, so a field can end up null rather than empty. userName instead comes
     * from one of two login tasks.
     */
    String userName = "",companyId="",sessionKey="",tabValue1="",
            amount="",remarks="",mobileNumber="",weddingSide="";
    Activity activity;
    Bundle arguments;
    ACProgressFlower progressDialog;
    ArrayList<String> fieldValues;
    /**
     * Parsed reply DOM. It is written in doInBackground and read in onPostExecute, and null means
     * the post or the parse threw.
     */
    Document response;
    XmlDocumentParser responseParser;
    /**
     * The bean is sent in the request and then updated in place by onPostExecute, and this same
     * instance is handed to the callback.
     */
    WeddingBean transferData;
    /**
     * Filled from CompanyConfigHandler after the second SAX pass, and detailResult is filled from
     * SettingsXmlHandler after the first. Both stay null if doInBackground throws before they are
     * assigned.
     */
    TabValues result;
    Translations detailResult;
    ThreeArgCallback callback;

    /**
     * Initialize task responsible for submitting the transfer request
     * @param activity the activity for progress feedback
     * @param arguments arguments required for async task like session tokens and some ids
     * @param callback for results
     */
    public WeddingTransferSubmitTask(Activity activity, Bundle arguments, WeddingBean result,ThreeArgCallback callback){
        this.activity = activity;
        this.callback = callback;
        this.transferData = result;
        this.arguments = arguments;

        responseParser = new XmlDocumentParser();

        // Corporate users take their name from LoginTask2, and all other users take it from
        // LoginTask3.
        if(!UserPreferences.getInstance(activity).isCorporate()) {

            userName = LoginTask3.getLastUsername();
        }else{
            userName = LoginTask2.getUserName();
        }

        // A missing bean is replaced so that the getters called in doInBackground have an object
        // to run on. The values sent are then whatever a new WeddingBean holds.
        if(transferData == null){
            transferData = new WeddingBean();
        }


        companyId = arguments.getString("companyId");
        sessionKey = arguments.getString("key");
        tabValue1 = arguments.getString("tabv1");
        weddingSide = arguments.getString("weddingSide");
        mobileNumber = arguments.getString("mobileNumberStr");
        // Thousands separators are stripped, so "1,250.00" becomes "1250.00". If amountStr is
        // missing, getString gives null and replace throws inside the constructor.
        amount =  arguments.getString("amountStr").replace(",", "");
        // Values for the numbered ORDERING.CUST fields. The cast is unchecked, so the Bundle entry
        // must hold an ArrayList of strings.
        fieldValues = (ArrayList<String>) arguments.getSerializable("fieldsStr");

    }


    @Override
    protected String doInBackground(Void... params)
    {

        // Any exception below is logged and swallowed. Fields assigned before the throw keep their
        // values, and those not yet reached stay null.
        try {

            String securityToken = SavedLoginLoadTask.getLoadedToken();

            CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();
            SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();

            ArrayList<String> headers = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();

            // headers and values are paired by position, so every add to one list needs its
            // partner at the same index in the other. For example, index 14 pairs transactionId
            // with sessionKey and index 15 pairs DEBIT.ACCT.NO with tabValue1.
            headers.add("method");
            headers.add("command");
            headers.add("requestType");
            headers.add("ofsOperation");
            headers.add("ofsFunction");
            headers.add("routineArgs");
            headers.add("version");
            headers.add("application");
            headers.add("product");
            headers.add("changedFields");
            headers.add("screenMode");
            headers.add("RecordRead");
            headers.add("companyId");
            headers.add("user");
            headers.add("transactionId");
            headers.add("fieldName:DEBIT.ACCT.NO");
            headers.add("fieldName:AT.UNIQUE.ID");
            headers.add("fieldName:CREDIT.CUSTOMER");
            headers.add("fieldName:CURRENCY");
            headers.add("fieldName:LOCAL.AMOUNT");
            headers.add("fieldName:WEDDING.SIDE");
            headers.add("fieldName:AT.AUTH.CDE");
            headers.add("fieldName:WEDDING.MOBILE");
            headers.add("fieldName:LOCAL.EXCH.RATE");
            headers.add("fieldName:LOCAL.CVAMOUNT");

            // The first twelve values are fixed command settings. Here routineArgs names
            // LOCAL.AMOUNT, and changedFields lists CURRENCY and LOCAL.AMOUNT separated by a
            // space.
            values.add("post");
            values.add("globusCommand");
            values.add("OFS.APPLICATION");
            values.add("BUILD");
            values.add("I");
            values.add("HOT_fieldName:LOCAL.AMOUNT");
            values.add(",AI.WEDDING");
            values.add("FUNDS.TRANSFER");
            values.add("FT");
            values.add("fieldName:CURRENCY fieldName:LOCAL.AMOUNT");
            values.add("I");
            values.add("1");
            values.add(companyId);
            values.add(userName);
            values.add(sessionKey);
            values.add(tabValue1);
            values.add(transferData.getAtUniqueId());
            values.add(transferData.getCreditCustomer());
            values.add(transferData.getCurrency());
            values.add(amount);
            values.add(weddingSide);
            values.add(transferData.getAtAuthCde());
            values.add(mobileNumber);
            values.add(transferData.getLocalExchRate());
            values.add(transferData.getLocalCvAmount());

            // Adds one ORDERING.CUST field per entry, numbered from 1, so three entries give
            // ORDERING.CUST:1, :2 and :3. A null list throws here before the post, so response
            // stays null and the user sees the server-error toast.
            for(int i = 0; i < fieldValues.size(); i++){
                int y = i+1;
                headers.add("fieldName:ORDERING.CUST:"+y);
                values.add(fieldValues.get(i));
            }


            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // values is indexed by the same i as headers, so values must be at least as long as
            // headers, or get throws and the request is never sent.
            for (int i = 0; i < headers.size(); i++) {
                nameValuePairs.add(new BasicNameValuePair(headers.get(i), values.get(i)));
            }

            // The post receives this task along with a fresh task built from the same constructor
            // inputs.
            InputStream inputStream = HttpUtils.postFormStream(activity,securityToken,nameValuePairs,
                    UserPreferences.getInstance(activity).isCorporate(),this,
                    new WeddingTransferSubmitTask(activity,arguments,transferData, callback));
            // The response stays null if the request or the parse fails. onPostExecute then tells
            // the user, as the screen does for a server error, and skips the callback.
            response = responseParser.parse(inputStream);

            // Each handler gets its own SAX pass over the reply serialized back to text. External
            // general and parameter entities are turned off, so the parser does not pull in
            // outside entity content.
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlR.setContentHandler(settingsXmlHandler);

            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // If documentToString returns null, the StringReader constructor throws. In that case
            // response is already set but result and detailResult stay null, and onPostExecute
            // still calls the callback with them.
            is.setCharacterStream(new StringReader(documentToString(response)));
            xmlR.parse(is);


            // Second pass with the same parser settings, this time filling CompanyConfigHandler.
            SAXParserFactory saxPF2 = SAXParserFactory.newInstance();
            SAXParser saxP2 = saxPF2.newSAXParser();
            XMLReader xmlR2 = saxP2.getXMLReader();
            xmlR2.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlR2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlR2.setContentHandler(companyConfigHandler);

            InputSource is2 = new InputSource();
            is2.setEncoding("UTF-8");
            is2.setCharacterStream(new StringReader(documentToString(response)));
            xmlR2.parse(is2);

            // The handlers expose their parse output through their data fields, which are read
            // only after both passes complete.
            result = companyConfigHandler.data;
            detailResult = settingsXmlHandler.data;

        }catch(Exception e)
        {
            HttpUtils.logError(e);

        }
        // The return value carries nothing, because the results travel to onPostExecute through
        // fields.
        return "";
    }

    /**
     * Serializes a DOM with a default identity Transformer. It returns null when the transform
     * fails, and doInBackground passes that straight to StringReader.
     */
    public String documentToString(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            javax.xml.transform.Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch(TransformerException ex)
        {
            HttpUtils.logError(ex);

            return null;
        }
    }

    @Override
    protected void onPostExecute(String activityResult )
    {
        super.onPostExecute( activityResult );
        try {

            // The dialog is dismissed only while the activity is not finishing.
            if(!activity.isFinishing())
                progressDialog.dismiss();
            if(response == null){
                AppUtils.showToast(activity, activity.getString(R.string.alert_server_error));
                return;
            }

            // Only the first window element is read. If there is none, item(0) is null and
            // getChildNodes throws, so the outer catch logs it and the callback is skipped.
            NodeList list = response.getDocumentElement().getElementsByTagName("window");
            NodeList childNodes = list.item(0).getChildNodes();
            // A child whose text equals a known field label has its value read from the node two
            // positions later. With children ["CURRENCY", x, "USD"], i = 0 matches and "USD" goes
            // to setCurrency. Past the end, item returns null and getTextContent throws a
            // NullPointerException. The DOMException catches do not take it, so the outer catch
            // logs it and the callback is skipped.
            for (int i = 0; i < childNodes.getLength(); i++) {
                if (childNodes.item(i).getTextContent() != null) {
                    // The checks run as an if/else chain, so a label that appears twice leaves the
                    // bean holding the later value.
                    if (childNodes.item(i).getTextContent().equals("AT.UNIQUE.ID")) {
                        try {
                            Node node = childNodes.item(i + 2);
                            transferData.setAtUniqueId(node.getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);

                        }

                    }else if(childNodes.item(i).getTextContent().equals("CREDIT.CUSTOMER")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setCreditCustomer(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("CURRENCY")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setCurrency(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("LOCAL.AMOUNT")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setLocalAmount(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("WEDDING.SIDE")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setWeddingSide(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("AT.AUTH.CDE")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setAtAuthCde(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("ORDERING.CUST")){
                        // The label is matched without a number, so only a child whose text is
                        // exactly ORDERING.CUST is read, and its single value goes to
                        // setOrderingCust.
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setOrderingCust(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("WEDDING.MOBILE")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setWeddingMobile(node.getTextContent());


                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("LOCAL.EXCH.RATE")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setLocalExchRate(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }else if(childNodes.item(i).getTextContent().equals("LOCAL.CVAMOUNT")){
                        try{
                            Node node = childNodes.item(i+2);
                            transferData.setLocalCvAmount(node.getTextContent());
                        }catch(DOMException ex){
                            HttpUtils.logError(ex);

                        }
                    }
                }
            }
            // Reached only if the scan finishes without throwing. result and detailResult may
            // still be null if a SAX pass failed.
            callback.handle(transferData,result,detailResult);

        }catch(Exception ex){

            HttpUtils.logError(ex);

        }
    }




    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try {


            // The dialog is created only when a network is available. Otherwise a toast is shown
            // and the task carries on to doInBackground.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);

            else
                AppUtils.showNoInternetToast(activity);
        }catch(Exception ex){
            HttpUtils.logError(ex);

        }
    }
}
