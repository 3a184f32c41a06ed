package com.tordavan.lotomais.activities;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.util.HistoricoAdapter;

import retrofit2.Call;

/**
 * The terminal's ticket summaries in a date range, each open one with its cancel button. The
 * screen, its date pickers, checks and search are those of MovimentacoesActivity; only the call
 * and the list differ.
 */
public class HistoricoActivity extends MovimentacoesActivity {

    @Override
    protected Call<Requisicao> pesquisar(BilheteService service, String dtInicial, String dtFinal, String terminalId) {
        return service.obterHistoricos(dtInicial, dtFinal, terminalId);
    }

    @Override
    protected void exibir(Requisicao resposta) {
        RecyclerView recyclerView = findViewById(R.id.recycler_pules);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new HistoricoAdapter(resposta.resumos, this));
    }
}
