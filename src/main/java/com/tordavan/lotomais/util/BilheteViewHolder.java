/*
 * Caches the six TextViews of one item_bilhete row so BilheteAdapter only has to set their text on
 * each bind.
 */
package com.tordavan.lotomais.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;

class BilheteViewHolder extends RecyclerView.ViewHolder {
    final TextView tvTitulo;
    final TextView tvAposta;
    final TextView tvPremio;
    final TextView tvNumeros;
    final TextView tvCotacao;
    final TextView tvDataApuracao;

    /**
     * Each lookup runs once per created row, not per bind. An id missing from the inflated layout
     * leaves that field null, and the adapter's setText on it would then fail.
     */
    public BilheteViewHolder(View view) {
        super(view);
        tvTitulo         = view.findViewById(R.id.item_bilhete_titulo);
        tvAposta         = view.findViewById(R.id.item_bilhete_aposta);
        tvPremio         = view.findViewById(R.id.item_bilhete_premio);
        tvNumeros        = view.findViewById(R.id.item_bilhete_numeros);
        tvCotacao        = view.findViewById(R.id.item_bilhete_cotacao);
        tvDataApuracao   = view.findViewById(R.id.item_bilhete_apuracao);
    }


}
