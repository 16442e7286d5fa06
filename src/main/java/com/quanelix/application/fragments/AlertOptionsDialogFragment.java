/*
 * Builds a plain AlertDialog from text, buttons and an optional item list that the caller sets on
 * the fragment before it is shown. Each setter only stores its value in a field. onCreateDialog
 * reads every field at once when the dialog is created, so setters must run before that, and later
 * calls do not change a dialog already built.
 */
package com.quanelix.application.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

public class AlertOptionsDialogFragment extends DialogFragment
{

    String title = "";
    String message = "";
    boolean cancelable = false;

    String positiveText = "";
    String negativeText = "";

    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;

    ArrayAdapter<String> adapter;
    DialogInterface.OnClickListener adapterListener;


    /**
     * The listener receives the position of the tapped item as its which argument.
     */
    public void setAdapter(ArrayAdapter<String> adapter, DialogInterface.OnClickListener listener)
    {
        this.adapter = adapter;
        adapterListener = listener;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener)
    {
        negativeText = text;
        negativeListener = listener;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener)
    {
        positiveText = text;
        positiveListener = listener;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // An empty string means the part was never set, and it is left out. A null passed through
        // a setter makes equals throw a NullPointerException here.
        if (!message.equals(""))
        {
            builder.setMessage(message);
        }
        if (!title.equals(""))
        {
            builder.setTitle(title);
        }
        setCancelable(cancelable);
        // A button appears only when its text is non-empty. Its listener may be null, and the
        // button still closes the dialog when tapped.
        if (!negativeText.equals(""))
        {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!positiveText.equals(""))
        {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (adapter != null)
        {
            builder.setAdapter(adapter, adapterListener);
        }
        return builder.create();
    }

    @Override
    public void setCancelable(boolean cancel)
    {
        cancelable = cancel;
    }
}
