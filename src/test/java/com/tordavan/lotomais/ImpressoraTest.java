/*
 * Robolectric tests of ImpressoraActivity, which lists the bonded Bluetooth devices and saves the
 * chosen one's name under "impressora" in SessionPersistence. The static ImpressoraActivity.device
 * holds the current choice and outlives each activity, so each test sets it first: to null for a
 * fresh choice, or to a nameless device to check that a tap in a long list marks only the tapped
 * row.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.ImpressoraActivity;
import com.tordavan.lotomais.util.SessionPersistence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImpressoraTest {

    @Test
    public void escolheESalvaAImpressoraPareada() {
        // Cleared so the first save runs with no device chosen, whatever an earlier test left in
        // the static field.
        ImpressoraActivity.device = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice impressora = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(impressora).setName("MPT-II");
        shadowOf(adapter).setBondedDevices(Collections.singleton(impressora));

        ImpressoraActivity tela = Robolectric.buildActivity(ImpressoraActivity.class).setup().get();
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Selecione uma impressora!", ShadowToast.getTextOfLatestToast());

        RecyclerView lista = tela.findViewById(R.id.recycler_devices);
        // Lets the list lay out its rows so getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        View linha = lista.getChildAt(0);
        linha.performClick();
        // img_config is the mark shown on the selected row.
        assertEquals(View.VISIBLE, linha.findViewById(R.id.img_config).getVisibility());

        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("MPT-II", new SessionPersistence(tela).get("impressora"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void marcaSoODispositivoTocadoNumaListaLonga() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> pareados = new LinkedHashSet<>();
        for (int i = 0; i < 30; i++) {
            BluetoothDevice dispositivo = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02d", i));
            // Device 0 keeps no name; the others are named BT-1 to BT-29.
            if (i > 0) shadowOf(dispositivo).setName("BT-" + i);
            pareados.add(dispositivo);
        }
        shadowOf(adapter).setBondedDevices(pareados);
        // The device chosen before has no name.
        ImpressoraActivity.device = pareados.iterator().next();

        ImpressoraActivity tela = Robolectric.buildActivity(ImpressoraActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycler_devices);
        View tocada = TesteBase.linha(lista, 25);
        tocada.performClick();
        // The tap makes the tapped row's device the static choice, and that row shows its name.
        assertEquals(ImpressoraActivity.device.getName(), TesteBase.texto(tocada, R.id.item_nome_device));
        // Only row 25 may show the mark, including row 0, whose device was chosen before the
        // screen opened.
        for (int p = 0; p < 30; p++) {
            assertEquals(p == 25, TesteBase.linha(lista, p).findViewById(R.id.img_config).getVisibility() == View.VISIBLE);
        }
    }
}
