/*
 * Looks up one betting ticket by the code typed into the search field, shows its details and
 * offers pay, cancel or share actions depending on its status. consultaBilhete fetches the ticket
 * through getPule and passes it to popularTela, which fills the text views, stores it in the
 * bilhete field and chooses which action buttons are visible. pagar, compartilhar and cancelar all
 * read that stored bilhete, so a lookup must have populated it first. Pay and cancel open a
 * confirmation dialog whose confirm button sends the request with the session's "usuario_id", then
 * hide the details panel on success. One progress dialog is shared by every request on this
 * screen.
 */
package com.tordavan.lotomais.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.util.SessionPersistence;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConsultaActivity extends AppCompatActivity {

    /**
     * These views are looked up in consultaBilhete rather than in onCreate, so popularTela can
     * only fill them after a lookup has started.
     */
    private TextView tvTipo, tvData, tvValor, tvCodigo, tvStatus, tvPremio, tvNumeros, tvUsuario, tvConcurso, tvQtdNumeros, tvLote;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the last server envelope; each lookup, payment and cancellation response overwrites
     * it.
     */
    private Requisicao pule;
    private LinearLayout layoutPule, llLote;
    private EditText edtStringBusca;
    private Button btnConsultar, btnCancelar, btnPagar;
    private String codigoBilhete;
    private SessionPersistence session_persistence;
    /**
     * The ticket currently on screen, set by popularTela; pagar, compartilhar and cancelar read
     * its code, value and quote.
     */
    private Bilhete bilhete;
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    Locale localeBR = new Locale("pt", "BR");
    /**
     * Brazilian currency format used for every amount shown, so 12.5 is displayed as "R$ 12,50".
     */
    NumberFormat nf = NumberFormat.getCurrencyInstance(localeBR);
    private boolean showLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta);
        this.session_persistence = new SessionPersistence(getApplicationContext());

        layoutPule = findViewById(R.id.layout_jogos);
        btnConsultar = findViewById(R.id.btn_consultar);
        btnCancelar = findViewById(R.id.btn_cancelar);
        btnPagar = findViewById(R.id.btn_pagar);
        edtStringBusca = findViewById(R.id.edt_string_consulta);

        // The details panel stays hidden until a lookup succeeds; INVISIBLE keeps its space in the
        // layout, so the rest of the screen does not shift.
        layoutPule.setVisibility(View.INVISIBLE);

        // Cancel stays hidden until popularTela picks the buttons from the ticket's status.
        btnCancelar.setVisibility(View.INVISIBLE);

        // A single indeterminate dialog is reused by the lookup, payment and cancellation
        // requests, and each callback dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");



    }

    /**
     * Reads the typed code and, if it is not empty, sends it to the server asynchronously, handing
     * a ticket without error to popularTela.
     */
    public void consultaBilhete(View view) {

        // Views are bound here before the request is sent, so they are ready when the callback
        // calls popularTela.
        tvTipo = findViewById(R.id.tv_tipo);
        tvData = findViewById(R.id.tv_data);
        tvValor = findViewById(R.id.tv_valor);
        tvCodigo = findViewById(R.id.tv_codigo);
        tvStatus = findViewById(R.id.tv_status);
        tvPremio = findViewById(R.id.tv_premio);
        tvNumeros = findViewById(R.id.tv_numeros);
        tvUsuario = findViewById(R.id.tv_usuario);
        tvConcurso = findViewById(R.id.tv_concurso);
        tvLote = findViewById(R.id.tv_lote);
        tvQtdNumeros = findViewById(R.id.tv_qtd_numeros);
        llLote = findViewById(R.id.ll_lote);

        codigoBilhete = edtStringBusca.getText().toString();

        // Only a completely empty field is rejected; whitespace-only text is still sent to the
        // server.
        if(codigoBilhete.equals(""))
        {
            Toast.makeText(getApplicationContext(), "Campo obrigatório!", Toast.LENGTH_SHORT).show();
        }else{
            // A new Retrofit client is built on every lookup, pointing at ReqRetrofit.BASE_URL and
            // decoding the JSON reply with Gson.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            BilheteService service =  retrofit.create(BilheteService.class);
            Call<Requisicao> request = service.getPule(codigoBilhete);
            mProgressDialog.show();

            // Retrofit runs the call in the background and delivers these callbacks on the Android
            // main thread, so they can touch views directly.
            request.enqueue(new Callback<Requisicao>() {
                @Override
                public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                    mProgressDialog.dismiss();
                    // A non-2xx HTTP status gets the generic communication error, and the screen
                    // is left as it was.
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The envelope's Error flag tells whether a ticket came back; when it is
                        // set, Message carries the server's explanation.
                        pule = response.body();

                        if (!pule.Error) {
                            popularTela(pule.bilhete);
                        } else {
                            // The panel is hidden so details from an earlier ticket are not left
                            // on screen under the error message.
                            layoutPule.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), pule.Message, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Requisicao> call, Throwable t) {
                    // Covers network errors and replies that Gson could not convert.
                    mProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Stores b even when it is null, which clears the ticket the action methods read while leaving
     * the panel as it was.
     */
    public void popularTela(Bilhete b)
    {
        this.bilhete = b;
        if(b != null) {
            // Prize is the stake times the normal quote; a stake of 2.00 with a quote of 500 gives
            // 1000.00, shown as "R$ 1.000,00".
            double premio = b.getValor() * b.getCotacao().getValor_normal();


            tvTipo.setText(b.getCotacao().getTipo_aposta());
            tvData.setText(b.getData());
            tvValor.setText(nf.format(b.getValor()));
            tvCodigo.setText(b.getCodigo());
            tvStatus.setText(b.getStatus());
            tvPremio.setText(nf.format(premio));

            // The lot row appears only when getLote() is positive, but the text shown comes from
            // getNum_lote().
            if(b.getLote() > 0)
            {
                llLote.setVisibility(View.VISIBLE);
                tvLote.setText(b.getNum_lote());
            }else{
                llLote.setVisibility(View.GONE);
            }

            String numeros = b.getNumbers();

            tvNumeros.setText(numeros);
            tvUsuario.setText(b.getUsuario());
            tvConcurso.setText(b.getConcurso().getNumero_id());
            // Shows the quote's quantity with a suffix, so 15 becomes "15 Números".
            tvQtdNumeros.setText(b.getCotacao().getQuantidade_numeros() + " Números");

            Log.e("lotomais", b.getStatus());

            // Status is compared case-insensitively, and each status has a "Teste - " variant that
            // gets the same treatment.
            if(b.getStatus().equalsIgnoreCase("Premiada") || b.getStatus().equalsIgnoreCase("Teste - Premiada")) {
                // Hidden, not removed, so a later lookup of an open ticket can show it again.
                btnCancelar.setVisibility(View.GONE);

                btnPagar.setVisibility(View.VISIBLE);

            }else if(b.getStatus().equalsIgnoreCase("Cancelada") || b.getStatus().equalsIgnoreCase("Prêmio Retirado")||
                    b.getStatus().equalsIgnoreCase("Teste - Prêmio Retirado") || b.getStatus().equalsIgnoreCase("Teste - Cancelada")){

                // Cancelled tickets and tickets whose prize has been collected get neither action.
                btnPagar.setVisibility(View.INVISIBLE);
                btnCancelar.setVisibility(View.INVISIBLE);

            }else {

                // Any other status is an open ticket: the pay button is hidden, not removed, so a
                // later lookup of a winning ticket can show it again, and the cancel button shows.
                btnPagar.setVisibility(View.GONE);
                btnCancelar.setVisibility(View.VISIBLE);


            }

            // The panel is revealed only after every field and button has been set.
            layoutPule.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a confirmation dialog with the ticket code and prize; its confirm button asks the
     * server to pay the ticket.
     */
    public void pagar(View view)
    {
        final Dialog dialog = new Dialog(ConsultaActivity.this);
        // The code is captured when the dialog opens, so the confirmation pays this ticket even if
        // another lookup replaces bilhete in the meantime.
        final String codigo_bilhete = bilhete.getCodigo();

        // Same prize formula as popularTela, so the dialog shows the amount that was on screen.
        double premio = bilhete.getValor() * bilhete.getCotacao().getValor_normal();

        // Android requires the title feature to be removed before setContentView is called on the
        // dialog.
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_pagar_pule);

        TextView text = dialog.findViewById(R.id.tv_dialog_pule);
        TextView textPremio = dialog.findViewById(R.id.tv_dialog_premio);

        text.setText(codigo_bilhete);
        textPremio.setText(nf.format(premio));

        // The dialog layout reuses the ids btn_cancelar and btn_confirmar; looking them up through
        // dialog returns the dialog's buttons, not the activity's.
        Button fecharDialog = dialog.findViewById(R.id.btn_cancelar);
        fecharDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Despite the variable name, this confirm button triggers pagarPule.
        Button cancelarPule = dialog.findViewById(R.id.btn_confirmar);
        cancelarPule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ReqRetrofit.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                BilheteService service =  retrofit.create(BilheteService.class);
                // Sends the ticket code along with the user id stored in the session.
                Call<Requisicao> request = service.pagarPule(codigo_bilhete, session_persistence.get("usuario_id").toString());
                mProgressDialog.show();

                request.enqueue(new Callback<Requisicao>() {
                    @Override
                    public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                        mProgressDialog.dismiss();
                        if (!response.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            pule = response.body();

                            // On success the panel is hidden and the dialog closed; on a server
                            // error the dialog stays open so the user can close it or try again.
                            if (!pule.Error) {
                                Toast.makeText(getApplicationContext(), pule.Message, Toast.LENGTH_LONG).show();
                                layoutPule.setVisibility(View.INVISIBLE);

                                dialog.dismiss();

                            } else {
                                Toast.makeText(getApplicationContext(), pule.Message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Requisicao> call, Throwable t) {
                        // A network failure also leaves the confirmation dialog open.
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        dialog.show();
    }

    public void imprimir()
    {

    }

    /**
     * Builds a plain-text summary of the stored ticket and hands it to whichever app the user
     * picks in the system chooser.
     */
    public void compartilhar(View view)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The target app's activity is cleared from this task when the task is reset, so returning
        // to the app does not land back in it.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar Bilhete");

        // Same prize formula as popularTela and pagar.
        double premio = bilhete.getValor() * bilhete.getCotacao().getValor_normal();

        String numeros = bilhete.getNumbers();

        String mensagem = "";

        // Labels are padded with dots so the values line up in monospaced text, and each label is
        // wrapped in asterisks.
        mensagem += "*BolaoFacil* \n\n";
        mensagem += "*Código..:* " + bilhete.getCodigo() + "\n";
        mensagem += "*Tipo....:* " + bilhete.getCotacao().getTipo_aposta() + "\n";
        mensagem += "*Concurso:* " + bilhete.getConcurso().getNumero_id() + "\n";
        mensagem += "*Cotação.:* " + bilhete.getCotacao().getQuantidade_numeros() + " Números \n";
        mensagem += "*Prêmio..:* " + nf.format(premio) + "\n";
        mensagem += "*Usuario.:* " + bilhete.getUsuario() + "\n";
        mensagem += "*Data....:* " + bilhete.getData()+ "\n";
        mensagem += "*Aposta..:* " + nf.format(bilhete.getValor()) + "\n";
        mensagem += "*Status..:* " + bilhete.getStatus() + "\n";
        mensagem += "*Números.:* " + numeros+ "\n";

        share.putExtra(Intent.EXTRA_TEXT, mensagem);

        // createChooser shows the app picker on every share instead of reusing a default app.
        startActivity(Intent.createChooser(share, "Compartilhar"));
    }

    /**
     * Same flow as pagar, but uses the cancellation layout, shows no prize and calls cancelarPule.
     */
    public void cancelar(View view)
    {
        final Dialog dialog = new Dialog(ConsultaActivity.this);
        // Captured when the dialog opens, for the same reason as in pagar.
        final String codigo_bilhete = bilhete.getCodigo();

        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_cancelar_pule);

        TextView text = dialog.findViewById(R.id.tv_dialog_pule);

        text.setText(codigo_bilhete);

        Button fecharDialog = dialog.findViewById(R.id.btn_cancelar);
        fecharDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button cancelarPule = dialog.findViewById(R.id.btn_confirmar);
        cancelarPule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ReqRetrofit.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                BilheteService service =  retrofit.create(BilheteService.class);
                // The cancellation is sent with the session's user id, as payment is.
                Call<Requisicao> request = service.cancelarPule(codigo_bilhete, session_persistence.get("usuario_id").toString());
                mProgressDialog.show();

                request.enqueue(new Callback<Requisicao>() {
                    @Override
                    public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                        mProgressDialog.dismiss();
                        if (!response.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            pule = response.body();

                            // On success the ticket is no longer shown; the user must look it up
                            // again to see its new status.
                            if (!pule.Error) {
                                Toast.makeText(getApplicationContext(), pule.Message, Toast.LENGTH_LONG).show();
                                layoutPule.setVisibility(View.INVISIBLE);

                                dialog.dismiss();

                            } else {
                                Toast.makeText(getApplicationContext(), pule.Message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Requisicao> call, Throwable t) {
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        dialog.show();
    }
}
