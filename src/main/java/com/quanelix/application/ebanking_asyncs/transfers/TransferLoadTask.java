/*
 * Submits a wedding funds-transfer request in the background and reacts to the server's reply on
 * the UI thread. The constructor copies the request inputs out of the Bundle, and onPreExecute
 * shows a progress indicator and sets taskRunning. doInBackground posts the form and parses the
 * XML reply once into a DOM, then twice more through SAX handlers, and walks the first "window"
 * element for field values. Fields written in doInBackground (response, serverInfo, transferInfo,
 * orderingCustomers) are read in onPostExecute, which AsyncTask runs after the background work.
 * onPostExecute then shows a success dialog, an error toast, an override confirmation that starts
 * a WeddingPaymentTask with the same arguments and weddingBean, or a failure message.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.beans.WeddingBean;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.WeddingGiftDialog;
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TransferLoadTask
  extends BaseAsyncTask
  implements View.OnClickListener
{
  /**
   * Public; true from onPreExecute until onPostExecute or either onCancelled sets it back to
   * false.
   */
  public boolean taskRunning = false;
  Activity activity;
  Bundle arguments;
  String amount;
  String companyId;
  /**
   * Turns the raw response stream into the DOM Document kept in responseDocument.
   */
  XmlDocumentParser documentReader;
  ACProgressFlower progressDialog;
  /**
   * Result of the SettingsXmlHandler pass; its header, error and override texts decide which
   * branch onPostExecute takes.
   */
  private Translations response;
  Document responseDocument;
  String selectedCurrency;
  String sessionKey;
  /**
   * Result of the CompanyConfigHandler pass; it supplies the mobile number copied into
   * transferInfo and the value handed to WeddingGiftDialog.
   */
  TabValues serverInfo;
  String tabValue1, tabValue2, tabValue3, tabValue4, tabValue9, tabValue10,tabValue11;
  /**
   * Built from the name/value pairs in the reply's first "window" element and passed to
   * WeddingGiftDialog on success.
   */
  TabValues transferInfo;
  TabValues infoMessage;
  String userId;
  String mobileNumber;
  String weddingSide;
  /**
   * Collects every ORDERING.CUST value in reply order, duplicates included.
   */
  ArrayList<String> orderingCustomers;
  /**
   * Ordering-customer values to send, read from "fieldsStr"; each one becomes a numbered
   * ORDERING.CUST form field.
   */
  ArrayList<String> fieldNames;
  WeddingBean weddingBean;

  /**
   * Reads the inputs from the Bundle, and a missing key leaves its field null. The Bundle itself
   * is kept so that the copy passed to HttpUtils and the WeddingPaymentTask started on
   * confirmation get the same inputs.
   */
  public TransferLoadTask(Activity activity, Bundle arguments)
  {
    this.activity = activity;
    this.arguments = arguments;
    this.documentReader = new XmlDocumentParser();
    this.userId = arguments.getString("user");
    this.sessionKey = arguments.getString("key");
    this.companyId = arguments.getString("companyId");
    this.tabValue1 = arguments.getString("tabv1");
    this.tabValue2 = arguments.getString("tabv2");
    this.tabValue3 = arguments.getString("tabv3");
    this.tabValue4 = arguments.getString("tabv4");
    this.tabValue9 = arguments.getString("tabv9");
    this.tabValue10 = arguments.getString("tabv10");
    this.tabValue11 = arguments.getString("tabv11");
    this.infoMessage = ((TabValues)arguments.getSerializable("infoMessage_bean"));
    this.selectedCurrency = arguments.getString("selectedCurr");
    this.amount = arguments.getString("amountStr");
    this.mobileNumber = arguments.getString("mobileNumberStr");
    this.weddingSide = arguments.getString("weddingSide");
    this.weddingBean = ((WeddingBean)arguments.getSerializable("weddingBean"));
    // A missing "fieldsStr" leaves fieldNames null, which makes the loop in doInBackground throw;
    // the outer catch logs it before any request is sent.
    this.fieldNames = ((ArrayList)arguments.getSerializable("fieldsStr"));
  }

  public void onClick(View view)
  {
    view.getId();
  }

  /**
   * Runs off the UI thread and returns null on every path; its real output is the fields it sets.
   * Any exception goes to the outer catch, and whatever fields were set up to that point are what
   * onPostExecute sees.
   */
  protected String doInBackground(Void... params)
  {
    try
    {
      String token = SavedLoginLoadTask.getLoadedToken();

      CompanyConfigHandler serverHandler = new CompanyConfigHandler();
      SettingsXmlHandler settingsHandler = new SettingsXmlHandler();

      ArrayList<String> attributeNames = new ArrayList();
      ArrayList<String> attributeValues = new ArrayList();

      // attributeNames and attributeValues are parallel lists paired by index below, so an entry
      // added to one must be added to the other at the same position.
      attributeNames.add("method");
      attributeNames.add("command");
      attributeNames.add("requestType");
      attributeNames.add("ofsOperation");
      attributeNames.add("version");
      attributeNames.add("application");
      attributeNames.add("screenMode");
      attributeNames.add("user");
      attributeNames.add("companyId");
      attributeNames.add("transactionId");
      attributeNames.add("fieldName:DEBIT.ACCT.NO");
      attributeNames.add("fieldName:AT.UNIQUE.ID");
      attributeNames.add("fieldName:CREDIT.CUSTOMER");
      attributeNames.add("fieldName:CURRENCY");
      attributeNames.add("fieldName:LOCAL.AMOUNT");
      attributeNames.add("fieldName:WEDDING.SIDE");
      attributeNames.add("fieldName:AT.AUTH.CDE");
      attributeNames.add("fieldName:WEDDING.MOBILE");
      attributeNames.add("fieldName:LOCAL.EXCH.RATE");
      attributeNames.add("fieldName:LOCAL.CVAMOUNT");

      attributeValues.add("post");
      attributeValues.add("globusCommand");
      attributeValues.add("OFS.APPLICATION");
      attributeValues.add("PROCESS");
      attributeValues.add(",AI.WEDDING");
      attributeValues.add("FUNDS.TRANSFER");
      attributeValues.add("I");
      attributeValues.add(this.userId);
      attributeValues.add(this.companyId);
      attributeValues.add(this.sessionKey);
      attributeValues.add(this.tabValue1);

      // A null weddingBean throws here; the outer catch logs it and response stays null, so
      // onPostExecute shows the failure message.
      attributeValues.add(this.weddingBean.getUniqueId());
      attributeValues.add(this.weddingBean.getCreditCustomer());
      attributeValues.add(this.weddingBean.getCurrency());
      attributeValues.add(this.weddingBean.getLocalAmount());
      attributeValues.add(this.weddingBean.getWeddingSide());
      attributeValues.add(this.weddingBean.getAuthCode());
      attributeValues.add(this.weddingBean.getWeddingMobile());
      attributeValues.add(this.weddingBean.getExchangeRate());
      attributeValues.add(this.weddingBean.getConvertedAmount());

      // Numbering starts at 1. With two entries the form gains ORDERING.CUST:1 and
      // ORDERING.CUST:2, giving 22 pairs in all.
      for (int i = 0; i < this.fieldNames.size(); i++) {
        attributeNames.add("fieldName:ORDERING.CUST:" + (i + 1));
        attributeValues.add(this.fieldNames.get(i));
      }

      List<NameValuePair> nameValuePairs = new ArrayList();
      for (int i = 0; i < attributeNames.size(); i++) {
        nameValuePairs.add(new BasicNameValuePair(attributeNames.get(i), attributeValues.get(i)));
      }

      // A second TransferLoadTask built from the same activity and arguments is handed over
      // together with this one, along with the SMS preference flag.
      InputStream responseStream = HttpUtils.postFormStream(activity, token, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new TransferLoadTask(this.activity, this.arguments));

      // Both SAX readers turn off external general and parameter entities before they parse the
      // server's XML.
      SAXParserFactory settingsSaxParserFactory = SAXParserFactory.newInstance();
      SAXParser settingsSaxParser = settingsSaxParserFactory.newSAXParser();
      XMLReader settingsParser = settingsSaxParser.getXMLReader();
      settingsParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      settingsParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      settingsParser.setContentHandler(settingsHandler);

      InputSource settingsInputSource = new InputSource();
      settingsInputSource.setEncoding("UTF-8");

      // The stream is read once into a DOM, and each SAX pass then reads its own serialized copy
      // of that DOM.
      this.responseDocument = this.documentReader.parse(responseStream);
      String settingsString = documentToString(this.responseDocument);

      // If documentToString returned null, StringReader throws here and the outer catch ends the
      // task with response still null.
      settingsInputSource.setCharacterStream(new StringReader(settingsString));

      SAXParserFactory serverSaxParserFactory = SAXParserFactory.newInstance();
      SAXParser serverSaxParser = serverSaxParserFactory.newSAXParser();

      XMLReader serverParser = serverSaxParser.getXMLReader();
      serverParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      serverParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      serverParser.setContentHandler(serverHandler);

      InputSource serverInputSource = new InputSource();
      serverInputSource.setEncoding("UTF-8");

      serverInputSource.setCharacterStream(new StringReader(documentToString(this.responseDocument)));
      // The company pass runs before the settings pass; if it throws, neither serverInfo nor
      // response is set.
      serverParser.parse(serverInputSource);
      this.serverInfo = serverHandler.data;

      settingsParser.parse(settingsInputSource);
      this.response = settingsHandler.data;

      this.transferInfo = new TabValues();
      this.orderingCustomers = new ArrayList();
      // Throws if the reply has no "window" element. response and serverInfo are already set by
      // then, so onPostExecute still runs its branches with an empty transferInfo.
      NodeList recordNodeList = this.responseDocument.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();

      // each field value follows its field name two nodes later
      for (int i = 0; i < recordNodeList.getLength(); i++) {
        if (recordNodeList.item(i).getTextContent() == null)
          continue;

        // A name found among the last two children makes item(i + 2) return null. The resulting
        // NullPointerException is not a DOMException, so it escapes to the outer catch and ends
        // the scan.
        if (recordNodeList.item(i).getTextContent().equals("DEBIT.ACCT.NO")) {
          try {this.transferInfo.setTabValue1(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}
        }

        if (recordNodeList.item(i).getTextContent().equals("CURRENCY")) {
          try { this.transferInfo.setTabValue2(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}

        }

        // Replaced after the loop by the mobile number from serverInfo whenever that call
        // succeeds.
        if (recordNodeList.item(i).getTextContent().equals("WEDDING.MOBILE")) {
          try {this.transferInfo.setTabValueF(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}

        }

        if (recordNodeList.item(i).getTextContent().equals("CREDIT.ACCT.NO")) {
          try {this.transferInfo.setTabValueLowerO(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}
        }
        if (recordNodeList.item(i).getTextContent().equals("CREDIT.AMOUNT")) {
          try {this.transferInfo.setTabValueH(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}
        }
        if (recordNodeList.item(i).getTextContent().equals("WEDDING.SIDE")) {
          try {this.transferInfo.setTabValueI(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}
        }
        if (recordNodeList.item(i).getTextContent().equals("LOCAL.EXCH.RATE")) {
          try {this.transferInfo.setTabValue10(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}
        }
        if (recordNodeList.item(i).getTextContent().equals("LOCAL.CVAMOUNT")) {
          try {this.transferInfo.setTabValueK(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e)  {HttpUtils.logError(e);}
        }

        if (recordNodeList.item(i).getTextContent().equals("ORDERING.CUST")) {
          try { this.orderingCustomers.add(recordNodeList.item(i + 2).getTextContent());
          } catch (DOMException e) {HttpUtils.logError(e);}
          }
        }

      // Overrides any WEDDING.MOBILE value read above. If serverHandler.data is null, the
      // exception is logged and the parsed value stays.
      try {  this.transferInfo.setTabValueF(serverHandler.data.getMobileNumber()); }catch (Exception e) {
        HttpUtils.logError(e);}


      return null;
    } catch (Exception e) {
      HttpUtils.logError(e);
    }
    return null;
  }

  /**
   * Both cancel callbacks clear taskRunning, because AsyncTask does not call onPostExecute after a
   * cancellation.
   */
  protected void onCancelled()
  {
    super.onCancelled();
    this.taskRunning = false;
  }

  protected void onCancelled(String result)
  {
    super.onCancelled(result);
    this.taskRunning = false;
  }

  /**
   * Runs on the UI thread with the fields doInBackground left behind; result is always null and
   * goes unused.
   */
  protected void onPostExecute(String result)
  {
    super.onPostExecute(result);
    try
    {
      this.taskRunning = false;

      if (!this.activity.isFinishing()) {
        // progressDialog is null when onPreExecute found no network, so this throws and the outer
        // catch skips every branch below.
        this.progressDialog.dismiss();
      }

      // Success is detected only by an exact header text, compared after lowercasing. A null
      // header ends up in the outer catch; a null response from a failed post or parse shows the
      // failure message.
      if (this.response == null) {
        AppUtils.showToast(this.activity, this.activity.getString(R.string.payment_failure_message));
        this.activity.finish();
      } else if (this.response.getHeader().toLowerCase().equals("wedding payment successful")) {
        // A null serverInfo throws here and the outer catch swallows it, so no dialog appears.
        WeddingGiftDialog weddingGiftDialog = WeddingGiftDialog.newInstance(this.response.getHeader(), this.transferInfo, this.orderingCustomers, this.serverInfo.getTabValue1Dot3());
        weddingGiftDialog.show(this.activity.getFragmentManager(), "SucessDialog_Fragment");
      } else if ((!this.response.getErrors().equals("")) && (!this.response.getError1().equals(""))) {
        if (this.response.getErrors().contains("CREDIT.AMOUNT"))
          AppUtils.showToast(this.activity, this.activity.getString(R.string.invalid_amount));
        else if (this.response.getErrors().contains("AI-POSTING.RESTRICT"))
          AppUtils.showToast(this.activity, this.activity.getString(R.string.universal_error_posting_restrict_message));
        else
          AppUtils.showToast(this.activity, this.activity.getString(R.string.payment_failure_message));
        this.activity.finish();
      } else if (!this.response.getOverride1Text().equals("")) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
        alertDialogBuilder.setMessage(this.activity.getString(R.string.conform_questions));
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            new WeddingPaymentTask(TransferLoadTask.this.activity, TransferLoadTask.this.arguments, TransferLoadTask.this.response.getOverride1Text(), TransferLoadTask.this.weddingBean).execute(new Void[0]);
          }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        });
        alertDialogBuilder.show();
      } else {
        AppUtils.showToast(this.activity, this.activity.getString(R.string.payment_failure_message));
        this.activity.finish();
      }
    } catch (Exception e) {
      HttpUtils.logError(e);
    }
  }

  /**
   * taskRunning is set before the network check. Without a network only a toast is shown,
   * doInBackground still runs, and progressDialog stays null.
   */
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.taskRunning = true;

    try
    {
      if (AppUtils.isNetworkAvailable(this.activity)) {
        this.progressDialog = ProgressHelper.showProgress(this.activity);
      } else {
        AppUtils.showNoInternetToast(this.activity);
      }
    }
    catch (Exception e)
    {
      HttpUtils.logError(e);
    }
  }

  /**
   * Serializes the whole DOM with an identity Transformer, and returns null after logging if the
   * transform fails.
   */
  public String documentToString(Document document){
    try{
      Source src = new DOMSource(document);
      java.io.StringWriter writer = new java.io.StringWriter();
      Result dest = new StreamResult(writer);
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer();
      transformer.transform(src, dest);
      return writer.toString();
    }catch(javax.xml.transform.TransformerException error){
      HttpUtils.logError(error);
      return null;
    }
  }
}
