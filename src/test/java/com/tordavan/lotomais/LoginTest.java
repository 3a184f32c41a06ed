/*
 * Tests login through TesteBase.entrar. A wrong password must show the server's message and open
 * nothing. The right password must lead from the launcher screen to HomeActivity, with the ids and
 * terminal stored in SessionPersistence and the user name in Session.
 */
package com.tordavan.lotomais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordavan.lotomais.activities.HomeActivity;
import com.tordavan.lotomais.activities.LoginActivity;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends TesteBase {

    @Test
    public void senhaErradaMostraAMensagemDoServidor() {
        LoginActivity login = entrar("operador", "errada");
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Usuário ou senha inválidos!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void senhaCertaPreencheASessaoEAbreOMenu() {
        // The package's launcher intent must point at LoginActivity, so the app starts on the
        // login screen.
        Intent inicio = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tordavan.lotomais");
        assertEquals(LoginActivity.class.getName(), inicio.getComponent().getClassName());
        LoginActivity login = entrar("operador", "1234");
        esperar(login::isFinishing);
        Intent menu = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), menu.getComponent().getClassName());
        SessionPersistence sessao = new SessionPersistence(login);
        assertEquals("1", sessao.get("usuario_id"));
        assertEquals("7", sessao.get("terminal_id"));
        assertEquals("T007 Centro", sessao.get("terminal"));
        assertEquals("Ana Souza", Session.get("usuario"));
        // set returns a String: storing the int 7 must give back "7", the same form the login
        // stored.
        assertEquals("7", sessao.set("terminal_id", 7));
    }
}
