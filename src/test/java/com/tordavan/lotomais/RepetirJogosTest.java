/*
 * Tests repeating earlier games into the cart, either from one ticket or from a whole batch.
 * consultar builds RepetirJogosActivity, types a code and clicks search; for a non-empty code it
 * waits until both spinners are filled and the repeat button is visible. After the contest and the
 * cotação are chosen, clicking repeat asks for a value, which GerarJogosTest.responderValor
 * answers. The tickets are then appended to the "jogos" list in Session and CarrinhoActivity is
 * opened.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.CarrinhoActivity;
import com.tordavan.lotomais.activities.RepetirJogosActivity;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.util.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class RepetirJogosTest extends TesteBase {

    static RepetirJogosActivity consultar(String codigo) {
        RepetirJogosActivity tela = Robolectric.buildActivity(RepetirJogosActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.edt_string_consulta)).setText(codigo);
        tela.findViewById(R.id.btn_consultar).performClick();
        Spinner concursos = tela.findViewById(R.id.spinner_concurso);
        Spinner cotacoes = tela.findViewById(R.id.spinner_cotacao);
        // An empty code is rejected with a toast right away, so there is nothing to wait for.
        if (!codigo.isEmpty()) {
            // The contest spinner must hold more than one entry before the screen counts as
            // loaded.
            esperar(() -> cotacoes.getCount() > 0 && concursos.getCount() > 1
                    && tela.findViewById(R.id.btn_repetir).getVisibility() == View.VISIBLE);
        }
        return tela;
    }

    @Test
    public void repeteUmBilheteNaGradeParaOCarrinho() {
        consultar("");
        assertEquals("Campo obrigatório!", ShadowToast.getTextOfLatestToast());

        // Code 100002 is a single ticket: the number grid is shown and ln1 is hidden.
        RepetirJogosActivity tela = consultar("100002");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.number_pules_repetir).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.ln1).getVisibility());
        // The ticket's numbers are 1 to 6, so exactly the first six of the 60 grid buttons are
        // checked.
        for (int n = 1; n <= 60; n++) {
            ToggleButton botao = ApostasTest.botao(tela, "btn_repetir", n);
            assertEquals(n <= 6, botao.isChecked());
            assertTrue(botao.isShown());
        }
        Spinner cotacoes = tela.findViewById(R.id.spinner_cotacao);
        assertTrue(cotacoes.getSelectedItem().toString().startsWith("6 "));
        Spinner concursos = tela.findViewById(R.id.spinner_concurso);
        assertEquals(3, concursos.getCount());
        // Choosing the contest at position 1 fills spinner_teimosinha with two entries; picking
        // the second yields two tickets, for contests 1002 and 1003.
        concursos.setSelection(1);
        esperar(() -> ((Spinner) tela.findViewById(R.id.spinner_teimosinha)).getCount() == 2);
        ((Spinner) tela.findViewById(R.id.spinner_teimosinha)).setSelection(1);

        tela.findViewById(R.id.btn_repetir).performClick();
        // An empty value is rejected with a toast and nothing is added, so the button is clicked
        // again.
        GerarJogosTest.responderValor("");
        assertEquals("Valor inválido!", ShadowToast.getTextOfLatestToast());
        tela.findViewById(R.id.btn_repetir).performClick();
        GerarJogosTest.responderValor("5");
        ArrayList<Bilhete> carrinho = (ArrayList<Bilhete>) Session.get("jogos");
        assertEquals(2, carrinho.size());
        assertEquals("1002", carrinho.get(0).getConcurso().getNumero_id());
        assertEquals("1003", carrinho.get(1).getConcurso().getNumero_id());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), carrinho.get(1).getNumeros());
        assertEquals(CarrinhoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeteUmLoteInteiroParaOCarrinho() {
        Bilhete noCarrinho = new Bilhete();
        // The cart already holds one ticket, which must stay first; the repeated games are
        // appended after it.
        Session.set("jogos", new ArrayList<>(Arrays.asList(noCarrinho)));
        RepetirJogosActivity tela = consultar("100002");
        ((EditText) tela.findViewById(R.id.edt_string_consulta)).setText("L1");
        tela.findViewById(R.id.btn_consultar).performClick();
        RecyclerView lista = tela.findViewById(R.id.recycler_pules_repetir);
        Spinner concursos = tela.findViewById(R.id.spinner_concurso);
        esperar(() -> lista.getVisibility() == View.VISIBLE && concursos.getSelectedItem().toString().contains("2001"));
        assertEquals(View.GONE, tela.findViewById(R.id.number_pules_repetir).getVisibility());
        assertEquals(2, lista.getAdapter().getItemCount());
        ((Spinner) tela.findViewById(R.id.spinner_cotacao)).setSelection(0);

        tela.findViewById(R.id.btn_repetir).performClick();
        // A comma decimal is accepted: "4,5" is stored as 4.5 on each added ticket.
        GerarJogosTest.responderValor("4,5");
        ArrayList<Bilhete> carrinho = (ArrayList<Bilhete>) Session.get("jogos");
        assertEquals(3, carrinho.size());
        assertEquals(noCarrinho, carrinho.get(0));
        assertEquals(Arrays.asList(10, 20, 30, 40, 50), carrinho.get(1).getNumeros());
        assertEquals(Arrays.asList(11, 22, 33, 44, 55), carrinho.get(2).getNumeros());
        assertEquals("2001", carrinho.get(2).getConcurso().getNumero_id());
        assertEquals(4.5, carrinho.get(2).getValor(), 0);
        assertEquals(CarrinhoActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }
}
