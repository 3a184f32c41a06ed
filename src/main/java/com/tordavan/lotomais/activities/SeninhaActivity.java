/*
 * Lets the user build bets by picking a contest, a quotation and a repeat count, then toggling
 * numbers from 1 to 60 or drawing them at random. onCreate sends two asynchronous Retrofit
 * requests whose callbacks fill the contest and quotation spinners. Choosing a contest rebuilds
 * the repeat spinner, and choosing a quotation trims the chosen numbers to that quotation's limit.
 * The limit is read from the start of the quotation's label. criarJogo asks for a stake and
 * appends one Bilhete per covered contest to the list kept in Session under "jogos".
 * quantidadeNumerosEscolhidos and numerosEscolhidos must stay in step, and limparNumeros resyncs
 * them with the 60 buttons.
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

public class SeninhaActivity extends AppCompatActivity {

    private String[] concursos;
    private String[] cotacoes;
    private ProgressDialog mProgressDialog;
    private Spinner spinnerConcurso;
    private Spinner spinnerCotacao;
    private Spinner spinnerTeimosinha;
    private ImageView botaoCarrinho;
    private Session session;
    private TextView tvContadorJogos;
    /**
     * Body of the contest response, null until that request succeeds; popularTeimosinhas and
     * criarJogo index into its concursos list.
     */
    private Requisicao obj_concursos;
    private Requisicao obj_cotacoes;
    /**
     * Tickets added so far, shared with other screens through Session under "jogos" and written
     * back there after each addition.
     */
    private ArrayList<Bilhete> bilhetes;
    /**
     * Count of checked numbers, kept equal to numerosEscolhidos.size() by the toggle, clear and
     * random paths.
     */
    private int quantidadeNumerosEscolhidos;
    /**
     * Chosen numbers in the order they were picked; limparNumeros(true) relies on this order to
     * drop the newest ones first.
     */
    private List<Integer> numerosEscolhidos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seninha);

        // One dialog serves both requests, and each callback dismisses it, so the first reply
        // hides it while the other request may still be pending.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");
        // Page number passed to both the contest and the quotation request.
        Integer pagina = 1;

        session = new Session();

        tvContadorJogos = findViewById(R.id.tvContadorJogos);
        //Checar Objeto sessão

        if (session.get("jogos") == null) {
            bilhetes = new ArrayList<Bilhete>();
        } else {
            // Unchecked cast: whatever was stored under "jogos" is assumed to be an
            // ArrayList<Bilhete>, as criarJogo stores it.
            bilhetes = (ArrayList<Bilhete>) session.get("jogos");
        }

        int jogos = bilhetes.size();

        // Zero-padded to two digits, so 3 tickets show as "03".
        String numero_jogos = String.format("%02d", jogos);
        tvContadorJogos.setText(numero_jogos);


        botaoCarrinho = findViewById(R.id.botaoCarrinho);
        botaoCarrinho.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent carrinho = new Intent(SeninhaActivity.this, CarrinhoActivity.class);
                startActivity(carrinho);
                // The selector is closed once the cart opens.
                finish();
            }
        });


        quantidadeNumerosEscolhidos = 0;
        numerosEscolhidos = new ArrayList<Integer>();

        //Obter Concursos
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mProgressDialog.show();
        ConcursosService concursosService = retrofit.create(ConcursosService.class);
        Call<Requisicao> requestConcursos = concursosService.obterConcursos(pagina);


        // On Android, Retrofit posts these callbacks to the main thread, so they run after
        // onCreate returns and can use the spinners assigned further down.
        requestConcursos.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - ", Toast.LENGTH_LONG).show();
                } else {
                    obj_concursos = response.body();
                    // A successful HTTP reply can still carry an application error flag, shown
                    // through its Message.
                    if (obj_concursos.Error == false) {
                        popularConcursos();
                    } else {
                        Toast.makeText(getApplicationContext(), obj_concursos.Message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - ", Toast.LENGTH_LONG).show();
            }
        });


        //Obter Cotacoes
        mProgressDialog.show();
        CotacaoService cotacaoService = retrofit.create(CotacaoService.class);
        Call<Requisicao> requestCotacoes = cotacaoService.obterCotacoes(pagina);

        requestCotacoes.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                } else {
                    obj_cotacoes = response.body();
                    if (obj_cotacoes.Error == false) {
                        popularCotacoes();
                    } else {
                        Toast.makeText(getApplicationContext(), obj_cotacoes.Message, Toast.LENGTH_LONG).show();
                    }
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

        // The repeat options depend on which contest is selected, so they are rebuilt on every
        // contest change.
        spinnerConcurso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                popularTeimosinhas();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spinnerCotacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Passing true keeps the current picks and only cuts them down to the new
                // quotation's limit.
                limparNumeros(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    /**
     * Rereads the session list and refreshes the ticket counter the same way onCreate does,
     * replacing the field with a new empty list when nothing is stored.
     */
    public void onRestore(){
        tvContadorJogos = findViewById(R.id.tvContadorJogos);
//Checar Objeto sessão
        if (session.get("jogos") == null) {
            bilhetes = new ArrayList<Bilhete>();
        } else {
            bilhetes = (ArrayList<Bilhete>) session.get("jogos");
        }

        int jogos = bilhetes.size();

        String numero_jogos = String.format("%02d", jogos);
        tvContadorJogos.setText(numero_jogos);
    }

    /**
     * Labels are copied in server order, so spinner position i matches obj_concursos.concursos
     * index i, which criarJogo relies on.
     */
    private void popularConcursos(){

        String concursos[] = new String[obj_concursos.concursos.size()];

        for (int i = 0; i < obj_concursos.concursos.size(); i++) {
            concursos[i] = obj_concursos.concursos.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, concursos);
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerConcurso.setAdapter(adapterConcurso);
        // Called directly so the repeat spinner is filled as soon as the contests are.
        popularTeimosinhas();
    }
    /**
     * Spinner position i matches obj_cotacoes.cotacoes index i, which criarJogo uses to fetch the
     * chosen Cotacao.
     */
    private void popularCotacoes(){

        String cotacoes[] = new String[obj_cotacoes.cotacoes.size()];

        for (int i = 0; i < obj_cotacoes.cotacoes.size(); i++) {
            cotacoes[i] = obj_cotacoes.cotacoes.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, cotacoes);
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerCotacao.setAdapter(adapterCotacao);
    }
    private void popularTeimosinhas(){
        int qtde_concursos = obj_concursos.concursos.size();
        int index_selecionado = spinnerConcurso.getSelectedItemPosition();
        // Repeats can only cover contests from the selected one to the end of the list. With 5
        // contests and index 2 selected there are 3 options, "Teimosinha 0" to "Teimosinha 2",
        // where option k means k extra following contests.
        int qtde_teimosinhas = qtde_concursos - index_selecionado;
        String teimosinhas[] = new String[qtde_teimosinhas];
        for (int i = 0; i < qtde_teimosinhas; i++) {
            teimosinhas[i] = "Teimosinha " + i;
        }
        ArrayAdapter<String> adapterTeimosinha = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, teimosinhas);
        adapterTeimosinha.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTeimosinha.setAdapter(adapterTeimosinha);
    }


    /**
     * Click handler shared by the number buttons; the button's number is parsed from its on-text,
     * and its checked state has already flipped when this runs.
     */
    public void selecionarNumero(View v){
        ToggleButton toggleButton = findViewById(v.getId());
        // Spinner reports INVALID_POSITION (no selection) until its adapter is filled by the
        // asynchronous responses.
        if(spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            toggleButton.setChecked(false);
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
        }
        else if(spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            toggleButton.setChecked(false);
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
        }
        else {
            TextView tvContador = findViewById(R.id.tvContador);

            if (toggleButton.isChecked()) {
                // With a limit of 6 and 6 already chosen, a seventh press is undone and the user
                // is told the maximum is reached.
                if (quantidadeNumerosEscolhidos < limiteNumeros()) {
                    quantidadeNumerosEscolhidos++;
                    String contador = String.format("%02d", quantidadeNumerosEscolhidos);
                    tvContador.setText("[ " + contador + " ]");

                    int numero = Integer.parseInt(toggleButton.getTextOn().toString());
                    numerosEscolhidos.add(numero);
                } else {
                    toggleButton.setChecked(false);
                    Toast.makeText(this, "Escolhido o máximo de números", Toast.LENGTH_LONG).show();
                }
            } else {
                quantidadeNumerosEscolhidos--;
                String contador = String.format("%02d", quantidadeNumerosEscolhidos);
                tvContador.setText("[ " + contador + " ]");

                int numero = Integer.parseInt(toggleButton.getTextOn().toString());
                for (Iterator<Integer> iterator = numerosEscolhidos.iterator(); iterator.hasNext(); ) {
                    // The Integer from the iterator is unboxed, so this compares values rather
                    // than references, and every copy of the number is removed.
                    if (iterator.next() == numero) {
                        iterator.remove();
                    }
                }
            }
        }

    }
    /**
     * Parses the selected quotation label up to its first space, so a label beginning "6 " gives
     * 6. A label without a space makes indexOf return -1 and substring throw. Callers first check
     * that a quotation is selected.
     */
    public int limiteNumeros(){
        String escolha = (spinnerCotacao.getSelectedItem()).toString();
        int i = escolha.indexOf(" ");
        return Integer.parseInt(escolha.substring(0, i));
    }


    public void criarJogo(View v){
        if(spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
        }
        else if(spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
        }
        else if(quantidadeNumerosEscolhidos == limiteNumeros()) {
            // The spinner position doubles as the index into the quotation list.
            final Cotacao cotacao = obj_cotacoes.cotacoes.get(spinnerCotacao.getSelectedItemPosition());

            LayoutInflater li = LayoutInflater.from(this);
            View promptsView = li.inflate(R.layout.bilhete_valor, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The prompt shows the quotation's stake bounds, and the OK handler enforces them
            // below.
            alertDialogBuilder.setMessage("Escolha o Valor. \nMínimo: " + cotacao.getMin_aposta() + "\nMáximo: " + cotacao.getMax_aposta());

            alertDialogBuilder.setView(promptsView);

            final EditText input = promptsView.findViewById(R.id.edit_bilhete_valor);
            alertDialogBuilder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            // The typed text is parsed as a double, a comma read as a point. Text
                            // that is not a number is refused with a toast.
                            Double valor = ValorAposta.ler(getApplicationContext(), input);
                            // Stops without adding anything when the text could not be read as a
                            // number.
                            if (valor == null) return;
                            if (valor > cotacao.getMax_aposta()) {
                                Toast.makeText(getApplicationContext(), "Valor acima do máximo permitido!", Toast.LENGTH_SHORT).show();
                            } else if (valor < cotacao.getMin_aposta()) {
                                Toast.makeText(getApplicationContext(), "Valor abaixo do mínimo permitido!", Toast.LENGTH_SHORT).show();
                            } else {
                                int teimosinha = spinnerTeimosinha.getSelectedItemPosition();
                                // Runs teimosinha + 1 times, one ticket per contest starting at
                                // the selected one. With contest 1 selected and option 2, tickets
                                // go to contests 1, 2 and 3. The repeat option count keeps the
                                // last index inside the list.
                                for (int i = 0; i <= teimosinha; i++) {
                                    Bilhete bilhete = new Bilhete();
                                    bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition() + i));
                                    bilhete.setCotacao(cotacao);
                                    bilhete.setValor(valor);
                                    // Every ticket in this loop gets the same list object.
                                    // limparNumeros(false) below then points the field at a new
                                    // list instead of clearing this one, so the stored tickets
                                    // keep their numbers.
                                    bilhete.setNumeros(numerosEscolhidos);
                                    bilhetes.add(bilhete);
                                }
                                // Writes the grown list back so the cart and later screens see the
                                // new tickets.
                                session.set("jogos", bilhetes);
                                String numero_jogos = String.format("%02d", bilhetes.size());

                                tvContadorJogos.setText(numero_jogos);
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Jogo Adicionado!", Toast.LENGTH_SHORT).show();
                                limparNumeros(false);

                            }
                        }
                    });
            alertDialogBuilder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        }
        else{
            Toast.makeText(getApplicationContext(), "Escolha " + limiteNumeros() + " números!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * With keep false the selection is emptied. With keep true the newest picks beyond the current
     * limit are dropped, so 8 picks under a limit of 6 lose indices 7 and 6. Either way the
     * counter and all 60 buttons are set from numerosEscolhidos.
     */
    public void limparNumeros(boolean keep){
        TextView tvContador = findViewById(R.id.tvContador);
        // Placeholder used when keep is false. The keep branch overwrites it with the padded
        // count.
        tvContador.setText("[00]");
        quantidadeNumerosEscolhidos = 0;
        if(!keep){
            numerosEscolhidos = new ArrayList<Integer>();
        }
        else{
            if(numerosEscolhidos.size() > limiteNumeros()){
                for (int i = numerosEscolhidos.size() - 1; i >= limiteNumeros(); i--) {
                    numerosEscolhidos.remove(i);
                }
            }
            quantidadeNumerosEscolhidos = numerosEscolhidos.size();
            String contador = String.format("%02d", quantidadeNumerosEscolhidos);
            tvContador.setText("[ " + contador + " ]");
        }
        for(int i = 1; i <= 60; i++)
        {
            ToggleButton button;
            button = findViewById(getResources().
                    getIdentifier("btn_seninha"+i,"id", getPackageName()));
            if (numerosEscolhidos.contains(i)) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    /**
     * Random pick: the selection is cleared first, even when a missing contest or quotation then
     * stops the draw.
     */
    public void supresinha(View view){
        limparNumeros(false);

        if(spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
        }
        else if(spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
        }
        else {
            TextView tvContador = findViewById(R.id.tvContador);
            // The count is shown without zero padding here, unlike the toggle path.
            tvContador.setText("[ " + limiteNumeros() + " ]");

            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 1; i < 61; i++) {list.add(new Integer(i));}
            // Shuffling the numbers 1 to 60 and taking a prefix gives distinct numbers with no
            // repeats.
            Collections.shuffle(list);

            // Takes the first limit entries of the shuffled list, checking each matching button
            // and raising the counter so it ends equal to the limit.
            for (int i = 0; i < limiteNumeros(); i++) {
                quantidadeNumerosEscolhidos++;
                numerosEscolhidos.add(list.get(i));
                ToggleButton button;
                button = findViewById(getResources().getIdentifier("btn_seninha" + String.valueOf(list.get(i)), "id", getPackageName()));
                button.setChecked(true);
            }
        }
    }
}
