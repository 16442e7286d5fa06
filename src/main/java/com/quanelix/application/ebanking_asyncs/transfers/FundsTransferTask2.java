/*
 * Posts an account-to-account funds transfer built from a bundle and shows the server's confirmed
 * details in an ExchangeRateDialog. doInBackground sends 31 form fields and parses the reply
 * stream into a DOM document. It then serialises that document back to text for a SAX pass that
 * yields the result header, and walks the document's first window element to collect labelled
 * values into a TabValues. onPostExecute shows the dialog only for one exact success header, and a
 * generic toast otherwise.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.ExchangeRateDialog;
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

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FundsTransferTask2
        extends BaseAsyncTask implements View.OnClickListener {

    Activity activity;
    String user;
    /**
     * statusText and referenceNumber start empty and are overwritten from transferDetails after
     * the response scan.
     */
    String  statusText = "";
    String  referenceNumber = "";
    /**
     * The initial value is replaced in the constructor by the bundle's counterValueCurr, which is
     * null if that key is absent.
     */
    String  counterValueCurr = "";
    String  amountStr;
    Bundle args;
    String  transactionId;
    ACProgressFlower progressDialog;
    String  fromDebit;
    XmlDocumentParser xmlParser;
    String  selectedCurr;
    String  purposeStr;
    /**
     * Filled by the window scan in doInBackground and handed to the dialog.
     */
    TabValues transferDetails;
    String  toCredit;
    /**
     * DOM form of the reply, kept so it can be both re-parsed by SAX and searched by tag name.
     */
    Document responseDoc;
    Translations result;
    /**
     * Becomes part of a field name, not a value: message3 "ABC" gives the name
     * "overrideText:ABC:value".
     */
    String  message3;

    public FundsTransferTask2(Activity activity, Bundle args)
    {
        this.activity = activity;
        this.args = args;
        this.xmlParser = new XmlDocumentParser();
        this.user = args.getString("user");
        this.amountStr = args.getString("amountStr");
        this.fromDebit = args.getString("fromDebit");
        this.toCredit = args.getString("toCredit");
        this.selectedCurr = args.getString("selectedCurr");
        this.purposeStr = args.getString("purposeStr");
        this.transactionId = args.getString("transactionId");
        this.message3 = args.getString("message3");
        this.counterValueCurr = args.getString("counterValueCurr");
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        try {
            String token = SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler settingsHandler = new SettingsXmlHandler();
            new CompanyConfigHandler();
            // Thirty-one names paired by index with fieldValues; the while loop below hardcodes
            // 31, so both arrays must keep that length.
            String[] fieldNames = new String[]{
                    "method", "command", "requestType", "ofsOperation", "ofsFunction", "routineArgs", "version", "application", "product", "screenMode", "RecordRead", "user", "allowcontext", "transactionId", "fieldName:DEBIT.ACCT.NO", "fieldName:CREDIT.ACCT.NO", "fieldName:CURRENCY:65", "fieldName:LOCAL.AMOUNT:64", "fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT", "fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT", "fieldName:CREDIT.VALUE.DATE", "fieldName:PAYMENT.DETAILS:1", "fieldName:TRANSACTION.TYPE", "overridesAccepted", "overridesApproved", "savechanges", "overridesPresent", "overrideText:" + this.message3 + ":value", "changedFields"
            };
            String[] fieldValues = new String[31];
            fieldValues[0] = "post";
            fieldValues[1] = "globusCommand";
            fieldValues[2] = "OFS.APPLICATION";
            fieldValues[3] = "PROCESS";
            fieldValues[4] = "I";
            fieldValues[5] = "BLF.AI.CUST.TOACCTS";
            fieldValues[6] = ",BLF.AI.ACC.TO.ACC";
            fieldValues[7] = "FUNDS.TRANSFER";
            fieldValues[8] = "FT";
            fieldValues[9] = "I";
            fieldValues[10] = "1";
            // Local copies only; the index assignments decide which server field each value fills.
            String user = this.user;
            String transactionId = this.transactionId;
            String fromDebit = this.fromDebit;
            String toCredit = this.toCredit;
            String selectedCurr = this.selectedCurr;
            String amountStr = this.amountStr;
            String purposeStr = this.purposeStr;
            fieldValues[11] = user;
            fieldValues[12] = "NO";
            fieldValues[13] = transactionId;
            fieldValues[14] = fromDebit;
            fieldValues[15] = toCredit;
            // selectedCurr fills CURRENCY:65 and amountStr fills LOCAL.AMOUNT:64; the debit and
            // credit currency, amount and value-date fields at indexes 18 to 22 are sent empty.
            fieldValues[16] = selectedCurr;
            fieldValues[17] = amountStr;
            fieldValues[18] = "";
            fieldValues[19] = "";
            fieldValues[20] = "";
            fieldValues[21] = "";
            fieldValues[22] = "";
            // purposeStr goes to PAYMENT.DETAILS:1; the values after it set TRANSACTION.TYPE and
            // the override and save flags, and the YES at index 29 is the value of the
            // overrideText field.
            fieldValues[23] = purposeStr;
            fieldValues[24] = "ACIB";
            fieldValues[25] = "YES";
            fieldValues[26] = "NO";
            fieldValues[27] = "YES";
            fieldValues[28] = "YES";
            fieldValues[29] = "YES";
            // changedFields names, separated by spaces, exactly the five fields filled from the
            // bundle.
            fieldValues[30] = "fieldName:DEBIT.ACCT.NO fieldName:CREDIT.ACCT.NO fieldName:CURRENCY:65 fieldName:LOCAL.AMOUNT:64 fieldName:PAYMENT.DETAILS:1";
            List<NameValuePair> params = new ArrayList<>();
            int i = 0;
            while (i < 31) {
                params.add(new BasicNameValuePair(fieldNames[i], fieldValues[i]));
                i += 1;
            }
            // The extra task passed along is built from the same activity and bundle.
            InputStream stream = HttpUtils.postFormStream(this.activity, token, params, UserPreferences.getInstance(this.activity).isSms(), this, new FundsTransferTask2(this.activity, this.args));
            // The stream is parsed once into a DOM so the tree can be reused for both steps below.
            this.responseDoc = this.xmlParser.parse(stream);
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(settingsHandler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            // The document is serialised back to text for the SAX handler; if toXmlString returns
            // null, the StringReader constructor throws and the outer catch logs it.
            inputSource.setCharacterStream(new StringReader(toXmlString(this.responseDoc)));
            xmlReader.parse(inputSource);
            // result is set before the window scan, so a failure during the scan still lets
            // onPostExecute show the dialog with whatever fields were read.
            this.result = settingsHandler.data;
            this.transferDetails = new TabValues();
            // Each field label in the "window" element is followed two nodes later by its value
            NodeList childNodes = this.responseDoc.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();
            i = 0;
            while (i < childNodes.getLength()) {
                // Each child is compared against the labels; on a match, the node two places
                // further on is taken as its value, e.g. a label at index 4 reads its value from
                // index 6.
                if (childNodes.item(i).getTextContent() != null) {
                    if (childNodes.item(i).getTextContent().equals("DEBIT.ACCT.NO")) {
                        try {
                            // Each lookup has its own DOMException catch, so an unreadable value
                            // is logged and the scan moves on to the next child.
                            this.transferDetails.setTabValue1(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("DEBIT.CURRENCY")) {
                        try {
                            this.transferDetails.setDebitCurrency(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("CREDIT.ACCT.NO")) {
                        try {
                            this.transferDetails.setCreditAccount(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("CREDIT.CURRENCY")) {
                        try {
                            this.transferDetails.setCreditCurrency(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("CREDIT.VALUE.DATE")) {
                        try {
                            this.transferDetails.setCreditValueDate(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("LOCAL.AMOUNT")) {
                        try {
                            this.transferDetails.setLocalAmount(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("PAYMENT.DETAILS")) {
                        try {
                            // PAYMENT.DETAILS is stored as tab value 10, just as DEBIT.ACCT.NO
                            // above is stored as tab value 1.
                            this.transferDetails.setTabValue10(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("LOCAL.EXCH.RATE")) {
                        try {
                            this.transferDetails.setExchangeRate(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (childNodes.item(i).getTextContent().equals("LOCAL.CVAMOUNT")) {
                        try {
                            this.transferDetails.setCounterValueAmount(childNodes.item(i + 2).getTextContent());
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }
                }
                i += 1;
            }
            // These two values come from transferDetails' own getters, not from any label matched
            // in the loop.
            referenceNumber = transferDetails.getTabValueK();
            statusText = transferDetails.getTabValueL();
        }
        catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The return value is not used by onPostExecute.
        return "";
    }

    /**
     * Serialises a DOM document to a string with a default Transformer; on TransformerException it
     * logs and returns null, which callers must handle.
     */
    public String toXmlString(Document document) {
        try {
            DOMSource source = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(source, result);
            return stringWriter.toString();
        } catch (TransformerException e) {
            HttpUtils.logError(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response)
    {
        super.onPostExecute(response);
        try {
            // Dismisses only while the activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // Success only for this exact header text; a null result or any other header gives the
            // generic message, and the activity is not finished in either case.
            if (result == null || !result.getHeader().equals("Your transaction has been processed")) {
                AppUtils.showToast(this.activity, this.activity.getString(2131886345));
            } else {
                // The dialog receives the header, the scanned details, the reference and status
                // strings, and both currencies from the bundle.
                ExchangeRateDialog dialog = ExchangeRateDialog.newInstance(result.getHeader(), this.transferDetails, referenceNumber, statusText, selectedCurr, counterValueCurr);
                dialog.show(activity.getFragmentManager(), "SucessDialog_Fragment");
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view)
    {
        view.getId();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        try
        {
            // Without a network only a toast appears; doInBackground still runs afterwards.
            if (AppUtils.isNetworkAvailable(this.activity)) {
                this.progressDialog = ProgressHelper.showProgress(this.activity);
            } else {
                AppUtils.showNoInternetToast(this.activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
