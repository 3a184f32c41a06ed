/*
 * Shows a list of Bilhete tickets in the item_repetir_bilhete layout through
 * RepetirPulesViewHolder. It formats stake and prize as Brazilian currency, in the same way as
 * PulesAdapter, but shows no contest or batch fields. The list and context are final references
 * set once in the constructor. getItemCount reports the list's current size.
 */
package com.tordavan.lotomais.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.models.Bilhete;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RepetirPulesAdapter extends RecyclerView.Adapter {

    private final ArrayList<Bilhete> pules;
    private final Context context;

    public RepetirPulesAdapter(ArrayList<Bilhete> pules, Context context) {
        this.pules = pules;

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_repetir_bilhete, parent, false);
        return new RepetirPulesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //locale pt-br
        Locale localeBR = new Locale("pt", "BR");
        // Built on every bind; the pt-BR locale gives output such as "R$ 12,50".
        NumberFormat f = NumberFormat.getCurrencyInstance(localeBR);

        //dados do bilhete para exibição
        RepetirPulesViewHolder pulesViewHolder = (RepetirPulesViewHolder) holder;
        Bilhete bilhete = pules.get(position);

        String codigo = bilhete.getCodigo();
        String aposta = f.format(bilhete.getValor());
        // Prize is stake × the quote's normal value, for example 1.5 × 100 = 150.0, shown as "R$
        // 150,00".
        String premio = f.format(bilhete.getValor() * bilhete.getCotacao().getValor_normal());
        String tipo = bilhete.getCotacao().getTipo_aposta();
        String numeros = bilhete.getNumbers();
        String cotacao = bilhete.getCotacao().getQuantidade_numeros() + " Números";

        //inserindo onde tem que ir
        pulesViewHolder.tvTipo.setText(tipo);
        pulesViewHolder.tvAposta.setText(aposta);
        pulesViewHolder.tvCodigo.setText(codigo);
        pulesViewHolder.tvPremio.setText(premio);
        pulesViewHolder.tvNumeros.setText(numeros);
        pulesViewHolder.tvCotacao.setText(cotacao);
    }

    @Override
    public int getItemCount() {
        return pules.size();
    }
}
