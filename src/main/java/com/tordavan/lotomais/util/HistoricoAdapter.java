/*
 * Shows ticket summaries in item_historico rows, with a cancel button that appears only for open
 * tickets. getItem exposes the same stored list, so callers can map a row position back to its
 * ResumoBilhete.
 */
package com.tordavan.lotomais.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.models.ResumoBilhete;

import java.util.ArrayList;

public class HistoricoAdapter extends RecyclerView.Adapter {
    private ArrayList<ResumoBilhete> pules;
    private Context context;

    public HistoricoAdapter(ArrayList<ResumoBilhete> pules, Context context) {
        this.pules = pules;
        this.context  = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_historico, parent, false);
        HistoricoViewHolder holder = new HistoricoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        HistoricoViewHolder holder = (HistoricoViewHolder) viewHolder;
        ResumoBilhete resumo = this.pules.get(position);

        // Buttons
        holder.btnCancelar.setVisibility(View.GONE);

        holder.tvTipo.setText(resumo.getTipo());
        holder.tvCodigo.setText(resumo.getCodigo());
        holder.tvData.setText(resumo.getData());
        holder.tvStatus.setText(resumo.getStatus());
        holder.tvConcurso.setText(resumo.getConcurso_id());

        // The button was hidden just before, because rows are recycled. Only a status that equals
        // "Aberta" once trimmed and compared ignoring case shows it again, e.g. " aberta ". A null
        // status would fail here.
        if(resumo.getStatus().trim().equalsIgnoreCase("Aberta"))
            holder.btnCancelar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return this.pules.size();
    }

    /**
     * Reads from the list the adapter displays. Positions outside 0..size-1 throw
     * IndexOutOfBoundsException.
     */
    public ResumoBilhete getItem(int position) {
        return this.pules.get(position);
    }
}
