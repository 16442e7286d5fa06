/*
 * Collects one split of a transaction (amount, note and category) and hands it back to the calling
 * screen as a Transaction2 through setResult. onCreate inflates the layout and initViews reads the
 * intent extras: the header amount, an optional bean to edit, an optional preset category and the
 * header texts. Tapping the category opens MyCommonCategoryActivity, and onActivityResult copies
 * the picked SubCategory into the fields and the bean. Saving checks the input and finishes with
 * the bean, the edit flag and the edit index. hasChanges is set by the text watchers and by a
 * category pick, and onBackPressed reads it to decide whether to ask before discarding.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.beans.SubCategory;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.HttpUtils;

public class AddNewSplitActivity extends GlobalLogoutActivity implements View.OnClickListener {

    /**
     * isEditMode and editIndex are read from the intent and sent back unchanged on save, so the
     * caller can tell which entry to replace.
     */
    boolean isEditMode = false;
    boolean categorySelected = false;
    int editIndex = 0;
    /**
     * categoryId starts empty, so save is refused until a category comes from the intent, the
     * edited bean or the picker.
     */
    String amountHeader = "",categoryId ="",note ="",amountText = "",selectedCategoryName="";
    Activity activity;
    LinearLayout backLayout;
    EditText amountInput,noteInput;
    TextView categoryText,descriptionText,referenceText,amountHeaderText,categoryNameText;

    RelativeLayout saveLayout,headerLayout;
    String transactionRef,transactionDescription,subCategoryName,categoryName,headerColor;
    boolean firstTransaction = false;
    /**
     * splitBean is the object returned on save; in edit mode it is replaced by the bean passed in.
     */
    Transaction2 splitBean;
    boolean hasChanges = false;


    SubCategory selectedCategory;
    /**
     * Request code tying the category picker launch in initViews to its result in
     * onActivityResult.
     */
    private static final int REQUEST_ADD_SPLIT = 300;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // hasChanges is set before the extra is read, so it stays true even when reading the
        // result throws and the exception is only logged.
        if (requestCode == REQUEST_ADD_SPLIT) {
            try {
                hasChanges = true;
                // The picked SubCategory supplies both the id and the name, which are stored in
                // the fields and in splitBean so that save sees a non-empty categoryId.
                selectedCategory = (SubCategory) data.getSerializableExtra("MCC_ID");
                categoryText.setText(selectedCategory.getName());
                categoryText.setTextColor(Color.parseColor("#000000"));
                selectedCategoryName = selectedCategory.getName();
                categoryId = selectedCategory.getId();
                splitBean.setCategoryName(selectedCategoryName);
                splitBean.setCategoryId(categoryId);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

        }
    }


    @Override
    public void onBackPressed() {
        if (!hasChanges) {
            super.onBackPressed(); // no changes, go back normally
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Do you want to discard changes ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // finish runs without setResult, so the caller gets RESULT_CANCELED and no
                    // bean.
                    activity.finish(); // finish activity on confirm
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lay_back:
                onBackPressed();
                break;

            case R.id.lay_save:
                try {
                    // Commas are removed before parsing, so "1,250.50" becomes "1250.50" and
                    // Double.parseDouble reads 1250.5.
                    amountText = amountInput.getText().toString().trim().replace(",", "");
                    note = noteInput.getText().toString().trim();

                    // One message covers all three missing inputs: amount, note or category.
                    if (amountText.isEmpty() || note.isEmpty() || categoryId.trim().isEmpty()) {
                        AppUtils.showToast(activity, activity.getString(R.string.pls_enter_amount));
                        return;
                    }

                    double enteredAmount = Double.parseDouble(amountText);
                    // The split may not exceed the header amount; with a header of "1,000.00", an
                    // entry of 1000 passes because the check is strictly greater, while 1000.01 is
                    // refused.
                    double enteredDouble = Double.parseDouble(amountHeader.replace(",",""));
                    // Zero or negative amounts fall to the else branch and are refused.
                    if (enteredAmount > 0) {
                        if (enteredAmount > enteredDouble) {
                            AppUtils.showToast(activity, getString(R.string.enterd_amount_greater_than_header_amount));
                        } else {
                            splitBean.setAmount(amountText);
                            splitBean.setNote(note);
                            // The chosen category id is written as the sub-category id too, next
                            // to the category id already set when the category was chosen.
                            splitBean.setSubCategoryId(categoryId);
                            Intent intent = new Intent();
                            intent.putExtra("editBean", splitBean);
                            intent.putExtra("isEdit", isEditMode);
                            intent.putExtra("indexOfEdit", editIndex);
                            activity.setResult(RESULT_OK, intent);
                            activity.finish();
                        }
                    } else {
                        AppUtils.showToast(activity, getString(R.string.amount_should_be_greater_than_zero));
                    }

                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_transaction_credits_split_5103);
        initViews();
    }

    /**
     * splitBean is created before the edit and preset-category branches, so those branches
     * overwrite the fresh bean or fill in its fields.
     */
    public void initViews(){
        activity = this;

        firstTransaction = getIntent().getBooleanExtra("isFirstTransaction", false);

        backLayout = findViewById(R.id.lay_back);
        backLayout.setOnClickListener(this);
        amountInput = findViewById(R.id.edt_amount);
        noteInput = findViewById(R.id.edt_notes);
        categoryText = findViewById(R.id.txt_category);
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput,100));
        saveLayout = findViewById(R.id.lay_save);
        saveLayout.setOnClickListener(this);
        saveLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        headerLayout = findViewById(R.id.lay_header);
        categoryNameText = findViewById(R.id.txt_header);
        headerLayout = findViewById(R.id.lay_header);
        descriptionText = findViewById(R.id.txt_description);
        referenceText = findViewById(R.id.txt_reference);
        amountHeaderText = findViewById(R.id.txt_amount_header);

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyCommonCategoryActivity.class);
                startActivityForResult(intent, REQUEST_ADD_SPLIT);
            }
        });


        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                hasChanges = true;
            }
        });

        // Second watcher on amountInput, next to the formatting AmountTextWatcher; it only flags a
        // change. Both watchers are attached before the intent values are written into the fields
        // below, so those writes also run afterTextChanged and set hasChanges.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
            @Override
            public void afterTextChanged(Editable s) {
                hasChanges = true;
            }
        });

        splitBean = new Transaction2();
        // The header amount is shown negated with a "USD" label, and the save check compares
        // against it after removing commas.
        amountHeader = getIntent().getStringExtra("amountHeader");
        amountHeaderText.setText(AppUtils.buildSpannedPair("USD", "-"+AppUtils.formatAmount(amountHeader)));


        // The first split starts empty; any later split is prefilled with the full header amount,
        // with the cursor put at the end.
        if (firstTransaction) {
            amountInput.setText("");
        } else {
            amountInput.setText(AppUtils.formatAmount(amountHeader));
            amountInput.setSelection(amountInput.getText().length());
        }

        isEditMode = getIntent().getBooleanExtra("isEdit", false);
        categorySelected = getIntent().getBooleanExtra("isCategorySelected", false);
        // Edit mode overwrites the prefilled amount with the saved bean's amount and restores its
        // category and note.
        if (isEditMode) {
            splitBean = (Transaction2) getIntent().getSerializableExtra("editBean");
            editIndex = getIntent().getIntExtra("indexOfEdit", 0);
            categoryId = splitBean.getCategoryId();
            categoryText.setText(splitBean.getCategoryName());
            noteInput.setText(splitBean.getNote());
            amountInput.setText(splitBean.getAmount());
            amountInput.setSelection(amountInput.getText().length());
        }

        // A preset category is applied after edit mode, so it wins over the edited bean's
        // category; removing the click listener stops the user from changing it.
        if(categorySelected){
            categoryId = getIntent().getStringExtra("categoryChosenId");
            selectedCategoryName = getIntent().getStringExtra("categoryChosenName");
            splitBean.setCategoryId(categoryId);
            splitBean.setCategoryName(selectedCategoryName);
            categoryText.setText(selectedCategoryName);
            categoryText.setOnClickListener(null);

        }

        transactionRef = getIntent().getStringExtra("transactionRef");
        transactionDescription = getIntent().getStringExtra("transactionDescription");
        subCategoryName = getIntent().getStringExtra("subCategoryName");
        categoryName = getIntent().getStringExtra("categoryName");
        headerColor = getIntent().getStringExtra("headerColor");

        categoryNameText.setText(categoryName);
        // headerColor must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else
        // throws here during onCreate.
        headerLayout.setBackgroundColor(Color.parseColor(headerColor));
        descriptionText.setText(transactionDescription);
        // The reference line is shown only when a non-empty reference was passed; otherwise it is
        // hidden and takes no space.
        if (transactionRef != null && !transactionRef.isEmpty()) {
            referenceText.setText("Transaction #" + transactionRef);
        } else {
            referenceText.setVisibility(View.GONE);
        }

    }

}
