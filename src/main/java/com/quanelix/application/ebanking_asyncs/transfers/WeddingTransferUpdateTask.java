/*
 * Sends an update to a wedding funds-transfer and folds the XML reply back into the same
 * WeddingBean. The constructor takes session values and the wedding account input from the Bundle,
 * the source account as an argument, and the transfer values from the bean. doInBackground posts
 * fixed header and value arrays and stores the parsed reply. It then runs two SAX passes to fill
 * result and detailResult. onPostExecute hides the progress dialog, copies labelled values from
 * the reply's first window element into the bean, and passes bean, result and detailResult to the
 * callback. That handoff relies on AsyncTask calling onPostExecute after doInBackground.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.beans.WeddingBean;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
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

public class WeddingTransferUpdateTask extends BaseAsyncTask implements View.OnClickListener
{

    Activity activity;
    /**
     * All of these except sourceAccount are filled from the Bundle keys user, tabv1, tabv2, key,
     * companyId and weddingAccInput, and a missing key leaves null. sourceAccount is a constructor
     * argument.
     */
    String companyId,user,sessionKey,tabValue1,tabValue2,weddingAccountInput,sourceAccount;
    Bundle arguments;
    ACProgressFlower progressDialog;
    /**
     * suffix stays an empty string and is sent as the WEDDING.MOBILE value.
     */
    String prefix = "",suffix="";
    /**
     * Used only when building the fresh task that is handed to the post.
     */
    ArrayList<String> fieldValues;
    Document response;
    XmlDocumentParser responseParser;
    /**
     * The bean supplies the request values and is updated in place from the reply. This same
     * instance is then given to the callback.
     */
    WeddingBean transferData;
    String transactionRef;
    TabValues result;
    Translations detailResult;
    ThreeArgCallback callback;

    /**
     * Task responsible for updating Wedding Transfer data
     * @param activity The activity for progress feedback
     * @param sourceAccount the sourceAccount
     * @param arguments arguments for async task like sessionkeys, company ids and some session tokens
     * @param callback callback for results
     */
    public WeddingTransferUpdateTask(Activity activity, String sourceAccount, Bundle arguments, ArrayList<String> fieldValues, WeddingBean transferData, ThreeArgCallback callback)
    {

        this.activity = activity;
        this.arguments = arguments;
        this.sourceAccount = sourceAccount;
        this.fieldValues = fieldValues;
        // The argument is stored first and replaced with a new bean when null, so
        // this.transferData is never null after construction.
        this.transferData = transferData;
        this.callback = callback;


        user = arguments.getString("user");
        tabValue1 = arguments.getString("tabv1");
        tabValue2 = arguments.getString("tabv2");
        sessionKey = arguments.getString("key");
        companyId = arguments.getString("companyId");
        weddingAccountInput = arguments.getString("weddingAccInput");

        responseParser = new XmlDocumentParser();

        if(transferData == null){
            this.transferData = new WeddingBean();
        }

    }



    @Override
    protected String doInBackground(Void... params)
    {

        // Any exception below is logged and swallowed. Fields not yet assigned stay null, and
        // response stays null if the post or parse throws.
        try {

            String securityToken = SavedLoginLoadTask.getLoadedToken();
            CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();
            SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();

            // Both arrays are paired by index, so they must keep the same length and order. For
            // example, DEBIT.ACCT.NO takes tabValue1, AT.UNIQUE.ID takes weddingAccountInput,
            // ORDERING.CUST:1 takes sourceAccount and WEDDING.MOBILE takes suffix.
            String[] headers = {
                    "method",
                    "command",
                    "requestType",
                    "ofsOperation",
                    "routineArgs",
                    "version",
                    "application",
                    "changedFields",
                    "screenMode",
                    "companyId",
                    "user",
                    "transactionId",
                    "fieldName:DEBIT.ACCT.NO",
                    "fieldName:AT.UNIQUE.ID",
                    "fieldName:CREDIT.CUSTOMER",
                    "fieldName:CURRENCY",
                    "fieldName:LOCAL.AMOUNT",
                    "fieldName:WEDDING.SIDE",
                    "fieldName:AT.AUTH.CDE",
                    "fieldName:ORDERING.CUST:1",
                    "fieldName:WEDDING.MOBILE",
                    "fieldName:LOCAL.EXCH.RATE",
                    "fieldName:LOCAL.CVAMOUNT"};
            // Nine fixed settings come first. Here routineArgs and changedFields both name
            // AT.UNIQUE.ID, and the request has no ofsFunction, product or RecordRead entries.
            String[] values = {
                    "post",
                    "globusCommand",
                    "OFS.APPLICATION",
                    "BUILD",
                    "HOT_fieldName:AT.UNIQUE.ID",
                    ",AI.WEDDING",
                    "FUNDS.TRANSFER",
                    "fieldName:AT.UNIQUE.ID",
                    "I",
                    companyId,
                    user,
                    sessionKey,
                    tabValue1,
                    weddingAccountInput,
                    transferData.getCreditCustomer(),
                    transferData.getCurrency(),
                    transferData.getLocalAmount(),
                    transferData.getWeddingSide(),
                    transferData.getAtAuthCde(),
                    sourceAccount,
                    suffix,
                    transferData.getLocalExchRate(),
                    transferData.getLocalCvAmount()
            };

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // values[i] throws ArrayIndexOutOfBoundsException if values is shorter than headers.
            // The catch below logs it, response stays null, and the user gets the server-error
            // toast.
            for (int i = 0; i < headers.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(headers[i], values[i]));
            }
            // The post receives this task along with a fresh task built from the same constructor
            // arguments.
            InputStream inputStream = HttpUtils.postFormStream(activity,securityToken,nameValuePairs,
                    UserPreferences.getInstance(activity).isCorporate(),this,
                    new WeddingTransferUpdateTask(activity,sourceAccount,arguments,fieldValues,transferData,callback));
            // The response is stored as a field so that onPostExecute can read it. It stays null
            // if the post or the parse throws. onPostExecute then tells the user, as the screen
            // does for a server error, and the callback is never called.
            response = responseParser.parse(inputStream);

            // Each handler gets its own SAX pass over the reply serialized back to text, with
            // external general and parameter entities disabled.
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            XMLReader xmlR = saxP.getXMLReader();
            xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlR.setContentHandler(settingsXmlHandler);

            InputSource is = new InputSource();
            is.setEncoding("UTF-8");
            // A null from documentToString makes StringReader throw. response is still set, so
            // onPostExecute calls back with result and detailResult left null.
            is.setCharacterStream(new StringReader(documentToString(response)));
            xmlR.parse(is);


            // Second pass with the same settings, this time filling CompanyConfigHandler.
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

            // The handlers' data fields hold their parse output and are read only after both
            // passes complete.
            result = companyConfigHandler.data;
            detailResult = settingsXmlHandler.data;


        }catch(Exception e)
        {
            HttpUtils.logError(e);

        }
        // Returns an empty string, and onPostExecute works from the fields instead.
        return "";
    }



    /**
     * Serializes the DOM with a default identity Transformer. On TransformerException it logs the
     * error and returns null.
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

            // Only the first window element is read. Without one, item(0) is null, getChildNodes
            // throws, and the outer catch logs it and skips the callback.
            NodeList list = response.getDocumentElement().getElementsByTagName("window");
            NodeList childNodes = list.item(0).getChildNodes();
            // A child whose text matches a field label takes its value from the node two positions
            // on. With children ["LOCAL.AMOUNT", x, "1250.00"] at i = 4, item(6) gives "1250.00"
            // to setLocalAmount. If i + 2 is past the end, item returns null and the resulting
            // NullPointerException falls through to the outer catch, so the callback is skipped.
            for (int i = 0; i < childNodes.getLength(); i++) {
                if (childNodes.item(i).getTextContent() != null) {
                    // The checks run as an if/else chain, so when a label repeats, the later value
                    // is kept in the bean.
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
                        // exactly ORDERING.CUST is read.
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
            // Reached only if the scan completes. result and detailResult may be null when a SAX
            // pass failed after the reply was parsed.
            callback.handle(transferData,result,detailResult);

        }catch(Exception ex){

            HttpUtils.logError(ex);

        }
    }


    @Override
    public void onClick(View v) {

        v.getId();

    }


    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try {


            // The dialog is created only when a network is available. Otherwise a no-internet
            // toast is shown and the task continues to doInBackground.
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);


            else
                AppUtils.showNoInternetToast(activity);
        }catch(Exception ex){
            HttpUtils.logError(ex);

        }
    }
}
