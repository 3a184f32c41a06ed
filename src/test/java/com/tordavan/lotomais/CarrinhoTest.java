/*
 * Robolectric tests of the cart screen. The first checks the empty state, adds a Seninha bet
 * through ApostasTest.apostar, then clears the cart; this empties the Session "jogos" list and
 * opens the main menu. The second logs in and fills the cart with two tickets of each game. It
 * checks the rows' titles, amounts and number text, then finalizes and follows the captured
 * Intents into PulesActivity, checking the six new codes on the server and in the list.
 * Robolectric does not launch started activities, so each next screen is built by hand from the
 * recorded Intent.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tordavan.lotomais.activities.CarrinhoActivity;
import com.tordavan.lotomais.activities.HomeActivity;
import com.tordavan.lotomais.activities.LotinhaActivity;
import com.tordavan.lotomais.activities.PulesActivity;
import com.tordavan.lotomais.activities.QuininhaActivity;
import com.tordavan.lotomais.activities.SeninhaActivity;
import com.tordavan.lotomais.util.Session;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class CarrinhoTest extends TesteBase {

    @Test
    public void carrinhoVazioEscondeOsBotoesELimparVoltaAoMenu() {
        CarrinhoActivity carrinho = Robolectric.buildActivity(CarrinhoActivity.class).setup().get();
        // With no tickets, the empty label shows and both action buttons are INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, carrinho.findViewById(R.id.label_carrinho_vazio).getVisibility());
        assertEquals(View.INVISIBLE, carrinho.findViewById(R.id.btn_finalizar).getVisibility());
        assertEquals(View.INVISIBLE, carrinho.findViewById(R.id.btn_limpar_carrinho).getVisibility());

        ApostasTest.apostar(SeninhaActivity.class, "btn_seninha", 60, 6, "1001", "2", "0.5");
        // A new cart screen is built so that it reads the two tickets apostar just added.
        carrinho = Robolectric.buildActivity(CarrinhoActivity.class).setup().get();
        assertEquals(View.VISIBLE, carrinho.findViewById(R.id.btn_limpar_carrinho).getVisibility());
        carrinho.findViewById(R.id.btn_limpar_carrinho).performClick();
        // Clearing leaves an empty list in Session, not null.
        assertTrue(((ArrayList<?>) Session.get("jogos")).isEmpty());
        assertEquals(HomeActivity.class.getName(), shadowOf(carrinho).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finalizarCriaOsBilhetesDosTresJogosEAbreAsPules() throws Exception {
        esperar(entrar("operador", "1234")::isFinishing);
        // Each call adds two tickets, so the cart holds six, in Seninha, Quininha, Lotinha order.
        ApostasTest.apostar(SeninhaActivity.class, "btn_seninha", 60, 6, "1001", "2", "0.5");
        ApostasTest.apostar(QuininhaActivity.class, "btn_quininha", 80, 5, "2001", "3", "0.5");
        Activity lotinha = ApostasTest.apostar(LotinhaActivity.class, "btn_lotinha", 25, 15, "3001", "4", "0.5");

        lotinha.findViewById(R.id.botaoCarrinho).performClick();
        // The Intent recorded from the game screen's cart button is replayed, so the cart starts
        // as it would from that screen.
        Intent abrir = shadowOf(lotinha).getNextStartedActivity();
        CarrinhoActivity carrinho = Robolectric.buildActivity(CarrinhoActivity.class, abrir).setup().get();
        RecyclerView lista = carrinho.findViewById(R.id.recycler_bilhetes);
        assertEquals(6, lista.getAdapter().getItemCount());
        assertEquals("Seninha - 1001", texto(linha(lista, 0), R.id.item_bilhete_titulo));
        assertEquals("R$ 2,00", texto(linha(lista, 0), R.id.item_bilhete_aposta));
        assertEquals("R$ 1.000,00", texto(linha(lista, 0), R.id.item_bilhete_premio));
        assertEquals("Quininha - 2001", texto(linha(lista, 2), R.id.item_bilhete_titulo));
        // Titles join game and contest. The second Lotinha ticket shows 3002, one above the 3001
        // chosen, because it comes from the teimosinha repeat.
        assertEquals("Lotinha - 3002", texto(linha(lista, 5), R.id.item_bilhete_titulo));
        // Fifteen two-digit numbers joined by " - " take 15*2 + 14*3 = 72 characters, which is
        // 15*5-3.
        assertEquals(15 * 5 - 3, texto(linha(lista, 5), R.id.item_bilhete_numeros).length());

        carrinho.findViewById(R.id.btn_finalizar).performClick();
        esperar(carrinho::isFinishing);
        // Finalizing must finish the cart and start PulesActivity, with the new codes stored in
        // Session under "pules".
        Intent pules = shadowOf(carrinho).getNextStartedActivity();
        assertEquals(PulesActivity.class.getName(), pules.getComponent().getClassName());
        ArrayList<String> codigos = (ArrayList<String>) Session.get("pules");
        assertEquals(6, codigos.size());
        JsonObject guardado = consultarServidor("bilhete/get", "codigo", codigos.get(0)).getAsJsonObject("bilhete");
        // The stored ticket carries the ids saved at login for this operator (user 1, terminal 7)
        // and status "Aberta".
        assertEquals("1", guardado.get("usuario_id").getAsString());
        assertEquals("7", guardado.get("terminal_id").getAsString());
        assertEquals("Aberta", guardado.get("status").getAsString());

        PulesActivity tela = Robolectric.buildActivity(PulesActivity.class, pules).setup().get();
        RecyclerView criadas = tela.findViewById(R.id.recycler_pules);
        esperar(() -> criadas.getAdapter() != null && criadas.getAdapter().getItemCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertEquals(codigos.get(i), texto(linha(criadas, i), R.id.item_pule_codigo));
            // Tickets that come from the cart have no lot, so each row's lot line is GONE;
            // GerarJogosTest expects the opposite.
            assertEquals(View.GONE, linha(criadas, i).findViewById(R.id.layout_pule_lote).getVisibility());
        }
    }
}
