/*
 * Lets the user look up an earlier ticket code, show its numbers and add new tickets with the same
 * numbers to the cart for chosen draws. consultar fetches the ticket batch. popularCards then
 * either marks a single ticket's numbers on a grid of toggle buttons or lists several tickets in a
 * RecyclerView, and it starts two asynchronous requests that fill the draw (concurso) and quote
 * (cotacao) spinners. Choosing a draw rebuilds the teimosinha spinner, whose options set how many
 * following draws each ticket is repeated on. criarJogo asks for a stake, checks it against the
 * quote's minimum and maximum, appends tickets to the Session list under "jogos" and opens
 * CarrinhoActivity. The network callbacks write fields such as pule, obj_concursos and
 * obj_cotacoes that later clicks read, so criarJogo depends on both spinner requests having
 * finished.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Cotacao;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.api.services.ConcursosService;
import com.tordavan.lotomais.api.services.CotacaoService;
import com.tordavan.lotomais.util.BilheteAdapter;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;
import com.tordavan.lotomais.util.ValorAposta;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RepetirJogosActivity extends AppCompatActivity {

    private Button btnConsultar;
    private Button btnRepetir;
    private Spinner spinnerConcurso;
    private Spinner spinnerCotacao;
    private Spinner spinnerTeimosinha;
    private EditText edtStringBusca;
    private ProgressDialog mProgressDialog;
    /**
     * Numbers currently marked on the grid. limparNumeros and popularCards rebuild it, and
     * selecionarNumero adds and removes entries.
     */
    private List<Integer> numerosEscolhidos;
    /**
     * Count of marked numbers. It is shown in tvContador as two digits and compared with
     * limiteNumeros().
     */
    private int quantidadeNumerosEscolhidos;
    private String codigoBilhete;
    /**
     * Result of the lookup by ticket code. Its bilhetes list feeds the cards and supplies the
     * default stake in the grid dialog.
     */
    private Requisicao pule;
    /**
     * Draw list from the server. Spinner positions are used directly as indexes into its concursos
     * list, so both must keep the same order.
     */
    private Requisicao obj_concursos;
    /**
     * Quote list from the server. It is indexed by spinnerCotacao's selected position in the same
     * way as the draws.
     */
    private Requisicao obj_cotacoes;
    /**
     * Tickets from the lookup. popularCards replaces the list, and the grid path of criarJogo
     * reassigns it to the cart list taken from Session.
     */
    private ArrayList<Bilhete> bilhetes;
    /**
     * Cart list built by the RecyclerView path of criarJogo, kept apart so that bilhetes can still
     * be read inside the loop.
     */
    private ArrayList<Bilhete> bilhetes_new;
    private RecyclerView recyclerView;
    /**
     * Batch id returned by criarLote. It stays at its earlier value, 0 after repetir resets it,
     * when repetir takes the branch that makes no request.
     */
    private int lote;
    private ImageView botaoCarrinho;
    private TextView tvContadorJogos;
    private Session session;
    private SessionPersistence session_persistence;
    private Bilhete bilhete;
    private ScrollView layoutNumber;
    private ConstraintLayout layoutTipo;

    /**
     * Formatters for dates and Brazilian-real currency.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    Locale localeBR = new Locale("pt", "BR");
    NumberFormat nf = NumberFormat.getCurrencyInstance(localeBR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repetir_jogos);

        bilhetes = new ArrayList<Bilhete>();
        spinnerConcurso = findViewById(R.id.spinner_concurso);
        spinnerCotacao = findViewById(R.id.spinner_cotacao);
        spinnerTeimosinha = findViewById(R.id.spinner_teimosinha);
        btnConsultar = findViewById(R.id.btn_consultar);
        edtStringBusca = findViewById(R.id.edt_string_consulta);
        layoutTipo = findViewById(R.id.layout_tipo);
        layoutNumber = findViewById(R.id.number_pules_repetir);
        btnRepetir = findViewById(R.id.btn_repetir);
        recyclerView = findViewById(R.id.recycler_pules_repetir);
        // The type area, the grid, the repeat button and the list stay hidden until a lookup
        // succeeds; popularCards makes the right ones visible.
        layoutTipo.setVisibility(View.INVISIBLE);
        layoutNumber.setVisibility(View.INVISIBLE);
        btnRepetir.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        numerosEscolhidos = new ArrayList<>();

        session_persistence = new SessionPersistence(getApplicationContext());

        // One dialog is shared by every request in this activity. Each callback dismisses it, on
        // success and on failure.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");

        // The repeat button routes to criarJogo, which builds the cart entries from the current
        // spinner selections.
        btnRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepetirJogosActivity.this.criarJogo(v);
            }
        });
    }

    /**
     * Hides the list, empties bilhetes and binds a fresh adapter to that now-empty list.
     */
    private void clearRecycler() {
        recyclerView.setVisibility(View.INVISIBLE);
        bilhetes.clear();
        RecyclerView.LayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new BilheteAdapter(bilhetes, this));
    }

    /**
     * Starts the lookup. An empty code only shows a toast and sends no request. A new Retrofit
     * instance is built on every call.
     */
    public void consultar(View view) {

        codigoBilhete = edtStringBusca.getText().toString();

        if(codigoBilhete.equals("")) {
            Toast.makeText(getApplicationContext(), "Campo obrigatório!", Toast.LENGTH_SHORT).show();
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BilheteService service = retrofit.create(BilheteService.class);
        Call<Requisicao> request = service.getPuleRepetir(codigoBilhete);
        // The dialog is shown before the call is queued, and both callbacks dismiss it on the main
        // thread.
        mProgressDialog.show();
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();

                if(!response.isSuccessful())
                {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!1" +response.message(), Toast.LENGTH_LONG).show();
                }
                else {
                    // Error == false marks usable data; otherwise the server's Message is shown
                    // and the screen is left as it was.
                    pule = response.body();

                    if(pule.Error == false) {
                        // The grid is cleared first so that marks from an earlier lookup do not
                        // mix with the numbers of the new ticket.
                        limparNumeros();
                        popularCards();
                    } else {
                        Toast.makeText(getApplicationContext(), pule.Message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!2" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds one option per remaining draw, counted from the selected one. With 5 draws and index
     * 2 selected this gives 3 options, "Teimosinha 0" to "Teimosinha 2". Option k later uses draws
     * index through index+k, so it never goes past the end of the list.
     */
    private void popularTeimosinhas() {
        int qtde_concursos = obj_concursos.concursos.size();
        int index_selecionado = spinnerConcurso.getSelectedItemPosition();
        int qtde_teimosinhas = qtde_concursos - index_selecionado;
        String[] teimosinhas = new String[qtde_teimosinhas];

        for(int i = 0; i < qtde_teimosinhas; i++) {
            teimosinhas[i] = "Teimosinha " + i;
        }

        ArrayAdapter<String> adapterTeimosinha = new ArrayAdapter <>(this, android.R.layout.simple_spinner_item, teimosinhas);
        adapterTeimosinha.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTeimosinha.setAdapter(adapterTeimosinha);
    }

    /**
     * Copies the looked-up tickets into a new list and picks the grid view or the list view. An
     * empty result shows a toast and returns before any panel is changed.
     */
    protected void popularCards() {
        bilhetes = new ArrayList<>();


        for(int i = 0; i<pule.bilhetes.size(); i++) {
            bilhetes.add(pule.bilhetes.get(i));
        }

        if(bilhetes.size() == 0) {
            Toast.makeText(getApplicationContext(), "Sem resultado do servidor!", Toast.LENGTH_LONG).show();
            return;
        }

        int tipo;

        // The bet type comes from the first ticket's quote alone: Seninha is 1, Quininha is 2 and
        // anything else is 3. That number is later sent to the server to fetch the draws and
        // quotes.
        if(bilhetes.get(0).getCotacao().getTipo_aposta().equalsIgnoreCase("Seninha")){
            // Seninha
            tipo = 1;
        } else if(bilhetes.get(0).getCotacao().getTipo_aposta().equalsIgnoreCase("Quininha")){
            // Quininha
            tipo = 2;
        } else {
            tipo = 3;
        }

        // A single ticket is shown on the number grid, where it can be edited. Several tickets are
        // shown read-only in the RecyclerView.
        if(bilhetes.size() == 1) {

            LinearLayout ln1 = findViewById(R.id.ln1);
            LinearLayout ln2 = findViewById(R.id.ln2);
            LinearLayout ln3 = findViewById(R.id.ln3);
            LinearLayout ln4 = findViewById(R.id.ln4);
            LinearLayout ln5 = findViewById(R.id.ln5);
            LinearLayout ln6 = findViewById(R.id.ln6);
            LinearLayout ln7 = findViewById(R.id.ln7);
            LinearLayout ln8 = findViewById(R.id.ln8);
            LinearLayout ln9 = findViewById(R.id.ln9);
            LinearLayout ln10 = findViewById(R.id.ln10);
            LinearLayout ln11 = findViewById(R.id.ln11);

            // Sets which grid rows ln1 to ln11 are shown. Seninha hides the first four rows,
            // Quininha shows all of them, and any other type hides all of them.
            if(bilhetes.get(0).getCotacao().getTipo_aposta().equalsIgnoreCase("Seninha")){
                // Seninha
                tipo = 1;
                ln1.setVisibility(View.GONE);
                ln2.setVisibility(View.GONE);
                ln3.setVisibility(View.GONE);
                ln4.setVisibility(View.GONE);
                ln5.setVisibility(View.VISIBLE);
                ln6.setVisibility(View.VISIBLE);
                ln7.setVisibility(View.VISIBLE);
                ln8.setVisibility(View.VISIBLE);
                ln9.setVisibility(View.VISIBLE);
                ln10.setVisibility(View.VISIBLE);
                ln11.setVisibility(View.VISIBLE);

            } else if(bilhetes.get(0).getCotacao().getTipo_aposta().equalsIgnoreCase("Quininha")){
                // Quininha
                tipo = 2;
                ln1.setVisibility(View.VISIBLE);
                ln2.setVisibility(View.VISIBLE);
                ln3.setVisibility(View.VISIBLE);
                ln4.setVisibility(View.VISIBLE);
                ln5.setVisibility(View.VISIBLE);
                ln6.setVisibility(View.VISIBLE);
                ln7.setVisibility(View.VISIBLE);
                ln8.setVisibility(View.VISIBLE);
                ln9.setVisibility(View.VISIBLE);
                ln10.setVisibility(View.VISIBLE);
                ln11.setVisibility(View.VISIBLE);

            } else {
                tipo = 3;
                ln1.setVisibility(View.GONE);
                ln2.setVisibility(View.GONE);
                ln3.setVisibility(View.GONE);
                ln4.setVisibility(View.GONE);
                ln5.setVisibility(View.GONE);
                ln6.setVisibility(View.GONE);
                ln7.setVisibility(View.GONE);
                ln8.setVisibility(View.GONE);
                ln9.setVisibility(View.GONE);
                ln10.setVisibility(View.GONE);
                ln11.setVisibility(View.GONE);
            }

            // The count comes from the quote. The number string is split on "-" and each part is
            // trimmed, so "05 - 12 - 33" gives 5, 12 and 33. Only the first
            // quantidadeNumerosEscolhidos parts are read, so the string must hold at least that
            // many.
            quantidadeNumerosEscolhidos = bilhetes.get(0).getCotacao().getQuantidade_numeros();
            numerosEscolhidos = new ArrayList<>();
            String[] numeros = bilhetes.get(0).getNumbers().split("-");
            for(int i = 0; i < quantidadeNumerosEscolhidos; i++) {
                int numero = Integer.parseInt(numeros[i].trim());
                numerosEscolhidos.add(numero);

                // Buttons are found by resource name, "btn_repetir" plus the number. Each number
                // therefore needs a button with that id in the layout.
                ToggleButton toggleButton = findViewById(getResources().getIdentifier("btn_repetir" + numero, "id", getPackageName()));
                toggleButton.setChecked(true);
            }
            recyclerView.setVisibility(View.GONE);
            layoutNumber.setVisibility(View.VISIBLE);
        } else {
            layoutNumber.setVisibility(View.GONE);
            RecyclerView.LayoutManager layoutRecyclerView = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutRecyclerView);
            recyclerView.setAdapter(new BilheteAdapter(bilhetes, this));
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Both requests are queued at once and may finish in either order. tipo is 1, 2 or 3 here,
        // so popularConcurso never takes its early return.
        popularConcurso(tipo);
        popularCotacao(tipo);

        TextView tvContador = findViewById(R.id.tvContador);
        // "%02d" pads the count, so 6 is shown as "[ 06 ]". In list mode the count is still the 0
        // set by limparNumeros.
        String contador = String.format("%02d",quantidadeNumerosEscolhidos);
        tvContador.setText("[ " + contador + " ]");

        // bilhetes is not empty at this point because of the earlier return, so the type area and
        // the repeat button are always shown.
        if(bilhetes.size() > 0){
            layoutTipo.setVisibility(View.VISIBLE);
            btnRepetir.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the quotes for bet type tipo and hands a successful, error-free result to
     * popularCotacoes.
     */
    protected void popularCotacao(int tipo) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // This request and the draw request share one dialog, so whichever response arrives first
        // hides it for both.
        mProgressDialog.show();

        CotacaoService service2 = retrofit.create(CotacaoService.class);

        Call<Requisicao> request2 = service2.obterCotacoes(tipo);
        request2.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();

                if(!response.isSuccessful())
                {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                }
                else {
                    obj_cotacoes = response.body();

                    if(obj_cotacoes.Error == false) {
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
    }

    /**
     * posicao is the bet-type id, not a spinner position. clearAll first puts one blank entry in
     * the draw spinner so that no stale draws can be chosen while the request runs.
     */
    protected void popularConcurso(int posicao) {
        clearAll();

        if(posicao == 0) {
            Toast.makeText(getApplicationContext(), "Escolha o Tipo de Aposta!", Toast.LENGTH_SHORT).show();
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // This text replaces "Carregando..." and stays for every later show of the dialog, since
        // nothing sets it back.
        mProgressDialog.setMessage("Carregando concursos...");
        mProgressDialog.show();

        ConcursosService service = retrofit.create(ConcursosService.class);
        Call<Requisicao> request = service.obterConcursos(posicao);
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                if(!response.isSuccessful())
                {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - ", Toast.LENGTH_LONG).show();
                } else {
                    obj_concursos = response.body();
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
    }

    /**
     * Spinner labels come from getTexto_select and keep the list order, so a selected position
     * maps straight back to obj_concursos.concursos.
     */
    private void popularConcursos() {
        String[] concursos = new String[obj_concursos.concursos.size()];

        for(int i = 0; i < obj_concursos.concursos.size(); i++) {
            concursos[i] = obj_concursos.concursos.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter <>(this, android.R.layout.simple_spinner_item, concursos);
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConcurso.setAdapter(adapterConcurso);
        // Each new draw selection rebuilds the teimosinha options, because the number of draws
        // left depends on which one is chosen.
        spinnerConcurso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                RepetirJogosActivity.this.popularTeimosinhas();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called directly as well, so the teimosinha spinner is filled as soon as the draws
        // arrive.
        popularTeimosinhas();
    }

    /**
     * Adds tickets to the cart. Both spinners must have a selection. The grid path runs when the
     * grid is visible and the list path when the list is visible; when neither is visible nothing
     * happens.
     */
    public void criarJogo(View view) {
        // if nenhum concurso está selecionado
        if(spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
            return;
        }

        // se nenhuma cotação está selecionada
        if(spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
            return;
        }

        if(layoutNumber.getVisibility() == View.VISIBLE) {

            // The number of marked numbers must equal the quote's limit exactly. For example, a
            // quote labelled "6 ..." needs exactly 6 marks.
            if(quantidadeNumerosEscolhidos == limiteNumeros()) {
                final Cotacao cotacao = obj_cotacoes.cotacoes.get(spinnerCotacao.getSelectedItemPosition());
                final LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(R.layout.bilhete_valor, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Escolha o Valor. \nMínimo: " + cotacao.getMin_aposta() +
                        "\nMáximo: " + cotacao.getMax_aposta());
                builder.setView(promptView);
                final EditText input = promptView.findViewById(R.id.edit_bilhete_valor);
                // The stake field starts with the stake of the first looked-up ticket.
                input.setText(String.valueOf(pule.bilhetes.get(0).getValor()));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A null from ValorAposta.ler ends the click without adding anything. Both
                        // bounds are inclusive, so a stake equal to the minimum or the maximum is
                        // accepted.
                        Double valor = ValorAposta.ler(getApplicationContext(), input);
                        if (valor == null) return;
                        if (valor > cotacao.getMax_aposta()) {
                            Toast.makeText(getApplicationContext(), "Valor acima do máximo permitido!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (valor < cotacao.getMin_aposta()) {
                            Toast.makeText(getApplicationContext(), "Valor abaixo do mínimo permitido!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Teimosinha k adds k+1 tickets on consecutive draws starting at the
                        // selected one. With draw 1 selected and k = 2, tickets go to draws 1, 2
                        // and 3.
                        int teimosinha = spinnerTeimosinha.getSelectedItemPosition();
                        if(Session.get("jogos") == null) {
                            bilhetes = new ArrayList<Bilhete>();
                        } else {
                            // The stored cart list is appended to and then stored again under the
                            // same key, so entries added earlier are kept.
                            bilhetes = (ArrayList<Bilhete>) Session.get("jogos");
                        }
                        for (int i = 0; i <= teimosinha; i++) {

                            Bilhete bilhete = new Bilhete();
                            bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition() + i));
                            bilhete.setCotacao(cotacao);
                            bilhete.setValor(valor);
                            // Every ticket created in this loop gets the same numerosEscolhidos
                            // list object.
                            bilhete.setNumeros(numerosEscolhidos);
                            bilhetes.add(bilhete);
                        }

                        Session.set("jogos", bilhetes);

                        // finish() takes this screen off the back stack, so going back from the
                        // cart does not return to the lookup.
                        Intent carrinho = new Intent(RepetirJogosActivity.this, CarrinhoActivity.class);
                        startActivity(carrinho);
                        finish();

                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Jogo Adicionado!", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                Toast.makeText(getApplicationContext(), "Escolha " + limiteNumeros() + " números!", Toast.LENGTH_LONG).show();
            }
        } else if (recyclerView.getVisibility() == View.VISIBLE) {
            // The list path has no check on how many numbers are marked, and its stake field
            // starts empty.
            final Cotacao cotacao = obj_cotacoes.cotacoes.get(spinnerCotacao.getSelectedItemPosition());
            final LayoutInflater layoutInflater = LayoutInflater.from(this);
            View promptView = layoutInflater.inflate(R.layout.bilhete_valor, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Escolha o Valor. \nMínimo: " + cotacao.getMin_aposta() +
                    "\nMáximo: " + cotacao.getMax_aposta());
            builder.setView(promptView);
            final EditText input = promptView.findViewById(R.id.edit_bilhete_valor);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Double valor = ValorAposta.ler(getApplicationContext(), input);
                    if (valor == null) return;
                    if (valor > cotacao.getMax_aposta()) {
                        Toast.makeText(getApplicationContext(), "Valor acima do máximo permitido!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (valor < cotacao.getMin_aposta()) {
                        Toast.makeText(getApplicationContext(), "Valor abaixo do mínimo permitido!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int teimosinha = spinnerTeimosinha.getSelectedItemPosition();
                    // Like the number-grid path, this appends to an existing cart kept under
                    // "jogos", or starts one when none is stored.
                    bilhetes_new = Session.get("jogos") == null ? new ArrayList<Bilhete>() : (ArrayList<Bilhete>) Session.get("jogos");
                    // Every original ticket is repeated teimosinha+1 times. For example, 3 tickets
                    // with option 2 add 9 cart entries.
                    for(int j = 0; j < bilhetes.size(); j++) {
                        for (int i = 0; i <= teimosinha; i++) {

                            Bilhete bilhete = new Bilhete();
                            bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition() + i));
                            bilhete.setCotacao(cotacao);
                            bilhete.setValor(valor);
                            // Each new entry takes its numbers from the matching looked-up ticket.
                            bilhete.setNumeros(bilhetes.get(j).getNumeros());
                            bilhetes_new.add(bilhete);
                        }
                    }

                    Session.set("jogos", bilhetes_new);

                    Intent carrinho = new Intent(RepetirJogosActivity.this, CarrinhoActivity.class);
                    startActivity(carrinho);
                    finish();

                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Jogo Adicionado!", Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Rebuilds each looked-up ticket for the selected draw, keeping its quote and stake and adding
     * the user and terminal ids. The result replaces the "jogos" cart rather than adding to it.
     * With more than one ticket it first asks the server for a batch id, using 60-second timeouts
     * and full body logging.
     */
    public void repetir() {
        if(bilhetes.size() > 1) {

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            mProgressDialog.show();
            BilheteService service = retrofit.create(BilheteService.class);
            // lote is reset before the request so that no id from an earlier run can reach the new
            // tickets.
            lote = 0;
            mProgressDialog.setMessage("Preparando lotes...");
            mProgressDialog.show();
            Call<String> requestLote = service.criarLote(1);
            requestLote.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The response body is read as an integer batch id, and every rebuilt
                        // ticket gets that same id.
                        lote = Integer.parseInt(response.body().toString());
                        for (int i = 0; i < bilhetes.size(); i++) {
                            Bilhete bilhete = new Bilhete();
                            bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition()));
                            bilhete.setCotacao(bilhetes.get(i).getCotacao());
                            bilhete.setValor(bilhetes.get(i).getValor());
                            bilhete.setLote(lote);
                            bilhete.setUsuario_id(session_persistence.get("usuario_id").toString());
                            bilhete.setTerminal_id(session_persistence.get("terminal_id").toString());

                            // The string is split on " - " and the parts are parsed without
                            // trimming, so "05 - 12 - 33" gives 5, 12 and 33 only when the spacing
                            // is exactly that.
                            String[] numeros = bilhetes.get(i).getNumbers().split(" - ");
                            List<Integer> numerosEscolhidos = new ArrayList<>();
                            for(int x = 0; x<numeros.length; x++) {
                                int numero = Integer.parseInt(numeros[x]);
                                numerosEscolhidos.add(numero);
                            }
                            bilhete.setNumeros(numerosEscolhidos);
                            // Each entry in bilhetes is replaced in place, and the whole list then
                            // becomes the cart.
                            bilhetes.set(i, bilhete);
                        }
                        Session.set("jogos", bilhetes);

                        Intent carrinho = new Intent(RepetirJogosActivity.this, CarrinhoActivity.class);
                        startActivity(carrinho);
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "2 Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // One ticket or none skips the batch request, and the tickets get the current lote
            // value.
            for (int i = 0; i < bilhetes.size(); i++) {
                Bilhete bilhete = new Bilhete();
                bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition()));
                bilhete.setCotacao(bilhetes.get(i).getCotacao());
                bilhete.setValor(bilhetes.get(i).getValor());
                bilhete.setLote(lote);
                bilhete.setUsuario_id(session_persistence.get("usuario_id").toString());
                bilhete.setTerminal_id(session_persistence.get("terminal_id").toString());

                String[] numeros = bilhetes.get(i).getNumbers().split(" - ");
                List<Integer> numerosEscolhidos = new ArrayList<>();
                for(int x = 0; x<numeros.length; x++) {
                    int numero = Integer.parseInt(numeros[x]);
                    numerosEscolhidos.add(numero);
                }
                bilhete.setNumeros(numerosEscolhidos);
                bilhetes.set(i, bilhete);
            }
            Session.set("jogos", bilhetes);

            Intent carrinho = new Intent(RepetirJogosActivity.this, CarrinhoActivity.class);
            startActivity(carrinho);
            finish();
        }
    }

    /**
     * Puts a single blank entry in the draw spinner while new draws load.
     */
    private void clearAll() {
        String[] listTeimosinhas = new String[1];
        listTeimosinhas[0] = "";

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter <>(this, android.R.layout.simple_spinner_item, listTeimosinhas);
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConcurso.setAdapter(adapterConcurso);

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter <>(this, android.R.layout.simple_spinner_item, listTeimosinhas);
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Each quote label must start with an integer followed by a space; the integer is the number
     * count. The label whose count equals quantidadeNumerosEscolhidos is selected, and when
     * several match, the last one wins. For example, "6 números" is chosen when 6 numbers are
     * marked.
     */
    private void popularCotacoes() {
        String[] cotacoes = new String[obj_cotacoes.cotacoes.size()];
        String cotSelected = "";

        for(int i = 0; i < obj_cotacoes.cotacoes.size(); i++) {
            String escolha = obj_cotacoes.cotacoes.get(i).getTexto_select();
            int x = escolha.indexOf(" ");
            if(Integer.parseInt(escolha.substring(0, x)) ==  quantidadeNumerosEscolhidos) {
                cotSelected = obj_cotacoes.cotacoes.get(i).getTexto_select();
            }
            cotacoes[i] = obj_cotacoes.cotacoes.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter <>(this, android.R.layout.simple_spinner_item, cotacoes);
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCotacao.setAdapter(adapterCotacao);
        spinnerCotacao.setSelection(adapterCotacao.getPosition(cotSelected));
    }

    /**
     * Runs after Android has already flipped the toggle, so each rejected case sets it back. The
     * number comes from the button's on-text.
     */
    public void selecionarNumero(View view) {
        ToggleButton toggleButton = findViewById(view.getId());

        if(spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            toggleButton.setChecked(false);
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
            return;
        }

        // se nenhuma cotação está selecionada
        if(spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            toggleButton.setChecked(false);
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
            return;
        }

        TextView tvContador = findViewById(R.id.tvContador);

        // Se botão marcado
        if(toggleButton.isChecked()) {
            // A new mark counts only while the limit has not been reached. At the limit the toggle
            // is unchecked again, which keeps the count no higher than limiteNumeros().
            if(quantidadeNumerosEscolhidos < limiteNumeros()) {
                String contador = String.format("%02d",++quantidadeNumerosEscolhidos);
                tvContador.setText("[ " + contador + " ]");
                int numero = Integer.parseInt(toggleButton.getTextOn().toString());
                numerosEscolhidos.add(numero);
            } else {
                toggleButton.setChecked(false);
                Toast.makeText(this, "Escolhido o máximo de números", Toast.LENGTH_LONG).show();
            }
        } else {
            String contador = String.format("%02d",--quantidadeNumerosEscolhidos);
            tvContador.setText("[ " + contador + " ]");
            int numero = Integer.parseInt(toggleButton.getTextOn().toString());
            // Unmarking removes every occurrence of the number. The iterator's remove is used
            // because removing from the list itself during a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<Integer> i = numerosEscolhidos.iterator();
            while (i.hasNext()) {
                if(i.next() == numero) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Reads the leading integer before the first space of the selected quote label, so "10
     * números" gives 10. It needs a selected item that contains a space.
     */
    public int limiteNumeros() {
        String escolha = spinnerCotacao.getSelectedItem().toString();
        int i = escolha.indexOf(" ");
        return Integer.parseInt(escolha.substring(0,i));
    }

    /**
     * Resets the count and the list and unchecks buttons btn_repetir1 to btn_repetir80, so the
     * layout must define all 80 ids.
     */
    public void limparNumeros() {
        TextView tvContador = findViewById(R.id.tvContador);
        tvContador.setText("[00]");
        quantidadeNumerosEscolhidos = 0;
        numerosEscolhidos = new ArrayList<>();

        for(int i = 1; i <= 80; i++) {
            ToggleButton toggleButton = findViewById(this.getResources().getIdentifier("btn_repetir" + Integer.toString(i), "id", getPackageName()));
            toggleButton.setChecked(false);
        }
    }
}
