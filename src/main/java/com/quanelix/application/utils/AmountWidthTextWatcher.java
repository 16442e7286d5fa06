/*
 * Formats an amount EditText as it is typed, with comma thousands separators before the point and
 * at most maxDecimals digits after it, then resizes a parent view to follow the field.
 * beforeTextChanged stores the pre-edit text, which afterTextChanged restores when an edit goes
 * past maxDecimals. Otherwise afterTextChanged rebuilds the text, moves the cursor by the change
 * in length, and re-attaches itself after detaching during its own setText. The resize step runs
 * on every change, including when the field is emptied.
 */
package com.quanelix.application.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class AmountWidthTextWatcher implements TextWatcher {

    private EditText editText;
    private DecimalFormat formatter;
    private int maxDecimals = 2;
    String previousText = "";
    /**
     * The view whose layout width follows the field after every edit; its layout params must
     * already exist when the first change arrives, because afterTextChanged writes into them
     * directly.
     */
    View parentView;

    /**
     * Builds an English-symbol formatter with ',' grouping and '.' decimals so its output matches
     * the separators that afterTextChanged strips and splits on.
     */
    public AmountWidthTextWatcher(EditText editText, View parentView, int maxDecimals) {
        this.parentView = parentView;
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
        dfs.setCurrencySymbol("");
        dfs.setMinusSign('-');
        dfs.setGroupingSeparator(',');
        dfs.setDecimalSeparator('.');
        dfs.setMonetaryDecimalSeparator('.');
        formatter = (DecimalFormat) numberFormat;
        formatter.setDecimalFormatSymbols(dfs);
        formatter.setNegativePrefix("-");
        formatter.setNegativeSuffix("");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        this.editText = editText;
        this.maxDecimals = maxDecimals;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Restored when the edit that follows gives too many decimals, e.g. a third decimal typed
        // into "1.23" with maxDecimals 2 brings back "1.23".
        previousText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field skips formatting but still reaches the resize below.
        if (!editable.toString().isEmpty()) {
            editText.removeTextChangedListener(this);
            String text;
            int oldLength = editText.getText().length();
            int selectionStart = editText.getSelectionStart();
            try {
                // Commas from the previous rewrite are removed so Long.parseLong can read the
                // integer part.
                String textToBeParsed = editable.toString().replaceAll(",", "");
                if (AppUtils.countDecimalPlaces(textToBeParsed) <= maxDecimals) {
                    if (textToBeParsed.contains(".")) {
                        // "1234.5" becomes "1,234.5"; "12." keeps its trailing point because split
                        // drops the empty decimal part.
                        String[] splited = textToBeParsed.split("\\.");
                        String mainPart = "";
                        String decimalPart = "";
                        if (splited.length > 0) {
                            mainPart = splited[0];
                            if (splited.length > 1) {
                                decimalPart = splited[1];
                            }
                            if (!mainPart.isEmpty()) {
                                mainPart = formatter.format(Long.parseLong(mainPart));
                            }
                        }
                        text = mainPart + "." + decimalPart.substring(0, Math.min(maxDecimals, decimalPart.length()));
                    } else {
                        text = formatter.format(Long.parseLong(textToBeParsed));
                    }
                } else text = previousText;
                editText.setText(text);
                // A cursor after the fourth digit of "1234" (position 4) becomes 5 in "1,234";
                // Math.max keeps a shrinking rewrite from giving a negative position.
                selectionStart = Math.max(0, selectionStart + (editText.getText().length() - oldLength));
                if (selectionStart <= editText.getText().length()) {
                    editText.setSelection(selectionStart);
                } else {
                    // If the cursor would fall past the end of the text, it goes one character before the
                    // end.
                    editText.setSelection(editText.getText().length() - 1);
                }
            } catch (Exception ignored) {

            }
            editText.addTextChangedListener(this);
        }
        // getMeasuredWidth reports the size from the latest measure pass, which can come before
        // the text just set; 80 pixels are added on top.
        int maxWidth = editText.getMeasuredWidth();
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = maxWidth + 80;
        parentView.requestLayout();
    }
}
