/*
 * Robolectric tests of the ticket query screen against the server, plus helpers that
 * CancelamentoTest reuses. consultar types a code and taps search. consultarEEsperar then waits
 * until the ticket panel is visible and shows that code. confirmarDialogo presses the confirm
 * button of the latest dialog and waits for it to close. The test walks through an empty code, an
 * unknown code, an open ticket that belongs to a lot, and a winning ticket that is shared and then
 * paid.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tordavan.lotomais.activities.ConsultaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsultaTest extends TesteBase {

    static void consultar(ConsultaActivity tela, String codigo) {
        // Clearing the last toast first lets a caller wait for a fresh toast without catching one
        // left by an earlier search.
        ShadowToast.reset();
        ((EditText) tela.findViewById(R.id.edt_string_consulta)).setText(codigo);
        tela.findViewById(R.id.btn_consultar).performClick();
    }

    static void consultarEEsperar(ConsultaActivity tela, String codigo) {
        consultar(tela, codigo);
        // Checking the shown code, and not only the panel's visibility, matters when the panel is
        // still visible from the previous query.
        esperar(() -> tela.findViewById(R.id.layout_jogos).getVisibility() == View.VISIBLE
                && texto(tela.getWindow().getDecorView(), R.id.tv_codigo).equals(codigo));
    }

    static void confirmarDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        dialogo.findViewById(R.id.btn_confirmar).performClick();
        // Waiting for the dialog to close gives the confirmed request time to finish before the
        // caller asserts.
        esperar(() -> !dialogo.isShowing());
    }

    @Test
    public void consultaPagaECompartilhaUmBilhetePremiado() throws Exception {
        esperar(entrar("operador", "1234")::isFinishing);
        ConsultaActivity tela = Robolectric.buildActivity(ConsultaActivity.class).setup().get();
        View painel = tela.getWindow().getDecorView();

        consultar(tela, "");
        assertEquals("Campo obrigatório!", ShadowToast.getTextOfLatestToast());
        consultar(tela, "999999");
        // The not-found answer comes asynchronously, so the test waits for any toast after the
        // reset done in consultar.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bilhete 999999 não encontrado!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.layout_jogos).getVisibility());

        consultarEEsperar(tela, "100004");
        // 100004 belongs to a lot, so the lot row is visible with "L1". Its numbers are joined by
        // " - ", and it has no pay button.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.ll_lote).getVisibility());
        assertEquals("L1", texto(painel, R.id.tv_lote));
        assertEquals("Quininha", texto(painel, R.id.tv_tipo));
        assertEquals("10 - 20 - 30 - 40 - 50", texto(painel, R.id.tv_numeros));
        assertTrue(!tela.findViewById(R.id.btn_pagar).isShown());

        consultarEEsperar(tela, "100001");
        // A ticket with no lot hides the lot row with GONE. This winning ticket shows its prize,
        // its seller and the pay button.
        assertEquals(View.GONE, tela.findViewById(R.id.ll_lote).getVisibility());
        assertEquals("Premiada", texto(painel, R.id.tv_status));
        assertEquals("R$ 1.000,00", texto(painel, R.id.tv_premio));
        assertEquals("Ana Souza", texto(painel, R.id.tv_usuario));
        assertTrue(tela.findViewById(R.id.btn_pagar).isShown());

        tela.findViewById(R.id.btn_compartilhar).performClick();
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        // Sharing starts a chooser. The wrapped text Intent carries labels set between asterisks,
        // followed by the code and the numbers.
        String mensagem = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mensagem.contains("*Código..:* 100001"));
        assertTrue(mensagem.contains("*Números.:* 04 - 08 - 15 - 16 - 23 - 42"));

        tela.findViewById(R.id.btn_pagar).performClick();
        confirmarDialogo();
        // Paying after the confirmation hides the panel, and the server status becomes "Prêmio
        // Retirado".
        assertEquals("Prêmio do bilhete 100001 pago!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, tela.findViewById(R.id.layout_jogos).getVisibility());
        assertEquals("Prêmio Retirado", consultarServidor("bilhete/get", "codigo", "100001")
                .getAsJsonObject("bilhete").get("status").getAsString());
    }
}
