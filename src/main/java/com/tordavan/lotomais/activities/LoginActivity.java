/*
 * Login screen. entrar builds a Retrofit client on ReqRetrofit.BASE_URL with a Gson converter and
 * sends the typed user and password through AutenticacaoService.validarAcesso. A progress dialog
 * stays up until the asynchronous answer arrives. When the login is accepted, the user id,
 * terminal id and terminal name go to SessionPersistence and the user name goes to the in-memory
 * Session; HomeActivity then opens and this screen finishes. A server error, a refused login or a
 * network failure each show a toast and leave the screen open for another try.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.AutenticacaoService;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's start: checks the operator's login and password at the server and fills the session
 * that the other screens read.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtUsuario;
    private EditText edtSenha;
    /**
     * Created once in onCreate and reused by every entrar call. It is shown before the request and
     * dismissed in both callbacks.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUsuario = findViewById(R.id.edt_usuario);
        edtSenha = findViewById(R.id.edt_senha);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Entrando...");
    }

    /**
     * A new Retrofit instance is built on each tap. The two fields are sent as typed, with no
     * empty check here.
     */
    public void entrar(View v) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        AutenticacaoService service = retrofit.create(AutenticacaoService.class);
        Call<Requisicao> request = service.validarAcesso(edtUsuario.getText().toString(), edtSenha.getText().toString());
        mProgressDialog.show();

        // On Android, Retrofit's enqueue runs the request off the main thread and delivers the
        // callbacks on it. That is why the toasts and startActivity below can touch the UI
        // directly.
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                // Any non-2xx status ends here, and the body is not read.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                } else {
                    Requisicao obj_login = response.body();
                    // A refused login arrives as a successful HTTP response with Error set in the
                    // body; its Message is shown as-is in the else branch.
                    if (!obj_login.Error) {
                        // Stored as Strings: SessionPersistence.get reads every key with getString.
                        SessionPersistence session_persistence = new SessionPersistence(getApplicationContext());
                        session_persistence.set("usuario_id", String.valueOf(obj_login.usuario.getId()));
                        session_persistence.set("terminal_id", String.valueOf(obj_login.terminal.getId()));
                        session_persistence.set("terminal", obj_login.terminal.getNome());
                        Session.set("usuario", obj_login.usuario.getNome());

                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                        // finish() removes the login screen from the back stack, so Back from the
                        // menu does not return here.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), obj_login.Message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                // Network errors and bodies Gson cannot parse land here. The dialog is dismissed
                // on this path too, so it does not stay on screen.
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
