/*
 * Shows a form for adding a beneficiary and submits it in two steps. During setup
 * NewLocalBeneficiaryTask runs, and its callback stores a transaction id, three tab values and a
 * user id from the returned Bundle, then reveals the form. On submit the six starred fields must
 * be non-empty and the account number must pass a character check. The typed values and the stored
 * ids are then packed into one Bundle for EditBeneficiaryTask, and the stored ids stay null until
 * that first callback has run.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.beneficiaries.EditBeneficiaryTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.NewLocalBeneficiaryTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.ObjectCallback;

public class AddBeneficiaryActivity extends GlobalLogoutActivity implements View.OnClickListener{
	/**
	 * Held so the anonymous callback and the helper calls can use the activity as their context.
	 */
	Activity activity = this;
	
	EditText nameEdit,accountNumberEdit,firstNameEdit,lastNameEdit,relationEdit,descriptionEdit,contactNumberEdit;
	TextView accountNumberLabel,firstNameLabel,lastNameLabel,relationLabel,descriptionLabel,contactNumberLabel ;
	
	/**
	 * Filled only by the NewLocalBeneficiaryTask callback and copied unchanged into the submit
	 * Bundle under the same keys they were read from.
	 */
	String transactionId,tabValue1,tabValue9,tabValue10,userId;
	
	ScrollView scrollView;
	
	LinearLayout backButton;
	RelativeLayout submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_beneficiary_activity_screen);
		
         setupViews();	     
	}

	private void setupViews() {
		backButton = (LinearLayout) findViewById(R.id.id_imageButton_backNav);
		backButton.setOnClickListener(this);
		submitButton = (RelativeLayout) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
		scrollView = (ScrollView) findViewById(R.id.scrollView6);
		// Hidden until the setup task's callback has supplied the ids; that callback makes it
		// visible again.
		scrollView.setVisibility(View.GONE);
		
		nameEdit = (EditText) findViewById(R.id.id_pickcodeFromBook_Txt);
		nameEdit.setTextColor(Color.WHITE);
		accountNumberEdit = (EditText) findViewById(R.id.accNumber);
		firstNameEdit = (EditText) findViewById(R.id.firstName);
		lastNameEdit = (EditText) findViewById(R.id.lastName);
		relationEdit = (EditText) findViewById(R.id.relation);
		descriptionEdit = (EditText) findViewById(R.id.transfDesc);
		contactNumberEdit = (EditText) findViewById(R.id.beneficiary_contact_tEdit);
		
		accountNumberLabel = (TextView) findViewById(R.id.textView4);
		firstNameLabel = (TextView) findViewById(R.id.textView6);
		lastNameLabel = (TextView) findViewById(R.id.textView9);
		relationLabel = (TextView) findViewById(R.id.textView10);
		descriptionLabel = (TextView) findViewById(R.id.textViewdesc);
		contactNumberLabel = (TextView) findViewById(R.id.contact_textView);
		
		// The HTML appends a red asterisk to mark each of these six fields as mandatory, and
		// onClick checks exactly these six for emptiness.
		accountNumberLabel.setText(Html.fromHtml("SBA Account Number<font color='#ff0000'> *</font>"));
		firstNameLabel.setText(Html.fromHtml("First Name<font color='#ff0000'> *</font>"));
		lastNameLabel.setText(Html.fromHtml("Last Name<font color='#ff0000'> *</font>"));
		relationLabel.setText(Html.fromHtml("Relationship <font color='#ff0000'> *</font>"));
		descriptionLabel.setText(Html.fromHtml("Description<font color='#ff0000'> *</font>"));
		contactNumberLabel.setText(Html.fromHtml("Beneficiary’s Contact Number<font color='#ff0000'> *</font>"));
		
		
		// The callback result is cast to a Bundle, so the task must deliver one; a missing key
		// leaves the matching field null.
		new NewLocalBeneficiaryTask(activity, new ObjectCallback() {
			@Override
			public void onObjectReady(Object result) {
				Bundle bundle = (Bundle)result;
				transactionId = bundle.getString("key_transactionID");
				tabValue1 = bundle.getString("tabv1");
				tabValue9 = bundle.getString("tabv9");
				tabValue10 = bundle.getString("tabv10_1");
				userId = bundle.getString("user");
				scrollView.setVisibility(View.VISIBLE);
			}
		}).execute();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_imageButton_backNav:
			finish();
			break;
		case R.id.submitBtn:
			Bundle bundle = new Bundle();			
			String name = nameEdit.getText().toString();
			String accountNumber = accountNumberEdit.getText().toString();
			String firstName = firstNameEdit.getText().toString();
			String lastName = lastNameEdit.getText().toString();
			String relation = relationEdit.getText().toString();
			String description = descriptionEdit.getText().toString();
			String contactNumber = contactNumberEdit.getText().toString();
			
			// The name field is not part of this check, so an empty name is still sent.
			if(accountNumber.equals("") || firstName.equals("") || lastName.equals("") || relation.equals("") || description.equals("") || contactNumber.equals("") ){
				AppUtils.showToast(activity, getString(R.string.mandatory_fields));
			}else if(!accountNumber.matches("[a-zA-Z0-9.?]*")){
				AppUtils.showToast(activity, getString(R.string.your_entered_acc_number_is_invalid_please_try_again));
			}else{
				bundle.putString("nameInputStr", name);
				bundle.putString("accNumberInputStr", accountNumber);
				bundle.putString("firstNameInputStr", firstName);
				bundle.putString("lastNameInputStr", lastName);
				
				
				bundle.putString("relationInputStr", relation);
				bundle.putString("transfDescInputStr", description);
				bundle.putString("benefContactInputStr", contactNumber);
				
				
				// The same keys the setup callback read from, so the receiving task gets the
				// values back under their original names.
				bundle.putString("key_transactionID",  transactionId);
				bundle.putString("tabv1",  tabValue1);
				bundle.putString("tabv9",  tabValue9);
				bundle.putString("tabv10_1", tabValue10);
				bundle.putString("user",  userId);
				
				new EditBeneficiaryTask(activity, bundle).execute();
			}
			
			break;
		}		
	}
}
