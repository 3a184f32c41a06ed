/*
 * Caches the six text views of one item_repetir_bilhete row, looked up once in the constructor, so
 * RepetirPulesAdapter can set their text on each bind.
 */
package com.tordavan.lotomais.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;

class RepetirPulesViewHolder extends RecyclerView.ViewHolder {
    final TextView tvCodigo;
    final TextView tvPremio;
    final TextView tvAposta;
    final TextView tvTipo;
    final TextView tvNumeros;
    final TextView tvCotacao;

    public RepetirPulesViewHolder(View v) {
        super(v);
        tvTipo = v.findViewById(R.id.item_pule_tipo);
        tvCodigo = v.findViewById(R.id.item_pule_codigo);
        tvPremio = v.findViewById(R.id.item_pule_premio);
        tvAposta = v.findViewById(R.id.item_pule_aposta);
        tvNumeros = v.findViewById(R.id.item_pule_numeros);
        tvCotacao = v.findViewById(R.id.item_pule_cotacao);
    }


}
