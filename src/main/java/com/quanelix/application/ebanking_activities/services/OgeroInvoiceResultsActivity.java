/*
 * Renders an invoice from three intent extras and prepares it for sharing or saving. setupViews
 * puts a KeyValuePair list into the summary container and two parallel key and value lists into
 * the details container, formatting amounts, periods and numbers. It then walks both containers'
 * rows to build shareHtml, sharePlainText and periodText. onClick passes those texts to
 * OgeroBillOptionsDialogFragment unless the session is a demo one. onRequestPermissionsResult
 * saves the plain text once storage permission is granted, or clears and rebuilds the screen when
 * it is denied.
 */
package com.quanelix.application.ebanking_activities.services;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.quanelix.application.R;
import com.quanelix.application.beans.KeyValuePair;
import com.quanelix.application.fragments.OgeroBillOptionsDialogFragment;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class OgeroInvoiceResultsActivity extends GlobalLogoutActivity implements
		View.OnClickListener {

	RelativeLayout topBackground;
	RelativeLayout bottomBackground;

	LinearLayout backButton;
	TextView shareButton;


	LinearLayout summaryContainer;
	LinearLayout detailsContainer;

	ArrayList<KeyValuePair> summaryItems;


	ArrayList<String> detailKeys;
	ArrayList<String> detailValues;

	/**
	 * Request code passed by requestStoragePermission and matched in onRequestPermissionsResult.
	 */
	public static final int STORAGE_PERMISSION_REQUEST = 444;
	Activity activity = OgeroInvoiceResultsActivity.this;
	/**
	 * Share texts are rebuilt at the end of each setupViews run, while detailsText and totalText
	 * are appended to with +=, so those two must be emptied before a rerun.
	 */
	String shareHtml = "";
	String sharePlainText = "";

	String detailsText = "";
	String totalText = "";
	/**
	 * Formatted period label, passed to the share dialog and to AppUtils.saveTextFile; it stays
	 * empty if no Period key parses.
	 */
	String periodText = "";


	@SuppressWarnings("unchecked")
	private void setupViews() {

		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		shareButton = (TextView) findViewById(R.id.share_btn);
		// The UnderlineSpan covers the whole string, from index 0 to its length.
		SpannableString content = new SpannableString("Share Invoice");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		shareButton.setText(content);
		shareButton.setOnClickListener(this);



		topBackground=(RelativeLayout)findViewById(R.id.background_img);
		topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.headerBackgroundKey)));

		bottomBackground=(RelativeLayout)findViewById(R.id.blurry_layout);
		bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.blurredBackgroundKey)));


		detailsContainer = (LinearLayout) this
				.findViewById(R.id.invoice_details);
		summaryContainer = (LinearLayout) this
				.findViewById(R.id.invoice_summary);

		// getExtras() and the unchecked casts assume the caller put all three extras as
		// serializable lists; a missing bundle throws NullPointerException here.
		summaryItems = (ArrayList<KeyValuePair>) this
				.getIntent().getExtras().getSerializable("ogeroArray");


		detailKeys = (ArrayList<String>) this
				.getIntent().getExtras().getSerializable("ogeroKeys");

        // ogeroVals must line up index by index with ogeroKeys and be at least as long, since both
        // are read with the same i.
        detailValues = (ArrayList<String>) this
                .getIntent().getExtras().getSerializable("ogeroVals");


    //Add Invoice Summary
		for (int i = 0; i < summaryItems.size(); i++) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.details_template_layout, null);
			// get references to views
			TextView labelView = (TextView) view
					.findViewById(R.id.liability_text_view2);
			TextView valueView = (TextView) view
					.findViewById(R.id.amount_text_view);
			View dividerView = view
					.findViewById(R.id.separator_view);
			labelView.setTextColor(Color.BLACK);



			// In summary rows the value goes through formatWholeAmount into liability_text_view2,
			// and the key followed by " :" goes into amount_text_view.
			labelView.setText(AppUtils.formatWholeAmount(summaryItems.get(i).getValue()));

			valueView.setText(summaryItems.get(i).getKey()+" :");


			// hide last separator
			if (i == summaryItems.size() - 1) {
				dividerView.setVisibility(View.GONE);

			}

			// add to container
			summaryContainer.addView(view);
		}


		for (int i = 0; i < detailKeys.size(); i++) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.details_template_layout, null);
			// get references to views


			TextView valueView = (TextView) view
					.findViewById(R.id.liability_text_view2);
			TextView labelView = (TextView) view
					.findViewById(R.id.amount_text_view);
			View dividerView = view
					.findViewById(R.id.separator_view);

			// In detail rows the mapping is the reverse of the summary: the key goes to
			// liability_text_view2 and the value to amount_text_view.
			valueView.setText(detailKeys.get(i));

        // Matching uses contains and is checked in order, so any key containing "Amount", even one
        // that also contains "Period", is formatted with formatNumber.
        if (detailKeys.get(i).contains("Amount")){
            labelView.setText(AppUtils.formatNumber(detailValues.get(i))) ;
        }

        else if(detailKeys.get(i).contains("Period")) {
            // month name and year
            try {
                StringBuilder str=new StringBuilder();
                // substring(len - (len - 4)) is substring(4). For "202403" the month part is "03",
                // parsed to 3 and turned into a name. The append below keeps all but the last two
                // characters, "2024", so the label reads that name, " - ", then 2024.
                str.append( AppUtils.getMonthName(Integer.parseInt(detailValues.get(i).substring(detailValues.get(i).length() - (detailValues.get(i).length() - 4)))));
                str.append(" - ");
                str.append(detailValues.get(i).substring(0, detailValues.get(i).length() - 2));

                labelView.setText(str);
                periodText=str.toString();
            }
            catch (NumberFormatException e) {
                // A non-numeric month part is only logged; this row's value is left blank and
                // periodText keeps its earlier value.
                HttpUtils.logError(e);
            }


        }

        else if(detailKeys.get(i).contains("Number")){
            try {
                StringBuilder str=new StringBuilder();

                // Groups the first eight characters as 2, 3 and 3, so "01234567" becomes "01 234
                // 567"; characters past the eighth are dropped.
                str.append(detailValues.get(i).substring(0, 2)).append(" ").append(detailValues.get(i).substring(2, 5 )).append(" ").append(detailValues.get(i).substring(5, 8 ));
                labelView.setText(str);
            }
            catch (Exception e){
                // A value shorter than eight characters makes substring throw, so the raw value is
                // shown instead.
                labelView.setText(detailValues.get(i));
                HttpUtils.logError(e);
            }
        }
			else {

            labelView.setText(detailValues.get(i));
        }






			// hide last separator
			if (i == detailKeys.size() - 1) {
				dividerView.setVisibility(View.GONE);

			}

			// add to container
			detailsContainer.addView(view);
		}

		// Reads the text back from the inflated rows. Each row must hold a nested LinearLayout
		// whose first two children are TextViews, or the casts throw.
		for (int i = 0; i < summaryContainer.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) summaryContainer.getChildAt(i);
			LinearLayout contents;
			for (int j = 0; j < layout.getChildCount(); j++) {
				if (layout.getChildAt(j) instanceof LinearLayout) {

					contents = (LinearLayout) layout.getChildAt(j);
					// Summary rows add child 1 with its colons removed, then " : ", then child 0,
					// ending in <br>.
					detailsText += ((TextView) contents.getChildAt(1))
							.getText().toString().replace(":", "")
							+ " : "
							+ ((TextView) contents.getChildAt(0)).getText()
							+ "<br>";

				}

			}

		}

		for (int i = 0; i < detailsContainer.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) detailsContainer
					.getChildAt(i);
			LinearLayout childContents;
			for (int j = 0; j < layout.getChildCount(); j++) {
				if (layout.getChildAt(j) instanceof LinearLayout) {

					childContents = (LinearLayout) layout.getChildAt(j);

					// Detail rows add child 0 directly followed by child 1, with no separator
					// between them.
					totalText += ((TextView) childContents.getChildAt(0))
							.getText().toString()

							+ ((TextView) childContents.getChildAt(1))
							.getText() + "<br>";

				}

			}

		}

		// totalText, built from the details rows, fills the Total Invoice section, and
		// detailsText, built from the summary rows, fills Invoice Details.
		shareHtml = "<br>" + "<h3>Total Invoice :</h3>" + totalText + "<br>"
				+ "<h3>Invoice Details :</h3>" + detailsText;
		// Plain-text form of the same content, with each <br> turned into a newline.
		sharePlainText = "\n\nTotal Invoice :" + "\n\n"
				+ totalText.replace("<br>", "\n") + "\nInvoice Details :"
				+ "\n\n" + detailsText.replace("<br>", "\n");

	}

	@Override
	public void onClick(View v) {
		int clickedId = v.getId();

		if (clickedId == R.id.back_btn) {
			finish();

		} else if (clickedId == R.id.share_btn) {
			// The share dialog opens only when AppConfig.demoSession is false. Otherwise a
			// session-expired error is shown.
			if (!AppConfig.demoSession) {

				// The dialog receives the texts built in setupViews, which has already run in
				// onCreate before any click can arrive.
				OgeroBillOptionsDialogFragment dialog = OgeroBillOptionsDialogFragment.newInstance(
						shareHtml, sharePlainText,periodText);

				// show dialog
				dialog.show(getFragmentManager(), "ShareOrSaveDialog_Fragment");
			} else {

				com.quanelix.application.utils.AppUtils
						.showErrorDialog(activity, "",
								activity.getString(R.string.session_expired));
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ogero_invoice_results);

		setupViews();

	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// Other request codes are ignored here.
		if (requestCode == STORAGE_PERMISSION_REQUEST) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// permission granted successfully
				try {
					// Saves sharePlainText together with periodText; a failure is only logged and
					// nothing is shown to the user.
					AppUtils.saveTextFile(activity, "Northbank Ogero Bills",
							periodText, sharePlainText);

				} catch (Exception e) {
					HttpUtils.logError(e);
				}
			} else {
				// permission denied
				AppUtils.showToast(activity,
						getString(R.string.information_reading_permission));

				// The containers and accumulated texts are cleared before setupViews runs again.
				summaryContainer.removeAllViews();
				detailsContainer.removeAllViews();
				detailsText = "";
				totalText = "";
				// setupViews inflates the rows again and reassigns shareHtml and sharePlainText;
				// without the clearing above, the rows and the appended text would appear twice.
				setupViews();
			}

		}

	}

	public void requestStoragePermission() {

		// Asks only for WRITE_EXTERNAL_STORAGE; the answer comes back in
		// onRequestPermissionsResult under STORAGE_PERMISSION_REQUEST.
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

		ActivityCompat.requestPermissions(activity, permissions,
					STORAGE_PERMISSION_REQUEST);


	}

}
