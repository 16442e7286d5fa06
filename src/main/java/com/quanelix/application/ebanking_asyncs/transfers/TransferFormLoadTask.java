/*
 * Loads the "side" dropdown options of a transfer form for one customer and passes the rows to a
 * ThreeArgCallback. The constructor copies the user, key, company and tab values out of the
 * caller's Bundle and looks up the form's views. doInBackground posts a DROPDOWN enquiry filtered
 * by the customer number with the saved token, and parses the XML into column headers and rows.
 * onPostExecute dismisses the progress dialog and calls the callback with the rows.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ThreeArgCallback;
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

public class TransferFormLoadTask extends BaseAsyncTask implements View.OnClickListener {
    ArrayList<String[]> records;
    Activity activity;
    ArrayList<String> names;
    ArrayList<String> values;
    AccountDetail account;
    ACProgressFlower progressDialog;
    ThreeArgCallback callback;
    String[] sideOneRow, sideTwoRow, sideThreeRow;
    Bundle arguments;
    String userId, key, companyId, tabValue1, tabValue2, customerNo, tabValue4, tabValue9, note, title;
    EditText nameEdit,accountEdit, amountEdit;
    LinearLayout amountLayout, ownAccountLayout, otherAccountLayout, dateLayout, beneficiaryLayout, noteLayout, feeLayout;
    Spinner sideSpinner, currencySpinner;

    /**
     * The arguments Bundle must not be null, since its keys are read at once. values is stored and
     * handed, with arguments and callback, to the fresh task built in doInBackground.
     */
    public TransferFormLoadTask(Activity activity, Bundle arguments, ArrayList<String> values, ThreeArgCallback callback) {
        this.activity = activity;
        this.arguments = arguments;
        this.values = values;
        this.callback = callback;
        // Bundle.getString returns null for an absent key, so a missing entry leaves its field
        // null.
        userId = arguments.getString("user");
        key = arguments.getString("key");
        companyId = arguments.getString("companyId");
        tabValue1 = arguments.getString("tabv1");
        tabValue2 = arguments.getString("tabv2");
        // The customer number is read from the "tabv3" key. Besides the user, it is the only
        // Bundle value doInBackground puts into the request.
        customerNo = arguments.getString("tabv3");
        tabValue4 = arguments.getString("tabv4");
        tabValue9 = arguments.getString("tabv9");
        // The views are looked up in the activity's current layout, and an id not present there
        // yields null.
        ownAccountLayout = activity.findViewById(R.id.ownAccountLayout);
        otherAccountLayout = activity.findViewById(R.id.otherAccountLayout);
        amountLayout = activity.findViewById(R.id.amountLayout);
        dateLayout = activity.findViewById(R.id.dateLayout);
        beneficiaryLayout = activity.findViewById(R.id.beneficiaryLayout);
        noteLayout = activity.findViewById(R.id.noteLayout);
        feeLayout = activity.findViewById(R.id.feeLayout);
        sideSpinner = activity.findViewById(R.id.sideSpinner);
        nameEdit = activity.findViewById(R.id.cardNoEdit);
        accountEdit = activity.findViewById(R.id.accountNumberEdit);
        amountEdit = activity.findViewById(R.id.amountEdit);
        currencySpinner = activity.findViewById(R.id.currencySpinner);
    }

    /**
     * Reads the text of the nameEdit field inside each child of beneficiaryLayout, in child order.
     * An empty layout gives an empty list, and a child without a nameEdit view makes the call
     * throw.
     */
    private ArrayList<String> collectBeneficiaryNames() {
        ArrayList<String> names = new ArrayList<>();

        for (int c = 0; c < beneficiaryLayout.getChildCount(); c++) {
            View container = beneficiaryLayout.getChildAt(c);
            EditText beneficiaryNameEdit = container.findViewById(R.id.nameEdit);

            names.add(beneficiaryNameEdit.getText().toString());
        }
        return names;
    }


    @Override
    protected String doInBackground(Void... params) {
        try {
            String loadedToken = SavedLoginLoadTask.getLoadedToken();
            ReportSaxHandler handler = new ReportSaxHandler();

            // A customer number of "100234" gives "ENQUIRY_CUSTOMER.NO EQ 100234". A null
            // customerNo is concatenated as "null".
            String routineArgs = "ENQUIRY_CUSTOMER.NO EQ " + customerNo;
            String routineName = "FUNDS.TRANSFER";
            String command = "globusCommand";
            String enqname = "BLF.E.GET.WEDDING.SIDE";
            String enqaction = "DROPDOWN";
            String[] cols = new String[]{"method", "requestType", "routineArgs", "application", "version", "command", "enqname", "enqaction", "user"};
            // By position, the value in routineName, "FUNDS.TRANSFER", is sent as the application
            // field and ",AI.WEDDING" as version. Both arrays must stay the same length, because
            // the loop reads vals by the index of cols.
            String[] vals = new String[]{"post", "OFS.ENQUIRY", routineArgs, routineName, ",AI.WEDDING", command, enqname, enqaction, userId};
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            for (int i = 0; i < cols.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(cols[i], vals[i]));
            }

            String xml = HttpUtils.postForm(activity, loadedToken, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new TransferFormLoadTask(activity, arguments, values, callback));
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            XMLReader xr = sp.getXMLReader();
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xr.setContentHandler(handler);
            InputSource input = new InputSource();
            input.setEncoding("UTF-8");
            input.setCharacterStream(new StringReader(xml));
            xr.parse(input);

            // Both stay null if the request or the parse throws, because the catch only logs.
            names = handler.columnHeaders;
            records = handler.dataRows;

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // progressDialog is only set when onPreExecute saw a network. Offline it is null, this
            // call throws, and the callback below is skipped.
            if (!activity.isFinishing()) progressDialog.dismiss();

            // Passes the parsed rows, or null when loading failed, with the other two arguments
            // null.
            callback.handle(records, null, null);

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // Offline, only a toast is shown, and nothing here stops the request from being
            // attempted.
            if (AppUtils.isNetworkAvailable(activity)) {
                progressDialog = ProgressHelper.showProgress(activity);
            } else {
                AppUtils.showNoInternetToast(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }
}
