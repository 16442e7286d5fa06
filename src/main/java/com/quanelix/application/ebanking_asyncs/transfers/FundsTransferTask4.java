/*
 * Submits a funds-transfer input to the banking server in the background and routes the reply to
 * the screen. The constructor copies the transfer fields out of the Bundle. doInBackground posts
 * them as positional name/value pairs and parses the XML reply twice: once into a DOM, then, from
 * that DOM turned back into text, through a SAX handler. It then reads the debit, credit and rate
 * values from the reply's window element. onPostExecute picks one outcome from the parsed header
 * and messages: an error toast that finishes the activity, a prompt that hands the Bundle on to
 * TransferOverrideTask, or the success dialog.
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
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

public class FundsTransferTask4 extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    Bundle args;
    /**
     * The constructor overwrites all nine strings from the Bundle. Bundle.getString yields null
     * for an absent key, so the "" initial values of exchangeRate and counterValue never outlive
     * construction. After a reply, doInBackground replaces exchangeRate and counterValue with the
     * values the server sent back.
     */
    String amount, fromDebit, toCredit, selectedCurrency, user, purpose, transactionId, counterValueCurrency,
    exchangeRate="", counterValue="";

    /**
     * Set only after the SAX pass over the reply completes, so any earlier failure leaves it null,
     * and onPostExecute treats null as a generic error.
     */
    Translations result;
    Document responseDoc;
    ACProgressFlower progressDialog;
    XmlDocumentParser handler;
    public boolean taskRunning = false;
    /**
     * Holds the values the server echoed back; it is built fresh in doInBackground and passed to
     * ExchangeRateDialog on success.
     */
    TabValues transferDetails;

    /**
     * args must hold amountStr, because its commas are stripped at once and a missing key would
     * throw here; for example "1,250.00" becomes "1250.00". The Bundle itself is kept so the
     * override path can refill and reuse it.
     */
    public FundsTransferTask4(Activity activity, Bundle args) {
        this.activity = activity;
        this.args = args;
        this.user = args.getString("user");
        handler = new XmlDocumentParser();
        amount = args.getString("amountStr").replace(",", "");
        fromDebit = args.getString("fromDebit");
        toCredit = args.getString("toCredit");
        selectedCurrency = args.getString("selectedCurr");
        purpose = args.getString("purposeStr");
        transactionId = args.getString("transactionId");
        counterValueCurrency = args.getString("counterValueCurr");
        exchangeRate = args.getString("exchangeRate");
        counterValue = args.getString("counterValue");
    }

    @Override
    protected String doInBackground(Void... params) {

        try {

    // parser below is the SAX handler whose data becomes result; the token cached at login
    // authenticates the post.
    String securityToken = SavedLoginLoadTask.getLoadedToken();

    SettingsXmlHandler parser = new SettingsXmlHandler();
    CompanyConfigHandler configHandler = new CompanyConfigHandler();

                // params1 and values1 are paired by position: entry i of one names entry i of the
                // other. Adding or removing a key without its value shifts every later pair onto
                // the wrong name.
                String[] params1 = new String[] {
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
                        "changedFields",
                        "fieldName:LOCAL.EXCH.RATE",
                        "fieldName:LOCAL.CVAMOUNT"
                };

                // The five empty strings line up with DEBIT.CURRENCY through CREDIT.VALUE.DATE, so
                // those fields go out blank. The changedFields value lists, separated by spaces,
                // the five fields this request fills from the user's input.
                String[] values1 = new String[] {
                        "post",
                        "globusCommand",
                        "OFS.APPLICATION",
                        "PROCESS",
                        "I",
                        "BLF.AI.CUST.TOACCTS",
                        ",BLF.AI.ACC.TO.ACC",
                        "FUNDS.TRANSFER",
                        "FT",
                        "I",
                        "1",
                        user,
                        "NO",
                        transactionId,
                        fromDebit,
                        toCredit,
                        selectedCurrency,
                        amount,
                        "",
                        "",
                        "",
                        "",
                        "",
                        purpose,
                        "ACIB",
                        "fieldName:DEBIT.ACCT.NO fieldName:CREDIT.ACCT.NO fieldName:CURRENCY:65 fieldName:LOCAL.AMOUNT:64 fieldName:PAYMENT.DETAILS:1",
                        exchangeRate,
                        counterValue
                };

                List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();
                // The loop runs to params1.length and indexes values1 with the same i, so values1
                // must be at least as long.
                for (int i = 0; i < params1.length; i++) {
                    nameValuePairs1.add(new BasicNameValuePair(params1[i], values1[i]));
                }

                // A new task built from the same Bundle is handed to postFormStream along with
                // this one, together with the SMS preference flag.
                InputStream stream = HttpUtils.postFormStream(activity, securityToken, nameValuePairs1, UserPreferences.getInstance(activity).isSms(),
                        this, new FundsTransferTask4(activity, this.args));

                // The stream is used up by this DOM parse, so the SAX pass below reads responseDoc
                // serialised back to text. If serialisation fails, documentToString returns null,
                // the StringReader constructor throws, and result stays null.
                responseDoc = handler.parse(stream);

                XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                // Both external-entity features are switched off, so entity declarations in the
                // reply cannot pull in outside content.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xr.setContentHandler(parser);
                InputSource inputSource = new InputSource();
                inputSource.setEncoding("UTF-8");
                inputSource.setCharacterStream(new StringReader(documentToString(responseDoc)));
                xr.parse(inputSource);

                // updating data...
                result = parser.data;

                // Created before the field scan, so the success dialog still gets a non-null
                // object if the scan stops partway.
                transferDetails = new TabValues();

                Element root = responseDoc.getDocumentElement();

                // each field label is followed by its value two nodes later
                NodeList errorNode = root.getElementsByTagName("window");
                // Only the first window element is scanned. If the reply has none, item(0) is null
                // and the exception goes to the outer catch after result has already been set.
                Node item = errorNode.item(0);
                NodeList fields = item.getChildNodes();
                // For children ["DEBIT.AMOUNT", x, "500.00"], i=0 matches and item(2) supplies
                // "500.00" as the debit amount.
                for (int i = 0; i < fields.getLength(); i++) {
                    if (fields.item(i).getTextContent()!=null) {
                    if (fields.item(i).getTextContent().equals("DEBIT.ACCT.NO")) {
                        try {
                            transferDetails.setTabValue1(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("DEBIT.AMOUNT")) {
                        try {
                            transferDetails.setTabValueLowerJ(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("DEBIT.CURRENCY")) {
                        try {
                            transferDetails.setTabValueF(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("CREDIT.ACCT.NO")) {
                        try {
                            // Only this branch checks that item(i+2) exists. In the others, a
                            // label among the last two children makes item(i+2) null; the
                            // NullPointerException passes the DOMException handler and reaches the
                            // outer catch, which skips the rate and counter-value assignments
                            // after the loop.
                            if (fields.item(i + 2)!=null && fields.item(i+2).getTextContent() != "") {
                                transferDetails.setTabValueH(fields.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("CREDIT.CURRENCY")) {
                        try {
                            transferDetails.setTabValueI(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("CREDIT.VALUE.DATE")) {
                        try {
                            transferDetails.setTabValueLowerL(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("PAYMENT.DETAILS")) {
                        try {
                            transferDetails.setTabValue10(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("LOCAL.EXCH.RATE")) {
                        try {
                            transferDetails.setTabValueK(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (fields.item(i).getTextContent().equals("LOCAL.CVAMOUNT")) {
                        try {
                            transferDetails.setTabValueL(fields.item(i + 2).getTextContent());
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    }
                }
                }

                // The server's rate and counter value replace the ones passed in, so the override
                // Bundle and the success dialog both show what the server returned.
                exchangeRate = transferDetails.getTabValueK();
                counterValue = transferDetails.getTabValueL();
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        return "";
    }

    /**
     * Serialises the DOM with a default Transformer. If the transform fails, it logs the error and
     * returns null, which leaves doInBackground's result null.
     */
    public String documentToString(Document doc) {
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
            return null;
        }
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        // taskRunning is cleared whether the task finishes or is cancelled, so callers checking it
        // never see a stale true.
        taskRunning = false;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            taskRunning = false;
            if (!activity.isFinishing())
                progressDialog.dismiss();

            // A null result means the request or a parse failed. Every path here that finishes the
            // activity sets result code 10 first.
            if (result == null) {
                AppUtils.showToast(activity, activity.getString(R.string.error_message));
                activity.setResult(10);
                activity.finish();
                return;
            }

            // Success is recognised only by this exact header text, ignoring case. Any other
            // header falls through to the checks below, which choose an outcome by which of
            // errorMessage and toolbarMessage1 are empty.
            if (!result.getHeader().equalsIgnoreCase("Your transaction has been processed")) {
                if (result.getErrorMessage().equals("") && result.getToolbarMessage1().equals(""))
                                {
                    // When both messages are empty, a non-empty override text becomes a
                    // confirmation prompt: Ok re-submits through TransferOverrideTask, and Cancel
                    // returns to the previous screen.
                    if (!result.getOverride1Text().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(R.string.override_text_message));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Bundle is refilled from the fields, so TransferOverrideTask
                                // receives the comma-stripped amount, the trimmed purpose, the
                                // server's rate and counter value, and the override text under
                                // message3.
                                args.putString("user", user);
                                args.putString("amountStr", amount);
                                args.putString("fromDebit", fromDebit);
                                args.putString("toCredit", toCredit);
                                args.putString("selectedCurr", selectedCurrency);
                                args.putString("purposeStr", purpose.trim());
                                args.putString("transactionId", transactionId);
                                args.putString("message3", result.getOverride1Text());
                                args.putString("counterValueCurr", counterValueCurrency);
                                args.putString("exchangeRate", exchangeRate);
                                args.putString("counterValue", counterValue);
                                new TransferOverrideTask(activity, args).execute();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.onBackPressed();
                            }
                        });
                        builder.show();
                    } else {
                        AppUtils.showToast(activity, activity.getString(R.string.error_message));
                        activity.setResult(10);
                        activity.finish();
                    }
                } else if (result.getErrorMessage().equals("") && !result.getToolbarMessage1().equals("")) {
                    AppUtils.showToast(activity, result.getToolbarMessage1());
                    activity.setResult(10);
                    activity.finish();
                } else if (!result.getErrorMessage().equals("") && result.getToolbarMessage1().equals("")){
                    AppUtils.showToast(activity, result.getErrorMessage());
                    // This one message returns to the previous screen instead of finishing with
                    // code 10. The server text is lowercased before the comparison, so "No
                    // Decimals Allowed" also matches.
                    if (result.getErrorMessage().toLowerCase().equals("no decimals allowed"))
                        activity.onBackPressed();
                    else {
                        activity.setResult(10);
                        activity.finish();
                    }
                } else {
                    // Both messages are set here, so they are shown together, separated by a
                    // space.
                    AppUtils.showToast(activity, result.getErrorMessage() + " " + result.getToolbarMessage1());
                    activity.setResult(10);
                    activity.finish();
                }
            } else {
                // On success the dialog receives the scanned details plus the server's rate and
                // counter value, and the header is also shown as a toast.
                ExchangeRateDialog dialog = ExchangeRateDialog.newInstance(result.getHeader(), transferDetails, exchangeRate, counterValue,
                        selectedCurrency, counterValueCurrency);
                dialog.show(activity.getFragmentManager(), "SucessDialog_Fragment");
                AppUtils.showToast(activity, result.getHeader());
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // taskRunning is raised before the network check, so it is true even when no progress
            // dialog is shown.
            taskRunning = true;
            if (AppUtils.isNetworkAvailable(activity))
                progressDialog = ProgressHelper.showProgress(activity);
            else
                AppUtils.showNoInternetToast(activity);
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * AsyncTask's default onCancelled(result) calls this no-argument form, and the override above
     * calls super, so both clear the flag on cancellation.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        taskRunning = false;
    }
}
