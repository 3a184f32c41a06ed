/*
 * Looks up a lottery draw result and shows it on screen. The user picks a bet type in a spinner
 * and types a contest code. consultar checks both, calls getResultado through Retrofit in the
 * background, and on success popularTela fills the result panel. The shown Bilhete is kept in a
 * field, and compartilharResultado and imprimir both read that field, so they depend on a result
 * having been loaded first. Printing builds one string of Printer control sequences and text, then
 * sends it to the printer address stored in the session, or opens ImpressoraActivity when no
 * printer has been chosen.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Concurso;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.ConcursosService;
import com.tordavan.lotomais.util.Printer;
import com.tordavan.lotomais.util.SessionPersistence;

import java.text.SimpleDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ResultadoActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;
    private TextView tvData;
    private TextView tvNumeros;
    private TextView tvTitulo;
    private Spinner spinnerTipoAposta;
    private LinearLayout layoutResultado;
    private EditText edtStringBusca;

    private Requisicao pule;
    private Bilhete bilhete;
    private Concurso concurso;

    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);

        spinnerTipoAposta = findViewById(R.id.spinner_tipo);

        // The selected position is sent to the server as the bet-type id, so the order of this
        // array sets the ids: index 0 is only a prompt, then Seninha is 1, Quininha is 2 and
        // Lotinha is 3.
        String[] tiposAposta = {"Tipo de Aposta","Seninha","Quininha","Lotinha"};
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tiposAposta);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerTipoAposta.setAdapter(spinnerAdapter);

        tvTitulo = findViewById(R.id.tv_titulo);
        tvData = findViewById(R.id.tv_data);
        tvNumeros = findViewById(R.id.tv_numeros);
        layoutResultado = findViewById(R.id.layout_resultado);

        edtStringBusca = findViewById(R.id.edt_string_consulta);

        // The panel stays hidden until a query succeeds.
        layoutResultado.setVisibility(View.INVISIBLE);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");
    }

    /**
     * The bet type is checked before the code, so if both are missing only the bet-type toast
     * appears. Only an exactly empty code is rejected; a code of blanks is sent as typed.
     */
    public void consultar(View view) {

        String stringBusca = edtStringBusca.getText().toString();
        int idTipoAposta = spinnerTipoAposta.getSelectedItemPosition();

        if(idTipoAposta == 0){
            Toast.makeText(getApplicationContext(),"Escolha o Tipo de Aposta!", Toast.LENGTH_SHORT).show();
        } else if(stringBusca.equals("")){
            Toast.makeText(getApplicationContext(),"Código do Concurso obrigatório!", Toast.LENGTH_SHORT).show();
        } else {

            // A new Retrofit instance and service are built on every query; nothing is cached
            // between calls.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ConcursosService service = retrofit.create(ConcursosService.class);

            Call<Requisicao> request = null;

            request = service.getResultado(idTipoAposta,stringBusca);

            // The dialog is shown before the call is queued, and each callback dismisses it, so
            // every outcome closes it.
            mProgressDialog.show();

            request.enqueue(new Callback<Requisicao>() {
                @Override
                public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {

                    mProgressDialog.dismiss();

                    // A non-2xx HTTP status gets the same message as a network failure.
                    if (!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    } else {

                        pule = response.body();

                        // The server's Error flag decides the outcome. When it is set, the panel
                        // is hidden and the server's Message is shown, but the bilhete field keeps
                        // whatever was loaded before.
                        if (!pule.Error) {

                            popularTela(pule.bilhete);

                        } else {
                            layoutResultado.setVisibility(View.INVISIBLE);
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
    }

    public void popularTela(Bilhete bilhete){

        // The ticket is stored before the views are filled, so share and print use the same data
        // that was last passed in here.
        this.bilhete = bilhete;

        // A null bilhete hides any result already shown, so share and print can't use it.
        if(bilhete == null){
            layoutResultado.setVisibility(View.INVISIBLE);
        }else{

            // The title reads as bet type, a dash, then the contest number, for example "Seninha -
            // 123".
            tvTitulo.setText(bilhete.getCotacao().getTipo_aposta() + " - " + bilhete.getConcurso().getNumero_id());
            tvData.setText(bilhete.getConcurso().getData_fim());

            // The status holds the drawn numbers separated by commas, so "05,12,33" is shown as
            // "05 - 12 - 33".
            String numeros = bilhete.getStatus().replace(",", " - ");

            tvNumeros.setText(numeros);
            layoutResultado.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a plain-text summary from the stored ticket and lets the user pick the target app
     * through a chooser. It relies on popularTela having stored a non-null ticket.
     */
    public void compartilharResultado(View view) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar Resultado");
        String shareMessage= "*PalpiteCerto* \n\n";

        shareMessage += "*Concurso..:* " + bilhete.getConcurso().getNumero_id() + "\n";
        shareMessage += "*Tipo......:* " + bilhete.getCotacao().getTipo_aposta() + "\n";
        shareMessage += "*Data......:* " + bilhete.getConcurso().getData_fim() + "\n";
        shareMessage += "*Resultado.:* " + bilhete.getStatus() + "\n";

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Compartilhar"));
    }

    // Espaços de recuo ajustados ao tamanho da fonte da impressora
    public String espacos(int x, int tam_fonte){
        // Integer division truncates, so espacos(5,2) gives 2 spaces, espacos(1,2) gives none and
        // espacos(9,1) gives 9.
        int tamanho = x/tam_fonte;
        String str = "";
        for(int i=0; i < tamanho; i++){
            str += " ";
        }
        return str;
    }

    /**
     * Builds the receipt as a single string in printer order: start sequence, large title, then
     * small header and date, large result numbers, small footer, and finally the cut sequence.
     * Each size switch stays in effect until the next one.
     */
    public void imprimir(View view){

        String separador = "================================\n";

        String msg_impressora = "";

        // The Printer command byte arrays are turned into characters with the platform default
        // charset so they can be joined with the text.
        msg_impressora += new String(Printer.START);
        msg_impressora += new String(Printer.CHAR_SIZE_2);

        msg_impressora += espacos(5,2) + "PalpiteCerto\n";
        msg_impressora += new String(Printer.CHAR_SIZE_1);
        msg_impressora += separador;
        msg_impressora += espacos(4,1) + bilhete.getCotacao().getTipo_aposta() + " - " + bilhete.getConcurso().getNumero_id() + "\n";
        msg_impressora += "Data: " + bilhete.getConcurso().getData_fim() + "\n";
        msg_impressora += new String(Printer.CHAR_SIZE_1);
        msg_impressora += separador;
        msg_impressora += espacos(9,1) + "RESULTADO\n\n";
        msg_impressora += new String(Printer.CHAR_SIZE_2);

        String numeros = bilhete.getStatus();

        // On paper the numbers are split by pipes, so "05,12,33" prints as "05|12|33".
        numeros = numeros.replace(",","|");

        msg_impressora += espacos(1,2) + numeros + "\n\n";
        msg_impressora += new String(Printer.CHAR_SIZE_1);
        msg_impressora += separador;
        msg_impressora += espacos(6,1) + "CONFIRA SEU BILHETE\n";
        msg_impressora += espacos(4,1) + "PREMIO VALIDO SOMENTE COM\n";
        msg_impressora += espacos(3,1) + "APRESENTACAO DO COMPROVANTE\n";
        msg_impressora += new String(Printer.CORTAR);


        // The whole receipt, control sequences included, is written to the log before sending.
        Log.i("teste-msg",msg_impressora);

        try {

            SessionPersistence session = new SessionPersistence(getApplicationContext());
            // The session entry "impressora" holds the printer address. An empty value means no
            // printer has been chosen yet, so the user is sent to ImpressoraActivity and nothing
            // is printed on this tap.
            String mac = session.get("impressora").toString();
            Intent intent_impressora = new Intent(this, ImpressoraActivity.class);

            if (mac.equals("")){
                Toast.makeText(getApplicationContext(), "Selecione uma impressora antes de imprimir!", Toast.LENGTH_SHORT).show();
                startActivity(intent_impressora);
            } else {
                // Any exception thrown in this block, from the session lookup or from sending, is
                // caught and dropped, so the success toast only appears when sendData returns
                // normally.
                Printer printer = new Printer(mac);
                printer.sendData(msg_impressora);
                Toast.makeText(getApplicationContext(), "Resultado enviado para impressora!", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){}

    }
}
