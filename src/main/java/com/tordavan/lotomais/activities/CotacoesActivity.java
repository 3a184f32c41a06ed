/*
 * Loads the list of quotes from the server once, when the screen is created, and shows it in a
 * RecyclerView through CotacaoAdapter. onCreate sends obterCotacoesTela and keeps the Call in the
 * request field so onDestroy can cancel it. A reply without the Error flag goes to
 * popularCotacoes, which copies the items into the cotacoes list and attaches the adapter. The
 * progress dialog is shown while the request runs and dismissed in both callbacks and in
 * onDestroy.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Cotacao;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.CotacaoService;
import com.tordavan.lotomais.util.CotacaoAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CotacoesActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;
    private RecyclerView recyclerView;
    private Requisicao obj_cotacoes;
    /**
     * The list owned by the activity and handed to the adapter; it is created empty in onCreate
     * and only ever appended to.
     */
    private ArrayList<Cotacao> cotacoes;
    /**
     * Kept as a field so onDestroy can cancel the same call.
     */
    private Call<Requisicao> request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotacoes);

        cotacoes = new ArrayList<>();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CotacaoService service =  retrofit.create(CotacaoService.class);
        request = service.obterCotacoesTela(1);
        mProgressDialog.show();

        // Callbacks arrive on the main thread, so the list can be filled directly in onResponse.
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    obj_cotacoes = response.body();

                    // A server-side error is shown through the envelope's Message, and the list is
                    // left empty.
                    if (!obj_cotacoes.Error) {

                        popularCotacoes();

                    } else {
                        Toast.makeText(getApplicationContext(), obj_cotacoes.Message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                mProgressDialog.dismiss();
                // A request cancelled in onDestroy is no failure to report.
                if (call.isCanceled()) return;
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Closing the screen, or rotating it, drops the request still in flight and its dialog.
     */
    @Override
    protected void onDestroy() {
        request.cancel();
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Copies each received quote into cotacoes, then attaches a vertical layout manager and a new
     * adapter; the RecyclerView has no adapter until this runs.
     */
    private void popularCotacoes()
    {
        RecyclerView.LayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        for (int i = 0; i < obj_cotacoes.cotacoes.size(); i++) {

            cotacoes.add(obj_cotacoes.cotacoes.get(i));
        }

        recyclerView = findViewById(R.id.recycler_cotacoes);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new CotacaoAdapter(cotacoes, this));
    }
}
