/*
 * Sends text to a paired Bluetooth printer chosen by its device name. sendData drives each print:
 * it closes any earlier connection, then findBT picks the bonded device whose name equals
 * impressora, and openBT opens an RFCOMM socket and starts a background reader thread. Only then
 * are the message bytes written. Failures at every step are reported through ErrorApp.sendError
 * and caught, so callers never see an exception even though methods declare IOException. The
 * public static arrays hold command byte sequences that nothing in this class writes itself.
 */
package com.tordavan.lotomais.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class Printer {
    public static final char[] START = {0x1B, '@'};
    public static final char[] CORTAR = {0x1b, 0x6d};
    public static final byte[] CHAR_SIZE_0 = {0x1B, 0x21, 0x00};
    public static final byte[] CHAR_SIZE_1 = {0x1B, 0x21, 0x01};
    public static final byte[] CHAR_SIZE_2 = {0x1B, 0x21, 0x30};
    public static final byte[] CHAR_SIZE_3 = {0x1B, 0x21, 0x31};
    public static final byte[] AVANCA = {25};
    public static final byte[] POSESQUEDA = {0x1b, 0x6a, 0x30}; //j0
    public static final byte[] POSCENTRO = {0x1b, 0x6a, 0x31};  //j1
    public static final byte[] TXT_ALIGN_LT = {0x1b, 0x61, 0x00}; //ALINHAR A ESQUERDA
    public static final byte[] TXT_ALIGN_CT = {0x1b, 0x61, 0x01}; //ALINHAR NO CENTRO
    public static final byte[] TXT_ALIGN_RT = {0x1b, 0x61, 0x02}; // ALINHA A DIREITA

    public static final byte[] POSDIREITA = {0x1b, 0x6a, 0x32};  //j2
    public static final byte[] TABHORIZONTAL = {9};

    public static final byte[] startTextCondensado = {0x1b, 0x0F};   //comada pra comprimir só naquela linha
    public static final byte[] endTextCondensado = {0x12};           //comada pra finalizar a compressão

    public static final byte[] startTextExpandido = {0x1B, 0x57, 0x31};   //comado pra expandir a largura do caractere
    public static final byte[] endtTextExpandido = {0x1B, 0x57, 0x30};    //comado pra finalizar a expansão

    public static final char[] QRCODE_PREFIX = {0x1B, 0x81};
    public static final char[] ESPACOHORIZONTAL = {32};

    public static final byte[] SET_LINE_SPACING_24 = new byte[]{0x1B, 0x33, 24};
    public static final byte[] SET_LINE_SPACING_30 = new byte[]{0x1B, 0x33, 30};

    public static final byte[] PRINT_AND_FEED_PAPER = new byte[]{0x1B, 0x4A, 0};

    public static final byte[] REVERSAO = new byte[]{0x10, 0x4D, 0x01};

    public static final byte[] comecoNegrito = {0x1b, 0x45};
    public static final byte[] fimNegrito = {0x1b, 0x46};

    public static final byte[] comecoExp = {0x1b, 0xE};
    public static final byte[] fimExp = {0x1b, 0x14};

    public static final byte[] comecoCond = {0x1b, 0xF};
    public static final byte[] fimCond = {0x1b, 0x12};

    public static final byte[] comecoNorm = {0x1b, 0x4D};

    public static final byte[] comecoItal = {0x1b, 0x34};
    public static final byte[] fimItal = {0x1b, 0x35};

    public static final byte[] comecoElite = {0x1b, 0x50};
    public static final byte[] subinhado = {0x1b, 0x2d};

    /**
     * Connection state shared by findBT, openBT, the reader thread and closeBT; it is replaced on
     * each sendData call.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * Holds the bytes of the current unterminated line, up to 1024; readBufferPosition is the next
     * free index.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so the reader thread sees the stop request that closeBT sets from another thread.
     */
    volatile boolean stopWorker;
    String impressora;

    public Printer(String impressora) {
        this.impressora = impressora;
    }

    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_NO_ADAPTER_BLUETOOTH, "Nenhuma interface bluetooth encontrada no dispositivo!");
                return;
            }

            // A disabled adapter is only reported; discovery still continues.
            if (!mBluetoothAdapter.isEnabled())
                ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_BLUETOOTH_DISABLE, "Bluetooth desativado!");

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

            // mmDevice is not cleared in this method, so when no match is found it keeps whatever
            // an earlier call set, which is null on the first call.
            if (pairedDevices.size() == 0) {
                ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_NO_PAIRED_DEVICE, "Nao existem dispositivos pareados!");
            }

            if (pairedDevices.size() > 0) {
                boolean encontrou = false;
                for (BluetoothDevice device : pairedDevices) {
                    // An exact, case-sensitive name match; the first matching bonded device wins.
                    // A device whose name is null never matches.
                    if (impressora.equals(device.getName())) {
                        encontrou = true;
                        mmDevice = device;
                        break;
                    }
                }

                if (!encontrou) {
                    ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_FIND_BT, "Impressora salva em sessao (" + impressora + ") nao encontrada!");
                }
            }
        } catch (Exception e) {
            ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_FIND_BT, e.getMessage());
            e.printStackTrace();
        }
    }

    void openBT() throws IOException {
        try {
            // The standard Serial Port Profile UUID used for RFCOMM serial connections.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            // If findBT left mmDevice null, this throws, and the catch below reports it. The
            // streams then stay unset, so the write in sendData fails and is reported as well.
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the link is up or fails.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // Started only after both streams are assigned, because the reader polls
            // mmInputStream.
            beginListenForData();
        } catch (Exception e) {
            ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_OPEN_BT, e.getMessage());
        }
    }

    void beginListenForData() {
        try {
            // new Handler() binds to the calling thread's Looper. A caller without a Looper makes
            // it throw, and that case is reported by the outer catch.
            final Handler handler = new Handler();

            final byte delimiter = 10;

            // Resets the reader state for the new connection so no partial line carries over.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls available() instead of blocking in read, so the loop can notice
                    // stopWorker or an interrupt between checks.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline byte (10) ends a line, and readBufferPosition goes
                                    // back to 0 for the next one.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // An IOException ends the loop; closeBT closing the input stream can
                            // lead here as well as to the stopWorker check.
                            stopWorker = true;
                            ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_THREAD_END, ex.getMessage());
                        }
                    }
                }
            });

            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_LISTEN_DATA, e.getMessage());
        }
    }

    private void setTimeout(Runnable runnable, int delay) {
        new Thread(() -> {
            try {
                Thread.sleep(delay);
                runnable.run();
            } catch (Exception e) {
                System.err.println(e);
            }
        }).start();
    }

    /**
     * Each call closes the connection an earlier call left open, then runs discovery and opens a
     * new connection before writing. closeBT is a separate call.
     */
    public void sendData(String msg) throws IOException {
        try {
            if (mmSocket != null) closeBT();

            findBT();
            openBT();

            // getBytes() uses the platform default charset (UTF-8 on Android), so any character in
            // msg outside ASCII is written as several bytes.
            mmOutputStream.write(msg.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            // Errors are reported and swallowed; the throws clause is never exercised from this
            // body.
            ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_SEND_DATA, e.getMessage());
        }
    }

    void closeBT() throws IOException {
        try {
            // The flag is set before the streams close so the reader loop stops. If openBT failed,
            // the null streams throw here, and the error is reported under PB_CLOSE_BT.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorApp.sendError(ErrorApp.PRINTER_BLUETOOTH, ErrorApp.PB_CLOSE_BT, e.getMessage());
        }

    }
}
