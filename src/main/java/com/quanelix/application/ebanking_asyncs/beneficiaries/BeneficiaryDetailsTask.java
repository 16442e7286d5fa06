/*
 * Fetches one beneficiary's details from the server, fills the screen with them, and starts a
 * deletion when the user taps the delete area. The constructor picks one of two layouts from
 * listType and binds the matching views. doInBackground posts an enquiry, parses the XML into a
 * TabValues object and copies its values into the string fields, and onPostExecute writes those
 * strings into the bound views. The transaction id read from the reply links this task to
 * BeneficiaryDeleteTask: until a fetch sets it, taps on the delete area do nothing.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Acts as its own click listener, so a tap on the delete area can start BeneficiaryDeleteTask with
 * the transaction id this task fetched.
 */
public class BeneficiaryDetailsTask extends BaseAsyncTask implements View.OnClickListener
{
    ACProgressFlower progressDialog;

    TabValues details;

    /**
     * Because every field starts as "", setText and the empty checks in onPostExecute still work
     * when the reply lacks a value or parsing fails.
     */
    String transactionId = "", reference = "", accountNumber = "", bankName = "", address = "", beneficiaryName = "";
    String country = "", nickname = "", swiftCode = "", iban = "", currency = "", branch = "", city = "";
    String postalCode = "", phone = "", email = "", contactPerson = "", secondaryAddress = "", secondaryName = "";
    /**
     * listType is expected to be "benef", "nonbenef" or "pending"; it chooses the layout, the
     * enquiry and the field mapping, and is passed on as the delete action.
     */
    String beneficiaryId, listType;

    Activity activity;

    /**
     * Only the views for the chosen listType are bound; onPostExecute touches only those same
     * views for that type, so the unbound ones stay null.
     */
    TextView nameView, addressView, accountView, bankView, emailView, contactView, swiftView, ibanView, currencyView, branchView;
    TextView cityView, postalView, phoneView, countryView, deleteTitle;
    TextView nicknameView, contactView2, detailsTitle, secondaryAddressView, secondaryNameView;

    LinearLayout benefLayout, nonBenefLayout, secondaryLayout, nicknameLayout;
    RelativeLayout deleteLayout;

    String userId, bankCode;
    String[] extraArgs;

    public BeneficiaryDetailsTask(Activity activity, String beneficiaryId, String listType, String bankCode, String[] extraArgs)
    {
        this.activity = activity;
        this.beneficiaryId = beneficiaryId;
        this.listType = listType;
        this.bankCode = bankCode;
        this.extraArgs = extraArgs;

        // The SMS preference is read once here to choose which login source supplies the user id
        // sent with the enquiry.
        if(!UserPreferences.getInstance(activity).isSms())
        {
            userId = LoginTask3.getLastUsername();
        }

        else
        {
            userId = LoginTask2.getUserName();
        }

        benefLayout = activity.findViewById(R.id.internal);
        nonBenefLayout = activity.findViewById(R.id.external);

        // "benef" and "pending" share the internal layout and its views, while "nonbenef" shows
        // the external layout with its own, larger set of fields.
        if(listType.equals("benef") || listType.equals("pending"))
        {
            benefLayout.setVisibility(View.VISIBLE);
            nonBenefLayout.setVisibility(View.GONE);

            deleteTitle = activity.findViewById(R.id.leaving_cast);
            nameView = activity.findViewById(R.id.simpsons);
            addressView = activity.findViewById(R.id.differ);
            accountView = activity.findViewById(R.id.serum);
            bankView = activity.findViewById(R.id.income);
            countryView = activity.findViewById(R.id.warehouse);
            nicknameView = activity.findViewById(R.id.carrieruniverse);
            contactView2 = activity.findViewById(R.id.contact_2);
            secondaryAddressView = activity.findViewById(R.id.protection2);
            secondaryNameView = activity.findViewById(R.id.limnu);

            secondaryLayout = activity.findViewById(R.id.flow);
            nicknameLayout = activity.findViewById(R.id.accept);
        }

        else if(listType.equals("nonbenef"))
        {
            benefLayout.setVisibility(View.GONE);
            nonBenefLayout.setVisibility(View.VISIBLE);

            // Both branches bind R.id.leaving_cast under different field names, so the same title
            // view gets different text depending on the list type.
            detailsTitle = activity.findViewById(R.id.leaving_cast);
            nameView = activity.findViewById(R.id.simpson);
            addressView = activity.findViewById(R.id.deferring);
            accountView = activity.findViewById(R.id.spend);
            bankView = activity.findViewById(R.id.incoming);
            emailView = activity.findViewById(R.id.ewan);
            contactView = activity.findViewById(R.id.enchangar);
            swiftView = activity.findViewById(R.id.difficile);
            ibanView = activity.findViewById(R.id.iban);
            currencyView = activity.findViewById(R.id.currency);
            branchView = activity.findViewById(R.id.trouble_viewing);
            cityView = activity.findViewById(R.id.postal_view);
            postalView = activity.findViewById(R.id.compound);
            phoneView = activity.findViewById(R.id.company);
            countryView = activity.findViewById(R.id.warehouse_view);
        }

        // The delete area is bound for every list type; a tap before the fetch has finished is
        // ignored because transactionId is still "".
        deleteLayout = activity.findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            if(AppUtils.isNetworkAvailable(activity))
            {
                // The dialog exists only when the network check passes; onPostExecute dismisses
                // it.
                progressDialog = ProgressHelper.showProgress(activity);
            }

            else
            {
                AppUtils.showNoInternetToast(activity);
            }
        }

        catch (Exception e)
        {
            HttpUtils.logError(e);
        }
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        String responseString = "";

        try
        {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();

            CompanyConfigHandler handler = new CompanyConfigHandler();

            String[] params, paramsValue;

            // The enquiries differ in routineArgs prefix, enquiry name and drillaction; with
            // bankCode "01" and beneficiaryId "B7", "benef" and "nonbenef" send "2_01_B7", while
            // "pending" sends "3_01_B7".
            if(listType.equals("benef"))
            {
                params = new String[]{"method", "requestType", "routineArgs", "command", "name", "enqname", "enqaction", "user", "savechanges", "drillaction"};

                paramsValue = new String[]{"post", "OFS.ENQUIRY", "2_"+ bankCode +"_"+ beneficiaryId, "globusCommand", "", "BLF.AI.NOFILE.BEN", "DRILL", userId, "YES", "APP"};
            }

            else if(listType.equals("nonbenef"))
            {
                params = new String[]{"method", "requestType", "routineArgs", "command", "name", "enqname", "enqaction", "user", "savechanges", "drillaction"};

                paramsValue = new String[]{"post", "OFS.ENQUIRY", "2_"+ bankCode +"_"+ beneficiaryId, "globusCommand", "", "BLF.AI.NOFILE.NON.BEN", "DRILL", userId, "YES", "APP"};
            }

            else if(listType.equals("pending"))
            {
                params = new String[]{"method", "requestType", "routineArgs", "command", "name", "enqname", "enqaction", "user", "savechanges", "drillaction"};

                paramsValue = new String[]{"post", "OFS.ENQUIRY", "3_"+ bankCode +"_"+ beneficiaryId, "globusCommand", "", "BLF.AI.BEN.LCL.OVERVIEW.NAU", "DRILL", userId, "YES", "WDEL.VERSION"};
            }

            else
                {
                params = null;
                paramsValue = null;
            }

            List<NameValuePair> parameters = new ArrayList<>();

            // Names and values are paired by index; each array holds ten entries.
            for(int i=0; i<params.length; i++)
            {
                parameters.add(new BasicNameValuePair(params[i], paramsValue[i]));
            }

            // Besides the token and the form, the call receives the SMS flag, this task, and a new
            // task built from the same five constructor arguments.
            responseString = HttpUtils.postForm(activity, loadedToken, parameters, UserPreferences.getInstance(activity).isSms(), this, new BeneficiaryDetailsTask(activity, beneficiaryId, listType, bankCode, extraArgs));

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // With external entities switched off, the reader does not resolve outside resources
            // named in the server's XML.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseString));
            reader.parse(inputSource);

            details = handler.data;

            // The reference and the transaction id are read the same way for every list type; a
            // non-empty transactionId is what later lets onClick start a deletion.
            reference = details.getTabValueLowerM();
            transactionId = details.getTabValueA();

            if(listType.equals("benef") || listType.equals("pending"))
            {
                // The field order of the response depends on whether it carries a nickname
                if(responseString.toLowerCase().contains("nickname"))
                {
                    // When the first tab value is "otsb" (compared case-insensitively), the fields
                    // shift: the name comes from tab value 2, the secondary name is filled, and no
                    // nickname is read.
                    if(!details.getTabValue1().toLowerCase().equals("otsb"))
                    {
                        beneficiaryName = details.getTabValue1();
                        address = details.getTabValue2();
                        accountNumber = details.getTabValueLowerO();
                        bankName = details.getTabValue5();
                        country = details.getTabValueI();
                        secondaryAddress = details.getTabValueH();
                        nickname = details.getTabValueLowerJ();
                    }

                    else
                    {
                        beneficiaryName = details.getTabValue2();
                        address = details.getTabValueF();
                        accountNumber = details.getTabValueLowerO();
                        bankName = details.getTabValue5();
                        country = details.getTabValueH();
                        secondaryAddress = details.getTabValueH0();
                        secondaryName = details.getTabValueI();
                    }
                }

                else
                {
                    // Without a nickname in the reply, the name stays empty and the other fields
                    // come from shifted tab values, such as the address from 2 and the account
                    // number from F.
                    beneficiaryName = "";
                    address = details.getTabValue2();
                    accountNumber = details.getTabValueF();
                    bankName = details.getTabValueLowerO();
                    country = details.getTabValueH();
                    secondaryAddress = details.getTabValueH0();
                    secondaryName = details.getTabValue5();
                }
            }

            else if(listType.equals("nonbenef"))
            {
                // The non-beneficiary reply is read with a single fixed mapping, without the
                // nickname branching used for the other two types.
                beneficiaryName = details.getTabValue2();
                address = details.getTabValueF();
                accountNumber = details.getTabValueLowerO();
                bankName = details.getTabValue5();
                email = details.getTabValueH();
                contactPerson = details.getTabValueI();
                swiftCode = details.getTabValueZ();
                iban = details.getTabValueA0();
                currency = details.getTabValueB0();
                branch = details.getTabValueB0();
                city = details.getTabValueC0();
                postalCode = details.getTabValueD0();
                phone = details.getTabValueH0();
                country = details.getTabValueI0();
            }
        }

        catch (Exception e)
        {
            HttpUtils.logError(e);
        }

        // Returns the raw reply, or "" when posting threw before assigning it; onPostExecute
        // passes it only to the superclass and reads the fields instead.
        return responseString;
    }

    @Override
    protected void onPostExecute(String response)
    {
        super.onPostExecute(response);

        try
        {
            // The dialog is dismissed only while the activity is still active.
            if(!activity.isFinishing())
            {
                progressDialog.dismiss();
            }

            if(listType.equals("benef") || listType.equals("pending"))
            {
                deleteTitle.setText("Delete this Beneficiary");

                nameView.setText(beneficiaryName);
                addressView.setText(address);
                accountView.setText(accountNumber);
                bankView.setText(bankName);
                countryView.setText(country);
                nicknameView.setText(nickname);
                // Rows with empty values are hidden: the nickname row when no nickname was read,
                // as in the "otsb" and no-nickname cases, and the secondary row when no secondary
                // name was read.
                nicknameLayout.setVisibility(nickname.equals("") ? View.GONE : View.VISIBLE);
                contactView2.setText(country);
                secondaryAddressView.setText(secondaryAddress);
                secondaryNameView.setText(secondaryName);
                secondaryLayout.setVisibility(secondaryName.equals("") ? View.GONE : View.VISIBLE);
            }

            else if(listType.equals("nonbenef"))
            {
                detailsTitle.setText("Beneficiary's Details");

                nameView.setText(beneficiaryName);
                addressView.setText(address);
                accountView.setText(accountNumber);
                bankView.setText(bankName);
                emailView.setText(email);
                contactView.setText(contactPerson);
                swiftView.setText(swiftCode);
                ibanView.setText(iban);
                currencyView.setText(currency);
                branchView.setText(branch);
                cityView.setText(city);
                postalView.setText(postalCode);
                phoneView.setText(phone);
                countryView.setText(country);
            }

            // Registers this task again as the delete area's listener after the details have been
            // shown.
            deleteLayout.setOnClickListener(this);

        }

        catch (Exception e)
        {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view)
    {
        // A deletion starts only for taps on the delete area once a transaction id has been read;
        // listType becomes the delete action, and BeneficiaryDeleteTask branches on the same three
        // values.
        if(view.getId() == R.id.delete_layout && !transactionId.equals(""))
        {
            new BeneficiaryDeleteTask(activity, transactionId, listType).execute();
        }
    }
}
