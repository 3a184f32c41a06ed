/*
 * Shows one ticket-history row and lets the user cancel that ticket from it. The constructor looks
 * up the row's views and registers the holder as the cancel button's listener, so each press goes
 * through onClick to cancelar. cancelar opens a confirmation dialog for the code shown in
 * tvCodigo; confirming sends the cancellation request asynchronously. The response callbacks run
 * later and update this same holder's views. pule, session_persistence and mProgressDialog are
 * fields reassigned on every cancelar call rather than kept per dialog.
 */
package com.tordavan.lotomais.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HistoricoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    final TextView tvCodigo;
    final TextView tvData;
    final TextView tvConcurso;
    final TextView tvTipo;
    final TextView tvStatus;
    final Button btnCancelar;

    /**
     * Set from the response body on each successful response, then read for its Error flag and
     * Message.
     */
    private Requisicao pule;

    /**
     * Created again on each cancelar call; the confirm handler reads usuario_id from it.
     */
    private SessionPersistence session_persistence;

    /**
     * The callbacks read this field when the response arrives, so they dismiss whichever progress
     * dialog the latest cancelar call assigned.
     */
    private ProgressDialog mProgressDialog;

    public HistoricoViewHolder(View v) {
        super(v);
        tvTipo = v.findViewById(R.id.item_pule_tipo);
        tvCodigo = v.findViewById(R.id.item_pule_codigo);
        tvStatus = v.findViewById(R.id.item_pule_status);
        tvData = v.findViewById(R.id.item_pule_data);
        tvConcurso = v.findViewById(R.id.item_pule_concurso);

        btnCancelar = v.findViewById(R.id.btn_cancelar);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        this.cancelar(v);
    }

    public void cancelar(final View view) {
        final Dialog dialog = new Dialog(view.getContext());

        // Captured when the dialog opens, so the request uses the code displayed at that moment
        // even if the holder is rebound before confirming.
        final String codigo_bilhete = tvCodigo.getText().toString();

        session_persistence = new SessionPersistence(view.getContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_cancelar_pule);

        TextView text = dialog.findViewById(R.id.tv_dialog_pule);
        text.setText(codigo_bilhete);

        // Looked up in the dialog's own layout, so this btn_cancelar is the dialog's close button,
        // not the row button with the same id.
        Button fecharDialog = dialog.findViewById(R.id.btn_cancelar);
        fecharDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mProgressDialog = new ProgressDialog(view.getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");

        Button cancelarPule = dialog.findViewById(R.id.btn_confirmar);
        cancelarPule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Retrofit instance is built on every confirm tap; the Gson converter turns
                // the response body into a Requisicao.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ReqRetrofit.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                BilheteService service = retrofit.create(BilheteService.class);
                // SessionPersistence.get returns an empty string for a missing key, so without a
                // stored usuario_id the request sends an empty id.
                Call<Requisicao> request = service.cancelarPule(codigo_bilhete, session_persistence.get("usuario_id").toString());

                mProgressDialog.show();
                request.enqueue(new Callback<Requisicao>() {

                    @Override
                    public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                        mProgressDialog.dismiss();
                        // A non-2xx status shows a generic message and leaves the confirmation
                        // dialog open.
                        if (!response.isSuccessful()) {
                            Toast.makeText(view.getContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                        } else {
                            pule = response.body();
                            // Error false means the server accepted the cancellation; only then is
                            // the row changed and the dialog closed. INVISIBLE keeps the button's
                            // space in the layout.
                            if (!pule.Error) {
                                Toast.makeText(view.getContext(), pule.Message, Toast.LENGTH_LONG).show();

                                btnCancelar.setVisibility(View.INVISIBLE);
                                tvStatus.setText("Cancelada ");
                                dialog.dismiss();
                            } else {
                                // The server's own message explains the refusal; the dialog stays
                                // open.
                                Toast.makeText(view.getContext(), pule.Message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Requisicao> call, Throwable t) {
                        // Network or conversion failures end here, so the progress dialog must be
                        // dismissed in this path as well.
                        mProgressDialog.dismiss();
                        Toast.makeText(view.getContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        dialog.show();
    }
}
