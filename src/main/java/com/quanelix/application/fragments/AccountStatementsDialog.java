/*
 * Builds a four-item chooser for one account and opens the screen that matches the tapped item.
 * newInstance packs the account and the statement argument into the fragment's arguments.
 * onCreateDialog reads them back into the fields, and the item listener copies them into the
 * intent. Every choice is started through the hosting activity with request code 1000, so the
 * result goes to that activity and not to this fragment.
 */
package com.quanelix.application.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.Cheques_StatementsActivity;
import com.quanelix.application.ebanking_activities.POS_StatementsActivity;
import com.quanelix.application.ebanking_activities.SWIFT_StatementsActivity;
import com.quanelix.common.beans.AccountBean;

/**
 * Chooser shown when an account row is tapped: the account's statement, its card (POS)
 * transactions, its SWIFT transfers or its cheques. Each screen gets the account and the row's
 * statement argument.
 */
public class AccountStatementsDialog extends DialogFragment {

    /**
     * Filled from the arguments in onCreateDialog, then read by the click listener when an item is
     * chosen.
     */
    AccountBean account;
    int routineArgStatement;

    /**
     * Data travels in the arguments bundle rather than a constructor, so the framework can rebuild
     * the fragment with it; the account goes in as a Serializable under "acc_data".
     */
    public static AccountStatementsDialog newInstance(AccountBean account, int routineArgStatement) {
        AccountStatementsDialog dialog = new AccountStatementsDialog();
        Bundle args = new Bundle();
        args.putSerializable("acc_data", account);
        args.putInt("routine_arg_statement", routineArgStatement);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        account = (AccountBean) getArguments().getSerializable("acc_data");
        routineArgStatement = getArguments().getInt("routine_arg_statement");

        final String[] options = {"Account Statement", "POS Transactions", "SWIFT Transfers", "Cheques"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // The index follows the options array: 0 is the statement, 1 POS, 2 SWIFT; any
                // other index, in practice 3, falls to cheques.
                switch (which) {
                    case 0:
                        intent = new Intent(getActivity(), AccountsStatements.class);
                        // Only the statement screen gets these extra keys, including the account's
                        // own back-date limit; it therefore receives the account under both
                        // "accountBean2" and "acc_data".
                        intent.putExtra("accountBean2", account);
                        intent.putExtra("IsCredit", false);
                        intent.putExtra("FromLoan", false);
                        intent.putExtra("routine_arg_statement", routineArgStatement);
                        intent.putExtra("stat_type", "acc_stat");
                        intent.putExtra("account_max_back_date", account.getMax_back_date());
                        break;
                    case 1:
                        intent = new Intent(getActivity(), POS_StatementsActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), SWIFT_StatementsActivity.class);
                        break;
                    default:
                        intent = new Intent(getActivity(), Cheques_StatementsActivity.class);
                        break;
                }
                // These two extras go to every screen; for the statement screen the second put
                // rewrites "routine_arg_statement" with the same value.
                intent.putExtra("acc_data", account);
                intent.putExtra("routine_arg_statement", routineArgStatement);
                // Started from the activity, not the fragment, so the result for code 1000 reaches
                // the activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1000);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
