/*
 * Caches the five TextViews of one item_cotacao row for CotacaoAdapter, which sets their text on
 * each bind.
 */
package com.tordavan.lotomais.util;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;

class CotacaoViewHolder extends RecyclerView.ViewHolder{
    final TextView tvTipo;
    final TextView tvQuantidade;
    final TextView tvPremio;
    final TextView tvApostaMin;
    final TextView tvApostaMax;

    /**
     * Looked up once per created row. A missing id leaves the field null, and the adapter's
     * setText on it would then fail.
     */
    public CotacaoViewHolder(View view) {
        super(view);
        tvTipo          = view.findViewById(R.id.item_cotacao_tipo);
        tvQuantidade    = view.findViewById(R.id.item_cotacao_quantidade);
        tvPremio        = view.findViewById(R.id.item_cotacao_premio);
        tvApostaMin     = view.findViewById(R.id.item_cotacao_aposta_min);
        tvApostaMax     = view.findViewById(R.id.item_cotacao_aposta_max);
    }


}
