/*
 * Shows the tickets held in the shared Session under "jogos", and lets the user either clear them
 * or send them to the server in one request. criarPule fills in user and terminal ids from the
 * persisted session, posts the list as JSON, then splits the returned code string into the "pules"
 * Session entry. Clearing and successful sending both run the same reset steps: they empty the
 * Session list, replace the adapter, open the next screen and finish this one.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.util.BilheteAdapter;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CarrinhoActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Button btnLimpar;
    private Button btnFinalizar;
    private ProgressDialog mProgressDialog;
    private Session session;
    private SessionPersistence session_persistence;
    /**
     * Read from Session in onCreate and later sent and replaced, so it always reflects the Session
     * list this screen was opened with.
     */
    private ArrayList<Bilhete> bilhetes;
    private TextView carrinho_vazio;
    /**
     * Created once per activity and only appended to, so codes from a successful response are
     * added to anything already here.
     */
    private ArrayList<String> pules;
    private Requisicao obj_requisicao;
    private int max_jogos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrinho);

        recyclerView        = findViewById(R.id.recycler_bilhetes);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        btnLimpar           = findViewById(R.id.btn_limpar_carrinho);
        btnFinalizar        = findViewById(R.id.btn_finalizar);
        carrinho_vazio      = findViewById(R.id.label_carrinho_vazio);

        session               = new Session();
        session_persistence   = new SessionPersistence(getApplicationContext());
        pules = new ArrayList<>();

        // A missing "jogos" entry is treated as an empty cart rather than failing on the cast
        // below.
        if (Session.get("jogos") == null) {
            bilhetes = new ArrayList<>();
        } else {
            bilhetes = (ArrayList<Bilhete>) Session.get("jogos");
        }

        // Only used to pick the visibility of the buttons and the empty-cart label; with zero
        // tickets neither button is visible.
        max_jogos = bilhetes.size();
        if (max_jogos == 0) { //Exibe carrinho vazio
            btnLimpar.setVisibility(View.INVISIBLE);
            btnFinalizar.setVisibility(View.INVISIBLE);
            carrinho_vazio.setVisibility(View.VISIBLE);
        } else {
            btnLimpar.setVisibility(View.VISIBLE);
            btnFinalizar.setVisibility(View.VISIBLE);
            carrinho_vazio.setVisibility(View.INVISIBLE);
        }
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new BilheteAdapter(bilhetes, this));

        //Exibe mensagem enquanto cria Pules
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Criando Jogos...");
    }

    /**
     * Puts a new empty list into Session instead of clearing the old one, then goes to
     * HomeActivity and finishes so returning does not show the stale cart.
     */
    public void limparCarrinho(View v) {
        bilhetes = new ArrayList<>();
        Session.set("jogos", bilhetes);
        recyclerView.setAdapter(new BilheteAdapter(bilhetes, this));
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Same reset as limparCarrinho but opens PulesActivity; called only after the server accepted
     * the tickets.
     */
    public void telaPules() {
        bilhetes = new ArrayList<>();
        Session.set("jogos", bilhetes);
        recyclerView.setAdapter(new BilheteAdapter(bilhetes, this));
        startActivity(new Intent(this, PulesActivity.class));
        finish();
    }

    /**
     * A new OkHttp client and Retrofit instance are built on every tap, with 60-second read,
     * connect and write timeouts.
     */
    public void criarPule(View v) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // The dialog is shown before the async call and dismissed in both onResponse and
        // onFailure, so every outcome closes it.
        mProgressDialog.show();
        BilheteService service = retrofit.create(BilheteService.class);
        Gson gson = new Gson();
        for(int b=0; b < bilhetes.size(); b++){
            // Clamps negative lot values to 0, e.g. -3 becomes 0; positive values are left
            // unchanged.
            if(bilhetes.get(b).getLote() <= 0){
               bilhetes.get(b).setLote(0);
            }
            // The tickets in the Session list are changed in place, so the ids stay on them even
            // if the request fails.
            bilhetes.get(b).setUsuario_id(session_persistence.get("usuario_id").toString());
            bilhetes.get(b).setTerminal_id(session_persistence.get("terminal_id").toString());
        }
        String json = gson.toJson(bilhetes);

        Call<Requisicao> request = service.criarBilhete(json);
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();

                // An HTTP error status gets the same generic message as a network failure, and the
                // cart is kept for a retry.
                if(!response.isSuccessful()){
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
                }else {
                    obj_requisicao = response.body();
                    if(obj_requisicao.Error == false) {
                        //Transforma o resultado (String) em array
                        String separated[] = obj_requisicao.bilhete.getCodigo().split(",");
                        for (String item : separated) {
                            pules.add(item);
                        }
                        Toast.makeText(getApplicationContext(), "Jogos Criados", Toast.LENGTH_SHORT).show();
                        Session.set("pules", pules);
                        telaPules();
                    }else{
                        // An application-level error shows the server's message and leaves the
                        // cart and this screen as they are.
                        Toast.makeText(getApplicationContext(), obj_requisicao.Message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
