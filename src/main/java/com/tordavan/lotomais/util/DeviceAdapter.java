/*
 * Lists Bluetooth devices by name and lets the user pick one by tapping its row. A tap writes the
 * device to the static ImpressoraActivity.device, and marcarItem moves the mark to that row. The
 * static holders list lets marcarItem reach every row created so far. onBindViewHolder sets the
 * mark from the stored device when a row is shown again.
 */
package com.tordavan.lotomais.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.activities.ImpressoraActivity;

import java.util.ArrayList;
import java.util.Objects;

public class DeviceAdapter extends RecyclerView.Adapter {
    private ArrayList<BluetoothDevice> devices;
    private Context context;
    /**
     * Static, so all instances share it, and each constructor replaces it with a new empty list,
     * dropping the rows of any earlier adapter.
     */
    public static ArrayList<DeviceViewHolder> holders;

    public DeviceAdapter(ArrayList<BluetoothDevice> devices, Context context) {
        this.devices = devices;
        this.context  = context;
        this.holders = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_bluetooth, parent, false);
        final DeviceViewHolder holder = new DeviceViewHolder(view);
        // Every created row is recorded and none is ever removed, so the list grows with each row
        // RecyclerView creates.
        holders.add(holder);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at creation, because a recycled
                // row may be bound to a different device.
                int position = holder.getAdapterPosition();

                // NO_POSITION means the row is not bound to an item right now, so the tap is
                // ignored.
                if(position != RecyclerView.NO_POSITION) {
                    ImpressoraActivity.device = devices.get(position);
                    marcarItem(position);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder holder  = (DeviceViewHolder) viewHolder;
        BluetoothDevice device   = this.devices.get(position);

        holder.tvNome.setText(device.getName());

        // The stored selection is matched by device name, not by address. A recycled row loses the
        // mark its previous device had.
        if(ImpressoraActivity.device != null && Objects.equals(ImpressoraActivity.device.getName(), device.getName())) {
            holder.imgMarcado.setVisibility(View.VISIBLE);
        } else {
            holder.imgMarcado.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    /**
     * Shows the mark on the holder bound to adapter position position and hides it on every other
     * recorded holder.
     */
    public static void marcarItem(int position) {
        // Example: rows at positions 0, 1 and 2 with position 1 show the mark only on the second
        // row. A row that is not bound reports NO_POSITION (-1) and is hidden.
        for(int i = 0; i < holders.size(); i++) {
            if(holders.get(i).getAdapterPosition() == position)
                holders.get(i).imgMarcado.setVisibility(View.VISIBLE);
            else
                holders.get(i).imgMarcado.setVisibility(View.INVISIBLE);
        }
    }
}
