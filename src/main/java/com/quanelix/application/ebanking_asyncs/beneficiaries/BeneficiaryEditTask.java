/*
 * Submits a beneficiary change to the server in the background and reports the outcome. The
 * constructor copies form values out of the Bundle, using separate key sets for edit mode and for
 * a new entry. doInBackground posts the matching form and parses the reply into a DOM Document. It
 * copies labelled values from the first window element into a TabValues, then re-reads the
 * serialized reply with a SAX handler to get a Translations result. onPreExecute shows a progress
 * indicator, and onPostExecute hides it and shows either a details dialog or an error toast. The
 * steps share state only through instance fields; the string from doInBackground carries nothing.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.BeneficiaryDetailsDialog;
import com.quanelix.application.fragments.NonBeneficiaryDetailsDialog;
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

/**
 * Each instance holds one submission's values, fixed in the constructor. The results land in
 * fields that onPostExecute reads after the background work ends.
 */
class BeneficiaryEditTask extends BaseAsyncTask {
    /**
     * Form values copied from the Bundle; any key missing from it leaves its field null. In edit
     * mode the address and bank fields stay null, because only the new-entry branch fills them.
     */
    String customerId, fields, address2, address1, personName, accountNumber, firstName, lastName,
            relation, transferDescription, contactNumber, bankName1, bankName2, bankBranch, bankStreet, bankTown,
            bic, bankCountry, sortCode;
    /**
     * Created only in onPreExecute, and only when a network is available; onPostExecute dismisses
     * it.
     */
    ACProgressFlower progressDialog;
    /**
     * beneficiary is built in doInBackground from the reply. infoMessage comes from the Bundle and
     * supplies the transaction id, type and other request values.
     */
    TabValues beneficiary, infoMessage;
    /**
     * Chooses the Bundle keys read, the request shape and the success text that onPostExecute
     * looks for.
     */
    boolean editMode;
    XmlDocumentParser xmlParser;
    /**
     * Parsed server reply, kept as a field because doInBackground serializes it again for the SAX
     * pass.
     */
    Document document;
    /**
     * Text of the last header child seen in the reply; stays empty when the reply has none.
     */
    String headerText = "";
    Bundle extras;
    Activity activity;
    /**
     * Result of the SAX pass; null if any step of doInBackground failed before it was set. It
     * shares its name with the onPostExecute parameter, which is why that method writes
     * this.response.
     */
    Translations response;

	/**
	 * Reads every value up front, so doInBackground works from fields alone. The same activity,
	 * Bundle and mode are kept so an identical copy of this task can be built during the request.
	 */
	public BeneficiaryEditTask(Activity activity, Bundle extras,
			boolean editMode) {
		super();
		this.activity = activity;
		this.extras = extras;
		this.editMode = editMode;

		xmlParser = new XmlDocumentParser();
		// The user id depends on the SMS login preference: LoginTask2's user name when it is set,
		// LoginTask3's last username otherwise.
		if (!UserPreferences.getInstance(activity).isSms()) {
			customerId = LoginTask3.getLastUsername();
		} else {
			customerId = LoginTask2.getUserName();
		}

		// Edit mode reads the ...Str keys and new-entry mode reads the ...InputStr keys plus bank
		// details, so a caller must fill the key set that matches the mode it passes. Both
		// branches read infoMessage from the same key.
		if (editMode) {
			personName = extras.getString("personNameStr");
			accountNumber = extras.getString("BLFAccStr");
			firstName = extras.getString("firstNameStr");
			lastName = extras.getString("lastNameStr");
			relation = extras.getString("relationStr");
			transferDescription = extras.getString("transfDescStr");
			contactNumber = extras.getString("benefContactNumStr");
			infoMessage = (TabValues) extras.getSerializable("infoMessage_bean");
		} else {
			personName = extras.getString("nameInputStr");
			accountNumber = extras.getString("accNumberInputStr");
			firstName = extras.getString("firstNameInputStr");
			lastName = extras.getString("lastNameInputStr");
			address1 = extras.getString("address1InputStr");
			address2 = extras.getString("address2InputStr");
			relation = extras.getString("relationInputStr");
			bankName1 = extras.getString("bankName1InputStr");
			bankName2 = extras.getString("bankName2InputStr");
			bankBranch = extras.getString("bankBranchInputStr");
			bankStreet = extras.getString("bankStreetInputStr");
			bankTown = extras.getString("bankTownInputStr");
			bic = extras.getString("BICChoosenTxtStr");
			bankCountry = extras.getString("bankCountry_CODE");
			sortCode = extras.getString("sortCodeChosenStr");
			fields = extras.getString("fieldsStr");
			infoMessage = (TabValues) extras.getSerializable("infoMessage_bean");
		}
	}

	/**
	 * Posts the form, parses the reply and fills beneficiary and response. Every exception is
	 * caught and logged, so failure shows only as null or partly filled fields.
	 */
	@Override
	protected String doInBackground(Void... params) {
		try {
			// The value returned by getLoadedToken is used as the post target.
			String url = SavedLoginLoadTask.getLoadedToken();
			CompanyConfigHandler dataBLF = new CompanyConfigHandler();
			SettingsXmlHandler dataNONBLF = new SettingsXmlHandler();
			InputStream input = null;

			if (editMode) {
				// keyId and value are parallel arrays of 21 entries each, paired by index, so any
				// entry added to one must go at the same position in the other. For example, index
				// 12 pairs BEN.BK.BRANCH with infoMessage's beneficiary account number, and index
				// 13 pairs BEN.ACCT.NO with the entered accountNumber.
				String keyId[] = {"method", "toggle", "command",
						"requestType", "ofsOperation", "ofsFunction", "version", "application",
						"user", "transactionId", "fieldName:TRANSACTION.TYPE", "fieldName:NICKNAME:1", "fieldName:BEN.BK.BRANCH",
						"fieldName:BEN.ACCT.NO", "fieldName:NAME.1:1", "fieldName:NAME.2:1", "fieldName:BEN.CUS.REL",
						"fieldName:PAYMENT.DETAILS:1", "fieldName:BIC", "fieldName:CONTACT.NUM", "fieldName:OWNING.CUSTOMER"};

				String value[] = {"post", "", "globusCommand", "OFS.APPLICATION", "PROCESS", "I", ",BLF.AI.NEW.LOCAL", "BENEFICIARY",
						customerId, infoMessage.getTransactionId(), infoMessage.getTransactionType(), personName,
						infoMessage.getBeneficiaryAccountNumber(), accountNumber, firstName, lastName, relation, transferDescription, infoMessage.getBicCode(),
						contactNumber, UserPreferences.getInstance(activity).getCifNumber()};
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Bounded by keyId.length, so a shorter value array would throw
				// ArrayIndexOutOfBoundsException; the outer catch logs it and no request is sent.
				for (int i = 0; i < keyId.length; i++) {
					nvps.add(new BasicNameValuePair(keyId[i], value[i]));
				}
				// Besides the form, this passes the SMS preference, this task and a new task built
				// from the same activity, extras and mode.
				input = HttpUtils.postFormStream(activity, url, nvps, UserPreferences
								.getInstance(activity).isSms(), this,
						 new BeneficiaryEditTask(activity, extras, editMode));
				// This Document feeds both the label scan and the SAX pass below.
				document = xmlParser.parse(input);
			} else {
				// The new-entry request is built as two lists filled in separate blocks and paired
				// by index. Both blocks must keep the same order and length, 29 entries each.
				List<String> keyIds = new ArrayList<>();
				List<String> values = new ArrayList<>();

				keyIds.add("method");
				keyIds.add("toggle");
				keyIds.add("command");
				keyIds.add("requestType");
				keyIds.add("ofsOperation");
				keyIds.add("ofsFunction");
				keyIds.add("version");
				keyIds.add("previousVersion");
				keyIds.add("application");
				keyIds.add("user");
				keyIds.add("transactionId");
				keyIds.add("fieldName:TRANSACTION.TYPE");
				keyIds.add("fieldName:NICKNAME:1");
				keyIds.add("fieldName:BEN.ACCT.NO");
				keyIds.add("fieldName:NAME.1:1");
				keyIds.add("fieldName:NAME.2:1");
				keyIds.add("fieldName:ADDRESS1");
				keyIds.add("fieldName:ADDRESS2");
				keyIds.add("fieldName:OWNING.CUSTOMER");
				keyIds.add("fieldName:EXT.USER");
				keyIds.add("fieldName:BIC");
				keyIds.add("fieldName:BEN.BK.BRANCH");
				keyIds.add("fieldName:BK.NAME.1:1");
				keyIds.add("fieldName:BK.NAME.2:1");
				keyIds.add("fieldName:BK.STREET.ADDR:1");
				keyIds.add("fieldName:BK.TOWN.COUNTRY:1");
				keyIds.add("fieldName:BK.COUNTRY:1");
				keyIds.add("fieldName:BEN.CUS.REL");
				keyIds.add("fieldName:PAYMENT.DETAILS:1");

				values.add("post");
				values.add("");
				values.add("globusCommand");
				values.add("OFS.APPLICATION");
				values.add("PROCESS");
				values.add("I");
				values.add(",BLF.AI.NEW.NONBLF");
				// Empty value paired with previousVersion, the eighth key.
				values.add("");
				values.add("BENEFICIARY");
				values.add(customerId);
				values.add(infoMessage.getTransactionId());
				values.add(infoMessage.getTransactionType());
				values.add(personName);
				values.add(accountNumber);
				values.add(firstName);
				values.add(lastName);
				values.add(address1);
				values.add(address2);
				// OWNING.CUSTOMER takes the stored CIF number, not a form field.
				values.add(UserPreferences.getInstance(activity).getCifNumber());
				values.add(infoMessage.getExternalUserId());
				values.add(bic);
				// sortCode is the value paired with BEN.BK.BRANCH.
				values.add(sortCode);
				values.add(bankName1);
				values.add(bankName2);
				values.add(bankStreet);
				values.add(bankTown);
				values.add(bankCountry);
				values.add(relation);
				// fields is the value paired with PAYMENT.DETAILS:1, the last key.
				values.add(fields);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Bounded by keyIds.size(); if values were shorter, get would throw
				// IndexOutOfBoundsException and the outer catch would log it before sending.
				for (int i = 0; i < keyIds.size(); i++) {
					nvps.add(new BasicNameValuePair(keyIds.get(i), values.get(i)));
				}
				input = HttpUtils.postFormStream(activity, url, nvps, UserPreferences
								.getInstance(activity).isSms(), this,
						 new BeneficiaryEditTask(activity, extras, editMode));
				document = xmlParser.parse(input);
			}

			// A fresh TabValues on each run, so every field starts null until the scan below sets
			// it.
			beneficiary = new TabValues();
			// Only the children of the first window element are scanned. If the reply has no
			// window element, item(0) is null, the chained call throws, and the outer catch leaves
			// beneficiary empty and response null.
			NodeList nList = document.getDocumentElement()
					.getElementsByTagName("window").item(0).getChildNodes();

			// Each field label node is followed, two nodes later, by the node holding its value
			for (int i = 0; i < nList.getLength(); i++) {
                // A child matches a label by its whole text content, and its value is read from
                // item(i + 2). A field is set only while it is still null or empty, so the first
                // non-empty value wins and an empty one is replaced later. For example, NICKNAME,
                // whitespace, Ann and later NICKNAME, whitespace, Bob leave the nickname as Ann.
                if (nList.item(i).getTextContent() != null) {
                    if (nList.item(i).getTextContent().equals("NICKNAME")) {
                        try {
                            if(beneficiary.getNickname() == null) {
                                beneficiary
                                        .setNickname(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getNickname().isEmpty())  {
                                beneficiary
                                        .setNickname(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent().equals("BEN.ACCT.NO")) {
                        try {
                            if(beneficiary.getBeneficiaryAccountNumber() == null) {
                                beneficiary
                                        .setBeneficiaryAccountNumber(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBeneficiaryAccountNumber().isEmpty()) {
                                beneficiary
                                        .setBeneficiaryAccountNumber(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent().equals("NAME.1")) {
                        try {
                            if(beneficiary.getName1() == null) {
                                beneficiary
                                        .setName1(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getName1().isEmpty()) {
                                beneficiary
                                        .setName1(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent().equals("NAME.2")) {
                        try {
                            if(beneficiary.getName2() == null) {
                                beneficiary
                                        .setName2(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getName2().isEmpty()) {
                                beneficiary
                                        .setName2(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent().equals("ADDRESS1")) {
                        try {
                            if(beneficiary.getAddress1() == null) {
                                beneficiary
                                        .setAddress1(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getAddress1().isEmpty()) {
                                beneficiary
                                        .setAddress1(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent().equals("ADDRESS2")) {
                        try {
                            if(beneficiary.getAddress2() == null) {
                                beneficiary
                                        .setAddress2(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getAddress2().isEmpty()) {
                                beneficiary
                                        .setAddress2(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent().equals("BIC")) {
                        try {
                            if(beneficiary.getBic() == null) {
                                beneficiary
                                        .setBic(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBic().isEmpty()) {
                                beneficiary
                                        .setBic(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BK.NAME.1")) {
                        try {
                            if(beneficiary.getBankName1() == null) {
                                beneficiary
                                        .setBankName1(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBankName1().isEmpty()) {
                                beneficiary
                                        .setBankName1(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BK.NAME.2")) {
                        try {
                            if(beneficiary.getBankName2() == null) {
                                beneficiary
                                        .setBankName2(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBankName2().isEmpty()) {
                                beneficiary
                                        .setBankName2(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BK.STREET.ADDR")) {
                        try {
                            if(beneficiary.getBankStreetAddress() == null) {
                                beneficiary
                                        .setBankStreetAddress(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBankStreetAddress().isEmpty()) {
                                beneficiary
                                        .setBankStreetAddress(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BK.TOWN.COUNTRY")) {
                        try {
                            if(beneficiary.getBankTownCountry() == null) {
                                beneficiary
                                        .setBankTownCountry(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBankTownCountry().isEmpty()) {
                                beneficiary
                                        .setBankTownCountry(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BK.COUNTRY")) {
                        try {
                            if(beneficiary.getBankCountry() == null) {
                                beneficiary
                                        .setBankCountry(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBankCountry().isEmpty()) {
                                beneficiary
                                        .setBankCountry(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("PAYMENT.DETAILS")) {
                        try {
                            if(beneficiary.getPaymentDetails() == null) {
                                beneficiary
                                        .setPaymentDetails(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getPaymentDetails().isEmpty()) {
                                beneficiary
                                        .setPaymentDetails(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BEN.CUS.REL")) {
                        try {
                            if(beneficiary.getCustomerRelation() == null) {
                                beneficiary
                                        .setCustomerRelation(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getCustomerRelation().isEmpty()) {
                                beneficiary
                                        .setCustomerRelation(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("CONTACT.NUM")) {
                        try {
                            if(beneficiary.getContactNumber() == null) {
                                beneficiary
                                        .setContactNumber(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getContactNumber().isEmpty()) {
                                beneficiary
                                        .setContactNumber(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("OWNING.CUSTOMER")) {
                        try {
                            if(beneficiary.getOwningCustomer() == null) {
                                beneficiary
                                        .setOwningCustomer(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getOwningCustomer().isEmpty()) {
                                beneficiary
                                        .setOwningCustomer(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("EXT.USER")) {
                        try {
                            if(beneficiary.getExtUser() == null) {
                                beneficiary
                                        .setExtUser(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getExtUser().isEmpty()) {
                                beneficiary
                                        .setExtUser(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getTextContent()
                            .equals("BEN.BK.BRANCH")) {
                        try {
                            if(beneficiary.getBankBranch() == null) {
                                beneficiary
                                        .setBankBranch(nList.item(i + 2).getTextContent());
                            } else if (beneficiary.getBankBranch().isEmpty()) {
                                beneficiary
                                        .setBankBranch(nList.item(i + 2).getTextContent());
                            }
                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    } else if (nList.item(i).getNodeName().equals("header")) {
                        try {
                            headerText = nList.item(i).getTextContent();

                        } catch (DOMException e) {
                            HttpUtils.logError(e);
                        }
                    }
                }
			}
            // The reply is turned back into text and parsed a second time, so SettingsXmlHandler
            // can collect the outcome into its data field.
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            // External general and parameter entities are switched off on this reader, so
            // references to outside resources are not fetched during this parse.
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setContentHandler(dataNONBLF);
            InputSource source = new InputSource();
            source.setEncoding("UTF-8");
            // If toXmlString returned null, the StringReader constructor throws
            // NullPointerException and response stays null.
            source.setCharacterStream(new StringReader(toXmlString(document)));
            xmlReader.parse(source);
            response = dataNONBLF.data;
        } catch (Exception ex) {
            HttpUtils.logError(ex);
		}
		// The result string is constant; onPostExecute reads the fields instead.
		return "";
	}

    /**
     * Serializes the whole Document with a Transformer built without a stylesheet, which copies
     * the tree unchanged to text. On TransformerException it logs and returns null, which the
     * caller's catch then meets.
     */
    public String toXmlString(Document doc) {

        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            return writer.toString();
        }
        catch(TransformerException ex) {
            HttpUtils.logError(ex);
            return null;
        }
    }

    /**
     * Hides the progress indicator, then reports the outcome from the response field rather than
     * the parameter. Any exception, including a null response after a failed request, is only
     * logged.
     */
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            // The dismiss is skipped while the activity is finishing.
            if (!activity.isFinishing())
                progressDialog.dismiss();
            if (editMode) {
                // Success is an exact, case-sensitive match on the message text; the edit-mode
                // text has no trailing period.
                if (this.response.getMessage().equals("Your request was sent for approval")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    // The dialog shows the parsed beneficiary with the alert_request string
                    // resource as its text.
                    DialogFragment editDialog = BeneficiaryDetailsDialog
                            .newInstance(beneficiary, true, activity.getString(R.string.alert_request));
                    editDialog.show(activity.getFragmentManager(), "EditDialog_Fragment");
                } else {
                    // Error code and description are shown together if either is non-empty; code
                    // E1 with an empty description gives the toast text "E1 " with a trailing
                    // space. Only when both are empty does the general error appear.
                    if (!this.response.getErrorCode().equals("") || !this.response.getErrorDescription().equals("")) {
                        AppUtils.showToast(activity, this.response.getErrorCode() + " " +
                                this.response.getErrorDescription());
                    } else {
                        AppUtils.showToast(activity, this.response.getGeneralError());
                    }
                }
            } else {
                // The new-entry success text ends with a period, and the dialog shows the server's
                // own message.
                if (this.response.getMessage().equals("Your request was sent for approval.")) {
                    DialogFragment dialog = NonBeneficiaryDetailsDialog
                            .newInstance(beneficiary, true, this.response.getMessage());
                    dialog.show(activity.getFragmentManager(), "EditDialog_Fragment");
                } else {
                    // Same error rule as in edit mode: code plus description if either is
                    // non-empty, else the general error.
                    if (!this.response.getErrorCode().equals("") || !this.response.getErrorDescription().equals("")) {
                        AppUtils.showToast(activity, this.response.getErrorCode() + " " +
                                this.response.getErrorDescription());
                    } else {
                        AppUtils.showToast(activity, this.response.getGeneralError());
                    }
                }
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils.isNetworkAvailable(activity)) {
                AppUtils.showNoInternetToast(activity);
            } else {
                // Stored so that onPostExecute can dismiss it.
                progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
