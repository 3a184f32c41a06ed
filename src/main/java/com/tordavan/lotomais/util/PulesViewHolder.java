/*
 * Caches the views of one item_pule row so PulesAdapter can fill them on each bind without
 * repeated lookups. Views are found once in the constructor. llLote is the container that the
 * adapter shows or hides together with tvLote.
 */
package com.tordavan.lotomais.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;

class PulesViewHolder extends RecyclerView.ViewHolder {
    final TextView tvCodigo;
    final TextView tvPremio;
    final TextView tvAposta;
    final TextView tvTipo;
    final TextView tvNumeros;
    final TextView tvCotacao;
    final TextView tvConcurso;
    final TextView tvLote;

    /**
     * Toggled as a whole by the adapter, so the batch label and value appear or vanish together.
     */
    final LinearLayout llLote;
    public PulesViewHolder(View v) {
        super(v);
        tvTipo = v.findViewById(R.id.item_pule_tipo);
        tvCodigo = v.findViewById(R.id.item_pule_codigo);
        tvPremio = v.findViewById(R.id.item_pule_premio);
        tvAposta = v.findViewById(R.id.item_pule_aposta);
        tvNumeros = v.findViewById(R.id.item_pule_numeros);
        tvCotacao = v.findViewById(R.id.item_pule_cotacao);
        tvConcurso = v.findViewById(R.id.item_pule_concurso);

        tvLote = v.findViewById(R.id.item_pule_lote);
        llLote = v.findViewById(R.id.layout_pule_lote);
    }


}
