/*
 * Displays a list of Bilhete tickets in a RecyclerView, one item_pule row each, with amounts in
 * Brazilian currency format. onCreateViewHolder inflates the row into a PulesViewHolder.
 * onBindViewHolder copies one ticket's fields into that holder's views. The adapter keeps the
 * caller's list itself, so the list's size and contents determine what is shown.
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

public class PulesAdapter extends RecyclerView.Adapter {

    private ArrayList<Bilhete> pules;
    private Context context;

    public PulesAdapter(ArrayList<Bilhete> pules, Context context) {
        this.pules = pules;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pule, parent, false);
        PulesViewHolder pvh = new PulesViewHolder(view);

        return pvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //locale pt-br
        Locale localeBR = new Locale("pt", "BR");
        // A new pt-BR currency formatter is created on every bind; values print as, for example,
        // "R$ 12,50".
        NumberFormat f = NumberFormat.getCurrencyInstance(localeBR);

        //dados do bilhete para exibição
        PulesViewHolder pulesViewHolder = (PulesViewHolder) holder;
        Bilhete bilhete = pules.get(position);

        String codigo = bilhete.getCodigo();
        String aposta = f.format(bilhete.getValor());
        // The prize is the stake times the quote's normal value: 2.0 × 500 = 1000.0, shown as "R$
        // 1.000,00". Getting this value needs getCotacao(), and getConcurso() is read below in the
        // same way.
        String premio = f.format(bilhete.getValor() * bilhete.getCotacao().getValor_normal());
        String tipo = bilhete.getCotacao().getTipo_aposta();
        String numeros = bilhete.getNumbers();
        // For example, a quote with 5 numbers shows as "5 Números".
        String cotacao = bilhete.getCotacao().getQuantidade_numeros() + " Números";
        String concurso = bilhete.getConcurso().getNumero_id();
        String lote = bilhete.getNum_lote();
        int id_lote = bilhete.getLote();

        //inserindo onde tem que ir
        pulesViewHolder.tvTipo.setText(tipo);
        pulesViewHolder.tvAposta.setText(aposta);
        pulesViewHolder.tvCodigo.setText(codigo);
        pulesViewHolder.tvPremio.setText(premio);
        pulesViewHolder.tvNumeros.setText(numeros);
        pulesViewHolder.tvCotacao.setText(cotacao);
        pulesViewHolder.tvConcurso.setText(concurso);

        // The batch row is shown only for a positive lote id. Both branches are needed because
        // holders are recycled, and a visibility set by an earlier binding would otherwise
        // persist. GONE also removes the row's space.
        if ( id_lote > 0 ) {
            pulesViewHolder.llLote.setVisibility( View.VISIBLE );
            pulesViewHolder.tvLote.setText(lote);
        } else {
            pulesViewHolder.llLote.setVisibility( View.GONE );
        }
    }

    @Override
    public int getItemCount() {
        return pules.size();
    }
}
