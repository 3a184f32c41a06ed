/*
 * Checks that each menu button on HomeActivity starts its own screen. The two arrays are paired by
 * index, so a button added to one must be added to the other at the same position.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordavan.lotomais.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends TesteBase {

    @Test
    public void oMenuAbreCadaTela() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] botoes = {R.id.btn_seninha, R.id.btn_quininha, R.id.btn_lotinha, R.id.btn_gerar_jogos,
                R.id.btn_repetir_jogos, R.id.btn_carrinho, R.id.btn_consulta, R.id.btn_resultado,
                R.id.btn_cotacoes, R.id.btn_movimentacoes, R.id.btn_historico, R.id.btn_impressora};
        Class<?>[] telas = {SeninhaActivity.class, QuininhaActivity.class, LotinhaActivity.class,
                GerarJogosActivity.class, RepetirJogosActivity.class, CarrinhoActivity.class,
                ConsultaActivity.class, ResultadoActivity.class, CotacoesActivity.class,
                MovimentacoesActivity.class, HistoricoActivity.class, ImpressoraActivity.class};
        for (int i = 0; i < botoes.length; i++) {
            home.findViewById(botoes[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(telas[i].getName(), intent.getComponent().getClassName());
            // Each started screen is also built with its intent and run through setup, so a crash
            // while opening it fails the test.
            Robolectric.buildActivity((Class<android.app.Activity>) telas[i], intent).setup();
        }
    }
}
