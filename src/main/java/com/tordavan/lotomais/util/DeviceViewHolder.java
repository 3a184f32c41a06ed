/*
 * Caches the name label and the selection mark of one item_bluetooth row for DeviceAdapter, which
 * toggles the mark's visibility.
 */
package com.tordavan.lotomais.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;

class DeviceViewHolder extends RecyclerView.ViewHolder {
    final TextView tvNome;
    final ImageView imgMarcado;

    public DeviceViewHolder(View view) {
        super(view);
        tvNome       = view.findViewById(R.id.item_nome_device);
        imgMarcado   = view.findViewById(R.id.img_config);
    }
}
