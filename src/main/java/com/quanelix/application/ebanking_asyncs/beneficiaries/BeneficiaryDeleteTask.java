/*
 * Sends a request to delete one beneficiary transaction in the background, then acts on the
 * server's reply on the UI thread. The constructor fixes the user id and the action. onPreExecute
 * shows a progress dialog when the network is up, and doInBackground posts the form and parses the
 * XML reply into the response field. onPostExecute reads that field's toolbar messages and decides
 * whether to show a toast, set an activity result code and finish the activity.
 */
package com.quanelix.application.ebanking_asyncs.beneficiaries;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.SettingsXmlHandler;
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

public class BeneficiaryDeleteTask extends BaseAsyncTask
{
    /**
     * Created only when onPreExecute finds a network connection; onPostExecute dismisses it while
     * the activity is not finishing.
     */
    ACProgressFlower progressDialog;

    Activity activity;

    /**
     * action chooses the request variant and is expected to be "benef", "nonbenef" or "pending";
     * transactionId is sent to the server and is also looked for in its reply.
     */
    String userId, action, transactionId;

    /**
     * The parsed reply is set by doInBackground and read by onPostExecute; the onPostExecute
     * parameter of the same name shadows it, so that method reaches it through this.response.
     */
    Translations response;

    public BeneficiaryDeleteTask(Activity activity, String transactionId, String action)
    {
        this.activity = activity;
        this.transactionId = transactionId;
        this.action = action;

        // The SMS preference is read once here to choose which login source supplies the user id,
        // so a later change of that preference does not affect this task.
        if(!UserPreferences.getInstance(activity).isSms())
        {
            userId = LoginTask3.getLastUsername();
        }

        else
        {
            userId = LoginTask2.getUserName();
        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            if(AppUtils.isNetworkAvailable(activity))
            {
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
        try
        {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();

            SettingsXmlHandler handler = new SettingsXmlHandler();

            String[] params, paramsValue;

            // The three actions send the same parameter names; only the version and the OFS
            // function values differ: "benef" and "pending" share a version but use functions R
            // and D, while "nonbenef" uses its own version with R.
            if(action.equals("benef"))
            {
                params = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "version", "application", "user", "transactionId"};

                paramsValue = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "R", ",BLF.AI.NEW.LOCAL.DEL", "BENEFICIARY", userId, transactionId};
            }

            else if(action.equals("nonbenef"))
            {
                params = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "version", "application", "user", "transactionId"};

                paramsValue = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "R", ",BLF.AI.DEL.NONBLF", "BENEFICIARY", userId, transactionId};
            }

            else if(action.equals("pending"))
            {
                params = new String[]{"method", "command", "requestType", "ofsOperation", "ofsFunction", "version", "application", "user", "transactionId"};

                paramsValue = new String[]{"post", "globusCommand", "OFS.APPLICATION", "PROCESS", "D", ",BLF.AI.NEW.LOCAL.DEL", "BENEFICIARY", userId, transactionId};
            }

            else
            {
                params = null;
                paramsValue = null;
            }

            // Names and values are paired by index, so both arrays must have the same length, nine
            // here.
            List<NameValuePair> parameters = new ArrayList<>();

            for(int i=0; i<params.length; i++)
            {
                parameters.add(new BasicNameValuePair(params[i], paramsValue[i]));
            }

            // Besides the token and the form, the call receives the SMS flag, this task, and a new
            // task built from the same three arguments.
            String responseString = HttpUtils.postForm(activity, loadedToken, parameters, UserPreferences.getInstance(activity).isSms(), this, new BeneficiaryDeleteTask(activity, transactionId, action));

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // With external general and parameter entities switched off, the SAX reader does not
            // resolve outside resources declared in the server's XML.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(handler);
            InputSource inputSource = new InputSource();
            inputSource.setEncoding("UTF-8");
            inputSource.setCharacterStream(new StringReader(responseString));
            reader.parse(inputSource);

            // Keeps the handler's result for onPostExecute; if posting or parsing throws, the
            // exception is only logged and this field is not assigned.
            response = handler.data;
        }

        catch (Exception e)
        {
            HttpUtils.logError(e);
        }

        // The return value carries nothing; the outcome reaches onPostExecute through the response
        // field.
        return null;
    }

    @Override
    protected void onPostExecute(String response)
    {
        super.onPostExecute(response);

        try
        {
            if(!activity.isFinishing())
            {
                progressDialog.dismiss();
            }

            if(!action.equals("pending"))
            {
                // Success needs both "Txn Complete" and this transaction's id in the toolbar
                // messages: with id "ABC1", the messages "Txn Complete: ABC1" succeed, but "Txn
                // Complete" alone does not.
                if(this.response.getToolbarMessages().contains("Txn Complete") && this.response.getToolbarMessages().contains(transactionId))
                {
                    AppUtils.showToast(activity, activity.getString(R.string.beneficiarySuccessDelete));

                    // Distinct result codes, 325 for "benef" and 324 for "nonbenef", let the
                    // caller tell the two actions apart once the activity finishes.
                    if(action.equals("benef"))
                    {
                        activity.setResult(325);
                    }

                    else if(action.equals("nonbenef"))
                    {
                        activity.setResult(324);
                    }

                    activity.finish();
                }

                else
                {
                    // For any other reply, the raw toolbar messages are shown and the activity
                    // stays open.
                    AppUtils.showToast(activity, this.response.getToolbarMessages());
                }
            }

            else
            {
                // A pending deletion counts as done when the messages contain "Transaction
                // deleted"; it then sets result 323 and finishes the activity.
                if(this.response.getToolbarMessages().contains("Transaction deleted"))
                {
                    activity.setResult(323);
                    activity.finish();
                }

                // Runs in both cases, so the server's messages are shown even after a successful
                // pending deletion.
                AppUtils.showToast(activity, this.response.getToolbarMessages());
            }
        }

        catch (Exception e)
        {
            HttpUtils.logError(e);
        }
    }
}
