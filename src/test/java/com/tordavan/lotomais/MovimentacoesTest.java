/*
 * Tests the transactions screen: both date fields are required, each date is chosen in a
 * DatePickerDialog, and a search lists the terminal's tickets in that period. escolherData clicks
 * a field, sets the latest dialog's date, confirms it and runs pending main-thread work.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.MovimentacoesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class MovimentacoesTest extends TesteBase {

    /** Opens the date field's picker and chooses a day (month from 0). */
    static void escolherData(Activity tela, int campo, int ano, int mes, int dia) {
        tela.findViewById(campo).performClick();
        // Clicking the field opens the picker, taken as the latest dialog shown.
        DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
        seletor.updateDate(ano, mes, dia);
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-looper work, so the field shows the chosen date before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listaOsBilhetesDoTerminalNoPeriodo() {
        esperar(entrar("operador", "1234")::isFinishing);
        MovimentacoesActivity tela = Robolectric.buildActivity(MovimentacoesActivity.class).setup().get();
        tela.findViewById(R.id.btn_pesquisar).performClick();
        assertEquals("Data Inicial obrigatória!", ShadowToast.getTextOfLatestToast());

        escolherData(tela, R.id.dt_inicial, 2026, 11, 10);
        // Month 11 is December because the picker counts months from 0, so 10 December shows as
        // 10/12/2026.
        assertEquals("10/12/2026", texto(tela.getWindow().getDecorView(), R.id.dt_inicial));
        tela.findViewById(R.id.btn_pesquisar).performClick();
        assertEquals("Data Final obrigatória!", ShadowToast.getTextOfLatestToast());

        escolherData(tela, R.id.dt_final, 2026, 11, 11);
        tela.findViewById(R.id.btn_pesquisar).performClick();
        RecyclerView lista = tela.findViewById(R.id.recycler_pules);
        esperar(() -> lista.getAdapter() != null);
        // A set, because the check is on which codes appear, not on their order.
        Set<String> codigos = new HashSet<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            codigos.add(texto(linha(lista, i), R.id.item_pule_codigo));
        }
        assertEquals(Set.of("100001", "100002", "100004", "100005"), codigos);
    }
}
