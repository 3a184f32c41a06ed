/*
 * Robolectric tests of ticket and result printing, with Bluetooth replaced by the
 * ImpressoraDeTeste shadow: each RFCOMM socket it creates gets a daemon thread that copies the
 * socket's output into the static impresso buffer, so a test reads back exactly what the app sent.
 * Before each test the buffer and the socket list are emptied, and one device named MPT-II is made
 * the only bonded device. After each test, any thread running inside Printer is interrupted. Tests
 * print through the app's screens or through Printer directly, then call impresso with the number
 * of cut sequences they expect before checking the text.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.activities.CarrinhoActivity;
import com.tordavan.lotomais.activities.ImpressoraActivity;
import com.tordavan.lotomais.activities.PulesActivity;
import com.tordavan.lotomais.activities.ResultadoActivity;
import com.tordavan.lotomais.activities.SeninhaActivity;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.util.Printer;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Registers the shadow for every test in this class, so any BluetoothDevice the app obtains
 * creates sockets through ImpressoraDeTeste.
 */
@Config(shadows = ImpressaoTest.ImpressoraDeTeste.class)
public class ImpressaoTest extends TesteBase {

    /** The paired printer: what the app writes to its socket is copied into impresso. */
    @Implements(BluetoothDevice.class)
    public static class ImpressoraDeTeste extends ShadowBluetoothDevice {
        /**
         * Static so the test can read it without a handle to the shadow instance; the copy threads
         * and the test thread each lock on this object before writing, resetting or reading it.
         */
        static final ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        /**
         * Sockets in creation order, so a test can check how many connections were opened and
         * which one is still connected.
         */
        static final ArrayList<BluetoothSocket> sockets = new ArrayList<>();

        /**
         * The copier stops when read reports end of stream, or when read throws once the socket is
         * closed.
         */
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // A new socket per call, as on a device; Robolectric's own hands back one shared socket.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            sockets.add(socket);
            // The reading end of whatever the app writes to socket.getOutputStream().
            InputStream saida = shadowOf(socket).getOutputStreamSink();
            Thread copia = new Thread(() -> {
                byte[] bloco = new byte[512];
                try {
                    // A 512-byte block may cut a multibyte UTF-8 character in two; this does no
                    // harm, because the text is decoded only from the whole buffer.
                    for (int n; (n = saida.read(bloco)) > 0; ) {
                        synchronized (impresso) {
                            impresso.write(bloco, 0, n);
                        }
                    }
                } catch (IOException e) {
                    // The app closed the socket.
                }
            });
            // Daemon, so a copier still blocked on read does not keep the JVM alive after the
            // tests finish.
            copia.setDaemon(true);
            copia.start();
            return socket;
        }
    }

    BluetoothAdapter adapter;
    BluetoothDevice impressora;

    @Before
    public void parearImpressora() {
        // Reset under the same lock the copiers use, because a copier from the previous test may
        // still be writing.
        synchronized (ImpressoraDeTeste.impresso) {
            ImpressoraDeTeste.impresso.reset();
        }
        ImpressoraDeTeste.sockets.clear();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        impressora = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        // The app finds the printer by this name: Printer is built with "MPT-II", and the saved
        // "impressora" preference holds the same value.
        shadowOf(impressora).setName("MPT-II");
        // Only this device is bonded, so the printer list on the choice screen has one row, at
        // position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(impressora));
    }

    /** Printer's reader threads wait for the printer's replies until interrupted. */
    @After
    public void pararLeitores() {
        // Threads are found by their current stack: any thread with a frame from Printer or from a
        // class nested in it (same name prefix) is interrupted.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(Printer.class.getName())) t.interrupt();
            }
        }
    }

    /**
     * Waits until the text, split on Printer.CORTAR, has more than cortes pieces, then returns the
     * whole text. Example: two jobs give "A<cut>B<cut>", and split with limit -1 yields "A", "B"
     * and "" (three pieces), so impresso(2) returns. Without -1 the trailing empty piece would be
     * dropped and the count would fall one short.
     */
    static String impresso(int cortes) {
        String corte = new String(Printer.CORTAR);
        esperar(() -> {
            synchronized (ImpressoraDeTeste.impresso) {
                return ImpressoraDeTeste.impresso.toString(StandardCharsets.UTF_8).split(corte, -1).length > cortes;
            }
        });
        synchronized (ImpressoraDeTeste.impresso) {
            return ImpressoraDeTeste.impresso.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void imprimeAsPulesCriadasNaImpressoraEscolhida() {
        esperar(entrar("operador", "1234")::isFinishing);
        ApostasTest.apostar(SeninhaActivity.class, "btn_seninha", 60, 6, "1001", "2", "0.5");
        // Kept so the printed number lines can be compared with the ticket's own getNumbers(5)
        // rows.
        ArrayList<Bilhete> jogos = (ArrayList<Bilhete>) Session.get("jogos");
        CarrinhoActivity carrinho = Robolectric.buildActivity(CarrinhoActivity.class).setup().get();
        carrinho.findViewById(R.id.btn_finalizar).performClick();
        esperar(carrinho::isFinishing);
        ArrayList<String> codigos = (ArrayList<String>) Session.get("pules");
        // Built from the intent the cart started, so the screen gets whatever extras the cart
        // passed.
        PulesActivity pules = Robolectric.buildActivity(PulesActivity.class, shadowOf(carrinho).getNextStartedActivity()).setup().get();
        RecyclerView lista = pules.findViewById(R.id.recycler_pules);
        esperar(() -> lista.getAdapter() != null);

        // No printer is saved yet, so this first attempt only shows a toast and opens the printer
        // choice screen.
        ApostasTest.clicarTexto(pules, R.string.imprimir);
        assertEquals("Selecione uma impressora antes de imprimir!", ShadowToast.getTextOfLatestToast());
        Intent escolher = shadowOf(pules).getNextStartedActivity();
        ImpressoraActivity tela = Robolectric.buildActivity(ImpressoraActivity.class, escolher).setup().get();
        // Lets the device list lay out its rows, so getChildAt(0) is not null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tela.findViewById(R.id.recycler_devices)).getChildAt(0).performClick();
        tela.findViewById(R.id.btn_salvar).performClick();

        ApostasTest.clicarTexto(pules, R.string.imprimir);
        String papel = impresso(2);
        assertTrue(papel.startsWith(new String(Printer.START)));
        assertTrue(papel.endsWith(new String(Printer.CORTAR)));
        assertTrue(papel.contains("SENINHA N 1001\n") && papel.contains("SENINHA N 1002\n"));
        // The terminal line joins the terminal name and the user name that the login stored.
        assertTrue(papel.contains("TERMINAL: T007 Centro Ana Souza\n"));
        assertTrue(papel.contains("6 DEZENAS"));
        assertTrue(papel.contains(" " + jogos.get(0).getNumbers(5).get(0) + "\n"));
        assertTrue(papel.contains(" " + jogos.get(0).getNumbers(5).get(1) + "\n"));
        assertTrue(papel.contains("R$2.00\n") && papel.contains("R$1000.00\n"));
        assertTrue(papel.contains(codigos.get(0) + "\n") && papel.contains(codigos.get(1) + "\n"));
    }

    /**
     * Two sendData calls on the same Printer must open two sockets; the first must already be
     * closed while the second is still connected.
     */
    @Test
    public void cadaEnvioFechaAConexaoDoEnvioAnterior() throws IOException {
        Printer printer = new Printer("MPT-II");
        printer.sendData("PRIMEIRO" + new String(Printer.CORTAR));
        printer.sendData("SEGUNDO" + new String(Printer.CORTAR));
        String papel = impresso(2);
        assertTrue(papel.contains("PRIMEIRO") && papel.contains("SEGUNDO"));
        assertEquals(2, ImpressoraDeTeste.sockets.size());
        assertFalse(ImpressoraDeTeste.sockets.get(0).isConnected());
        assertTrue(ImpressoraDeTeste.sockets.get(1).isConnected());
    }

    /**
     * Opens the result screen, queries contest 1000 with the type at spinner position 1, and
     * passes esperar the result layout being shown.
     */
    static ResultadoActivity resultadoDe1000() {
        ResultadoActivity tela = Robolectric.buildActivity(ResultadoActivity.class).setup().get();
        ResultadoCotacoesTest.consultar(tela, 1, "1000");
        esperar(() -> tela.findViewById(R.id.layout_resultado).isShown());
        return tela;
    }

    @Test
    public void imprimeOResultado() {
        ResultadoActivity tela = resultadoDe1000();
        // Saves the printer name straight into SessionPersistence instead of going through
        // ImpressoraActivity.
        new SessionPersistence(tela).set("impressora", "MPT-II");
        ApostasTest.clicarTexto(tela, R.string.imprimir);
        assertEquals("Resultado enviado para impressora!", ShadowToast.getTextOfLatestToast());
        // A result print ends with a single cut.
        assertTrue(impresso(1).contains("04|08|15|16|23|42|07|19|33|51\n"));
    }

    @Test
    public void impressoraDespareadaInformaOErroAoServidor() {
        esperar(entrar("operador", "1234")::isFinishing);
        ResultadoActivity tela = resultadoDe1000();
        new SessionPersistence(tela).set("impressora", "MPT-II");
        // Removes every bonded device after the printer name was saved, so the print cannot find
        // MPT-II.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());

        PrintStream console = System.out;
        ByteArrayOutputStream servidor = new ByteArrayOutputStream();
        // The error report is read from System.out; autoflush makes each println reach the buffer
        // at once.
        System.setOut(new PrintStream(servidor, true));
        try {
            ApostasTest.clicarTexto(tela, R.string.imprimir);
            esperar(() -> servidor.toString().contains("tipo=PRINTER_BLUETOOTH erro=PB_NO_PAIRED_DEVICE"));
        } finally {
            // Restored in finally, so a failed wait does not leave System.out redirected for later
            // tests.
            System.setOut(console);
        }
        // The user name in the report comes from the login at the start of this test.
        assertTrue(servidor.toString().contains("usuario=Ana Souza"));
    }
}
