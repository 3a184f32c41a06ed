/*
 * Printer selection. onCreate shows the phone's already-paired Bluetooth devices in a RecyclerView
 * through DeviceAdapter, which fills the static device field when a row is tapped. salvar then
 * stores that device's name in SessionPersistence and closes the screen.
 */
package com.tordavan.lotomais.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.util.DeviceAdapter;
import com.tordavan.lotomais.util.SessionPersistence;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; the one tapped (DeviceAdapter sets device) is saved by name
 * under "impressora", the name Printer looks for.
 */
public class ImpressoraActivity extends AppCompatActivity {

    /**
     * This field is static, so the adapter can set it without a reference to the activity. Nothing
     * here clears it, so a device picked on an earlier visit still counts for salvar on a later
     * one.
     */
    public static BluetoothDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impressora);

        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null when the hardware has no Bluetooth; the list then stays
        // empty instead of failing.
        if (adapter != null) {
            devices.addAll(adapter.getBondedDevices());
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DeviceAdapter(devices, this));
    }

    public void salvar(View v) {
        if (device == null) {
            Toast.makeText(getApplicationContext(), "Selecione uma impressora!", Toast.LENGTH_SHORT).show();
        } else {
            // Only the name is written. finish() runs only after a save, so with no selection the
            // toast shows and the screen stays open.
            new SessionPersistence(getApplicationContext()).set("impressora", device.getName());
            Toast.makeText(getApplicationContext(), "Impressora salva!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
