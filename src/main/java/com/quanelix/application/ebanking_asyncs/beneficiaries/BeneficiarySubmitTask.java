/*
 * Submits a new beneficiary built from form values held in a Bundle and shows the server's
 * verdict. The constructor copies the bundle strings into fields, and onPreExecute opens a
 * progress dialog when the device is online. doInBackground posts the values as index-paired name
 * and value lists, reads error details from the reply with a SAX handler, then parses the same
 * reply into a DOM to fill a TabValues with the record the server echoes back. onPostExecute opens
 * a details dialog when the reply header says the request went for approval, and otherwise shows
 * either a record-not-found toast or the server's first error in a dialog.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.fragments.MessageDialog;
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

import java.io.ByteArrayInputStream;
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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BeneficiarySubmitTask extends BaseAsyncTask implements View.OnClickListener {
	Activity activity; 
	/**
	 * DOM of the last reply, kept after doInBackground finishes.
	 */
	Document document;
	ACProgressFlower progressDialog;
   	/**
   	 * Error details from the SAX pass; onPostExecute reads its error message and first error.
   	 */
   	Translations response;
	XmlDocumentParser xmlParser;
	/**
	 * Beneficiary record as echoed in the reply, each field in its own TabValues slot; the reply
	 * header text goes into the LowerM slot.
	 */
	TabValues beneficiary;
	Bundle args;
   	String nickname,accountNumber,
		   firstName,lastName,address1,address2,
		   relation,bankName1,bankName2,bankBranch,
		   bankStreet,bankTown,bic,bankCountry,sortCode,userId,sessionKey,
		   tab1Value,tab7Value,fields;
		   
   /**
    * Each field reads one bundle key, so a missing key leaves that field null; the bundle itself
    * is kept so an identical task can be built later.
    */
   public BeneficiarySubmitTask(Activity activity, Bundle args){
	   this.activity=activity;
	   xmlParser=new XmlDocumentParser();
	   this.nickname = args.getString("nameInputStr");
       this.accountNumber = args.getString("accNumberInputStr");
	   this.firstName = args.getString("firstNameInputStr");
	   this.lastName = args.getString("lastNameInputStr");
	   this.address1 = args.getString("address1InputStr");
	   this.address2 = args.getString("address2InputStr");
	   this.relation = args.getString("relationInputStr");
	   this.bankName1 = args.getString("bankName1InputStr");
	   this.bankName2 = args.getString("bankName2InputStr");
	   this.bankBranch = args.getString("bankBranchInputStr");
	   this.bankStreet = args.getString("bankStreetInputStr");
	   this.bankTown = args.getString("bankTownInputStr");
	   this.bic = args.getString("BICChoosenTxtStr");
	   this.bankCountry = args.getString("bankCountry_CODE");
	   this.sortCode = args.getString("sortCodeChosenStr");
	   this.userId=args.getString("user");
       this.sessionKey = args.getString("key");
       this.tab1Value = args.getString("tabv1");
       this.tab7Value = args.getString("tabv7_1");
       this.fields = args.getString("fieldsStr");

	   this.args=args;
   }

	@Override
    protected String doInBackground(Void... params) {
        try
        {
        	String token= SavedLoginLoadTask.getLoadedToken();
            SettingsXmlHandler responseHandler=new SettingsXmlHandler();
            CompanyConfigHandler ccHandler = new CompanyConfigHandler();
            //init arraylists for name value pairs and corresponding values
            List<String> nameList = new ArrayList<String>();
            List<String> valueList = new ArrayList<String>();
            nameList.add("method");
            nameList.add("command");
            nameList.add("requestType");
            nameList.add("ofsOperation");
            nameList.add("ofsFunction");
            nameList.add("version");
            nameList.add("application");
            nameList.add("product");
            nameList.add("RecordRead");
            nameList.add("user");
            nameList.add("transactionId");
            nameList.add("fieldName:TRANSACTION.TYPE");
            nameList.add("fieldName:NICKNAME:1");
            nameList.add("fieldName:BEN.ACCT.NO");
            nameList.add("fieldName:NAME.1:1");
            nameList.add("fieldName:NAME.2:1");
            nameList.add("fieldName:ADDRESS1");
            nameList.add("fieldName:ADDRESS2");
            nameList.add("fieldName:OWNING.CUSTOMER");
            nameList.add("fieldName:BIC");
            nameList.add("fieldName:BEN.BK.BRANCH");
            nameList.add("fieldName:BK.NAME.1:1");
            nameList.add("fieldName:BK.NAME.2:1");
            nameList.add("fieldName:BK.STREET.ADDR:1");
            nameList.add("fieldName:BK.TOWN.COUNTRY:1");
            nameList.add("fieldName:BK.COUNTRY:1");
            nameList.add("fieldName:BEN.CUS.REL");
            nameList.add("fieldName:PAYMENT.DETAILS:1");

            valueList.add("post");
            valueList.add("globusCommand");
            valueList.add("OFS.APPLICATION");
            valueList.add("PROCESS");
            valueList.add("I");
            valueList.add(",BLF.AI.NEW.NONBLF");
            valueList.add("BENEFICIARY");
            valueList.add("FT");
            valueList.add("1");
            // userId fills "user" and sessionKey fills "transactionId".
            valueList.add(userId);
            valueList.add(sessionKey);
            valueList.add(tab1Value);
            valueList.add(nickname);
            valueList.add(accountNumber);
            valueList.add(firstName);
            valueList.add(lastName);
            valueList.add(address1);
            valueList.add(address2);
            // By position, tab7Value goes to OWNING.CUSTOMER and sortCode to BEN.BK.BRANCH.
            valueList.add(tab7Value);
            valueList.add(bic);
            valueList.add(sortCode);
            valueList.add(bankName1);
            valueList.add(bankName2);
            valueList.add(bankStreet);
            valueList.add(bankTown);
            valueList.add(bankCountry);
            valueList.add(relation);
            // The last value, fields, is sent as PAYMENT.DETAILS.
            valueList.add(fields);

	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	        // Stops at nameList's size; valueList must be at least as long or get() throws and the
	        // outer catch logs it.
	        for(int count=0;count<nameList.size();count++){
	        	nameValuePairs.add(new BasicNameValuePair(nameList.get(count),valueList.get(count)));
	        }
        	String responseStr = null;

            // The extra task is built from the same activity and bundle, so it describes this same
            // submission.
            responseStr = HttpUtils.postForm(this.activity, token, nameValuePairs, UserPreferences.getInstance(this.activity).isSms(), this, new BeneficiarySubmitTask(this.activity,this.args));

	        SAXParserFactory spf = SAXParserFactory.newInstance();
	        SAXParser sp = spf.newSAXParser();

	        XMLReader xr = sp.getXMLReader();
	         // External entities are turned off before parsing the server reply.
	         xr.setFeature("http://xml.org/sax/features/external-general-entities", false); 
	         xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	        xr.setContentHandler(responseHandler);


	        InputSource is=new InputSource();  
	        is.setEncoding("UTF-8");
	        is.setCharacterStream(new StringReader(responseStr));
	        xr.parse(is);
	        // The SAX pass supplies only the error data; the field values come from the DOM pass
	        // below.
	        this.response=responseHandler.data;
          	beneficiary=new TabValues();
			//Get InputStream from Raw string
			InputStream is2 = new ByteArrayInputStream(responseStr.getBytes("UTF-8"));
			document=xmlParser.parse(is2);
			Element e = document.getDocumentElement();
			// Only the first window element is scanned. The reply lays each field out as one child
			// holding the field name followed by a child holding its value, so a name matched at x
			// takes its value from x+1.
			NodeList windowNodeList = e.getElementsByTagName("window").item(0).getChildNodes();
			for(int x=0;x<windowNodeList.getLength();x++){
				if(windowNodeList.item(x).getTextContent()!=null){
					// This check stands apart from the chain below, so the header text is recorded
					// whatever the field-name matches do.
					if(windowNodeList.item(x).getNodeName().equals("header")){
						beneficiary.setTabValueLowerM(windowNodeList.item(x).getTextContent());
					}
					if(windowNodeList.item(x).getTextContent().equals("NICKNAME")){
						// Each field catches its own DOMException so one bad value is logged
						// without ending the scan of the remaining children.
						try{
							beneficiary.setTabValue2(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}

					}else if(windowNodeList.item(x).getTextContent().equals("BEN.ACCT.NO")){
						try{
							// Only the first BEN.ACCT.NO value is kept; later occurrences in the
							// same window are ignored.
							if(beneficiary.getTabValueF()==null){
								beneficiary.setTabValueF(windowNodeList.item(x+1).getTextContent());
							}
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("NAME.1")){
						try{
							beneficiary.setTabValueLowerO(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("NAME.2")){
						try{
							beneficiary.setTabValue5(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("ADDRESS1")){
						try{
							beneficiary.setTabValueH(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("ADDRESS2")){
						try{
							beneficiary.setTabValueI(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BIC")){
						try{
							beneficiary.setTabValueZ(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BK.NAME.1")){
						try{
							beneficiary.setTabValueA0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BK.NAME.2")){
						try{
							beneficiary.setTabValueB0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BK.STREET.ADDR")){
						try{
							beneficiary.setTabValueC0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BK.TOWN.COUNTRY")){
						try{
							beneficiary.setTabValueD0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BK.COUNTRY")){
						try{
							beneficiary.setTabValueE0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("PAYMENT.DETAILS")){
						try{
							beneficiary.setTabValueH0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BEN.CUS.REL")){
						try{
							beneficiary.setTabValueI0(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("CONTACT.NUM")){
						try{
							beneficiary.setTabValue10(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("OWNING.CUSTOMER")){
						try{
							beneficiary.setTabValueJ(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("EXT.USER")){
						try{
							beneficiary.setTabValueK(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}else if(windowNodeList.item(x).getTextContent().equals("BEN.BK.BRANCH")){
						try{
							beneficiary.setTabValueX(windowNodeList.item(x+1).getTextContent());
						}catch (DOMException ex) {
							HttpUtils.logError(ex);
						}
					}
						}
					}
				}
		catch (Exception e) {
			// Any other failure is only logged; doInBackground always returns null, so
			// onPostExecute depends on the beneficiary and response fields.
			HttpUtils.logError(e);
		}
        return null;
    }

    /**
     * Serializes a DOM document to a string with a default Transformer, returning null when the
     * transform fails.
     */
    public String toXmlString(Document doc) {
        try{
          DOMSource domSource = new DOMSource(doc);
          StringWriter writer = new StringWriter();
          StreamResult result = new StreamResult(writer);
          TransformerFactory tf = TransformerFactory.newInstance();
          Transformer transformer = tf.newTransformer();
          transformer.transform(domSource, result);
          return writer.toString();
        } catch(TransformerException ex){
            HttpUtils.logError(ex);
           return null;
        }
  } 
    @Override
    protected void onPostExecute(String responseStr) {
    	super.onPostExecute(responseStr);
    	try{
	    	// The dialog is dismissed only while the activity is still alive.
	    	if(!activity.isFinishing()){
	    		progressDialog.dismiss();			
	    	}
	    	// Success is recognised only by an exact match of the header text, including the final
	    	// period; any other header takes the error path.
	    	if(beneficiary.getTabValueLowerM().equals("Your request was sent for approval.")){

                NonBeneficiaryDetailsDialog.newInstance(beneficiary,false,"After a successful verification and approval by the bank you will be able to execute the transfer instruction at your own convenience.").show(activity.getFragmentManager(), "EditDialog_Fragment");

	    	}else{

				// A trimmed, case-insensitive "record not found" shows a localized toast; every
				// other error shows the server's first error in a dialog.
				if(response.getErrorMessage().toLowerCase().trim().equals("record not found")){
					AppUtils.showToast(activity,activity.getString(R.string.recordnotfoundmsg));
				}else{

					MessageDialog.newInstance(response.getError1()).show(activity.getFragmentManager(), "Error_Message_dialog");

				}
	    	}

    	}catch(Exception e){
           HttpUtils.logError(e);
        }

	}
	@Override
	public void onClick(View v) {
		// No view id is handled, so every click falls through to the default branch.
		switch (v.getId()) {
			default:
				break;
		}	
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	       try{
	    		  // The dialog opens only when online; offline, a toast is shown and the task
	    		  // still proceeds to doInBackground.
	    		  if(AppUtils.isNetworkAvailable(activity)){
						progressDialog = ProgressHelper.showProgress(activity);		    			
	    		  }else{
	    			  AppUtils.showNoInternetToast(activity);
	    		  }
	    	   }catch(Exception e){
                   HttpUtils.logError(e);
                }
	
	}
}
