/*
 * Reformats the number typed into an EditText while the user edits it, grouping the whole part
 * with commas and capping the digits after the point. beforeTextChanged stores the text before
 * each edit, so afterTextChanged can restore it when an edit exceeds the allowed decimals.
 * afterTextChanged detaches the watcher while it rewrites the field, so its own setText does not
 * trigger it again. It then moves the cursor by the change in length.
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

public class CurrencyTextWatcher implements TextWatcher {
    private EditText editText;
    private int decimalPlaces = 2;
    String previousText = "";
    private DecimalFormat formatter;

    public CurrencyTextWatcher(EditText editText, int decimalPlaces) {
        final NumberFormat decimalFormat = NumberFormat.getInstance(Locale.ENGLISH);
        // English symbols fix the separators to comma and point whatever the device locale is.
        // Only whole numbers reach the formatter, so the FLOOR rounding mode never changes a value
        // here.
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols (Locale.ENGLISH);
        symbols.setCurrencySymbol("");
        symbols.setMinusSign('-');
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        symbols.setMonetaryDecimalSeparator('.');
        formatter = (DecimalFormat) decimalFormat;
        formatter.setDecimalFormatSymbols(symbols);
        formatter.setNegativePrefix("-");
        formatter.setNegativeSuffix("");
        formatter.setRoundingMode(RoundingMode.FLOOR);
        this.editText = editText;
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        previousText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!editable.toString().isEmpty()) {
            // Removed before setText and added back at the end, even after a caught exception, so
            // that rewriting the field does not call this method again.
            editText.removeTextChangedListener(this);
            int oldLength = editText.getText().length();
            int cursorPos = editText.getSelectionStart();

            try {
                // Commas are stripped first so already formatted text parses again. For example,
                // "1,2345" becomes "12345" and is shown as "12,345".
                String inputText = editable.toString().replaceAll(",", "");
                String newText;
                if (AppUtils.countDecimalPlaces(inputText) <= decimalPlaces) {
                    if (inputText.contains(".")) {
                        String integerPart;
                        // split drops trailing empty strings. "1234." gives ["1234"], so the
                        // decimal part is "" and the result is "1,234.". ".5" gives ["", "5"], so
                        // the empty whole part is kept and the result is ".5".
                        String[] splitComps = inputText.split("\\.");
                        if (splitComps.length > 0) {
                            integerPart = splitComps[0];
                            String decimalPart = splitComps.length > 1 ? splitComps[1] : "";
                            if (!integerPart.isEmpty()) {
                                long lval = Long.parseLong(integerPart);
                                integerPart = formatter.format(lval);
                            }
                            newText = integerPart + "." + decimalPart.substring(0, Math.min(decimalPlaces, decimalPart.length()));
                        } else {
                            // input made only of decimal points
                            newText = ".";
                        }
                    } else {
                        newText = formatter.format(Long.parseLong(inputText));
                    }
                } else {
                    // Too many decimals: the text from before this edit is put back, so the extra
                    // digit simply does not appear.
                    newText = previousText;
                }
                editText.setText(newText);
                int updatedLength = editText.getText().length();
                // The cursor shifts by the change in length. Typing 5 after "1,234" (cursor 5,
                // length 5) gives "12,345" (length 6), so the cursor goes to 6.
                int newPos = cursorPos + (updatedLength - oldLength);
                if (newPos > 0 && newPos <= editText.getText().length()) {
                    editText.setSelection(newPos);
                } else if (newPos <= 0) {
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
