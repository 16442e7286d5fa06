/*
 * Submits a funds transfer as a form post and turns the server's reply into a dialog, a toast or a
 * follow-up override request. The constructor copies the transfer fields out of the Bundle, and
 * onPreExecute raises inProgress and shows progress. doInBackground posts the form and parses the
 * reply twice: once into a DOM Document, and once through a SAX handler into a Translations bean.
 * It also copies labelled values from the first "window" element into a TabValues bean.
 * onPostExecute branches on that bean's header, error, toolbar and override texts, and on override
 * text it refills the kept Bundle and hands it to TransferOverrideTask.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.ExchangeRateDialog;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The response, result, details, resultMessage and resultDetail fields are written in
 * doInBackground and read in onPostExecute. result stays null if any step before the SAX parse
 * throws.
 */
public class FundsTransferTask3 extends BaseAsyncTask implements View.OnClickListener {
    Activity activity;
    ACProgressFlower progressDialog;
    String user, amount, fromAccount, toAccount, currency, purpose, transactionId, counterValueCurr;
    /**
     * Public busy flag. It is true from onPreExecute until onPostExecute or either cancellation
     * callback clears it.
     */
    public boolean inProgress = false;
    XmlDocumentParser ofsParser;
    Bundle arguments;
    Document response;
    Translations result;
    TabValues details;
    /**
     * These stay "" only if doInBackground fails before copying tab values K and L out of details.
     */
    String resultMessage="", resultDetail="";

    public FundsTransferTask3(Activity parentActivity, Bundle args) {
        super();
        this.activity = parentActivity;
        this.arguments = args;
        user = args.getString("user");

        ofsParser = new XmlDocumentParser();
        // Thousands separators are removed before sending, so "1,250.50" becomes "1250.50". This
        // stripped value is also what the override path puts back into the Bundle.
        amount = args.getString("amountStr").replace(",", "");
        fromAccount = args.getString("fromDebit");
        toAccount = args.getString("toCredit");
        currency = args.getString("selectedCurr");
        purpose = args.getString("purposeStr");
        transactionId = args.getString("transactionId");
        counterValueCurr = args.getString("counterValueCurr");
    }
    @Override
    protected String doInBackground(Void... args) {
        try {
            final String token = SavedLoginLoadTask.getLoadedToken();

            SettingsXmlHandler xmlHandler = new SettingsXmlHandler();

            CompanyConfigHandler configHandler = new CompanyConfigHandler();
            // Keys pair with values by index, and the loop walks keys.length entries, so both
            // arrays must keep the same length (28) and order. A key added without its value
            // throws ArrayIndexOutOfBoundsException, which the outer catch logs, leaving result
            // null.
            String[] keys = {
                    "method",
                    "command",
                    "requestType",
                    "ofsOperation",
                    "ofsFunction",
                    "routineArgs",
                    "version",
                    "application",
                    "product",
                    "screenMode",
                    "RecordRead",
                    "user",
                    "allowcontext",
                    "transactionId",
                    "fieldName:DEBIT.ACCT.NO",
                    "fieldName:CREDIT.ACCT.NO",
                    "fieldName:CURRENCY:65",
                    "fieldName:LOCAL.AMOUNT:64",
                    "fieldName:DEBIT.CURRENCY",
                    "fieldName:DEBIT.AMOUNT",
                    "fieldName:CREDIT.CURRENCY",
                    "fieldName:CREDIT.AMOUNT",
                    "fieldName:CREDIT.VALUE.DATE",
                    "fieldName:PAYMENT.DETAILS:1",
                    "fieldName:TRANSACTION.TYPE",
                    "fieldName:CHANNEL",
                    "fieldName:VERSION.AUTH",
                    "changedFields"
            };
            // Position N is the value for key N. user is at 12, and transactionId, the two
            // accounts, currency and amount are at 14 to 18, so currency goes under
            // "fieldName:CURRENCY:65" and amount under "fieldName:LOCAL.AMOUNT:64". The five empty
            // strings fill the debit and credit currency, amount and value-date keys, and purpose
            // fills "fieldName:PAYMENT.DETAILS:1".
            String[] values = {
                    "post",
                    "globusCommand",
                    "OFS.APPLICATION",
                    "PROCESS",
                    "I",
                    "",
                    ",BLF.AI.EXCHANGE",
                    "FUNDS.TRANSFER",
                    "FT",
                    "I",
                    "1",
                    user,
                    "NO",
                    transactionId,
                    fromAccount,
                    toAccount,
                    currency,
                    amount,
                    "",
                    "",
                    "",
                    "",
                    "",
                    purpose,
                    "ACIB",
                    "AI.BDL",
                    "FUNDS.TRANSFER,BLF.AI.EXCHANGE",
                    "fieldName:DEBIT.ACCT.NO" + " " + "fieldName:CREDIT.ACCT.NO" + " " + "fieldName:CURRENCY" + " " + "fieldName:LOCAL.AMOUNT" + " " + "fieldName:PAYMENT.DETAILS:1"
            };

            // The last pair, changedFields, names five sent fields joined by single spaces,
            // without the ":65" and ":64" suffixes their keys carry.
            List<NameValuePair> params = new ArrayList<>();

            for (int i = 0; i < keys.length; i++) {
                params.add(new BasicNameValuePair(keys[i], values[i]));
            }

            // Passes the token, the user's SMS preference, this task and a fresh
            // FundsTransferTask3 built from the same Bundle. The returned stream is consumed by
            // ofsParser, so the SAX pass below reads a re-serialized copy of the Document instead.
            final InputStream stream = HttpUtils.postFormStream(activity, token, params, UserPreferences.getInstance(activity).isSms(), this, new FundsTransferTask3(activity, arguments));

            response = ofsParser.parse(stream);

            // SettingsXmlHandler fills its Translations bean from the same reply text, with
            // external general and parameter entities switched off on the reader before parsing.
            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();
            XMLReader xmlReader = sp.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(xmlHandler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            // If serializeDocument returns null, the StringReader constructor throws and the outer
            // catch logs it, so result stays null and onPostExecute shows the retry toast.
            inStream.setCharacterStream(new StringReader(serializeDocument(response)));

            xmlReader.parse(inStream);
            result = xmlHandler.data;

            //Account Details
            details = new TabValues();
            // Scans the direct children of the first "window" element. When a child's whole text
            // equals a label, the text of the child two positions later is stored, so
            // "DEBIT.ACCT.NO" at index 3 puts index 5's text into tab value 1. A missing window
            // element, or a label in the last two positions, yields a null node, and that
            // exception skips the inner DOMException handlers and ends the scan in the outer
            // catch.
            Node child;
            Element documentElement = response.getDocumentElement();
            NodeList fList = documentElement.getElementsByTagName("window");
            Node fElement = fList.item(0);
            NodeList children = fElement.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                child = children.item(i);
                if (child.getTextContent() != null) {
                    if (children.item(i).getTextContent().equals("DEBIT.ACCT.NO")) {
                        try {
                            details.setTabValue1(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (children.item(i).getTextContent().equals("DEBIT.CURRENCY")) {
                        try {
                            details.setTabValueF(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (children.item(i).getTextContent().equals("CREDIT.ACCT.NO")) {
                        try {
                            details.setTabValueH(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (children.item(i).getTextContent().equals("CREDIT.CURRENCY")) {
                        try {
                            details.setTabValueI(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (children.item(i).getTextContent().equals("CREDIT.VALUE.DATE")) {
                        try {
                            details.setTabValueLowerL(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (children.item(i).getTextContent().equals("LOCAL.AMOUNT")) {
                        try {
                            details.setTabValueLowerJ(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    }else if (children.item(i).getTextContent().equals("PAYMENT.DETAILS")) {
                        try {
                            details.setTabValue10(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    }else if (children.item(i).getTextContent().equals("LOCAL.EXCH.RATE")) {
                        try {
                            details.setTabValueK(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    }else if (children.item(i).getTextContent().equals("LOCAL.CVAMOUNT")) {
                        try {
                            details.setTabValueL(children.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    }
                }
            }

            // Tab values K and L hold the LOCAL.EXCH.RATE and LOCAL.CVAMOUNT entries and reach
            // ExchangeRateDialog through these two fields. If the reply has neither label, they
            // take whatever TabValues holds unset.
            resultMessage = details.getTabValueK();
            resultDetail = details.getTabValueL();

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return "";
    }
    /**
     * Copies the Document to text through a default Transformer, which writes the tree unchanged.
     * It logs and returns null if the transform throws.
     */
    public String serializeDocument(Document doc) {
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        } catch (TransformerException ex) {
            HttpUtils.logError(ex);
        }

        return null;
    }

    /**
     * Both cancellation callbacks clear inProgress, so the flag resets whichever one the base
     * class calls.
     */
    @Override
    protected void onCancelled(String params) {
        super.onCancelled(params);
        inProgress = false;
    }

    @Override
    protected void onPostExecute(String params) {
        super.onPostExecute(params);

        try {
            inProgress = false;
            // progressDialog is only assigned when onPreExecute found a network, and it is only
            // dismissed while the activity is still alive.
            if(!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // A null result means doInBackground failed before the SAX parse finished, so the user
            // is asked to retry and nothing else runs.
            if (result == null) {
                AppUtils.showToast(activity, "Transfer could not be completed. Please try again.");
                return;
            }

        // Headers are compared without regard to case. On success, the dialog gets the parsed
        // details, the rate and counter-value strings and both currencies, the header is also
        // toasted, and the activity stays open.
        if(result.getHeader().equalsIgnoreCase("Your transaction has been processed")||
                result.getHeader().equalsIgnoreCase("Your transaction was sent for approval")){
            ExchangeRateDialog.newInstance(result.getHeader(),details,resultMessage,resultDetail,
                    currency,counterValueCurr).show(activity.getFragmentManager(), "SucessDialog_Fragment");
            AppUtils.showToast(activity, result.getHeader());
        }
        else if(!result.getErrorMessage().equals("") && result.getToolbarMessage1().equals("")){
            AppUtils.showToast(activity, result.getErrorMessage());
            activity.setResult(10);
            activity.finish();
        }else if(result.getErrorMessage().equals("") && !result.getToolbarMessage1().equals("")){
            AppUtils.showToast(activity, result.getToolbarMessage1());
            activity.setResult(10);
            activity.finish();
        }
           else if(result.getErrorMessage().equals("") && result.getToolbarMessage1().equals("")) {
            if(!result.getOverride1Text().equals("")){
                AlertDialog.Builder warningDialog = new AlertDialog.Builder(activity);
                warningDialog.setMessage(activity.getString(R.string.overrideWarning));

                warningDialog.setPositiveButton(("Ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Refills the Bundle given to the constructor with the comma-free amount
                        // and a trimmed purpose. It adds the server's override text under
                        // "message3", which TransferOverrideTask builds into its override key.
                        arguments.putString("user", user);
                        arguments.putString("amountStr", amount);
                        arguments.putString("fromDebit", fromAccount);
                        arguments.putString("toCredit", toAccount);
                        arguments.putString("selectedCurr", currency);
                        arguments.putString("purposeStr", purpose.trim());
                        arguments.putString("transactionId", transactionId);
                        arguments.putString("message3", result.getOverride1Text());
                        arguments.putString("counterValueCurr", counterValueCurr);

                        new TransferOverrideTask(activity, arguments).execute();
                    }
                });

                // Cancel dismisses the warning and sends the activity a back press instead of
                // resubmitting.
                warningDialog.setNegativeButton(("Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.onBackPressed();
                    }
                });
                warningDialog.show();
            }
        } else {
            // When both messages are present, they are joined by one space into a single toast,
            // and the activity closes with result code 10.
            AppUtils.showToast(activity, result.getErrorMessage() + " " + result.getToolbarMessage1());
            activity.setResult(10);
            activity.finish();
        }

        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The flag is raised before the network check. Without a network no progress is shown,
            // but doInBackground still runs the request.
            inProgress = true;
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        inProgress = false;
    }
}
