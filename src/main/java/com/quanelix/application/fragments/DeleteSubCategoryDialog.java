/*
 * Asks for confirmation in a dialog titled with the sub-category's name; the positive button has
 * the hosting activity remove that sub-category by its id. newInstance stores the sub-category in
 * the arguments under "subCategory" and sets activity and category on the instance. onCreateDialog
 * reads the sub-category back from the arguments, and the click listener then uses that field.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quanelix.application.R;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.beans.DefaultCategory;
import com.quanelix.application.ebanking_activities.enrollement.MCCSpendingActivity;

/**
 * Asks before deleting a sub-category that the user added; the delete runs on the sub-categories
 * screen that opened it.
 */
public class DeleteSubCategoryDialog extends DialogFragment {

    Activity activity;
    CategoryOption category;
    DefaultCategory subCategory;

    public static DeleteSubCategoryDialog newInstance(Activity activity, CategoryOption category, DefaultCategory subCategory) {
        DeleteSubCategoryDialog dialog = new DeleteSubCategoryDialog();
        dialog.activity = activity;
        dialog.category = category;
        Bundle args = new Bundle();
        args.putSerializable("subCategory", subCategory);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework restores arguments when it recreates the fragment, so the sub-category
        // read here outlives the instance that newInstance filled. Without the key, subCategory is
        // null and getName throws.
        subCategory = (DefaultCategory) getArguments().getSerializable("subCategory");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(subCategory.getName());
        builder.setMessage(R.string.delete_sub_category_message);
        builder.setNegativeButton(R.string.cancel, null);
        // The host must be MCCSpendingActivity, because any other activity makes the cast in
        // onClick throw ClassCastException.
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ((MCCSpendingActivity) getActivity()).removeSubCategory(subCategory.getId());
            }
        });
        return builder.create();
    }
}
