/*
 * A screen where the user picks a concurso, a cotação and a teimosinha from three spinners, marks
 * numbers on 25 toggles or draws them at random, then enters a stake to turn the pick into one or
 * more Bilhete entries. onCreate reloads the saved ticket list from Session. It also starts two
 * Retrofit requests whose replies fill the concurso and cotação spinners. Choosing a concurso
 * rebuilds the teimosinha choices, and changing the cotação trims the marked numbers. The current
 * pick lives in quantidadeNumerosEscolhidos and numerosEscolhidos, and limiteNumeros() reads its
 * required size from the cotação label. criarJogo appends the new tickets to the shared list and
 * writes it back to Session under "jogos".
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Cotacao;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.ConcursosService;
import com.tordavan.lotomais.api.services.CotacaoService;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.ValorAposta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LotinhaActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    private Spinner spinnerConcurso;
    private Spinner spinnerCotacao;
    private Spinner spinnerTeimosinha;

    private String[] concursos;
    private String[] cotacoes;

    /**
     * Count of checked number toggles, kept in step with numerosEscolhidos by selecionarNumero,
     * limparNumeros and supresinha, and compared with limiteNumeros() both to cap a pick and to
     * decide that it is complete.
     */
    private int quantidadeNumerosEscolhidos;

    private List<Integer> numerosEscolhidos;

    /**
     * Last clean concursos reply. Its list order matches the concurso spinner positions, which
     * popularTeimosinhas and criarJogo index into directly.
     */
    private Requisicao obj_concursos;
    /**
     * Last clean cotações reply. criarJogo takes the Cotacao at the cotação spinner's selected
     * position from this list.
     */
    private Requisicao obj_cotacoes;

    private Session session;

    /**
     * Ticket list read from and written to Session under "jogos". criarJogo appends to it, and its
     * size feeds tvContadorJogos.
     */
    private ArrayList<Bilhete> bilhetes;

    private TextView tvContadorJogos;

    private ImageView botaoCarrinho;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolao);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");

        // Sessão para carregar e salvar os jogos criados
        session = new Session();

        tvContadorJogos = findViewById(R.id.tvContadorJogos);

        // Starting from the list already in Session means tickets stored by an earlier criarJogo
        // are appended to rather than replaced.
        if (Session.get("jogos") == null) {

            // Nenhum jogo salvo: inicia uma lista vazia de bilhetes
            bilhetes = new ArrayList<>();
        } else {

            // Recupera o bilhetes criados
            bilhetes = (ArrayList<Bilhete>) Session.get("jogos");
        }

        // Atualiza informações de quantidades de jogos criados
        int jogos = bilhetes.size();

        // Zero-padded to at least two digits: 3 shows as "03", 12 as "12", and 100 stays "100".
        String numero_jogos = String.format("%02d", jogos);

        tvContadorJogos.setText(numero_jogos);

        botaoCarrinho = findViewById(R.id.botaoCarrinho);

        botaoCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent carrinho = new Intent(LotinhaActivity.this, CarrinhoActivity.class);
                startActivity(carrinho);
                // finish() takes this screen off the back stack, so leaving the cart does not
                // return here.
                finish();
            }
        });

        quantidadeNumerosEscolhidos = 0;

        numerosEscolhidos = new ArrayList<>();

        // ----------------------------------------------------------- //
        // Configura endereço e conversor a ser utilizado pelo Retrofit
        // ----------------------------------------------------------- //

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // --------------------------------------------------------- //
        // Obter lista de concursos
        // --------------------------------------------------------- //

        mProgressDialog.show();

        ConcursosService service = retrofit.create(ConcursosService.class);

        Call<Requisicao> request = service.obterConcursos(3);

        // Retrofit delivers these callbacks on the main thread, only after onCreate has returned.
        // The spinner fields assigned further down are therefore already set when popularConcursos
        // runs.
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {

                // Both requests show the same dialog, and whichever reply or failure arrives first
                // dismisses it.
                mProgressDialog.dismiss();

                if ( ! response.isSuccessful() ) {

                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - ", Toast.LENGTH_LONG).show();

                    return;
                }

                // Recebe dados obtidos do WebService
                obj_concursos = response.body();

                // Error and Message carry the server's own failure inside an HTTP success. Only a
                // reply without Error fills the spinner.
                if (!obj_concursos.Error) {

                    // Chama o método popularConcursos para montar a estrutura de dados do spinner e renderizá-lo
                    popularConcursos();
                } else {

                    Toast.makeText(getApplicationContext(), obj_concursos.Message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {

                mProgressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - " , Toast.LENGTH_LONG).show();

            }
        });

        // --------------------------------------------------------- //
        // Obter lista de cotações
        // --------------------------------------------------------- //

        mProgressDialog.show();

        CotacaoService service2 = retrofit.create(CotacaoService.class);

        Call<Requisicao> request2 = service2.obterCotacoes(3);

        request2.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {

                mProgressDialog.dismiss();

                if ( ! response.isSuccessful() ) {

                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();

                    return;
                }

                // Recebe dados obtidos do WebService
                obj_cotacoes = response.body();

                // Same handling as the concursos reply: a reply flagged with Error shows its
                // Message and leaves the cotação spinner empty.
                if (!obj_cotacoes.Error) {

                    // Chama o método popularCotacoes para montar a estrutura de dados do spinner e renderizá-lo
                    popularCotacoes();
                } else {

                    Toast.makeText(getApplicationContext(), obj_cotacoes.Message, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {

                mProgressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        });

        spinnerConcurso = findViewById(R.id.spinner_concurso);
        spinnerCotacao = findViewById(R.id.spinner_cotacao);
        spinnerTeimosinha = findViewById(R.id.spinner_teimosinha);

        // Each concurso changes how many later concursos remain, so the teimosinha choices are
        // rebuilt from the new position.
        spinnerConcurso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                popularTeimosinhas();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A new cotação can lower limiteNumeros(), so keep = true trims the pick to the new limit
        // instead of clearing it.
        spinnerCotacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                limparNumeros(true);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Repeats onCreate's reload: bilhetes is replaced by whatever list Session now holds (or a new
     * empty one), and the two-digit counter is refreshed from its size.
     */
    public void onRestore() {

        tvContadorJogos = findViewById(R.id.tvContadorJogos);

        if (Session.get("jogos") == null) {

            // Nenhum jogo salvo: inicia uma lista vazia de bilhetes
            bilhetes = new ArrayList<>();
        } else {

            // Recupera o bilhetes criados
            bilhetes = (ArrayList<Bilhete>) Session.get("jogos");
        }

        // Atualiza informações de quantidades de jogos criados
        int jogos = bilhetes.size();

        String numero_jogos = String.format("%02d", jogos);

        tvContadorJogos.setText(numero_jogos);

    }

    // Monta a estrutura de dados do spinner de concursos e renderiza-o
    private void popularConcursos() {

        // Labels come from getTexto_select() in list order, so spinner position i always stands
        // for concursos.get(i).
        String[] concursos = new String[obj_concursos.concursos.size()];

        for (int i = 0; i < obj_concursos.concursos.size(); i++) {

            concursos[i] = obj_concursos.concursos.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, concursos);
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerConcurso.setAdapter(adapterConcurso);

        // Fills the teimosinha spinner as soon as the concursos adapter is set, using the
        // spinner's current selection.
        popularTeimosinhas();
    }

    // Monta a estrutura de dados do spinner de cotações e renderiza-o
    private void popularCotacoes() {

        String[] cotacoes = new String[obj_cotacoes.cotacoes.size()];

        for (int i = 0; i < obj_cotacoes.cotacoes.size(); i++) {

            // Each label must start with the number count followed by a space, because
            // limiteNumeros() parses that prefix.
            cotacoes[i] = obj_cotacoes.cotacoes.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cotacoes);
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerCotacao.setAdapter(adapterCotacao);
    }

    // Monta a estrutura de dados do spinner de teimosinhas e renderiza-o
    private void popularTeimosinhas() {

        int qtde_concursos = obj_concursos.concursos.size();
        int index_selecionado = spinnerConcurso.getSelectedItemPosition();

        // Counts the selected concurso and every one after it. With 5 concursos and position 2
        // selected there are 3 options, Teimosinha 0 to 2, and criarJogo's loop then reaches at
        // most index 2 + 2 = 4, the last one.
        int qtde_teimosinhas = qtde_concursos - index_selecionado;

        String[] teimosinhas = new String[qtde_teimosinhas];

        for (int i = 0; i < qtde_teimosinhas; i++) {

            // Labels are zero-based: option i means i extra concursos beyond the selected one.
            teimosinhas[i] = "Teimosinha " + i;
        }

        ArrayAdapter<String> adapterTeimosinha = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, teimosinhas);
        adapterTeimosinha.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTeimosinha.setAdapter(adapterTeimosinha);

    }

    public void selecionarNumero(View view) {
        ToggleButton toggleButton = findViewById(view.getId());

        // INVALID_POSITION means no item is selected, for example before the list has loaded.
        // Unchecking undoes the flip.
        if (spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {

            toggleButton.setChecked(false);

            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();

        } else if (spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {

            toggleButton.setChecked(false);

            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();

        } else {

            TextView tvContador = findViewById(R.id.tvContador);

            // isChecked() gives the new state, since a ToggleButton flips itself before its click
            // is handled.
            if (toggleButton.isChecked()) {

                // At the limit the check is undone. With a limit of 10 and 10 already chosen, an
                // eleventh toggle is unchecked and nothing is added.
                if (quantidadeNumerosEscolhidos < limiteNumeros()) {

                    // formata número para número com 2 dígitos
                    String contador = String.format("%02d", ++quantidadeNumerosEscolhidos);

                    // The counter shows the pre-incremented count. The number itself is parsed
                    // from the toggle's on-text, so each button's textOn must be a bare integer.
                    tvContador.setText("[ " + contador + " ]");

                    // Recebe o número escolhido em forma de inteiro
                    int numero = Integer.parseInt(toggleButton.getTextOn().toString());

                    // Adiciona número na lista de número escolhidos
                    numerosEscolhidos.add(numero);

                } else {

                    toggleButton.setChecked(false);

                    Toast.makeText(this, "Escolhido o máximo de números", Toast.LENGTH_LONG).show();
                }

            } else {

                // formata número para número com 2 dígitos
                String contador = String.format("%02d", --quantidadeNumerosEscolhidos);

                // The decrement happens first, so the shown count already reflects the toggle that
                // was just unchecked.
                tvContador.setText("[ " + contador + " ]");

                // Recebe o número escolhido em forma de inteiro
                int numero = Integer.parseInt(toggleButton.getTextOn().toString());

                // Removes every occurrence of the number. next() is unboxed for the == comparison,
                // so entries match by int value.
                Iterator<Integer> i = numerosEscolhidos.iterator();
                while (i.hasNext()) {
                    if (i.next() == numero) {
                        i.remove();
                    }
                }
            }
        }
    }

    // Retorna a quantidade de números permitidos de acordo com o item selecionado no spinnerCotacao
    public int limiteNumeros() {
        // Reads the text before the first space of the selected cotação label, so a label
        // beginning "15 " gives 15. With nothing selected, getSelectedItem() returns null. In a
        // label without a space, indexOf gives -1 and substring throws.
        String escolha = spinnerCotacao.getSelectedItem().toString();

        int i = escolha.indexOf(" ");  // Encontra a posição do primeiro espaço em branco

        return Integer.parseInt(escolha.substring(0, i));   // Retorna um int, correspondente à quantidade escolhida na cotação
    }

    /**
     * Proceeds only with both spinners selected and exactly limiteNumeros() numbers marked. Any
     * other count, zero included, ends in the "Escolha N números!" toast.
     */
    public void criarJogo(View view) {

        if (spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {

            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();

        } else if (spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {

            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();

        } else if (quantidadeNumerosEscolhidos == limiteNumeros()) {

            // Uses the spinner position as the list index, relying on popularCotacoes building
            // labels in list order.
            final Cotacao cotacao = obj_cotacoes.cotacoes.get(spinnerCotacao.getSelectedItemPosition());

            // Exibe um AlertDialog para informar o valor da aposta
            LayoutInflater li = LayoutInflater.from(LotinhaActivity.this);
            View promptView = li.inflate(R.layout.bilhete_valor, null);

            final AlertDialog.Builder builder = new AlertDialog.Builder(LotinhaActivity.this);

            // Shows the same min and max that the OK handler checks, taken straight from the
            // Cotacao.
            builder.setMessage("Escolha o Valor. \nMínimo: " + cotacao.getMin_aposta() + "\nMáximo: " + cotacao.getMax_aposta());

            builder.setView(promptView);

            final EditText input = promptView.findViewById(R.id.edit_bilhete_valor);


            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Empty or non-numeric text is refused with a toast, and a comma reads as a point.
                    Double valor = ValorAposta.ler(getApplicationContext(), input);
                    if (valor == null) return;

                    // Both bounds are inclusive, so a value equal to the minimum or maximum
                    // passes. AlertDialog closes after any button press, so a rejected value
                    // closes the dialog and leaves the numbers marked for another try.
                    if (valor > cotacao.getMax_aposta()) {

                        Toast.makeText(getApplicationContext(), "Valor acima do máximo permitido!", Toast.LENGTH_SHORT).show();

                    } else if (valor < cotacao.getMin_aposta()) {

                        Toast.makeText(getApplicationContext(), "Valor abaixo do mínimo permitido!", Toast.LENGTH_SHORT).show();

                    } else {

                        // Recebe a posição selecionada no spinnerTeimosinhas
                        int teimosinha = spinnerTeimosinha.getSelectedItemPosition();

                        // Cria n instâncias de bilhete de acordo com a teimosinha para informar sobre a criação de um jogo
                        for (int i = 0; i <= teimosinha; i++) {
                            // Builds teimosinha + 1 tickets. Position 2 gives three tickets, for
                            // the selected concurso and the next two, each with the same cotação,
                            // value and number list.
                            Bilhete bilhete = new Bilhete();

                            bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition() + i));
                            bilhete.setCotacao(cotacao);
                            bilhete.setValor(valor);
                            bilhete.setNumeros(numerosEscolhidos);

                            // Adiciona o bilhete criado a uma lista de bilhetes temporária
                            bilhetes.add(bilhete);
                        }

                        // Writes the whole list back under "jogos", where onCreate and onRestore
                        // read it on the next load.
                        Session.set("jogos", bilhetes);

                        // Atualiza informações de quantidades de jogos criados
                        String numero_jogos = String.format("%02d", bilhetes.size());

                        tvContadorJogos.setText(numero_jogos);

                        dialog.dismiss();

                        Toast.makeText(getApplicationContext(), "Jogo Adicionado!", Toast.LENGTH_SHORT).show();

                        // false assigns a fresh numerosEscolhidos and unchecks all 25 toggles,
                        // ready for the next pick.
                        limparNumeros(false);
                    }

                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Toast.makeText(getApplicationContext(), "Escolha " + limiteNumeros() + " números!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Resets the counter, then rebuilds the pick. keep = false drops every number. keep = true,
     * used on a cotação change, keeps the earliest numbers up to the current limit. In both cases
     * the 25 toggles are re-checked from numerosEscolhidos afterwards.
     */
    public void limparNumeros(boolean keep) {

        // Limpar contador de números:
        TextView tvContador = findViewById(R.id.tvContador);

        tvContador.setText("[00]");

        quantidadeNumerosEscolhidos = 0;

        if (keep == false) {

            // Reinicia a lista de números
            numerosEscolhidos = new ArrayList<>();

        } else {    // Entra no bloco apenas se o usuário alterar a cotação

            // Trims from the end, keeping the first picks in order. With 12 numbers and a new
            // limit of 10, indices 11 and 10 are removed.
            if (numerosEscolhidos.size() > limiteNumeros()) {

                // Exclui da lista números excedentes da seleção
                for (int i = numerosEscolhidos.size() - 1; i >= limiteNumeros(); i--) {

                    numerosEscolhidos.remove(i);
                }
            }

            // Recomputed from the list so the count and display match what survived the trim.
            quantidadeNumerosEscolhidos = numerosEscolhidos.size();

            // formata número para número com 2 dígitos
            String contador = String.format("%02d", quantidadeNumerosEscolhidos);

            // Apresenta a quantidade de números
            tvContador.setText("[ " + contador + " ]");
        }

        // Marca apenas os toggles dos números escolhidos
        for (int i = 1; i <= 25; i++) {
            // Buttons are looked up by resource name, so the layout's ids must run btn_lotinha1
            // through btn_lotinha25.
            ToggleButton button = findViewById(getResources().getIdentifier("btn_lotinha" + i, "id", getPackageName()));

            if (numerosEscolhidos.contains(i)) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }

        }
    }

    public void supresinha(View view) {

        // Clearing can come before the checks because limparNumeros(false) never reads the cotação
        // spinner. As a result the old pick is dropped even when a check then fails.
        limparNumeros(false);

        if (spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {

            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();

        } else if (spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {

            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();

        } else {

            // Apresenta a quantidade de números para a supresinha:
            TextView tvContador = findViewById(R.id.tvContador);

            // Shown without zero padding, unlike elsewhere: a limit of 5 reads "[ 5 ]".
            tvContador.setText("[ " + limiteNumeros() + " ]");

            // Monta a lista de números de 1 a 25 e embaralha-a
            ArrayList<Integer> list = new ArrayList<>();

            for (int i = 1; i < 26; i++) {
                list.add(new Integer(i));
            }

            // Shuffling 25 distinct values and taking a prefix gives numbers without repeats. The
            // limit must not exceed 25, the list size.
            Collections.shuffle(list);

            for (int i = 0; i < limiteNumeros(); i++) {
                // The count and the list advance with each checked toggle, so they match what a
                // manual pick of the same numbers would leave.
                quantidadeNumerosEscolhidos++;

                numerosEscolhidos.add(list.get(i));

                // Marcar toogle como "selecionado":
                ToggleButton button = findViewById(getResources().getIdentifier("btn_lotinha" + String.valueOf(list.get(i)), "id", getPackageName()));
                button.setChecked(true);
            }
        }
    }
}
