package com.tordavan.lotomais.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Reads the stake typed in the value dialog (bilhete_valor) of the game screens.
 */
public class ValorAposta {

    /**
     * A comma is read as the decimal point, so "2,50" gives 2.5. Empty or other non-numeric text
     * shows "Valor inválido!" and gives null.
     */
    public static Double ler(Context context, EditText input) {
        try {
            return Double.parseDouble(input.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Valor inválido!", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
