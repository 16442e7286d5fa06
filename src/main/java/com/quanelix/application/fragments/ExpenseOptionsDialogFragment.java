/*
 * Shows a bottom dialog with three expense actions: add a sub-category, add a budget and add a
 * cash transaction. Where each action leads depends on which factory built the dialog. The
 * two-argument newInstance sets expensesActivity, activity and expense, while the one-argument
 * form sets only activity. onClick always dismisses first, then reads those fields to decide what
 * to do. It either starts an activity for a result on the details host with the expense attached,
 * or switches fragments and tabs on an expenses list host.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.beans.SummarySection;
import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;
import com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.ExpensesDetailsActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity;
import com.quanelix.application.ebanking_activities.enrollement.NewBudgetActivity;
import com.quanelix.application.ebanking_activities.enrollement.NewCashTransactionActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.CategoryListFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.HttpUtils;

public class ExpenseOptionsDialogFragment extends DialogFragment implements View.OnClickListener {

    View view;
    TextView categoryButton, budgetButton, cashButton, cancelButton;
    SummarySection expense;
    ExpenseOptionsListener callback;
    Activity activity;
    /**
     * Only the two-argument factory sets this field, and then it refers to the same object as
     * activity.
     */
    ExpensesDetailsActivity expensesActivity;
    SelectionListener selectionListener;


    public interface SelectionListener {
        void onToggled(boolean isResultChanged);
    }

    /**
     * The host reference is stored directly in an instance field, not in the Bundle, so it exists
     * only on the object this method returns.
     */
    public static ExpenseOptionsDialogFragment newInstance(Activity activity) {
        ExpenseOptionsDialogFragment frag = new ExpenseOptionsDialogFragment();
        Bundle args = new Bundle();
        frag.activity = activity;
        frag.setArguments(args);
        return frag;
    }

    /**
     * This factory sets no arguments at all, so getArguments() returns null for fragments built
     * here.
     */
    public static ExpenseOptionsDialogFragment newInstance(ExpensesDetailsActivity activity, SummarySection expense) {
        ExpenseOptionsDialogFragment frag = new ExpenseOptionsDialogFragment();
        frag.expensesActivity = activity;
        frag.activity = activity;
        frag.expense = expense;
        return frag;
    }

    private void bindViews() {
        categoryButton = view.findViewById(R.id.addSubCategoryTV);
        categoryButton.setOnClickListener(this);
        budgetButton = view.findViewById(R.id.addBudgetTV);
        budgetButton.setOnClickListener(this);
        cashButton = view.findViewById(R.id.addCashTV);
        cashButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.cancelTV);
        cancelButton.setOnClickListener(this);


        // When activity is an ExpensesDetailsActivity, the theme lookup uses expensesActivity,
        // which only the two-argument factory sets. Any exception from the lookup is logged, and
        // the cancel button keeps its background from the layout.
        try {
            if( activity instanceof ExpensesDetailsActivity ) {
                cancelButton.setBackground(AgeThemeResources.getDrawableWithFallback(expensesActivity));
            } else {
                cancelButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
            }
        } catch( Exception e ) {
            HttpUtils.logError(e);
        }


    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Are you sure you want to log out?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new LogoutTask(activity, true).execute();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * onAttach stores a host that implements this interface in callback.
     */
    public interface ExpenseOptionsListener {
        void onSelectionChanged(boolean isResultChanged);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host implements ExpenseOptionsListener.
        if (context instanceof ExpenseOptionsListener) {
            callback = (ExpenseOptionsListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other dialogs, this one does not read activity from getActivity(); it keeps
        // the reference handed to newInstance.
        view = inflater.inflate(R.layout.expense_options_layout_new, container, false);

        bindViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View v) {
        dismiss();

        switch( v.getId() ) {
            case R.id.addSubCategoryTV:
                try {
                    // A non-null expense means the details host: AddSubCategoryActivity gets the
                    // expense's code as categoryID, under request code 888. Without an expense, a
                    // MyExpensesActivity host swaps in CategoryListFragment and selects tab 1. Any
                    // other host is cast to MyExpensesNewActivity; a host of neither type throws
                    // ClassCastException, which the catch logs.
                    if (expense != null) {
                        Intent intent = new Intent(expensesActivity, AddSubCategoryActivity.class);
                        intent.putExtra("categoryID", expense.getCode());
                        expensesActivity.startActivityForResult(intent, 888);
                    } else if (activity instanceof MyExpensesActivity) {
                        ( (MyExpensesActivity)activity ).replaceFragmentIfAbsent(new CategoryListFragment(),
                                "MyCategoriesFragment");
                        ( (MyExpensesActivity)activity ).setActiveTab(1);
                    } else {
                        ( (MyExpensesNewActivity)activity ).replaceFragment(new CategoryListFragment(),
                                "MyCategoriesFragment");
                        ( (MyExpensesNewActivity)activity ).highlightTab(1 );
                    }
                } catch( Exception e ) {
                    HttpUtils.logError( e );
                }
                break;
            case R.id.addBudgetTV:
                try {
                    // With an expense, NewBudgetActivity gets isSelected set to true and the
                    // expense as budgetDetails; without one, it opens with no extras. Both cases
                    // use request code 777.
                    if (expense != null) {
                        Intent intent = new Intent(expensesActivity, NewBudgetActivity.class);
                        intent.putExtra("isSelected", true);
                        intent.putExtra("budgetDetails", expense);
                        expensesActivity.startActivityForResult(intent, 777);
                    } else {
                        Intent intent = new Intent(activity, NewBudgetActivity.class);
                        activity.startActivityForResult(intent, 777);                    }
                } catch( Exception e ) {
                    HttpUtils.logError( e );
                }
                break;
            case R.id.addCashTV:
                try {
                    // This branch tests expensesActivity instead of expense, passes expense as
                    // ExpensesBean and uses the same request code 888 as the sub-category action.
                    // If neither host reference is set, the click only closes the dialog.
                    if( expensesActivity != null ) {
                        Intent intent = new Intent( expensesActivity, NewCashTransactionActivity.class );
                        intent.putExtra("ExpensesBean", expense );
                        expensesActivity.startActivityForResult( intent, 888 );
                    } else if( activity != null ) {
                        Intent intent = new Intent( activity, NewCashTransactionActivity.class );
                        activity.startActivityForResult( intent, 888 );
                    }
                } catch( Exception e ) {
                    HttpUtils.logError( e );
                }
                break;
        }

    }
}
