/*
 * Form for adding or editing one split of a transaction inside SplitTransactionActivity.
 * newInstance packs the total, edit flag, index and the split being edited into the arguments, and
 * onCreate unpacks them. onCreateView calls initViews, which fills the inputs, opens
 * MyCommonCategoryActivity for a category (request 300, handled in onActivityResult) and validates
 * on save. A valid save writes a new Transaction2 into activity.splits, either replacing the entry
 * at editIndex or appending. It then passes an amount to updateRemaining and swaps back to
 * SplitTransactionListFragment. The host must be SplitTransactionActivity, because initViews casts
 * getActivity to it.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.beans.SubCategory;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.ebanking_activities.enrollement.MyCommonCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.SplitTransactionActivity;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

public class SplitTransactionFormFragment extends Fragment {
    View rootView;
    public SplitTransactionActivity activity;
    EditText amountInput, descriptionInput;
    TextView categoryText;
    RelativeLayout saveButton;
    public Transaction2 editBean;
    public int editIndex;
    SubCategory selectedCategory;
    public boolean isEdit = false;
    String amount;
    /**
     * Static, and overwritten by every newInstance call, so it refers to the most recently created
     * form.
     */
    static SplitTransactionFormFragment instance;

    /**
     * editBean may be null for a new split; index only matters when edit is true.
     */
    public static SplitTransactionFormFragment newInstance(String totalAmount, boolean edit, int index, Transaction2 editBean) {
        instance = new SplitTransactionFormFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("editBean", editBean);
        bundle.putString("amount", totalAmount);
        bundle.putInt("indexOfEdit", index);
        bundle.putBoolean("isEdit", edit);
        instance.setArguments(bundle);
        return instance;
    }

    private void initViews() {
        activity = (SplitTransactionActivity) getActivity();
        // In edit mode the activity's amount text is set from the edited split before any input is
        // filled.
        if (isEdit) {
            activity.setAmountText(editBean.getAmount());
        }
        amountInput = rootView.findViewById(R.id.amountInput);

        descriptionInput = rootView.findViewById(R.id.descriptionInput);
        categoryText = rootView.findViewById(R.id.categoryText);
        // The watcher is attached before the setText calls below, so the prefilled text passes
        // through it as well.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput, 100));
        if (editBean != null) {
            // Any ".00" in the formatted text is stripped, so a formatted "50.00" shows as "50".
            amountInput.setText(AppUtils.formatNumber(editBean.getAmount()).replace(".00", ""));
            descriptionInput.setText(editBean.getDescription());
            // This shows the split's category id field, which a save fills from
            // selectedCategory.getName(), so it holds the category name.
            categoryText.setText(editBean.getCategoryId());
        } else {
            // Without a split to edit, a new split starts from getDisplayedAmount, while edit mode
            // without a bean starts from getAmountValue; both are first formatted with two
            // decimals.
            if (!isEdit) {
                amountInput.setText(AppUtils.formatNumber(String.format("%.2f", activity.getDisplayedAmount())).replace(".00", ""));
            } else {
                amountInput.setText(AppUtils.formatNumber(String.format("%.2f", activity.getAmountValue())).replace(".00", ""));
            }
        }
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCommonCategoryActivity.class);
                // Request code 300 is the one onActivityResult checks.
                startActivityForResult(intent, 300);
            }
        });
        saveButton = rootView.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Float amount = 0.0f;
                try {
                    // Float.valueOf reads the raw input text; empty or unparseable text throws and
                    // ends up in the catch below with the generic message.
                    amount = Float.valueOf(amountInput.getText().toString());
                    Float fixedAmount = activity.getDisplayedAmount();
                    String description = descriptionInput.getText().toString();
                    // A save is rejected when the amount is zero, when no category was picked and
                    // no split is being edited, when the amount is above getDisplayedAmount, or
                    // when the description is empty. For example, with 40 displayed, an input of
                    // 50 with a category and description shows amount_exceeds_assigned, while the
                    // same input with an empty description shows the generic toast.
                    if (amount == 0 || (selectedCategory == null && editBean == null) || !(amount <= fixedAmount) || description.equals("")) {
                        if (selectedCategory != null && !description.equals("")) {
                            if (amount > fixedAmount) {
                                AppUtils.showToast(getActivity(), getString(R.string.amount_exceeds_assigned));
                                return;
                            }
                        } else
                            Toast.makeText(getActivity(), "Please fill all the required fields", Toast.LENGTH_LONG).show();
                    } else {
                        Transaction2 transaction = new Transaction2();
                        // The split keeps the input text as typed rather than the parsed float.
                        transaction.setAmount(amountInput.getText().toString());
                        transaction.setDescription(descriptionInput.getText().toString());
                        // A newly picked category wins over the edited split's ids; editBean is
                        // non-null in the else branch because the check above rejects the case
                        // where both are null.
                        if (selectedCategory != null) {
                            transaction.setSubCategoryId(selectedCategory.getId());
                            transaction.setCategoryId(selectedCategory.getName());
                        } else {
                            transaction.setSubCategoryId(editBean.getSubCategoryId());
                            transaction.setCategoryId(editBean.getCategoryId());
                        }
                        float expense = fixedAmount;
                        // Edit mode passes the displayed amount minus the entered one, and add
                        // mode passes the entered amount itself: with 40 displayed and 15 entered,
                        // an edit calls updateRemaining(25, true) and an add calls
                        // updateRemaining(15, false).
                        if (isEdit) {
                            float newExpense = expense - amount;
                            activity.splits.set(editIndex, transaction);
                            activity.updateRemaining(newExpense, isEdit);
                        } else {
                            activity.splits.add(transaction);
                            float amountNew = Float.parseFloat(transaction.getAmount());
                            activity.updateRemaining(amountNew, isEdit);
                        }

                        // The list fragment rebuilds its adapter from activity.splits, so it shows
                        // the split just written.
                        activity.showFragment(SplitTransactionListFragment.newInstance(), "splitTransactionDisplay");
                    }
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Please fill all the required fields", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A null data throws before selectedCategory changes, while
        // data without the extra sets selectedCategory to null and then throws on getName; both
        // are caught and logged.
        if (requestCode == 300) {
            try {
                selectedCategory = (SubCategory) data.getSerializableExtra("MCC_ID");
                categoryText.setText(selectedCategory.getName());
                // A picked category is shown in black.
                categoryText.setTextColor(Color.parseColor("#000000"));
            } catch (Exception ex) {
                HttpUtils.logError(ex);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editBean = (Transaction2) getArguments().getSerializable("editBean");
            // getInt returns 0 when the key is missing.
            editIndex = getArguments().getInt("indexOfEdit");
            isEdit = getArguments().getBoolean("isEdit");
            amount = getArguments().getString("amount");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.split_transaction_form_fragment, container, false);
        this.initViews();
        return this.rootView;
    }

}
