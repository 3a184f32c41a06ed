package com.tordavan.lotomais.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an edit through only when the field's new text is a whole number from min to max.
 */
public class MinMaxFilter implements InputFilter {
    private final int min;
    private final int max;

    public MinMaxFilter(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String texto = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int valor = Integer.parseInt(texto);
            if (valor >= min && valor <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // Not a whole number: refused below.
        }
        // Keeps the replaced text, so a refused insertion, replacement or deletion changes nothing.
        return dest.subSequence(dstart, dend);
    }
}
