/*
 * Test base class that starts the local betting server once per test class, clears the shared
 * session before each test, and offers helpers to drive and inspect screens. Tests log in with
 * entrar, then call esperar to run the main looper until the server's answer has reached the UI.
 * They read list rows with linha and texto, and use consultarServidor to check the server's state
 * over plain HTTP, outside the app.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordavan.lotomais.activities.ImpressoraActivity;
import com.tordavan.lotomais.activities.LoginActivity;
import com.tordavan.lotomais.util.Session;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import servidor.ServidorStub;

/**
 * Starts the server's stand-in at the address the build gives (lotomais.base_url) and lets
 * Retrofit post its callbacks to the main looper, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {
    /**
     * Null when the build sets no such property, and then iniciarServidor fails when it builds the
     * URL.
     */
    static final String BASE_URL = System.getProperty("lotomais.base_url");

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        // The URL must name its port, since getPort gives -1 otherwise. A null return, when the
        // port is already bound, is ignored, so a server started by an earlier test class keeps
        // answering.
        ServidorStub.iniciar(new URL(BASE_URL).getPort());
    }

    @Before
    public void limparSessao() {
        // Session and ImpressoraActivity.device are static, so they outlive a test; resetting them
        // here keeps one test's games, tickets or printer from leaking into the next.
        Session.set("jogos", null);
        Session.set("pules", null);
        ImpressoraActivity.device = null;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void esperar(BooleanSupplier condicao) {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-looper tasks first, so callbacks already posted count before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            // Fails the test once the deadline passes; the 20 ms sleep gives the HTTP threads time
            // to answer between checks.
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The row at a position of a list, scrolled into view. */
    static View linha(RecyclerView lista, int posicao) {
        lista.scrollToPosition(posicao);
        // Idling lets the list lay out the scrolled rows; without it the holder lookup gives null
        // and itemView throws.
        shadowOf(Looper.getMainLooper()).idle();
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    static String texto(View linha, int id) {
        // Turns non-breaking spaces into plain ones, so expected strings can be written with
        // ordinary spaces.
        return ((TextView) linha.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** Logs in through the login screen and returns it. */
    static LoginActivity entrar(String usuario, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edt_senha)).setText(senha);
        // Returns before the answer arrives, since its callback waits on the main looper; callers
        // wait with esperar.
        login.findViewById(R.id.btn_entrar).performClick();
        return login;
    }

    /** Asks the stand-in directly, to see what it holds. */
    static JsonObject consultarServidor(String rota, String... campos) throws Exception {
        StringBuilder corpo = new StringBuilder();
        // Fields come as name, value pairs, e.g. ("codigo", "12 3") gives codigo=12+3; an odd
        // count throws on campos[i + 1].
        for (int i = 0; i < campos.length; i += 2) {
            corpo.append(i == 0 ? "" : "&").append(campos[i]).append('=')
                    .append(URLEncoder.encode(campos[i + 1], "UTF-8"));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + rota).openConnection();
        // With output enabled and no type set, HttpURLConnection sends the body as
        // application/x-www-form-urlencoded.
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream os = con.getOutputStream()) {
            os.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for 4xx and 5xx answers, such as 404 for an unknown
        // route.
        return JsonParser.parseString(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
