/*
 * Binds a list of Bilhete tickets to item_bilhete rows, one row per element. The list is stored as
 * given and never copied, so the caller must notify the adapter after changing it. Each bind reads
 * the ticket's Cotacao and Concurso without null checks, so every ticket must carry both.
 */
package com.tordavan.lotomais.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.models.Bilhete;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BilheteAdapter extends RecyclerView.Adapter {
    private ArrayList<Bilhete> bilhetes;
    private Context context;

    public BilheteAdapter(ArrayList<Bilhete> bilhetes, Context context) {
        this.bilhetes = bilhetes;
        this.context  = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_bilhete, parent, false);
        BilheteViewHolder holder = new BilheteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A new pt-BR currency formatter is built on every bind, so amounts show as Brazilian
        // real, e.g. 100.0 becomes "R$ 100,00".
        Locale localeBR      = new Locale("pt", "BR");
        NumberFormat nf      = NumberFormat.getCurrencyInstance(localeBR);
        BilheteViewHolder holder = (BilheteViewHolder) viewHolder;
        Bilhete bilhete      = this.bilhetes.get(position);

        // Joins the bet type and the contest number, e.g. type "X" and number 12 give "X - 12".
        String titulo        = bilhete.getCotacao().getTipo_aposta() + " - " + bilhete.getConcurso().getNumero_id();
        String aposta        = nf.format(bilhete.getValor()).toString();
        // Prize is stake times valor_normal, e.g. 2.0 × 50.0 = 100.0, shown as "R$ 100,00".
        String premio        = nf.format(bilhete.getValor() * bilhete.getCotacao().getValor_normal()).toString();
        String numeros       = "";
        String cotacao       = "";
        String dataApuracao  = "";

        // The numbers text comes from Bilhete as it is, with no formatting here.
        numeros = bilhete.getNumbers();

        Log.e("lotomais", numeros);


        cotacao       = bilhete.getCotacao().getQuantidade_numeros() + " N\u00fameros";
        // The end date is shown exactly as the server's string gives it.
        dataApuracao  = bilhete.getConcurso().getData_fim();

        holder.tvTitulo.setText(titulo);
        holder.tvAposta.setText(aposta);
        holder.tvPremio.setText(premio);
        holder.tvNumeros.setText(numeros);
        holder.tvCotacao.setText(cotacao);
        holder.tvDataApuracao.setText(dataApuracao);
    }

    @Override
    public int getItemCount() {
        // Row count follows the held list, so an empty list shows no rows.
        return this.bilhetes.size();
    }
}
