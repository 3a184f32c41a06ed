/*
 * Looks up bilhetes between two dates for the stored terminal and lists them. Each date field
 * opens a DatePickerDialog whose listener writes into the shared myCalendar and formats the result
 * into that field. The search button checks that both fields are filled and builds a Retrofit
 * client that logs bodies. It then sends the two texts and the terminal_id through pesquisar. A
 * clean reply goes through exibir to popularTela, which fills recycler_pules with a PulesAdapter.
 * pesquisar and exibir are protected, so a subclass can send another request and show its reply
 * its own way while reusing the validation and callbacks.
 */
package com.tordavan.lotomais.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.util.PulesAdapter;
import com.tordavan.lotomais.util.SessionPersistence;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MovimentacoesActivity extends AppCompatActivity {

    private EditText dataInicial;
    private EditText dataFinal;

    private Button btn_pesquisar;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layout;

    /**
     * Shared by both pickers: a date set in one becomes the starting date of the other, and both
     * labels are formatted from it.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    private Requisicao obj_pules;
    /**
     * Holds the most recent list handed to popularTela.
     */
    private ArrayList<Bilhete> pules;

    private ProgressDialog mProgressDialog;

    /**
     * Source of the terminal_id sent with every search.
     */
    private SessionPersistence session_persistence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimentacoes);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");

        // Created once and set on the RecyclerView again on each popularTela call.
        layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        pules = new ArrayList<>();

        btn_pesquisar = findViewById(R.id.btn_pesquisar);

        // Instancia editText para as datas inicial e final
        dataInicial = findViewById(R.id.dt_inicial);
        dataFinal = findViewById(R.id.dt_final);

        session_persistence = new SessionPersistence(getApplicationContext());

        // Define o listener para a seleção da data inicial
        final DatePickerDialog.OnDateSetListener dataInicialListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }
        };

        // Define o listener para a seleção da data final
        final DatePickerDialog.OnDateSetListener dataFinalListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabelFinal();
            }
        };

        // Seleção da data inicial
        dataInicial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens at the calendar's current date, which is whatever either picker last set.
                new DatePickerDialog(MovimentacoesActivity.this, dataInicialListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // Seleção da data final
        dataFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(MovimentacoesActivity.this, dataFinalListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        btn_pesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesquisarMovimentacoes();
            }
        });

    }

    // Atualiza o campo com a data selecionada
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";

        // Locale.US keeps Western digits whatever the device locale. Day 5 of month index 2
        // formats as "05/03/" followed by the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dataInicial.setText(sdf.format(myCalendar.getTime()));
    }

    // Atualiza o campo com a data selecionada
    private void updateLabelFinal() {
        String myFormat = "dd/MM/yyyy";

        // Same pattern and locale as updateLabel, so both fields reach the service in one format.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dataFinal.setText(sdf.format(myCalendar.getTime()));
    }


    protected void pesquisarMovimentacoes() {

        // Only emptiness is checked. Both texts go to the service exactly as the fields show them,
        // in dd/MM/yyyy.
        if (dataInicial.getText().toString().isEmpty()) {

            Toast.makeText(getApplicationContext(), "Data Inicial obrigatória!", Toast.LENGTH_LONG).show();
        } else if (dataFinal.getText().toString().isEmpty()) {

            Toast.makeText(getApplicationContext(), "Data Final obrigatória!", Toast.LENGTH_LONG).show();
        } else {

            // Dismissed in both callbacks, so any reply or failure closes it.
            mProgressDialog.show();

            // ----------------------------------------------------------------------------- //
            // Registra as requisições e respostas nos logs
            // ----------------------------------------------------------------------------- //

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies. A new client and Retrofit are
            // built on each search.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

            // ----------------------------------------------------------- //
            // Configura endereço e conversor a ser utilizado pelo Retrofit
            // ----------------------------------------------------------- //
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            // Cria estrutura do serviço e passa os parâmetros para o método obterMovimentacoes
            BilheteService service = retrofit.create(BilheteService.class);

            // Going through pesquisar lets a subclass swap the call while this method keeps the
            // checks, the dialog and the callbacks.
            Call<Requisicao> request = pesquisar(service, dataInicial.getText().toString(), dataFinal.getText().toString(), session_persistence.get("terminal_id").toString());

            request.enqueue(new Callback<Requisicao>() {
                @Override
                public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {

                    mProgressDialog.dismiss();

                    if ( ! response.isSuccessful() ) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();

                        return;
                    }

                    // Recebe dados obtidos do WebService
                    obj_pules = response.body();

                    // A reply can be an HTTP success yet carry Error with its own Message, which
                    // is then shown instead of the list.
                    if (!obj_pules.Error) {

                        // Chama o método popularTela para renderizar os dados na tela
                        exibir(obj_pules);
                    } else {

                        Toast.makeText(getApplicationContext(), obj_pules.Message, Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<Requisicao> call, Throwable t) {

                    mProgressDialog.dismiss();

                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * The search the button runs and how its reply is shown; HistoricoActivity asks for the
     * history instead and lists its summaries.
     */
    protected Call<Requisicao> pesquisar(BilheteService service, String dtInicial, String dtFinal, String terminalId) {
        return service.obterMovimentacoes(dtInicial, dtFinal, terminalId);
    }

    protected void exibir(Requisicao resposta) {
        // Default display: only the reply's bilhetes list is used.
        popularTela(resposta.bilhetes);
    }

    // Popula Tela
    public void popularTela(ArrayList<Bilhete> bilhetes) {

        // Replaces the stored list and sets a new adapter on every call, so an earlier search's
        // rows are dropped rather than merged.
        pules = bilhetes;

        recyclerView = findViewById(R.id.recycler_pules);
        recyclerView.setLayoutManager(layout);

        recyclerView.setAdapter(new PulesAdapter(bilhetes, this));
    }

}
