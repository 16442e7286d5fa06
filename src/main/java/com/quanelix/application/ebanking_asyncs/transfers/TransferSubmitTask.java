/*
 * Sends a build request for a wedding funds transfer, reads back the field values the server
 * returns, and hands them to a callback supplied by the caller. The constructor fixes the inputs
 * and picks the user name. doInBackground posts 26 form fields, keeps the reply DOM in response,
 * and runs SettingsXmlHandler and then CompanyConfigHandler over serialized copies of it.
 * onPostExecute copies named fields from the first "window" element into transferData and then
 * calls resultCallback.handle with transferData, responseBean and responseInfo. The callback runs
 * only when response is non-null and the scan ends without an uncaught exception.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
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
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TransferSubmitTask
  extends BaseAsyncTask
{
  Activity activity;
  XmlDocumentParser documentReader;
  TabValues infoMessageBean;
  ACProgressFlower progressDialog;
  /**
   * Receives the updated bean and both parse results; it is not called when response is null.
   */
  ThreeArgCallback resultCallback;
  TabValues responseBean;
  Translations responseInfo;
  /**
   * Holds the caller's own bean when one is given, so the setters in onPostExecute change that
   * same object before the callback sees it.
   */
  WeddingBean transferData;
  String selectedCurrency, tabValue10, tabValue11;
  String userName = "";
  /**
   * Set as soon as the DOM parse succeeds, even if a later SAX pass fails. onPostExecute relies on
   * it alone to choose between the error toast and the callback.
   */
  Document response;

  /**
   * A null transferData is replaced with an empty WeddingBean, so the getters in doInBackground
   * never run on null. userName is sent as the "user" field. It comes from
   * LoginTask2 when the SMS preference is set, otherwise from LoginTask3.
   */
  public TransferSubmitTask(Activity activity, String selectedCurrency, String tabValue11, String tabValue10, TabValues infoMessageBean, WeddingBean transferData, ThreeArgCallback resultCallback)
  {
    this.activity = activity;
    this.transferData = transferData;
    this.tabValue10 = tabValue10;
    this.tabValue11 = tabValue11;
    this.selectedCurrency = selectedCurrency;
    this.infoMessageBean = infoMessageBean;
    this.resultCallback = resultCallback;
    if (transferData == null) {
      this.transferData = new WeddingBean();
    }
    this.documentReader = new XmlDocumentParser();
    if (!UserPreferences.getInstance(activity).isSms()) {
      this.userName = LoginTask3.getLastUsername();
    } else {
      this.userName = LoginTask2.getUserName();
    }
  }

  /**
   * Returns "" on every path; its output is the fields it sets. If a SAX pass throws after
   * response is set, responseBean and responseInfo stay null, yet onPostExecute still calls the
   * callback with them.
   */
  protected String doInBackground(Void... params)
  {
    try
    {
      String token = SavedLoginLoadTask.getLoadedToken();
      CompanyConfigHandler companyHandler = new CompanyConfigHandler();
      SettingsXmlHandler settingsHandler = new SettingsXmlHandler();

      // The two arrays are paired by index and the loop bound is the literal 26, so adding a field
      // means growing both arrays and that bound together.
      String[] fieldNames = new String[26];
      fieldNames[0] = "method"; fieldNames[1] = "toggle"; fieldNames[2] = "command"; fieldNames[3] = "requestType"; fieldNames[4] = "ofsOperation";
      fieldNames[5] = "ofsFunction"; fieldNames[6] = "routineArgs"; fieldNames[7] = "version"; fieldNames[8] = "application"; fieldNames[9] = "clientStyleSheet";
      fieldNames[10] = "changedFields"; fieldNames[11] = "screenMode"; fieldNames[12] = "companyId"; fieldNames[13] = "user"; fieldNames[14] = "transactionId";
      fieldNames[15] = "fieldName:DEBIT.ACCT.NO"; fieldNames[16] = "fieldName:AT.UNIQUE.ID"; fieldNames[17] = "fieldName:CREDIT.CUSTOMER"; fieldNames[18] = "fieldName:CURRENCY";
      fieldNames[19] = "fieldName:LOCAL.AMOUNT"; fieldNames[20] = "fieldName:WEDDING.SIDE"; fieldNames[21] = "fieldName:AT.AUTH.CDE"; fieldNames[22] = "fieldName:ORDERING.CUST:1";
      fieldNames[23] = "fieldName:WEDDING.MOBILE"; fieldNames[24] = "fieldName:LOCAL.EXCH.RATE"; fieldNames[25] = "fieldName:LOCAL.CVAMOUNT";

      String[] fieldValues = new String[26];
      fieldValues[0] = "post";
      fieldValues[1] = ""; fieldValues[2] = "globusCommand"; fieldValues[3] = "OFS.APPLICATION"; fieldValues[4] = "BUILD"; fieldValues[5] = "I";
      fieldValues[6] = "HOT_fieldName:CURRENCY"; fieldValues[7] = ",AI.WEDDING"; fieldValues[8] = "FUNDS.TRANSFER";
      // A null infoMessageBean throws here, before any request is sent; the catch logs it and
      // response stays null, so onPostExecute shows the error toast.
      fieldValues[9] = ""; fieldValues[10] = "fieldName:CURRENCY"; fieldValues[11] = "I"; fieldValues[12] = this.infoMessageBean.getTabValueLowerY();
      fieldValues[13] = this.userName; fieldValues[14] = this.infoMessageBean.getTabValueA(); fieldValues[15] = this.infoMessageBean.getTabValue1();
      // The constructor's string arguments land here: tabValue10 as CURRENCY, tabValue11 as
      // ORDERING.CUST:1 and selectedCurrency as WEDDING.MOBILE.
      fieldValues[16] = this.transferData.getUniqueId(); fieldValues[17] = this.transferData.getCreditCustomer(); fieldValues[18] = this.tabValue10;
      fieldValues[19] = this.transferData.getLocalAmount(); fieldValues[20] = this.transferData.getWeddingSide(); fieldValues[21] = this.transferData.getAuthCode();
      fieldValues[22] = this.tabValue11; fieldValues[23] = this.selectedCurrency; fieldValues[24] = this.transferData.getExchangeRate(); fieldValues[25] = this.transferData.getConvertedAmount();

      List<NameValuePair> nameValuePairs = new ArrayList<>();
      for (int i = 0; i < 26; i++) {
        nameValuePairs.add(new BasicNameValuePair(fieldNames[i], fieldValues[i]));
      }

      // A fresh TransferSubmitTask with the same constructor arguments is handed over together
      // with this one, sharing the same transferData and callback.
      InputStream responseStream = HttpUtils.postFormStream(activity, token, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new TransferSubmitTask(this.activity, this.selectedCurrency, this.tabValue11, this.tabValue10, this.infoMessageBean, this.transferData, this.resultCallback));

      // Parsed once into a DOM, and each SAX pass below reads its own serialized copy of it.
      response = this.documentReader.parse(responseStream);

      SAXParserFactory settingsFactory = SAXParserFactory.newInstance();
      SAXParser settingsSaxParser = settingsFactory.newSAXParser();
      XMLReader settingsParser = settingsSaxParser.getXMLReader();
      // External general and parameter entities are turned off on both readers.
      settingsParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      settingsParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      settingsParser.setContentHandler(settingsHandler);

      InputSource settingsInputSource = new InputSource();
      settingsInputSource.setEncoding("UTF-8");
      settingsInputSource.setCharacterStream(new StringReader(documentToString(response)));
      settingsParser.parse(settingsInputSource);

      SAXParserFactory companyFactory = SAXParserFactory.newInstance();
      SAXParser companySaxParser = companyFactory.newSAXParser();
      XMLReader companyParser = companySaxParser.getXMLReader();
      companyParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      companyParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      companyParser.setContentHandler(companyHandler);

      InputSource companyInputSource = new InputSource();
      companyInputSource.setEncoding("UTF-8");
      companyInputSource.setCharacterStream(new StringReader(documentToString(response)));

      // responseBean and responseInfo are assigned only after both passes succeed; a failure in
      // either pass leaves both null.
      companyParser.parse(companyInputSource);
      this.responseBean = companyHandler.data;
      this.responseInfo = settingsHandler.data;
    }
    catch (Exception e) {
      HttpUtils.logError(e);
    }
    return "";
  }

  /**
   * Identity transform of the whole DOM into a string. It returns null after logging, which makes
   * the StringReader in doInBackground throw.
   */
  public String documentToString(Document document){
    try{
      javax.xml.transform.Source src = new DOMSource(document);
      java.io.StringWriter writer = new java.io.StringWriter();
      javax.xml.transform.Result dest = new StreamResult(writer);
      javax.xml.transform.TransformerFactory tFactory = javax.xml.transform.TransformerFactory.newInstance();
      javax.xml.transform.Transformer transformer = tFactory.newTransformer();
      transformer.transform(src, dest);
      return writer.toString();
    }
    catch(javax.xml.transform.TransformerException error){
      HttpUtils.logError(error);
      return null;
    }
  }

  /**
   * Runs on the UI thread; result is unused.
   */
  protected void onPostExecute(String result)
  {
    super.onPostExecute(result);
    try
    {
      if (!this.activity.isFinishing()) {
        // progressDialog is null when onPreExecute found no network. The throw goes to the outer
        // catch, which skips the callback without any further message.
        this.progressDialog.dismiss();
      }
      // A failed request or parse left no response: the user is told, and the callback is skipped.
      if (this.response == null) {
        AppUtils.showToast(this.activity, this.activity.getString(R.string.error_message));
        return;
      }
      // Throws if the response has no "window" element. The outer catch then swallows it, and
      // the callback is skipped.
      NodeList recordNodeList = response.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();
      // each field value follows its field name two nodes later
      for (int i = 0; i < recordNodeList.getLength(); i++) {
        if (recordNodeList.item(i).getTextContent() == null) continue;
        // A name among the last two children makes item(i + 2) null. That NullPointerException is
        // not a DOMException, so it escapes to the outer catch and the callback is skipped.
        if (recordNodeList.item(i).getTextContent().equals("AT.UNIQUE.ID"))
          try {
            this.transferData.setUniqueId(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("CREDIT.CUSTOMER"))
          try {
            this.transferData.setCreditCustomer(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("CURRENCY"))
          try {
            this.transferData.setCurrency(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("LOCAL.AMOUNT"))
          try {
            this.transferData.setLocalAmount(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("WEDDING.SIDE"))
          try {
            this.transferData.setWeddingSide(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("AT.AUTH.CDE"))
          try {
            this.transferData.setAuthCode(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("ORDERING.CUST"))
          try {
            this.transferData.setOrderingCustomer(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("WEDDING.MOBILE"))
          try {
            this.transferData.setWeddingMobile(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("LOCAL.EXCH.RATE"))
          try {
            this.transferData.setExchangeRate(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
        if (recordNodeList.item(i).getTextContent().equals("LOCAL.CVAMOUNT"))
          try {
            this.transferData.setConvertedAmount(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {
            HttpUtils.logError(e);
          }
      }

      // Reached only when the scan finished. transferData now holds the request values overlaid
      // with whatever names the reply carried.
      this.resultCallback.handle(this.transferData, this.responseBean, this.responseInfo);
    }
    catch (Exception e) {
      HttpUtils.logError(e);
    }
  }

  /**
   * Without a network only a toast is shown. doInBackground still runs and progressDialog stays
   * null, which makes the dismiss in onPostExecute throw.
   */
  protected void onPreExecute()
  {
    super.onPreExecute();
    try {
      if (AppUtils.isNetworkAvailable(this.activity))
        this.progressDialog = ProgressHelper.showProgress(this.activity);
      else
        AppUtils.showNoInternetToast(this.activity);
    }
    catch (Exception e) {
      HttpUtils.logError(e);
    }
  }
}
