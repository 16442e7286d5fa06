/*
 * Reformats an amount EditText as the user types, putting comma thousands separators in the
 * integer part and capping the digits after the point at maxDecimals. beforeTextChanged saves the
 * text before each edit into previousText. afterTextChanged rebuilds the field from the edited
 * text, or falls back to previousText when the edit adds too many decimals. The watcher detaches
 * itself around its own setText so the rewrite does not trigger it again, then moves the cursor by
 * however many characters the rewrite added or removed.
 */
package com.quanelix.application.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class AmountTextWatcher implements TextWatcher {

    private EditText editText;
    private DecimalFormat formatter;
    private int maxDecimals = 2;
    String previousText = "";

    /**
     * The formatter uses English symbols, with ',' for grouping and '.' for decimals, so its
     * output uses exactly the separators that afterTextChanged strips and splits on, whatever the
     * device locale.
     */
    public AmountTextWatcher(EditText editText, int maxDecimals) {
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
        // Holds the text from before the latest user edit; with maxDecimals 2, typing a third
        // decimal into "1.23" puts "1.23" back.
        previousText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty field is left alone so the user can clear it.
        if (!editable.toString().isEmpty()) {
            editText.removeTextChangedListener(this);
            String text;
            int oldLength = editText.getText().length();
            int selectionStart = editText.getSelectionStart();
            try {
                // Commas left by earlier formatting are removed so the integer part parses as a
                // long.
                String textToBeParsed = editable.toString().replaceAll(",", "");
                if (AppUtils.countDecimalPlaces(textToBeParsed) <= maxDecimals) {
                    if (textToBeParsed.contains(".")) {
                        String[] splited = textToBeParsed.split("\\.");
                        String mainPart = "";
                        String decimalPart = "";
                        // "12." splits into ["12"], so decimalPart stays empty and the result
                        // "12." keeps the trailing point while the user is still typing; "1234.5"
                        // becomes "1,234.5".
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
                        // With no point, the whole value is grouped, e.g. "1234567" becomes
                        // "1,234,567".
                        text = formatter.format(Long.parseLong(textToBeParsed));
                    }
                } else text = previousText;
                editText.setText(text);
                // oldLength is the edited text before reformatting, so the cursor moves by the
                // number of commas added or dropped: typing the fourth digit of "1234" with the
                // cursor at 4 gives "1,234" with the cursor at 5.
                selectionStart = selectionStart + (editText.getText().length() - oldLength);
                if (selectionStart > 0 && selectionStart <= editText.getText().length()) {
                    editText.setSelection(selectionStart);
                } else if (selectionStart <= 0) {
                    editText.setSelection(0);
                } else {
                    editText.setSelection(editText.getText().length() - 1);
                }
            } catch (Exception ignored) {

            }
            editText.addTextChangedListener(this);
        }

    }
}
