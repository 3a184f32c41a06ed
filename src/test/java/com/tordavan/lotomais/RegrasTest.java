/*
 * Unit tests of two rules: how Bilhete formats its numbers as text and as lines, and how
 * MinMaxFilter keeps a text field within 1 to 10.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.util.MinMaxFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.InputFilter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

    @Test
    public void osNumerosDoBilheteEmTextoEEmLinhas() {
        Bilhete b = new Bilhete();
        b.setNumeros(Arrays.asList(3, 17, 42, 5, 60, 9, 11));
        // Each number is padded to two digits and joined with " - " in the order given, not
        // sorted.
        assertEquals("03 - 17 - 42 - 05 - 60 - 09 - 11", b.getNumbers());
        // getNumbers(n) breaks the numbers into lines of n, joined by spaces; seven numbers at
        // five per line give a line of 5 and a line of 2.
        assertEquals(Arrays.asList("03 17 42 05 60", "09 11"), b.getNumbers(5));
        assertEquals(Arrays.asList("03 17 42 05 60 09 11"), b.getNumbers(7));
        assertEquals(7, b.getQtdeNumeros());
    }

    @Test
    public void oCampoDeJogosSoAceitaDeUmADez() {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        campo.setText("1");
        campo.setFilters(new InputFilter[]{new MinMaxFilter("1", "10")});
        campo.getText().append("0");
        assertEquals("10", campo.getText().toString());
        // Edits that would give "100", "x", "0" or an empty text are rejected and "10" stays;
        // replacing it with "7" is accepted.
        campo.getText().append("0");
        assertEquals("10", campo.getText().toString());
        campo.getText().replace(0, 2, "x");
        assertEquals("10", campo.getText().toString());
        campo.getText().replace(0, 2, "0");
        assertEquals("10", campo.getText().toString());
        campo.getText().delete(0, 2);
        assertEquals("10", campo.getText().toString());
        campo.getText().replace(0, 2, "7");
        assertEquals("7", campo.getText().toString());
    }
}
