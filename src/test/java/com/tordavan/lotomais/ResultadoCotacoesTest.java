/*
 * Tests the result and cotações screens. consultar picks a bet type by spinner position, types a
 * contest code and clicks Consultar, clearing toasts first so a toast check sees only this query's
 * message. A query needs a type other than position 0 and a code; contest 1001 is not yet drawn,
 * while 1000 shows its numbers, which can be shared. The cotações screen lists six rows, and
 * closing it before the reply must drop the request.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.CotacoesActivity;
import com.tordavan.lotomais.activities.ResultadoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ResultadoCotacoesTest extends TesteBase {

    static void consultar(ResultadoActivity tela, int tipo, String concurso) {
        ShadowToast.reset();
        ((Spinner) tela.findViewById(R.id.spinner_tipo)).setSelection(tipo);
        ((EditText) tela.findViewById(R.id.edt_string_consulta)).setText(concurso);
        ApostasTest.clicarTexto(tela, R.string.consultar);
    }

    @Test
    public void resultadoDeUmConcursoApurado() {
        ResultadoActivity tela = Robolectric.buildActivity(ResultadoActivity.class).setup().get();
        View raiz = tela.getWindow().getDecorView();
        consultar(tela, 0, "1000");
        // Spinner position 0 counts as no bet type chosen.
        assertEquals("Escolha o Tipo de Aposta!", ShadowToast.getTextOfLatestToast());
        consultar(tela, 1, "");
        assertEquals("Código do Concurso obrigatório!", ShadowToast.getTextOfLatestToast());
        consultar(tela, 1, "1001");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Concurso 1001 ainda não foi apurado!", ShadowToast.getTextOfLatestToast());

        consultar(tela, 1, "1000");
        esperar(() -> tela.findViewById(R.id.layout_resultado).getVisibility() == View.VISIBLE);
        assertEquals("Seninha - 1000", texto(raiz, R.id.tv_titulo));
        assertEquals("12/12/2026", texto(raiz, R.id.tv_data));
        assertEquals("04 - 08 - 15 - 16 - 23 - 42 - 07 - 19 - 33 - 51", texto(raiz, R.id.tv_numeros));

        // Sharing starts a chooser, whose inner intent under EXTRA_INTENT carries the message
        // text.
        ApostasTest.clicarTexto(tela, R.string.compartilhar);
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        String mensagem = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mensagem.contains("*Resultado.:* 04,08,15,16,23,42,07,19,33,51"));
    }

    @Test
    public void cotacoesListaTodasAsCotacoes() {
        CotacoesActivity tela = Robolectric.buildActivity(CotacoesActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycler_cotacoes);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(6, lista.getAdapter().getItemCount());
        // Row 5 is the last of the six rows.
        View lotinha = linha(lista, 5);
        assertEquals("Lotinha", texto(lotinha, R.id.item_cotacao_tipo));
        assertEquals("16 Números", texto(lotinha, R.id.item_cotacao_quantidade));
        assertEquals("R$ 1,00", texto(lotinha, R.id.item_cotacao_aposta_min));
        assertEquals("R$ 20,00", texto(lotinha, R.id.item_cotacao_aposta_max));
        assertEquals("R$ 400,00", texto(lotinha, R.id.item_cotacao_premio));
    }

    @Test
    public void cotacoesFechadaAntesDaRespostaLargaOPedido() throws InterruptedException {
        ActivityController<CotacoesActivity> controle = Robolectric.buildActivity(CotacoesActivity.class).create();
        Dialog carregando = ShadowDialog.getLatestDialog();
        // Destroying the screen while it loads must dismiss the loading dialog.
        controle.destroy();
        assertFalse(carregando.isShowing());
        // Gives the pending request time to finish, then runs its main-thread callbacks; neither
        // an adapter nor a toast may appear afterwards.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) controle.get().findViewById(R.id.recycler_cotacoes)).getAdapter());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
