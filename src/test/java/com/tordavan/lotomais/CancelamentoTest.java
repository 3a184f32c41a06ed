/*
 * Robolectric tests of cancelling tickets against the server. One test cancels through the per-row
 * button on the history screen, the other through the single-ticket query screen. Both log in
 * first so the session holds the operator and terminal. After confirming the dialog, each checks
 * both the screen and the status the server stored, read back with statusNoServidor.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.ConsultaActivity;
import com.tordavan.lotomais.activities.HistoricoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CancelamentoTest extends TesteBase {

    static String statusNoServidor(String codigo) throws Exception {
        // Reads the ticket back through the bilhete/get endpoint, so the assertion checks what the
        // server stored, not what the screen shows.
        return consultarServidor("bilhete/get", "codigo", codigo).getAsJsonObject("bilhete").get("status").getAsString();
    }

    @Test
    public void historicoMostraCancelarSoNosAbertosECancela() throws Exception {
        // entrar returns the login screen. Waiting until it is finishing means the answer arrived
        // and the session was filled.
        esperar(entrar("operador", "1234")::isFinishing);
        HistoricoActivity tela = Robolectric.buildActivity(HistoricoActivity.class).setup().get();
        tela.findViewById(R.id.btn_pesquisar).performClick();
        // Searching with no start date is refused before any request is sent.
        assertEquals("Data Inicial obrigatória!", ShadowToast.getTextOfLatestToast());
        MovimentacoesTest.escolherData(tela, R.id.dt_inicial, 2026, 11, 10);
        MovimentacoesTest.escolherData(tela, R.id.dt_final, 2026, 11, 11);
        tela.findViewById(R.id.btn_pesquisar).performClick();
        RecyclerView lista = tela.findViewById(R.id.recycler_pules);
        esperar(() -> lista.getAdapter() != null);
        // The list is set asynchronously, so the adapter is awaited first. The chosen range must
        // then yield four rows.
        assertEquals(4, lista.getAdapter().getItemCount());

        View aberta = null;
        // In every row, the cancel button must be visible exactly when the status reads "Aberta".
        for (int i = 0; i < 4; i++) {
            View linha = linha(lista, i);
            boolean estaAberta = texto(linha, R.id.item_pule_status).equals("Aberta");
            assertEquals(estaAberta, linha.findViewById(R.id.btn_cancelar).getVisibility() == View.VISIBLE);
            if (texto(linha, R.id.item_pule_codigo).equals("100005")) {
                assertTrue(estaAberta);
                assertEquals("Quininha", texto(linha, R.id.item_pule_tipo));
                assertEquals("2001", texto(linha, R.id.item_pule_concurso));
                assertEquals("11/12/2026 16:00", texto(linha, R.id.item_pule_data));
                aberta = linha;
            }
        }
        // Cancelling updates the row in place: its status (compared after trimming) becomes
        // "Cancelada" and the button is no longer shown.
        aberta.findViewById(R.id.btn_cancelar).performClick();
        ConsultaTest.confirmarDialogo();
        assertEquals("Cancelada", texto(aberta, R.id.item_pule_status).trim());
        assertFalse(aberta.findViewById(R.id.btn_cancelar).isShown());
        assertEquals("Cancelada", statusNoServidor("100005"));
    }

    @Test
    public void consultaCancelaUmBilheteAberto() throws Exception {
        esperar(entrar("operador", "1234")::isFinishing);
        ConsultaActivity tela = Robolectric.buildActivity(ConsultaActivity.class).setup().get();
        ConsultaTest.consultarEEsperar(tela, "100006");
        // 100006 must show no cancel button. 100004 is open: no pay button, but a cancel button.
        assertFalse(tela.findViewById(R.id.btn_cancelar).isShown());

        ConsultaTest.consultarEEsperar(tela, "100004");
        assertFalse(tela.findViewById(R.id.btn_pagar).isShown());
        assertTrue(tela.findViewById(R.id.btn_cancelar).isShown());
        tela.findViewById(R.id.btn_cancelar).performClick();
        ConsultaTest.confirmarDialogo();
        assertEquals("Bilhete 100004 cancelado!", ShadowToast.getTextOfLatestToast());
        // After the cancel, the ticket panel becomes INVISIBLE. A new query on the same code shows
        // "Cancelada" and neither action button.
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.layout_jogos).getVisibility());
        assertEquals("Cancelada", statusNoServidor("100004"));

        ConsultaTest.consultarEEsperar(tela, "100004");
        assertEquals("Cancelada", texto(tela.getWindow().getDecorView(), R.id.tv_status));
        assertFalse(tela.findViewById(R.id.btn_pagar).isShown());
        assertFalse(tela.findViewById(R.id.btn_cancelar).isShown());
    }
}
