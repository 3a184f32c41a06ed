/*
 * Robolectric test of the automatic ticket generator and the ticket list that follows it.
 * responderValor, which ApostasTest shares, fills the stake dialog and presses its positive
 * button. The test picks a bet type, types a game count, and generates three tickets with six
 * distinct numbers from 1 to 60. It then finalizes them and follows the Intent into PulesActivity
 * to check the shared lot, the share text, and what happens with an empty list.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.GerarJogosActivity;
import com.tordavan.lotomais.activities.PulesActivity;
import com.tordavan.lotomais.util.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GerarJogosTest extends TesteBase {

    static void responderValor(String valor) {
        // Takes the latest dialog, so it must run right after the click that opens the stake
        // dialog.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edit_bilhete_valor)).setText(valor);
        ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the button posted, so toasts and lists are updated
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void geraUmLoteCriaOsBilhetesEOsCompartilha() {
        esperar(entrar("operador", "1234")::isFinishing);
        GerarJogosActivity tela = Robolectric.buildActivity(GerarJogosActivity.class).setup().get();
        // The screen opens with no bet type chosen, so a toast asks for one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Escolha o Tipo de Aposta!", ShadowToast.getTextOfLatestToast());

        Spinner tipo = tela.findViewById(R.id.spinner_tipo_gerar);
        Spinner cotacao = tela.findViewById(R.id.spinner_cotacao_gerar);
        tipo.setSelection(1);
        // Choosing a type loads its quotes asynchronously. The test waits for two quotes and for
        // the generate button to appear.
        esperar(() -> cotacao.getCount() == 2 && tela.findViewById(R.id.btn_gerar).getVisibility() == View.VISIBLE);

        EditText quantidade = tela.findViewById(R.id.lotes_qtd_jogos);
        // "1" typed through the Editable must be kept; setText then replaces it with 3 games.
        quantidade.getText().append("1");
        assertEquals("1", quantidade.getText().toString());
        quantidade.setText("3");

        tela.findViewById(R.id.btn_gerar).performClick();
        responderValor("");
        // An empty stake here is refused with "Valor obrigatório!", unlike "Valor inválido!" on
        // the game screens. A comma stake of "2,5" then generates the three tickets.
        assertEquals("Valor obrigatório!", ShadowToast.getTextOfLatestToast());
        tela.findViewById(R.id.btn_gerar).performClick();
        responderValor("2,5");
        assertEquals("Jogos Gerados: 3", ((TextView) tela.findViewById(R.id.title_gerar)).getText().toString());
        RecyclerView gerados = tela.findViewById(R.id.recycler_pules_gerar);
        for (int i = 0; i < 3; i++) {
            Set<Integer> numeros = new HashSet<>();
            // Each row's numbers are split on " - ", the separator that Bilhete.getNumbers() uses.
            for (String n : texto(linha(gerados, i), R.id.item_bilhete_numeros).split(" - ")) {
                int numero = Integer.parseInt(n);
                assertTrue(numero >= 1 && numero <= 60);
                numeros.add(numero);
            }
            assertEquals(6, numeros.size());
        }

        tela.findViewById(R.id.btn_finalizar).performClick();
        esperar(tela::isFinishing);
        Intent abrir = shadowOf(tela).getNextStartedActivity();
        // After finalizing, the screen finishes and Session "pules" holds the three new codes.
        ArrayList<String> codigos = (ArrayList<String>) Session.get("pules");
        assertEquals(3, codigos.size());
        PulesActivity pules = Robolectric.buildActivity(PulesActivity.class, abrir).setup().get();
        RecyclerView lista = pules.findViewById(R.id.recycler_pules);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 3);
        String lote = texto(linha(lista, 0), R.id.item_pule_lote);
        // All tickets from one generation show the same lot label starting with "L", and each
        // row's lot line is visible.
        assertTrue(lote.startsWith("L"));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, linha(lista, i).findViewById(R.id.layout_pule_lote).getVisibility());
            assertEquals(lote, texto(linha(lista, i), R.id.item_pule_lote));
        }

        ArrayList<View> compartilhar = new ArrayList<>();
        pules.getWindow().getDecorView().findViewsWithText(compartilhar, "Compartilhar", View.FIND_VIEWS_WITH_TEXT);
        // The share button is found by its visible text. The chooser wraps one text that holds
        // every code and its numbers line.
        compartilhar.get(0).performClick();
        Intent escolha = shadowOf(pules).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        String mensagem = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        for (int i = 0; i < 3; i++) {
            assertTrue(mensagem.contains("*Código...:* " + codigos.get(i)));
            assertTrue(mensagem.contains(texto(linha(lista, i), R.id.item_pule_numeros)));
        }

        // With an empty "pules" list, PulesActivity finishes at once with a toast. It opens no new
        // dialog, so the latest dialog is still the one captured just before.
        Session.set("pules", new ArrayList<String>());
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(Robolectric.buildActivity(PulesActivity.class).setup().get().isFinishing());
        assertEquals("Não existem Pules!", ShadowToast.getTextOfLatestToast());
        assertEquals(carregando, ShadowDialog.getLatestDialog());
    }
}
