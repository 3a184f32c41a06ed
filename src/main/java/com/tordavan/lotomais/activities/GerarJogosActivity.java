/*
 * Lets a user generate random lottery tickets and submit them to the server. Choosing a bet type
 * fetches contests and then quotations. A value dialog then builds a batch of random tickets and
 * shows them in a list, and the finish action posts them. The server replies are kept in
 * obj_concursos and obj_cotacoes, and gerarJogos and escolheValor index them by spinner position.
 * Those lists must therefore stay in the same order as the spinner adapters built from them. Any
 * selection change resets the dependent views so stale tickets are never shown against a new
 * selection.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Concurso;
import com.tordavan.lotomais.api.models.Cotacao;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.api.services.ConcursosService;
import com.tordavan.lotomais.api.services.CotacaoService;
import com.tordavan.lotomais.util.BilheteAdapter;
import com.tordavan.lotomais.util.MinMaxFilter;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;
import com.tordavan.lotomais.util.ValorAposta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GerarJogosActivity extends AppCompatActivity {

    /**
     * Rebuilt for each generated ticket in gerarJogos, so each Bilhete gets its own list of
     * numbers rather than one shared instance.
     */
    private List<Integer> numerosEscolhidos;
    /**
     * Last contest reply; its concursos list is in the same order as the contest spinner items,
     * which gerarJogos relies on when it indexes by spinner position.
     */
    private Requisicao obj_concursos;
    private Requisicao obj_requisicao;
    /**
     * Last quotation reply, aligned with the quotation spinner in the same way; escolheValor reads
     * min and max limits from it.
     */
    private Requisicao obj_cotacoes;
    private Spinner spinnerTipo;
    private Spinner spinnerConcurso;
    private Spinner spinnerCotacao;
    private EditText lotes_qtd_jogos;
    private Button btnFinalizar;
    private Button btnGerar;
    private TextView titleGerar;
    /**
     * Ticket count read from the quantity field, which the filter set in onCreate keeps between 1
     * and 10.
     */
    private int qtd_jogos;
    /**
     * Codes returned by the server, added to on each successful submission and handed on through
     * the session.
     */
    private ArrayList<String> pules;
    /**
     * The list the adapter displays; clearRecycler and gerarJogos clear it in place rather than
     * replacing it.
     */
    private ArrayList<Bilhete> bilhetes;
    /**
     * Set only after escolheValor has checked it against the selected quotation's limits, then
     * copied onto every generated ticket.
     */
    private double valor_aposta;
    private ProgressDialog mProgressDialog;
    /**
     * Batch number returned by criarLote; set to 0 before each submission starts.
     */
    private int lote;
    private RecyclerView recyclerView;
    private SessionPersistence session_persistence;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_jogos);

        this.bilhetes = new ArrayList<>();
        this.spinnerTipo = findViewById(R.id.spinner_tipo_gerar);
        this.btnFinalizar = findViewById(R.id.btn_finalizar);
        this.btnGerar = findViewById(R.id.btn_gerar);
        this.titleGerar = findViewById(R.id.title_gerar);

        recyclerView = this.findViewById(R.id.recycler_pules_gerar);
        spinnerConcurso = findViewById(R.id.spinner_concurso_gerar);
        spinnerCotacao = findViewById(R.id.spinner_cotacao_gerar);
        lotes_qtd_jogos = findViewById(R.id.lotes_qtd_jogos);
        // Starting at 1 gives parseInt in gerarJogos a value even if the user never edits the
        // field.
        lotes_qtd_jogos.setText("1");
        lotes_qtd_jogos.setFilters(new InputFilter[]{new MinMaxFilter("1", "10")});

        this.numerosEscolhidos = new ArrayList<>();

        session_persistence = new SessionPersistence(getApplicationContext());

        this.pules = new ArrayList<>();

        // Finish, title, list and generate stay hidden until the server data they depend on has
        // loaded.
        this.btnFinalizar.setVisibility(View.INVISIBLE);
        this.titleGerar.setVisibility(View.INVISIBLE);
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.btnGerar.setVisibility(View.INVISIBLE);

        // Position 0 is a prompt, not a type; positions 1 to 3 are sent as the type id and also
        // choose the number pool in gerarJogos.
        String[] tipos = {"Tipo de Aposta", "Seninha", "Quininha", "Lotinha"};
        ArrayAdapter<String> adapterTipo = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                tipos
        );
        this.spinnerTipo.setAdapter(adapterTipo);

        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setIndeterminate(true);

        // Any selection reloads contests, including the one the spinner reports once its adapter
        // is set. Position 0 only clears the dependent views and shows a hint.
        this.spinnerTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                popularConcurso();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                clearAll();
            }
        });

        // Changing the contest discards generated tickets, since each ticket embeds the previous
        // selection.
        this.spinnerConcurso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearRecycler();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same reason as the contest spinner: tickets carry the quotation and the number count
        // taken from it.
        this.spinnerCotacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clearRecycler();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.btnGerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escolheValor();
            }
        });

    }

    /**
     * Resets the contest and quotation spinners to a single blank entry and hides the generate and
     * finish controls. Generation therefore cannot run against a previous type's data until new
     * replies arrive.
     */
    private void clearAll() {
        btnFinalizar.setVisibility(View.INVISIBLE);
        titleGerar.setVisibility(View.INVISIBLE);
        btnGerar.setVisibility(View.INVISIBLE);

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter<>(
                GerarJogosActivity.this,
                android.R.layout.simple_spinner_item,
                new String[]{""}
        );
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConcurso.setAdapter(adapterConcurso);

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter<>(
                GerarJogosActivity.this,
                android.R.layout.simple_spinner_item,
                new String[]{""}
        );
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCotacao.setAdapter(adapterCotacao);

        clearRecycler();
    }

    /**
     * Empties bilhetes in place and attaches a new adapter over it, hiding the list until
     * gerarJogos fills it again.
     */
    private void clearRecycler() {
        recyclerView.setVisibility(View.INVISIBLE);
        bilhetes.clear();
        RecyclerView.LayoutManager layout = new LinearLayoutManager(GerarJogosActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new BilheteAdapter(bilhetes, GerarJogosActivity.this));
    }

    /**
     * The type position is read before clearAll resets the dependents, and is passed unchanged as
     * the type id.
     */
    private void popularConcurso() {
        int posicao = this.spinnerTipo.getSelectedItemPosition();
        clearAll();
        if (posicao == 0) {
            Toast.makeText(getApplicationContext(), "Escolha o Tipo de Aposta!", Toast.LENGTH_SHORT).show();
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            mProgressDialog.setMessage("Carregando concursos...");
            mProgressDialog.show();

            final ConcursosService service = retrofit.create(ConcursosService.class);
            final Call<Requisicao> request = service.obterConcursos(posicao);

            request.enqueue(new Callback<Requisicao>() {
                @Override
                public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                    mProgressDialog.dismiss();
                    // An HTTP error status only shows a message, so the spinners keep the blank
                    // entry set by clearAll.
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - ", Toast.LENGTH_LONG).show();
                    } else {
                        obj_concursos = response.body();
                        if (!obj_concursos.Error) {
                            // Cotações are only requested after concursos load without an error
                            // flag. The Gerar button shows once the cotações load.
                            popularConcursos();
                            popularCotacao();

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
    }

    /**
     * Builds spinner labels from getTexto_select in reply order, keeping index alignment with
     * obj_concursos; an empty list gives an empty spinner.
     */
    private void popularConcursos() {
        String[] concursos = new String[obj_concursos.concursos.size()];
        for (int i = 0; i < obj_concursos.concursos.size(); i++) {
            concursos[i] = obj_concursos.concursos.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter<>(
                GerarJogosActivity.this,
                android.R.layout.simple_spinner_item,
                concursos
        );
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConcurso.setAdapter(adapterConcurso);
    }

    /**
     * Uses the same type position as the contest request, so both lists belong to one bet type.
     */
    private void popularCotacao() {
        int posicao = this.spinnerTipo.getSelectedItemPosition();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mProgressDialog.setMessage("Carregando cotações...");
        mProgressDialog.show();

        final CotacaoService cotacaoService = retrofit.create(CotacaoService.class);
        Call<Requisicao> requestCotacoes = cotacaoService.obterCotacoes(posicao);

        requestCotacoes.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                } else {
                    obj_cotacoes = response.body();
                    if (!obj_cotacoes.Error) {
                        popularCotacoes();
                        // Generate becomes available only when both the contest and quotation
                        // lists are in place.
                        btnGerar.setVisibility(View.VISIBLE);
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

    private void popularCotacoes() {
        String[] cotacoes = new String[obj_cotacoes.cotacoes.size()];
        for (int i = 0; i < obj_cotacoes.cotacoes.size(); i++) {
            cotacoes[i] = obj_cotacoes.cotacoes.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter<>(
                GerarJogosActivity.this,
                android.R.layout.simple_spinner_item,
                cotacoes
        );
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCotacao.setAdapter(adapterCotacao);
    }

    /**
     * Takes the leading number of the selected quotation label, up to its first space: a label
     * starting with "6 " gives 6. It throws if the label has no space or the prefix is not an
     * integer.
     */
    public int limiteNumeros() {
        String escolha = this.spinnerCotacao.getSelectedItem().toString();
        int i = escolha.indexOf(" ");
        return Integer.parseInt(escolha.substring(0, i));
    }

    /**
     * Builds qtd_jogos tickets that share one Concurso and one Cotacao copied from the selected
     * reply entries. Each ticket gets its own random numbers, then the list is shown again.
     */
    public void gerarJogos() {
        this.bilhetes.clear();
        this.qtd_jogos = Integer.parseInt(lotes_qtd_jogos.getText().toString());
        int index_tipo = spinnerTipo.getSelectedItemPosition();
        int index_concurso = spinnerConcurso.getSelectedItemPosition();
        int index_cotacao = spinnerCotacao.getSelectedItemPosition();

        btnFinalizar.setVisibility(View.VISIBLE);
        titleGerar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        Cotacao c = new Cotacao();

        Concurso con = new Concurso();
        con.setId(obj_concursos.concursos.get(index_concurso).getId());
        con.setNumero_id(obj_concursos.concursos.get(index_concurso).getNumero_id());
        // Type name comes from the position: 1 is Seninha, 2 is Quininha, any other value is
        // Lotinha.
        con.setTipo_aposta((index_tipo == 1) ? "Seninha" : (index_tipo == 2) ? "Quininha" : "Lotinha");
        con.setData_fim(obj_concursos.concursos.get(index_concurso).getData_fim().toString());

        c.setId(obj_cotacoes.cotacoes.get(index_cotacao).getId());
        c.setTipo_aposta((index_tipo == 1) ? "Seninha" : (index_tipo == 2) ? "Quininha" : "Lotinha");
        c.setQuantidade_numeros(limiteNumeros());
        c.setValor_normal(obj_cotacoes.cotacoes.get(index_cotacao).getValor_normal());

        // Pool of candidate numbers: 1 to 60 for type 1, 1 to 80 for type 2, 1 to 25 for type 3.
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (index_tipo == 1) {
            for (int y = 1; y < 61; y++) list.add(new Integer(y));
        } else if (index_tipo == 2) {
            for (int y = 1; y < 81; y++) list.add(new Integer(y));
        } else if (index_tipo == 3) {
            for (int y = 1; y < 26; y++) list.add(new Integer(y));
        }

        // The same pool is reshuffled for each ticket. Numbers within one ticket are therefore
        // distinct, but separate tickets may share numbers.
        for (int i = 0; i < qtd_jogos; i++) {
            Collections.shuffle(list);

            Bilhete b = new Bilhete();
            b.setConcurso(con);
            b.setCotacao(c);
            // Every ticket is sent with code "0"; the codes the user keeps come back in the create
            // reply and are collected into pules.
            b.setCodigo("0");
            b.setValor(valor_aposta);

            numerosEscolhidos = new ArrayList<>();
            // Takes the shuffled pool entries at indices 1 through limiteNumeros(); with a limit
            // of 6 these are indices 1 to 6. The limit is re-read from the spinner on every pass.
            for (int z = 1; z <= limiteNumeros(); z++) {
                numerosEscolhidos.add(list.get(z));
            }
            b.setNumeros(numerosEscolhidos);
            this.bilhetes.add(b);
        }

        // A fresh adapter is set so the list reflects the refilled bilhetes.
        RecyclerView.LayoutManager layout = new LinearLayoutManager(GerarJogosActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new BilheteAdapter(bilhetes, GerarJogosActivity.this));

        // The title shows the final count, which equals qtd_jogos, from 1 to 10.
        titleGerar.setText("Jogos Gerados: " + this.bilhetes.size());
    }

    /**
     * Asks for the stake, showing the selected quotation's limits. Only a value within those
     * limits stores valor_aposta and runs gerarJogos.
     */
    private void escolheValor() {
        final Cotacao cotacao = obj_cotacoes.cotacoes.get(this.spinnerCotacao.getSelectedItemPosition());

        LayoutInflater li = LayoutInflater.from(this);
        View promptView = li.inflate(R.layout.bilhete_valor, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Escolha o Valor. \nMínimo: " + cotacao.getMin_aposta() + "\nMáximo: " + cotacao.getMax_aposta());
        alertDialogBuilder.setView(promptView);
        final EditText input = promptView.findViewById(R.id.edit_bilhete_valor);

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // AlertDialog buttons close the dialog after this handler returns. A rejected or
                // empty value therefore also closes it, and the user must tap generate again.
                if (input.getText().toString().isEmpty())
                    Toast.makeText(getApplicationContext(), "Valor obrigatório!", Toast.LENGTH_SHORT).show();
                else {
                    // A null result ends the handler without generating tickets.
                    Double valor = ValorAposta.ler(getApplicationContext(), input);
                    if (valor == null) return;
                    // Both bounds are inclusive: with a minimum of 1 and a maximum of 100, 150 is
                    // refused as too high and 0.5 as too low, while 1 and 100 pass.
                    if (valor > cotacao.getMax_aposta())
                        Toast.makeText(getApplicationContext(), "Valor acima do máximo permitido!", Toast.LENGTH_SHORT).show();
                    else if (valor < cotacao.getMin_aposta())
                        Toast.makeText(getApplicationContext(), "Valor abaixo do mínimo permitido!", Toast.LENGTH_SHORT).show();
                    else {
                        valor_aposta = valor;
                        dialog.dismiss();
                        // Generation runs only after valor_aposta is set, because every ticket
                        // copies it.
                        gerarJogos();
                    }
                }
            }
        });

        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }

    /**
     * Stores a new empty list under "jogos" and makes it the bilhetes list. It then opens the
     * pules screen and finishes this activity, so going back does not return to the submitted
     * batch.
     */
    public void telaPules() {
        this.session.set("jogos", this.bilhetes = new ArrayList<Bilhete>());
        recyclerView.setAdapter(new BilheteAdapter(this.bilhetes, GerarJogosActivity.this));
        Intent intent = new Intent(this, PulesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Submits the displayed tickets in two chained calls. criarLote(1) returns a batch number as a
     * plain string. Each ticket is then stamped with that batch and the stored user and terminal
     * ids, and all are sent as one JSON array.
     */
    public void criarPule(View v) {

        // The 60-second timeouts and full body logging apply only to this submission client; the
        // contest and quotation lookups use Retrofit's default client.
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

        final BilheteService service = retrofit.create(BilheteService.class);

        this.lote = 0;
        mProgressDialog.setMessage("Criando Jogos...");
        mProgressDialog.show();

        // The ticket request is started only inside this callback, because each ticket needs the
        // batch number it returns.
        Call<String> requestLote = service.criarLote(1);

        requestLote.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress dialog is dismissed on every exit path of both calls, so each new
                // branch must keep its own dismiss.
                if (!response.isSuccessful()) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
                } else {
                    // The body is parsed as an integer batch number; a body that is not numeric
                    // throws here.
                    lote = Integer.parseInt(response.body().toString());
                    Gson gson = new Gson();
                    for (int b = 0; b < bilhetes.size(); b++) {
                        bilhetes.get(b).setLote(lote);
                        // The ids are read from persisted session storage for each ticket and are
                        // the same for every ticket in the batch.
                        bilhetes.get(b).setUsuario_id(session_persistence.get("usuario_id").toString());
                        bilhetes.get(b).setTerminal_id(session_persistence.get("terminal_id").toString());
                    }
                    String json = gson.toJson(bilhetes);
                    Call<Requisicao> request = service.criarBilhete(json);

                    request.enqueue(new Callback<Requisicao>() {
                        @Override
                        public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                            mProgressDialog.dismiss();
                            if (!response.isSuccessful()) {
                                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
                            } else {
                                obj_requisicao = response.body();
                                if (!obj_requisicao.Error) {
                                    // The server returns the created codes as one comma-separated
                                    // string, so a reply of "12,13" adds two entries to pules.
                                    String[] separated = obj_requisicao.bilhete.getCodigo().split(",");
                                    for (String item : separated)
                                        pules.add(item);
                                    Toast.makeText(getApplicationContext(), "Jogos Criados", Toast.LENGTH_SHORT).show();
                                    // The codes are saved to the session before telaPules runs, so
                                    // the next screen can read them.
                                    session.set("pules", pules);
                                    telaPules();

                                } else {
                                    Toast.makeText(getApplicationContext(), obj_requisicao.Message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Requisicao> call, Throwable t) {
                            mProgressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "2 Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
