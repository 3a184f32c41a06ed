package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.util.HistoricoAdapter;
import com.tordavan.lotomais.util.SessionPersistence;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The terminal's ticket summaries in a date range, each open one with its cancel button. The
 * screen, its date pickers and search button are those of MovimentacoesActivity; only the search
 * differs.
 */
public class HistoricoActivity extends MovimentacoesActivity {

    @Override
    protected void pesquisarMovimentacoes() {
        EditText dataInicial = findViewById(R.id.dt_inicial);
        EditText dataFinal = findViewById(R.id.dt_final);

        if (dataInicial.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Data Inicial obrigatória!", Toast.LENGTH_LONG).show();
        } else if (dataFinal.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Data Final obrigatória!", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("Carregando...");
            mProgressDialog.show();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            BilheteService service = retrofit.create(BilheteService.class);
            String terminal = new SessionPersistence(getApplicationContext()).get("terminal_id").toString();
            Call<Requisicao> request = service.obterHistoricos(dataInicial.getText().toString(), dataFinal.getText().toString(), terminal);

            request.enqueue(new Callback<Requisicao>() {
                @Override
                public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                    mProgressDialog.dismiss();
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Requisicao obj_historicos = response.body();
                    if (!obj_historicos.Error) {
                        RecyclerView recyclerView = findViewById(R.id.recycler_pules);
                        recyclerView.setLayoutManager(new LinearLayoutManager(HistoricoActivity.this, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(new HistoricoAdapter(obj_historicos.resumos, HistoricoActivity.this));
                    } else {
                        Toast.makeText(getApplicationContext(), obj_historicos.Message, Toast.LENGTH_LONG).show();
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
}
