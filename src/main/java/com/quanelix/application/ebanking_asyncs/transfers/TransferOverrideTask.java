/*
 * Resubmits a funds transfer with a server override accepted, then shows the outcome. The
 * constructor reads the Bundle keys that FundsTransferTask3 refills before launching it, plus the
 * override text under "message3" and exchange-rate and counter-value strings. doInBackground posts
 * a form marking overrides accepted, parses the reply into a DOM Document and, through a
 * re-serialized SAX pass, into a Translations bean, then copies labelled window values into
 * TabValues. onPostExecute opens ExchangeRateDialog on success and shows one toast otherwise.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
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
 * Unlike FundsTransferTask3, this task keeps no inProgress flag and has no cancellation callbacks.
 * result and details stay null until doInBackground reaches them.
 */
public class TransferOverrideTask extends BaseAsyncTask implements View.OnClickListener  {
    Activity activity;
    ACProgressFlower progressDialog;
    String user, amount, fromAccount, toAccount, currency, purpose, transactionId, messageText, counterValueCurr;
    /**
     * The constructor overwrites both "" defaults from the Bundle, and getString gives null when a
     * key is absent. After a reply is scanned, doInBackground replaces both with the server's
     * values.
     */
    String exchangeRate = "", counterValue="";
    XmlDocumentParser ofsParser;
    Bundle arguments;
    Document response;
    Translations result;
    TabValues details;
    public TransferOverrideTask(Activity parentActivity, Bundle args) {
        super();
        this.activity = parentActivity;
        this.arguments = args;
        ofsParser = new XmlDocumentParser();

        user = args.getString("user");
        // The amount is sent as given. The comma stripping happens in FundsTransferTask3's
        // constructor, which puts the stripped value back before launching this task.
        amount = args.getString("amountStr");
        fromAccount = args.getString("fromDebit");
        toAccount = args.getString("toCredit");
        currency = args.getString("selectedCurr");
        purpose = args.getString("purposeStr");
        transactionId = args.getString("transactionId");
        messageText =  args.getString("message3");
        counterValueCurr = args.getString("counterValueCurr");
        exchangeRate = args.getString("exchangeRate");
        counterValue = args.getString("counterValue");
    }
    @Override
    protected String doInBackground(Void... args) {
        String resultMessage = "";
        try {
            final String token = SavedLoginLoadTask.getLoadedToken();

            SettingsXmlHandler xmlHandler = new SettingsXmlHandler();

            CompanyConfigHandler configHandler = new CompanyConfigHandler();
            // Paired by index with values, 33 entries each. The first 25 keys match
            // FundsTransferTask3 up to TRANSACTION.TYPE, followed by four override flags and a key
            // that embeds the override text itself, such as "overrideText:" + messageText +
            // ":value". changedFields and the two exchange fields come last, and a key added
            // without its value throws before posting.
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
                    "overridesAccepted",
                    "overridesApproved",
                    "savechanges",
                    "overridesPresent",
                    "overrideText:" + messageText + ":value",
                    "changedFields",
                    "fieldName:LOCAL.EXCH.RATE",
                    "fieldName:LOCAL.CVAMOUNT"
            };
            // The override block sends overridesAccepted=YES, overridesApproved=NO,
            // savechanges=YES, overridesPresent=YES and "YES" for the override-text key.
            // routineArgs and version differ from FundsTransferTask3, changedFields keeps the
            // ":65" and ":64" suffixes, and the last two entries carry the Bundle's exchangeRate
            // and counterValue.
            String[] values = {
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
                    "YES",
                    "NO",
                    "YES",
                    "YES",
                    "YES",
                    "fieldName:DEBIT.ACCT.NO" + " " + "fieldName:CREDIT.ACCT.NO" + " " + "fieldName:CURRENCY:65" + " " + "fieldName:LOCAL.AMOUNT:64" + " " + "fieldName:PAYMENT.DETAILS:1",
                    exchangeRate,
                    counterValue
            };

            List<NameValuePair> params = new ArrayList<>();

            for (int i = 0; i < keys.length; i++) {
                params.add(new BasicNameValuePair(keys[i], values[i]));
            }
            // Same post as FundsTransferTask3: the token, the SMS preference, this task and a
            // fresh TransferOverrideTask built from the same Bundle.
            final InputStream stream = HttpUtils.postFormStream(activity, token, params, UserPreferences.getInstance(activity).isSms(), this, new TransferOverrideTask(activity, arguments));

            response = ofsParser.parse(stream);

            // The reply is re-serialized and fed to SettingsXmlHandler with external entities off.
            // A null serialization throws into the outer catch, leaving result null.
            SAXParserFactory spf = SAXParserFactory.newInstance();

            SAXParser sp = spf.newSAXParser();
            XMLReader xmlReader = sp.getXMLReader();
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(xmlHandler);
            InputSource inStream = new InputSource();
            inStream.setEncoding("UTF-8");
            inStream.setCharacterStream(new StringReader(serializeDocument(response)));

            xmlReader.parse(inStream);
            result = xmlHandler.data;

            //Account Details
            details = new TabValues();
            // Same scan as FundsTransferTask3: each matched label takes the text of the child two
            // positions later. The one difference is that tab value LowerJ comes from DEBIT.AMOUNT
            // rather than LOCAL.AMOUNT.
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
                    } else if (children.item(i).getTextContent().equals("DEBIT.AMOUNT")) {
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

            // The reply's LOCAL.EXCH.RATE and LOCAL.CVAMOUNT values replace the ones sent in the
            // request. If anything above throws, both keep the Bundle's values.
            exchangeRate = details.getTabValueK();
            counterValue = details.getTabValueL();



        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        return resultMessage;
    }
    /**
     * Writes the Document unchanged to a String through a default Transformer. It logs and returns
     * null on failure.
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

    @Override
    protected void onPostExecute(String params) {
        super.onPostExecute(params);
        try {
            // progressDialog exists only if onPreExecute found a network, and it is dismissed only
            // while the activity is alive.
            if(!activity.isFinishing()) {
                progressDialog.dismiss();
            }

            // As in FundsTransferTask3, a processed transfer and one sent for approval (headers
            // compared without regard to case) get the dialog; every other header gets the
            // required-fields toast.
            if(result != null && (result.getHeader().equalsIgnoreCase("Your transaction has been processed")
                    || result.getHeader().equalsIgnoreCase("Your transaction was sent for approval"))){
                // The amount is passed first, then the header, details, the reply's rate and
                // counter-value, and both currencies. Unlike FundsTransferTask3, the header is not
                // toasted.
                ExchangeRateDialog.newInstanceWithAmount(amount, result.getHeader(), details,
                        exchangeRate,counterValue,currency,counterValueCurr).show(activity.getFragmentManager(), "SucessDialog_Fragment");
            } else {
                // This branch also covers a null result. The activity is neither given a result
                // code nor finished here.
                AppUtils.showToast(activity, activity.getString(R.string.requiredFieldsCannotBeEmpty));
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
            // Progress is only shown with a network, but doInBackground still attempts the request
            // without one.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
