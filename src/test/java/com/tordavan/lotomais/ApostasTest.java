/*
 * Robolectric tests of the three number-picking game screens, all run through the shared apostar
 * helper. apostar opens a screen and waits for its spinners to load, then checks the selected
 * contest and quote. Next it exercises, in order: too few numbers, the refusal past the maximum,
 * the surpresinha pick, an empty stake, a rejected stake, and finally a good stake with
 * teimosinha. It measures the in-memory Session "jogos" list before and after, so it works
 * whatever earlier tests left there; CarrinhoTest reuses it to fill the cart.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordavan.lotomais.activities.LotinhaActivity;
import com.tordavan.lotomais.activities.QuininhaActivity;
import com.tordavan.lotomais.activities.SeninhaActivity;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.util.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class ApostasTest extends TesteBase {

    @Test
    public void seninha() {
        // Arguments in order: button id prefix, highest number 60, 6 numbers per ticket, the
        // contest expected in the spinner, a stake the screen accepts (typed with a comma) and one
        // it refuses.
        apostar(SeninhaActivity.class, "btn_seninha", 60, 6, "1001", "50,00", "50.01");
    }

    @Test
    public void quininha() {
        apostar(QuininhaActivity.class, "btn_quininha", 80, 5, "2001", "1,5", "0.5");
    }

    @Test
    public void lotinha() {
        apostar(LotinhaActivity.class, "btn_lotinha", 25, 15, "3001", "20,0", "21");
    }

    /** Opens a game screen, picks numbers by hand and by surpresinha, and adds tickets to the cart. */
    static Activity apostar(Class<? extends Activity> tela, String prefixo, int maior, int quantidade,
                            String concurso, String valorBom, String valorRuim) {
        // Session is shared by the whole process, so the cart size is taken first. A null list
        // counts as zero.
        int antes = Session.get("jogos") == null ? 0 : ((List<?>) Session.get("jogos")).size();
        Activity jogo = Robolectric.buildActivity(tela).setup().get();
        Spinner cotacoes = jogo.findViewById(R.id.spinner_cotacao);
        Spinner teimosinhas = jogo.findViewById(R.id.spinner_teimosinha);
        // Both spinners are filled by asynchronous calls, so the checks below wait until each has
        // items.
        esperar(() -> cotacoes.getCount() > 0 && teimosinhas.getCount() > 0);
        assertTrue(((Spinner) jogo.findViewById(R.id.spinner_concurso)).getSelectedItem().toString().contains(concurso));
        // The selected quote's text starts with the number count it needs, for example "6 " for
        // Seninha.
        assertTrue(cotacoes.getSelectedItem().toString().startsWith(quantidade + " "));

        // Picks 1 up to quantidade-1, one number short. The counter then reads "[ 05 ]" for
        // Seninha, and Adicionar must refuse with the "Escolha N números!" toast.
        for (int n = 1; n < quantidade; n++) botao(jogo, prefixo, n).performClick();
        TextView contador = jogo.findViewById(R.id.tvContador);
        assertEquals(String.format("[ %02d ]", quantidade - 1), contador.getText().toString());
        clicarTexto(jogo, R.string.adicionar);
        assertEquals("Escolha " + quantidade + " números!", ShadowToast.getTextOfLatestToast());

        // Picking the highest number completes the set. The next tap is refused with a toast and
        // leaves that button unchecked.
        botao(jogo, prefixo, maior).performClick();
        botao(jogo, prefixo, maior - 1).performClick();
        assertEquals("Escolhido o máximo de números", ShadowToast.getTextOfLatestToast());
        assertFalse(botao(jogo, prefixo, maior - 1).isChecked());

        // After surpresinha, exactly quantidade toggles must be checked. The loop collects them in
        // ascending order for the comparison further down.
        clicarTexto(jogo, R.string.surpresinha);
        List<Integer> marcados = new ArrayList<>();
        for (int n = 1; n <= maior; n++) if (botao(jogo, prefixo, n).isChecked()) marcados.add(n);
        assertEquals(quantidade, marcados.size());

        valor(jogo, "");
        assertEquals("Valor inválido!", ShadowToast.getTextOfLatestToast());
        valor(jogo, valorRuim);
        // Only the start "Valor" of the rejected stake's message is fixed. After both refusals the
        // cart size must be unchanged.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Valor"));
        assertEquals(antes, Session.get("jogos") == null ? 0 : ((List<?>) Session.get("jogos")).size());

        // With teimosinha index 1 selected, one confirmation must add two tickets, as the antes +
        // 2 check below expects.
        teimosinhas.setSelection(1);
        valor(jogo, valorBom);
        ArrayList<Bilhete> carrinho = (ArrayList<Bilhete>) Session.get("jogos");
        assertEquals(antes + 2, carrinho.size());
        // The comma is read as the decimal point, so "50,00" must be stored as 50.0.
        assertEquals(Double.parseDouble(valorBom.replace(',', '.')), carrinho.get(antes).getValor(), 0);
        // The second new ticket's numbers, sorted and deduplicated through a TreeSet, must equal
        // the surpresinha pick, so the repeated ticket keeps the same numbers.
        assertEquals(marcados, new ArrayList<>(new TreeSet<>(carrinho.get(antes + 1).getNumeros())));
        assertEquals(quantidade, new HashSet<>(carrinho.get(antes).getNumeros()).size());
        // The cart counter shows the size padded to two digits, for example "02" when the cart
        // started empty.
        assertEquals(String.format("%02d", antes + 2), ((TextView) jogo.findViewById(R.id.tvContadorJogos)).getText().toString());
        return jogo;
    }

    static ToggleButton botao(Activity jogo, String prefixo, int n) {
        // Number buttons are found by resource name: the prefix plus the number, such as
        // "btn_seninha7".
        return jogo.findViewById(jogo.getResources().getIdentifier(prefixo + n, "id", jogo.getPackageName()));
    }

    static void clicarTexto(Activity tela, int texto) {
        ArrayList<android.view.View> achados = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(achados, tela.getString(texto), android.view.View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the string. If none matches, get(0) throws an
        // IndexOutOfBoundsException.
        achados.get(0).performClick();
    }

    /** Answers the value dialog that criarJogo opens. */
    static void valor(Activity jogo, String valor) {
        clicarTexto(jogo, R.string.adicionar);
        // Tapping Adicionar opens the stake dialog. responderValor fills it and idles the main
        // looper, so toasts and cart changes are in place before the caller asserts.
        GerarJogosTest.responderValor(valor);
    }
}
