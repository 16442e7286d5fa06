/*
 * Shows a small bottom-anchored dialog with three buttons whose actions depend on two flags passed
 * in through newInstance. onCreate reads the arguments, then onCreateView inflates the layout and
 * calls initViews, which wires the buttons and splits the extension value, so it needs activity
 * and extension set first. In map mode the first button opens a call dialog for the default branch
 * extension and the second starts a Jabber call. Otherwise the buttons either start an activity or
 * open a ContactChoiceDialogFragment, chosen by isSecondDialog.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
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

import com.quanelix.application.BranchesActivity;
import com.quanelix.application.ContactBranchesListCalls;
import com.quanelix.application.R;
import com.quanelix.application.jabber.JabberCallActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.HttpUtils;

public class ContactOptionsDialogFragment2 extends DialogFragment implements View.OnClickListener {

    String extension;
    View rootView;
    TextView callButton,branchesButton,closeButton;
    boolean isMap,isSecondDialog;

    String jabberPath = "",jabberAddress = "";

    String[] extensionParts;
    Activity activity;

    /**
     * Packs both flags and the raw extension into the arguments bundle so they survive fragment
     * re-creation; onCreate reads them back under the same keys.
     */
    public static ContactOptionsDialogFragment2 newInstance(boolean isMap,String extension,boolean isSecondDialog) {
        ContactOptionsDialogFragment2 fragment = new ContactOptionsDialogFragment2();

        Bundle args = new Bundle();
        args.putBoolean("isMap", isMap);
        args.putString("extension", extension);
        args.putBoolean("isSecondDialog", isSecondDialog);

        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        branchesButton = rootView.findViewById(R.id.branches_button);
        branchesButton.setOnClickListener(this);

        callButton = rootView.findViewById(R.id.call_button);
        callButton.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.close_text);
        closeButton.setOnClickListener(this);
        closeButton.setBackground(AgeThemeResources.getCloseDrawable(activity));

        // A longer value holds "extension;jabberPath"
        if(extension.length()>4){
            // Only the first two pieces are used: for "1234;x/y" the extension becomes "1234" and
            // jabberPath becomes "x/y".
            extensionParts = extension.split(";");
            extension = extensionParts[0];
            jabberPath = extensionParts[1];
        }

        // Keeps the text after the last slash, so "x/y" gives index 1 and address "y". With no
        // slash lastIndexOf returns -1 and the whole path is kept, and an empty path yields an
        // empty address.
        int slashIndex = jabberPath.lastIndexOf("/");
        jabberAddress = jabberPath.substring(slashIndex+1,jabberPath.length());

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.branches_button:
                // Outside map mode, isSecondDialog picks between opening the branches screen as a
                // contact list and showing the choice dialog with true.
                if (!isMap) {
                    if(!isSecondDialog) {
                        startActivity(new Intent(activity, BranchesActivity.class).putExtra("isContact",true));
                    }else{
                        ContactChoiceDialogFragment.newInstance(true).show(activity.getFragmentManager(),"PopupDialog_Fragment");
                    }
                } else {

                    // In map mode the text shown is the default branch code followed by " Ext. "
                    // and the extension, for example the code plus " Ext. 1234".
                    HttpUtils.showCallDialog(activity,AppConfig.defaultBranchCode+" Ext. "+extension);
                }
                dismiss();
                break;

            case R.id.call_button:
                // Dismissing first leaves the launches below working because they use the activity
                // captured in onCreateView.
                dismiss();
                if (!isMap) {
                    if(!isSecondDialog) {
                        startActivity(new Intent(activity, ContactBranchesListCalls.class).putExtra("extension",extension));
                    }else{
                        ContactChoiceDialogFragment.newInstance(false).show(activity.getFragmentManager(),"PopupDialog_Fragment");
                    }
                } else {
                    // Passes only the address part computed in initViews, which is empty when the
                    // extension held no Jabber path.
                    startActivity(new Intent(activity, JabberCallActivity.class).putExtra("addressJabber", jabberAddress));
                }
                break;

            case R.id.close_text:dismiss();break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMap = getArguments().getBoolean("isMap");
            extension = getArguments().getString("extension");
            isSecondDialog = getArguments().getBoolean("isSecondDialog");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_map_contact, container, false);
        activity = getActivity();
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog exists only after onCreateView, so the window is set up here: no title,
        // docked at the bottom centre, clear background and the custom animation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
    }
}
