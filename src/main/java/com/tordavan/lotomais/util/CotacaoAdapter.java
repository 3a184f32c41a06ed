/*
 * Shows a list of Cotacao odds entries in item_cotacao rows, one row per element. The list is
 * stored without copying, and each bind formats the amounts as pt-BR currency before setting the
 * five texts.
 */
package com.tordavan.lotomais.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.models.Cotacao;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CotacaoAdapter extends RecyclerView.Adapter {
    private ArrayList<Cotacao> cotacoes;
    private Context context;

    public CotacaoAdapter(ArrayList<Cotacao> cotacoes, Context context) {
        this.cotacoes = cotacoes;
        this.context  = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_cotacao, parent, false);
        CotacaoViewHolder holder = new CotacaoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The formatter is rebuilt on every bind. Amounts show as Brazilian real, e.g. 5.0 becomes
        // "R$ 5,00".
        Locale localeBR      = new Locale("pt", "BR");
        NumberFormat nf      = NumberFormat.getCurrencyInstance(localeBR);
        CotacaoViewHolder holder = (CotacaoViewHolder) viewHolder;
        Cotacao cotacao      = this.cotacoes.get(position);

        String tipo          = cotacao.getTipo_aposta();
        // An entry with 15 numbers shows as "15 Números".
        String quantidade    = cotacao.getQuantidade_numeros() + " N\u00fameros";
        String apostaMax     = nf.format(cotacao.getMax_aposta()).toString();
        String apostaMin     = nf.format(cotacao.getMin_aposta()).toString();
        // The prize column shows valor_normal itself. Unlike BilheteAdapter, it is not multiplied
        // by any stake.
        String premio        = nf.format(cotacao.getValor_normal()).toString();

        holder.tvTipo.setText(tipo);
        holder.tvQuantidade.setText(quantidade);
        holder.tvApostaMax.setText(apostaMax);
        holder.tvApostaMin.setText(apostaMin);
        holder.tvPremio.setText(premio);
    }

    @Override
    public int getItemCount() {
        return this.cotacoes.size();
    }
}
