/*
 * Fetches one beneficiary's detail record from the banking back end and shows it on a detail
 * screen. The constructor picks the user name and caches every value view and row from the
 * activity. onPreExecute shows a progress indicator when the network is up. doInBackground posts
 * an enquiry form chosen by listType, parses the XML reply, and copies labelled values from the
 * first window element into a TabValues holder and a header string. onPostExecute reads those two
 * fields, shows one of two scroll panels, hides rows that have no value and sets the text of the
 * rest; the returned string is always null, so these fields are the only channel between the two
 * steps.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.handlers.XmlDocumentParser;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * listType is compared with exactly three values, "benef", "nonbenef" and "pending", in both
 * doInBackground and onPostExecute; any other value matches no branch in either method.
 */
public class BeneficiaryDetailsTask2 extends BaseAsyncTask {
    /**
     * The activity is used to look up views, as the context for preferences and network checks,
     * and as an argument to the HTTP call.
     */
    Activity activity;
    /**
     * headerText starts as "" and is reset to "" before each scan, so the pending branch of
     * onPostExecute can lower-case it even when the reply has no header node.
     */
    String customerId, companyId, listType, userName, headerText;
    XmlDocumentParser xmlParser = new XmlDocumentParser();
    /**
     * Assigned only in onPreExecute, and only when the network check passes; onPostExecute
     * dismisses it.
     */
    ACProgressFlower progressDialog;
    /**
     * Holds the parsed reply after doInBackground; documentToString can turn it back into text.
     */
    Document responseDocument;
    /**
     * requestKeys and requestValues are parallel arrays: key i is sent with value i. Every branch
     * in doInBackground sets both arrays to seven entries.
     */
    String[] requestKeys;
    String[] requestValues;
    /**
     * Filled by the scan in doInBackground, with one TabValues slot per server label, and read by
     * onPostExecute; a new holder is created on each run after the reply parses.
     */
    TabValues beneficiaryInfo;
    Translations beneficiaryRecord;
    /**
     * onPostExecute makes exactly one of these two panels visible, chosen by listType or, for
     * pending items, by the header text.
     */
    ScrollView benefScroll, nonBenefScroll;
    /**
     * The first six value views are filled in the beneficiary layout and the remaining ones in the
     * non-beneficiary layout, going by the way onPostExecute uses them.
     */
    TextView titleView, name1View, name2View, accountView, relationView, paymentDetailsView, contactView, nonBenName1View, nonBenName2View, nonBenAccountView, address1View, address2View, bicView,
            bankBranchView, bankName1View, bankName2View, benBranchView, bankStreetView, bankTownView, bankCountryView, paymentDetailsNonView, relationNonView;
    /**
     * Each row wraps one value view and is set to GONE when its value is null or empty.
     */
    LinearLayout name1Row, name2Row, accountRow, relationRow, paymentRow, contactRow, nonBenName1Row, nonBenName2Row, nonBenAccountRow, address1Row, address2Row, bicRow, bankBranchRow, bankName1Row, bankName2Row,
            branchRow, bankStreetRow, bankTownRow, bankCountryRow, paymentRow2, relationNonRow;

    /**
     * The activity's content view must already contain all the ids looked up below. A missing id
     * leaves its field null, and the first call on it in onPostExecute throws; the catch there
     * logs it and stops the remaining updates.
     */
    public BeneficiaryDetailsTask2(Activity activity, String customerId, String companyId, String listType) {
        this.activity = activity;
        this.customerId = customerId;
        this.companyId = companyId;
        this.listType = listType;
        this.headerText = "";
        // The user name comes from LoginTask2 when SMS mode is on and from LoginTask3's last
        // username otherwise. It is read once here, so every request this task makes sends the
        // same value.
        if (!UserPreferences.getInstance(activity).isSms()) {
            this.userName = LoginTask3.getLastUsername();
        } else {
            this.userName = LoginTask2.getUserName();
        }
        // Both panels are cached so that onPostExecute can toggle them without any further
        // lookups.
        this.benefScroll = activity.findViewById(R.id.bene_scroll);
        this.nonBenefScroll = activity.findViewById(R.id.non_scroll);

        this.titleView = activity.findViewById(R.id.title_text_view);
        this.name1View = activity.findViewById(R.id.name1_text_view);
        this.name2View = activity.findViewById(R.id.name2_text_view);
        this.accountView = activity.findViewById(R.id.account_text_view);
        this.relationView = activity.findViewById(R.id.relation_text_view);
        this.paymentDetailsView = activity.findViewById(R.id.pd_text_view);
        this.contactView = activity.findViewById(R.id.contacts_text_view);

        this.name1Row = activity.findViewById(R.id.name1_row);
        this.name2Row = activity.findViewById(R.id.name2_row);
        this.accountRow = activity.findViewById(R.id.account_row);
        this.relationRow = activity.findViewById(R.id.relation_row);
        this.paymentRow = activity.findViewById(R.id.payment_details_row);
        this.contactRow = activity.findViewById(R.id.contacts_row);


        this.nonBenName1View = activity.findViewById(R.id.n_name1_text_view);
        this.nonBenName2View = activity.findViewById(R.id.n_name2_text_view);
        this.nonBenAccountView = activity.findViewById(R.id.n_acc_text_view);
        this.address1View = activity.findViewById(R.id.n_add1_text_view);
        this.address2View = activity.findViewById(R.id.n_add2_text_view);
        this.bicView = activity.findViewById(R.id.n_bic_text_view);
        this.bankBranchView = activity.findViewById(R.id.n_title_text_view);
        this.bankName1View = activity.findViewById(R.id.bank_name1_text_view);
        this.bankName2View = activity.findViewById(R.id.bank_name2_text_view);
        this.benBranchView = activity.findViewById(R.id.n_bank_branch_text_view);
        this.bankStreetView = activity.findViewById(R.id.bank_street_text_view);
        this.bankTownView = activity.findViewById(R.id.bank_town_text_view);
        this.bankCountryView = activity.findViewById(R.id.bank_country_text_view);
        this.paymentDetailsNonView = activity.findViewById(R.id.n_pd_text_view);
        this.relationNonView = activity.findViewById(R.id.relation_n_text_view);

        this.nonBenName1Row = activity.findViewById(R.id.n_name1_row);
        this.nonBenName2Row = activity.findViewById(R.id.n_name2_row);
        this.nonBenAccountRow = activity.findViewById(R.id.n_acc_row);
        this.address1Row = activity.findViewById(R.id.n_add1_row);
        this.address2Row = activity.findViewById(R.id.n_add2_row);
        this.bicRow = activity.findViewById(R.id.n_bic_row);
        this.bankBranchRow = activity.findViewById(R.id.n_title_row);
        this.bankName1Row = activity.findViewById(R.id.bank_name1_row);
        this.bankName2Row = activity.findViewById(R.id.bank_name2_row);
        this.branchRow = activity.findViewById(R.id.bank_branch_row);
        this.bankStreetRow = activity.findViewById(R.id.bank_street_row);
        this.bankTownRow = activity.findViewById(R.id.bank_town_row);
        this.bankCountryRow = activity.findViewById(R.id.bank_country_row);
        this.paymentRow2 = activity.findViewById(R.id.n_payment_details_row);
        this.relationNonRow = activity.findViewById(R.id.relation_n_row);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // The token loaded at saved login is passed to the form post as its credential
            // argument.
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();
            //beneficiaries
            if (this.listType.equals("benef")) {
                // The three branches differ only in the enquiry name; the other six values are
                // identical. routineArgs joins "1", the company id and the customer id with
                // underscores, e.g. company "C1" and customer "42" give "1_C1_42".
                String[] requestKeys = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user"};
                String[] requestValues = {"post", "OFS.ENQUIRY", "1_" + this.companyId + "_" + this.customerId, "globusCommand", "BLF.AI.NOFILE.BEN", "DRILL", this.userName};
                this.requestKeys = requestKeys;
                this.requestValues = requestValues;
                //non-beneficiaries
            } else if (this.listType.equals("nonbenef")) {
                String[] requestKeys = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user"};
                String[] requestValues = {"post", "OFS.ENQUIRY", "1_" + this.companyId + "_" + this.customerId, "globusCommand", "BLF.AI.NOFILE.NON.BEN", "DRILL", this.userName};
                this.requestKeys = requestKeys;
                this.requestValues = requestValues;
                //pending
            } else if (this.listType.equals("pending")) {
                String[] requestKeys = {"method", "requestType", "routineArgs", "command", "enqname", "enqaction", "user"};
                String[] requestValues = {"post", "OFS.ENQUIRY", "1_" + this.companyId + "_" + this.customerId, "globusCommand", "BLF.AI.BEN.LCL.OVERVIEW.NAU", "DRILL", this.userName};
                this.requestKeys = requestKeys;
                this.requestValues = requestValues;
            }

            // The pairs keep array order, so the form starts with ("method", "post") and ends with
            // ("user", userName).
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < this.requestKeys.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(this.requestKeys[i], this.requestValues[i]));
            }
            // The call receives the SMS flag, this task, and a new task built from the same four
            // constructor arguments. Building that task runs every view lookup in the constructor
            // again.
            InputStream inputStream = HttpUtils.postFormStream(this.activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new BeneficiaryDetailsTask2(this.activity,this.customerId,this.companyId,this.listType));
            responseDocument = xmlParser.parse(inputStream);
            // The holder is created only after the reply has parsed. A failure in the post or the
            // parse therefore leaves beneficiaryInfo untouched.
            this.beneficiaryInfo = new TabValues();
            this.headerText ="";
            // Only the children of the first window element are scanned. If the reply has no
            // window element, item(0) is null, the call throws, and the outer catch leaves an
            // empty holder and an empty header.
            NodeList nodeList = responseDocument.getDocumentElement().getElementsByTagName("window").item(0).getChildNodes();

            // Each label node is followed by its value two positions later; the node in between is
            // skipped. Example: children ["NAME.1", x, "ACME"] match at i=0 and store item(2),
            // "ACME", in TabValueLowerO. A label within two nodes of the end gets a null item, and
            // the NullPointerException escapes the inner DOMException catches and ends the whole
            // scan.
            for (int i = 0; i < nodeList.getLength(); i++) {
                // getTextContent joins the text of all descendants, so a node matches a label only
                // when its entire text equals that label exactly.
                if ((nodeList.item(i).getTextContent()) != null) {
                    // Each slot follows a fill-once rule: it is written only while null or empty,
                    // so the first non-empty value wins. Example: NAME.1 values "" then "ACME" end
                    // as "ACME", while "ACME" then "BETA" stay "ACME". An empty value is stored
                    // but can be replaced later.
                    if (nodeList.item(i).getTextContent().equals("NICKNAME")) {
                        // NICKNAME goes to TabValue2, which onPostExecute uses as the screen
                        // title.
                        try {
                            if (this.beneficiaryInfo.getTabValue2() == null) {
                                this.beneficiaryInfo.setTabValue2(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValue2().isEmpty()) {
                                this.beneficiaryInfo.setTabValue2(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (nodeList.item(i).getTextContent().equals("BEN.ACCT.NO")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueF() == null) {
                                this.beneficiaryInfo.setTabValueF(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueF().isEmpty()) {
                                this.beneficiaryInfo.setTabValueF(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (nodeList.item(i).getTextContent().equals("NAME.1")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueLowerO() == null) {
                                this.beneficiaryInfo.setTabValueLowerO(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueLowerO().isEmpty()) {
                                this.beneficiaryInfo.setTabValueLowerO(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (nodeList.item(i).getTextContent().equals("NAME.2")) {
                        try {
                            if (this.beneficiaryInfo.getTabValue5() == null) {
                                this.beneficiaryInfo.setTabValue5(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValue5().isEmpty()) {
                                this.beneficiaryInfo.setTabValue5(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("ADDRESS1")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueH() == null) {
                                this.beneficiaryInfo.setTabValueH(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueH().isEmpty()) {
                                this.beneficiaryInfo.setTabValueH(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("ADDRESS2")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueI() == null) {
                                this.beneficiaryInfo.setTabValueI(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueI().isEmpty()) {
                                this.beneficiaryInfo.setTabValueI(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BIC")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueZ() == null) {
                                this.beneficiaryInfo.setTabValueZ(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueZ().isEmpty()) {
                                this.beneficiaryInfo.setTabValueZ(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BEN.BK.BRANCH")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueX() == null) {
                                this.beneficiaryInfo.setTabValueX(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueX().isEmpty()) {
                                this.beneficiaryInfo.setTabValueX(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BK.NAME.1")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueA0() == null) {
                                this.beneficiaryInfo.setTabValueA0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueA0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueA0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BK.NAME.2")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueB0() == null) {
                                this.beneficiaryInfo.setTabValueB0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueB0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueB0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BK.STREET.ADDR")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueC0() == null) {
                                this.beneficiaryInfo.setTabValueC0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueC0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueC0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BK.TOWN.COUNTRY")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueD0() == null) {
                                this.beneficiaryInfo.setTabValueD0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueD0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueD0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BK.COUNTRY")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueE0() == null) {
                                this.beneficiaryInfo.setTabValueE0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueE0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueE0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("PAYMENT.DETAILS")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueH0() == null) {
                                this.beneficiaryInfo.setTabValueH0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueH0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueH0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BEN.CUS.REL")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueI0() == null) {
                                this.beneficiaryInfo.setTabValueI0(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueI0().isEmpty()) {
                                this.beneficiaryInfo.setTabValueI0(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("CONTACT.NUM")) {
                        try {
                            if (this.beneficiaryInfo.getTabValue10() == null) {
                                this.beneficiaryInfo.setTabValue10(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValue10().isEmpty()) {
                                this.beneficiaryInfo.setTabValue10(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("OWNING.CUSTOMER")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueJ() == null) {
                                this.beneficiaryInfo.setTabValueJ(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueJ().isEmpty()) {
                                this.beneficiaryInfo.setTabValueJ(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("EXT.USER")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueK() == null) {
                                this.beneficiaryInfo.setTabValueK(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueK().isEmpty()) {
                                this.beneficiaryInfo.setTabValueK(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }else if (nodeList.item(i).getTextContent().equals("BEN.BK.BRANCH")) {
                        try {
                            if (this.beneficiaryInfo.getTabValueY() == null) {
                                this.beneficiaryInfo.setTabValueY(nodeList.item(i + 2).getTextContent());
                            } else if (this.beneficiaryInfo.getTabValueY().isEmpty()) {
                                this.beneficiaryInfo.setTabValueY(nodeList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    } else if (nodeList.item(i).getNodeName().equals("header")) {
                        try {
                                this.headerText = nodeList.item(i).getTextContent();
                        } catch (DOMException ex) {
                            HttpUtils.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The result is null on success and on failure alike.
        return null;
    }

    /**
     * Serializes a DOM document to a string using a default identity Transformer, which copies the
     * tree unchanged with default output settings. On TransformerException it logs the error and
     * returns null, so callers must handle a null result.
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
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The dialog is dismissed only while the activity is not finishing; a finishing
            // activity skips the dismissal.
            if (!activity.isFinishing()) {
                progressDialog.dismiss();
            }
            // The title shows the NICKNAME value.
            this.titleView.setText(beneficiaryInfo.getTabValue2());
            if (this.listType.equals("benef")) {
                //beneficiaries
                this.benefScroll.setVisibility(View.VISIBLE);
                this.nonBenefScroll.setVisibility(View.GONE);

                //hide empty details
                if (beneficiaryInfo.getTabValueLowerO() == null || beneficiaryInfo.getTabValueLowerO().isEmpty()) {
                    name1Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValue5() == null || beneficiaryInfo.getTabValue5().isEmpty()) {
                    name2Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueF() == null || beneficiaryInfo.getTabValueF().isEmpty()) {
                    accountRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueI0() == null || beneficiaryInfo.getTabValueI0().isEmpty()) {
                    relationRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueH0() == null || beneficiaryInfo.getTabValueH0().isEmpty()) {
                    paymentRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValue10() == null || beneficiaryInfo.getTabValue10().isEmpty()) {
                    contactRow.setVisibility(View.GONE);
                }
                //show values
                this.name1View.setText(beneficiaryInfo.getTabValueLowerO());
                this.name2View.setText(beneficiaryInfo.getTabValue5());
                this.accountView.setText(beneficiaryInfo.getTabValueF());
                this.relationView.setText(beneficiaryInfo.getTabValueI0());
                this.paymentDetailsView.setText(beneficiaryInfo.getTabValueH0());
                this.contactView.setText(beneficiaryInfo.getTabValue10());


            } else if (this.listType.equals("nonbenef")) {
                //non-beneficiaries
                this.benefScroll.setVisibility(View.GONE);
                this.nonBenefScroll.setVisibility(View.VISIBLE);

                //hide empty details
                if (beneficiaryInfo.getTabValueLowerO() == null || beneficiaryInfo.getTabValueLowerO().isEmpty()) {
                    nonBenName1Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValue5() == null || beneficiaryInfo.getTabValue5().isEmpty()) {
                    nonBenName2Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueF() == null || beneficiaryInfo.getTabValueF().isEmpty()) {
                    nonBenAccountRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueH() == null || beneficiaryInfo.getTabValueH().isEmpty()) {
                    address1Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueI() == null || beneficiaryInfo.getTabValueI().isEmpty()) {
                    address2Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueZ() == null || beneficiaryInfo.getTabValueZ().isEmpty()) {
                    bicRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueX() == null || beneficiaryInfo.getTabValueX().isEmpty()) {
                    bankBranchRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueA0() == null || beneficiaryInfo.getTabValueA0().isEmpty()) {
                    bankName1Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueB0() == null || beneficiaryInfo.getTabValueB0().isEmpty()) {
                    bankName2Row.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueC0() == null || beneficiaryInfo.getTabValueC0().isEmpty()) {
                    bankStreetRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueD0() == null || beneficiaryInfo.getTabValueD0().isEmpty()) {
                    bankTownRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueE0() == null || beneficiaryInfo.getTabValueE0().isEmpty()) {
                    bankCountryRow.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueH0() == null || beneficiaryInfo.getTabValueH0().isEmpty()) {
                    paymentRow2.setVisibility(View.GONE);
                }
                if (beneficiaryInfo.getTabValueI0() == null || beneficiaryInfo.getTabValueI0().isEmpty()) {
                    relationNonRow.setVisibility(View.GONE);
                }

                //show values
                this.nonBenName1View.setText(beneficiaryInfo.getTabValueLowerO());
                this.nonBenName2View.setText(beneficiaryInfo.getTabValue5());
                this.nonBenAccountView.setText(beneficiaryInfo.getTabValueF());
                this.address1View.setText(beneficiaryInfo.getTabValueH());
                this.address2View.setText(beneficiaryInfo.getTabValueI());
                this.bicView.setText(beneficiaryInfo.getTabValueZ());
                this.bankBranchView.setText(beneficiaryInfo.getTabValueX());
                this.bankName1View.setText(beneficiaryInfo.getTabValueA0());
                this.bankName2View.setText(beneficiaryInfo.getTabValueB0());
                this.benBranchView.setText(beneficiaryInfo.getTabValueY());
                this.bankStreetView.setText(beneficiaryInfo.getTabValueC0());
                this.bankTownView.setText(beneficiaryInfo.getTabValueD0());
                this.bankCountryView.setText(beneficiaryInfo.getTabValueE0());
                this.paymentDetailsNonView.setText(beneficiaryInfo.getTabValueH0());
                this.relationNonView.setText(beneficiaryInfo.getTabValueI0());

            } else if (this.listType.equals("pending")) {
                //pending
                //check header
                if (this.headerText.toLowerCase().contains("non")) {
                    // This branch repeats the nonbenef branch's hiding and filling against the
                    // same views.
                    this.nonBenefScroll.setVisibility(View.VISIBLE);
                    this.benefScroll.setVisibility(View.GONE);
                    //hide empty details
                    if (beneficiaryInfo.getTabValueLowerO() == null || beneficiaryInfo.getTabValueLowerO().isEmpty()) {
                        nonBenName1Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValue5() == null || beneficiaryInfo.getTabValue5().isEmpty()) {
                        nonBenName2Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueF() == null || beneficiaryInfo.getTabValueF().isEmpty()) {
                        nonBenAccountRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueH() == null || beneficiaryInfo.getTabValueH().isEmpty()) {
                        address1Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueI() == null || beneficiaryInfo.getTabValueI().isEmpty()) {
                        address2Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueZ() == null || beneficiaryInfo.getTabValueZ().isEmpty()) {
                        bicRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueX() == null || beneficiaryInfo.getTabValueX().isEmpty()) {
                        bankBranchRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueA0() == null || beneficiaryInfo.getTabValueA0().isEmpty()) {
                        bankName1Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueB0() == null || beneficiaryInfo.getTabValueB0().isEmpty()) {
                        bankName2Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueC0() == null || beneficiaryInfo.getTabValueC0().isEmpty()) {
                        bankStreetRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueD0() == null || beneficiaryInfo.getTabValueD0().isEmpty()) {
                        bankTownRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueE0() == null || beneficiaryInfo.getTabValueE0().isEmpty()) {
                        bankCountryRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueH0() == null || beneficiaryInfo.getTabValueH0().isEmpty()) {
                        paymentRow2.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueI0() == null || beneficiaryInfo.getTabValueI0().isEmpty()) {
                        relationNonRow.setVisibility(View.GONE);
                    }

                    //show values
                    this.nonBenName1View.setText(beneficiaryInfo.getTabValueLowerO());
                    this.nonBenName2View.setText(beneficiaryInfo.getTabValue5());
                    this.nonBenAccountView.setText(beneficiaryInfo.getTabValueF());
                    this.address1View.setText(beneficiaryInfo.getTabValueH());
                    this.address2View.setText(beneficiaryInfo.getTabValueI());
                    this.bicView.setText(beneficiaryInfo.getTabValueZ());
                    this.bankBranchView.setText(beneficiaryInfo.getTabValueX());
                    this.bankName1View.setText(beneficiaryInfo.getTabValueA0());
                    this.bankName2View.setText(beneficiaryInfo.getTabValueB0());
                    this.benBranchView.setText(beneficiaryInfo.getTabValueY());
                    this.bankStreetView.setText(beneficiaryInfo.getTabValueC0());
                    this.bankTownView.setText(beneficiaryInfo.getTabValueD0());
                    this.bankCountryView.setText(beneficiaryInfo.getTabValueE0());
                    this.paymentDetailsNonView.setText(beneficiaryInfo.getTabValueH0());
                    this.relationNonView.setText(beneficiaryInfo.getTabValueI0());

                } else {
                    //if others display benef
                    this.nonBenefScroll.setVisibility(View.GONE);
                    this.benefScroll.setVisibility(View.VISIBLE);
                    //hide empty details
                    if (beneficiaryInfo.getTabValueLowerO() == null || beneficiaryInfo.getTabValueLowerO().isEmpty()) {
                        name1Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValue5() == null || beneficiaryInfo.getTabValue5().isEmpty()) {
                        name2Row.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueF() == null || beneficiaryInfo.getTabValueF().isEmpty()) {
                        accountRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueI0() == null || beneficiaryInfo.getTabValueI0().isEmpty()) {
                        relationRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValueH0() == null || beneficiaryInfo.getTabValueH0().isEmpty()) {
                        paymentRow.setVisibility(View.GONE);
                    }
                    if (beneficiaryInfo.getTabValue10() == null || beneficiaryInfo.getTabValue10().isEmpty()) {
                        contactRow.setVisibility(View.GONE);
                    }
                    //show values
                    this.name1View.setText(beneficiaryInfo.getTabValueLowerO());
                    this.name2View.setText(beneficiaryInfo.getTabValue5());
                    this.accountView.setText(beneficiaryInfo.getTabValueF());
                    this.relationView.setText(beneficiaryInfo.getTabValueI0());
                    this.paymentDetailsView.setText(beneficiaryInfo.getTabValueH0());
                    this.contactView.setText(beneficiaryInfo.getTabValue10());
                }
            }
        } catch (Exception e) {
            // Errors from any view update are logged here; updates after the failing call do not
            // run.
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (AppUtils.isNetworkAvailable(activity)) {
                // The indicator returned by ProgressHelper is stored in the field so that
                // onPostExecute can dismiss it.
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            // A failure while showing the indicator or the toast is logged, and the task goes on.
            HttpUtils.logError(e);
        }
    }
}
