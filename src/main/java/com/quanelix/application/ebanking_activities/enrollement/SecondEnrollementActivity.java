/*
 * Second enrollment step: collects civil status and children's names, restoring earlier answers,
 * then moves on to ThirdEnrollementActivity or back to the caller. onCreate reads a
 * SecurityQuestions bean, a StringMap of answers and a prefill child count from the intent. It
 * inserts a "Select" placeholder at the head of both option lists and re-selects stored answers in
 * the two spinners. The children spinner's listener adds or removes child rows, each inflated from
 * R.layout.child, inside childrenLayout. Each row's clear button carries its row index as a tag,
 * which removeChild uses and refreshChildLabels renumbers. Submit validates, writes the answers
 * and starts the next step with request code 8888. Back and Cancel return the answers to the
 * caller with setResult.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import com.quanelix.application.utils.AppUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.BeanTextAdapter;
import com.quanelix.application.beans.Label;
import com.quanelix.application.beans.SecurityQuestions;
import com.quanelix.application.beans.StringMap;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class SecondEnrollementActivity extends GlobalLogoutActivity implements View.OnClickListener {

    Spinner civilStatusSpinner, childrenCountSpinner;

    TextView addChildButton, submitButton, cancelButton;
    LinearLayout childrenLayout;

    RelativeLayout progressLayout;

    Activity activity;

    /**
     * The option lists in this bean are changed in place: onCreate inserts the placeholder at
     * index 0. The bean is then passed on to the next step.
     */
    SecurityQuestions kycBean;

    /**
     * Received from the intent, then updated on submit and on back. The same map is sent forward
     * and returned to the caller.
     */
    StringMap answers;

    ArrayList<String> childNames;

    /**
     * The number of rows to rebuild from stored names, or -1 for none. It is set back to -1 after
     * the first rebuild, so later spinner changes follow the option rules instead.
     */
    int numChildren;

    /**
     * Null until ThirdEnrollementActivity returns RESULT_OK; it is forwarded on the next submit.
     */
    ArrayList<AccountBean> chosenAccounts;

    /** Removes the child row whose index the clear button's tag holds, for added and rebuilt rows alike. */
    final View.OnClickListener removeChild = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                // The tag must equal the row's current position. refreshChildLabels then renumbers
                // every tag, so if rows 0, 1 and 2 are shown and 1 is removed, the old row 2 gets
                // tag 1.
                childrenLayout.removeViewAt((int) v.getTag());
                refreshChildLabels();

            } catch (Exception e) {

                HttpUtils.logError(e);

            }


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 8888 is the request code used by the submit branch in onClick.
        if (requestCode == 8888) {

            if (resultCode == Activity.RESULT_OK) {

                chosenAccounts = (ArrayList<AccountBean>) data.getSerializableExtra("ACCOUNTS_CHOSEN");

            }

        }

    }

    @Override
    public void onBackPressed() {

        try {

            // The answers are returned only when both selected options have a non-blank first
            // value. Any exception is logged, and the activity still finishes without a result
            // from this branch.
            Label civil = (Label) civilStatusSpinner.getAdapter().getItem(civilStatusSpinner.getSelectedItemPosition());
            Label childrenNum = (Label) childrenCountSpinner.getAdapter().getItem(childrenCountSpinner.getSelectedItemPosition());

            if (!civil.getFirst().trim().isEmpty() && !childrenNum.getFirst().trim().isEmpty()) {


            childNames = new ArrayList<String>();

            for (int i = 0; i < childrenLayout.getChildCount(); i++) {

                View view = childrenLayout.getChildAt(i);

                EditText editText = ((EditText) view.findViewById(R.id.input));
                String name = editText.getText().toString().trim();

                // Blank rows are skipped here, whereas submit rejects them.
                if (!name.equals("")) {

                    childNames.add(name);

                }

            }

            answers.put("Civil Status", civil.getFirst());
            // On back, the selected option's first value is stored, while submit stores the count
            // of entered names.
            answers.put("Number of children", childrenNum.getFirst());

            for (int i = 0; i < childNames.size(); i++) {
                answers.put("Name of child " + (i + 1), "" + childNames.get(i));
            }

            Intent intent = new Intent();
            intent.putExtra("ANSWERS_CHOOSED", answers);

            // -1 stands for "no children", which is the same default onCreate uses when it reads
            // this extra.
            if (childNames.size() == 0) {

                intent.putExtra("ANSWERS_NB_CHILDREN", -1);

            } else {

                intent.putExtra("ANSWERS_NB_CHILDREN", childNames.size());

            }

            setResult(Activity.RESULT_OK, intent);
            }
        } catch (Exception e) {

            HttpUtils.logError(e);

        }

       // Finishes whether or not a result was set.
       finish();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancelButton:
                // Cancel goes through onBackPressed, so the partial answers are still returned.
                onBackPressed();
                break;
            case R.id.addChildButton:


                View view = LayoutInflater.from(activity).inflate(R.layout.child, null);
                TextView labelNum = (TextView) view.findViewById(R.id.label);
                // The label and the tag are taken from the row count before addView, so the new
                // row's tag equals its index. With 2 rows present, the new row is labelled "#3"
                // and gets tag 2.
                labelNum.setText("Age of Child #" + (childrenLayout.getChildCount() + 1));

                ImageView clearButton = (ImageView) view.findViewById(R.id.clearButton);
                clearButton.setTag(childrenLayout.getChildCount());
                clearButton.setOnClickListener(removeChild);

                childrenLayout.addView(view);

                final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                // The 200 ms delay lets the new row be laid out before scrolling to the bottom, so
                // the scroll reaches it.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 200);

                break;
            case R.id.submitButton:

                try {

                    Label civil = (Label) civilStatusSpinner.getAdapter().getItem(civilStatusSpinner.getSelectedItemPosition());


                    // Only civil status is required here; the children count is not checked.
                    if (civil.getFirst().trim().isEmpty()) {

                        AppUtils.showToast(activity, activity.getString(R.string.required_fields));

                    } else {


                        childNames = new ArrayList<String>();

                        for (int i = 0; i < childrenLayout.getChildCount(); i++) {

                            View childRow = childrenLayout.getChildAt(i);

                            EditText editText = ((EditText) childRow.findViewById(R.id.input));
                            String name = editText.getText().toString().trim();

                            if (!name.equals("")) {

                                childNames.add(name);

                            } else {

                                // Any blank row stops the submit before answers is changed.
                                AppUtils.showToast(activity, activity.getString(R.string.required_fields));
                                return;

                            }

                        }


                        String civilStatus = civilStatusSpinner.getSelectedItem().toString();


                        answers.put("Civil Status", civil.getFirst());

                        String childrenCount = childrenCountSpinner.getSelectedItem().toString();


                        // Stores the number of names entered: three filled rows give "3".
                        answers.put("Number of children", "" + childNames.size());

                        for (int i = 0; i < childNames.size(); i++) {
                            answers.put("Name of child " + (i + 1), "" + childNames.get(i));
                        }

                        // Deletes "Name of child N" keys from count+1 upward while they exist, so
                        // names left from a longer earlier list do not carry forward. With 4 old
                        // names and 2 new ones, keys 3 and 4 are removed and the loop stops at 5.
                        for (int i = childNames.size() + 1; answers.getMap().containsKey("Name of child " + i); i++) {
                            answers.getMap().remove("Name of child " + i);
                        }

                        Intent intent = new Intent(activity, ThirdEnrollementActivity.class);

                        intent.putExtra("KYC_BEANS", kycBean);
                        intent.putExtra("ANSWERS_CHOOSED", answers);
                        intent.putExtra("ACCOUNTS_CHOSEN", chosenAccounts);

                        // The accounts chosen in the next step come back through onActivityResult
                        // with code 8888.
                        activity.startActivityForResult(intent, 8888);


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
        setContentView(R.layout.activity_second_enrollement);

        activity = this;

        civilStatusSpinner = (Spinner) findViewById(R.id.civilStatusSpinner);
        childrenCountSpinner = (Spinner) findViewById(R.id.childrenCountSpinner);
        addChildButton = (TextView) findViewById(R.id.addChildButton);
        addChildButton.setOnClickListener(this);
        addChildButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        childrenLayout = (LinearLayout) findViewById(R.id.childrenLayout);
        submitButton = (TextView) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);


        // read the data passed in the intent

        try {

            // No separate null checks are made: a missing extra throws, the error is logged, and
            // the spinners stay unset.
            kycBean = (SecurityQuestions) getIntent().getSerializableExtra("KYC_BEANS");

            answers = (StringMap) getIntent().getSerializableExtra("ANSWERS_CHOOSED");

            numChildren = getIntent().getIntExtra("ANSWERS_NB_CHILDREN", -1);

            // The placeholder sets only its display text, and it sits at index 0 of the same list
            // used below to find stored answers. Index 0 therefore always means nothing has been
            // chosen.
            Label civilStatusPlaceholder = new Label();
            civilStatusPlaceholder.setSecond("Select");
            kycBean.getCivilStatus().getOptions().add(0, civilStatusPlaceholder);

            civilStatusSpinner.setAdapter(new BeanTextAdapter(activity, kycBean.getCivilStatus().getOptions()));
            civilStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The placeholder keeps the default text colour; any real choice is shown in
                    // black.
                    if (position != 0) {

                        TextView textView = (TextView) view;
                        textView.setTextColor(Color.parseColor("#000000"));

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            Label childrenCountPlaceholder = new Label();
            childrenCountPlaceholder.setSecond("Select");
            kycBean.getNumberOfChildren().getOptions().add(0, childrenCountPlaceholder);

            childrenCountSpinner.setAdapter(new BeanTextAdapter(activity, kycBean.getNumberOfChildren().getOptions()));
            childrenCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    Label selectedOption = (Label) childrenCountSpinner.getAdapter().getItem(position);

                    if (position != 0) {
                        TextView textView = (TextView) view;
                        textView.setTextColor(Color.parseColor("#000000"));
                    }


                    // The first time the listener fires with stored children, it rebuilds one row
                    // per stored name instead of applying the option rules.
                    if (numChildren != -1) {

                        addChildButton.setVisibility(View.VISIBLE);
                        childrenLayout.setVisibility(View.VISIBLE);

                        childrenLayout.removeAllViews();

                        selectedOption.getFirst().contains("-");

                        // rebuild one row per previously entered child
                        for (int i = 0; i < numChildren; i++) {

                            View childView = LayoutInflater.from(activity).inflate(R.layout.child, null);

                            TextView labelNum = (TextView) childView.findViewById(R.id.label);

                            ImageView remove = (ImageView) childView.findViewById(R.id.clearButton);
                            remove.setTag(i);
                            remove.setOnClickListener(removeChild);

                            childrenLayout.addView(childView);

                            EditText editText = (EditText) childView.findViewById(R.id.input);
                            // Names are read from keys numbered from 1, which matches how submit
                            // and back write them.
                            editText.setText(answers.getMap().get("Name of child " + (i + 1)));
                            editText.setTextColor(activity.getResources().getColor(R.color.DimGray));

                        }

                        numChildren = -1;


                    } else {

                        // Options whose first value contains "-" show an empty list with the add
                        // button. Options containing "+" show four fixed rows. Any other option
                        // hides both the list and the add button.
                        if (selectedOption.getFirst().contains("-")) {

                            addChildButton.setVisibility(View.VISIBLE);
                            childrenLayout.setVisibility(View.VISIBLE);

                            childrenLayout.removeAllViews();

                        } else if (selectedOption.getFirst().contains("+")) {

                            addChildButton.setVisibility(View.VISIBLE);
                            childrenLayout.setVisibility(View.VISIBLE);

                            childrenLayout.removeAllViews();


                            for (int i = 0; i < 4; i++) {

                                View childView = LayoutInflater.from(activity).inflate(R.layout.child, null);

                                TextView labelNum = (TextView) childView.findViewById(R.id.label);

                                ImageView remove = (ImageView) childView.findViewById(R.id.clearButton);
                                // These four rows hide their clear button and get no tag, so
                                // removeChild is never used for them.
                                remove.setVisibility(View.GONE);


                                childrenLayout.addView(childView);

                            }


                        } else {

                            childrenLayout.removeAllViews();
                            childrenLayout.setVisibility(View.GONE);
                            addChildButton.setVisibility(View.GONE);
                        }


                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Restores the spinner by matching each option's first value to the stored answer.
            // setSelection then fires onItemSelected, which rebuilds the child rows.
            if (answers.getMap().containsKey("Civil Status")) {

                String civilStatus = answers.getMap().get("Civil Status");

                for (Label lb : kycBean.getCivilStatus().getOptions()) {

                    if (lb.getFirst().equals(civilStatus)) {

                        int index = kycBean.getCivilStatus().getOptions().indexOf(lb);

                        civilStatusSpinner.setSelection(index);

                    }

                }

            }

            if (answers.getMap().containsKey("Number of children")) {

                String childrenNumS = answers.getMap().get("Number of children");

                for (Label lb : kycBean.getNumberOfChildren().getOptions()) {

                    if (lb.getFirst().equals(childrenNumS)) {

                        int index = kycBean.getNumberOfChildren().getOptions().indexOf(lb);

                        childrenCountSpinner.setSelection(index);

                    }

                }
            }


        } catch (Exception e) {

            HttpUtils.logError(e);

        }

    }

    /**
     * Sets 1-based labels and 0-based clear-button tags by position, which keeps the tags in line
     * with removeViewAt indexes after a removal.
     */
    public void refreshChildLabels() {

        try {

            if (childrenLayout.getChildCount() > 0) {

                for (int i = 0; i < childrenLayout.getChildCount(); i++) {

                    View view = childrenLayout.getChildAt(i);
                    TextView labelNum = (TextView) view.findViewById(R.id.label);
                    labelNum.setText("Age of Child #" + (i + 1));

                    ImageView clearButton = (ImageView) view.findViewById(R.id.clearButton);
                    clearButton.setTag(i);

                }

            }

        } catch (Exception e) {

            HttpUtils.logError(e);

        }


    }
}
