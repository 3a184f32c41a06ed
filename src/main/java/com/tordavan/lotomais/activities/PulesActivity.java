/*
 * Loads a list of betting tickets from the server, shows them in a RecyclerView, and lets the user
 * share them as text or print them on a configured printer. The ticket codes come from the
 * in-memory Session under "pules". onCreate joins them into a comma-separated string, calls
 * BilheteService.getPules asynchronously, and on success popularTela binds the returned Bilhete
 * list and stores it in the pules field. compartilhar and both print routines read only that
 * field, so they have content only after a successful load. Printing mixes Printer command bytes
 * with text lines and uses espacos for rough centering.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.BilheteService;
import com.tordavan.lotomais.util.Printer;
import com.tordavan.lotomais.util.PulesAdapter;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.SessionPersistence;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PulesActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layout;
    /**
     * Starts as an empty list in onCreate and is replaced by the server's list in popularTela;
     * compartilhar, printGames and printGamesAtOnce all iterate it.
     */
    private ArrayList<Bilhete> pules;
    private Requisicao obj_pules;
    private ProgressDialog mProgressDialog;
    /**
     * Ticket codes read from Session before the request; an empty list sends the user back to
     * HomeActivity.
     */
    private ArrayList<String> temporaria;
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    Locale localeBR = new Locale("pt", "BR");
    /**
     * pt-BR currency formatter used only in the shared text, e.g. 1000.0 becomes "R$ 1.000,00"
     * with Brazilian separators.
     */
    NumberFormat nf = NumberFormat.getCurrencyInstance(localeBR);
    /**
     * Comma-joined ticket codes sent as the single argument of getPules.
     */
    private String jogos;
    private Session session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pules);
        // Created once here and attached to the RecyclerView later in popularTela, after the data
        // arrives.
        layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pules = new ArrayList<Bilhete>();
        jogos = "";
        mProgressDialog = new ProgressDialog(PulesActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando Jogos...");

        // A missing "pules" entry and an empty list both show the same toast and return to
        // HomeActivity without any network call.
        if(Session.get("pules")!=null){
            temporaria = (ArrayList<String>)Session.get("pules");
            if(temporaria.isEmpty()){
                Toast.makeText(getApplicationContext(), "Não existem Pules!", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(this, HomeActivity.class);
                startActivity(i);
                finish();
                // The return is needed because finish() does not stop onCreate; without it the
                // code would go on to build and send a request for an empty code string.
                return;
            }else{
                // Puts a comma only between items: the cont+1 != size test skips it after the last
                // one, so ["A1","B2","C3"] gives "A1,B2,C3" and a single code gives no comma.
                for(int cont=0;cont<temporaria.size();cont++){
                    jogos+=temporaria.get(cont);
                    if(cont+1!=temporaria.size()){
                        jogos+=",";
                    }
                }
            }
            //Montando requisição HTTP
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs the full request and response bodies, including the ticket data
            // returned.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ReqRetrofit.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            BilheteService service = retrofit.create(BilheteService.class);
            Call<Requisicao> request2 = service.getPules(jogos);
            // The dialog is shown just before enqueueing and is dismissed in both onResponse and
            // onFailure, so it closes whatever the outcome.
            mProgressDialog.show();
            //Método da biblioteca para executar em background e assincrono
            request2.enqueue(new Callback<Requisicao>() {
                @Override
                public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                    mProgressDialog.dismiss();
                    // A non-2xx HTTP status shows the same generic message as a network failure,
                    // and the list stays empty.
                    if(!response.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }else{
                        obj_pules = response.body();
                        // A successful HTTP reply can still carry an application-level error:
                        // Error true means the server's Message is shown instead of the list.
                        if(!obj_pules.Error){
                            popularTela(obj_pules.bilhetes);
                        }else{
                            Toast.makeText(getApplicationContext(),obj_pules.Message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                @Override
                public void onFailure(Call<Requisicao> call, Throwable t) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                }

            });
        }else{
            Toast.makeText(getApplicationContext(), "Não existem Pules!", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    }
    /**
     * Binds the tickets to the list and makes them the source for sharing and printing. It then
     * replaces the Session entry with a new empty list, so a later onCreate takes the empty-list
     * branch and goes home instead of reloading the same tickets.
     */
    public void popularTela(ArrayList<Bilhete> bilhetes){
        pules = bilhetes;
        recyclerView = findViewById(R.id.recycler_pules);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new PulesAdapter(bilhetes, this));
        ArrayList<String> temporaria = new ArrayList<String>();
        Session.set("pules", temporaria);
    }


    /**
     * Builds a single plain-text message for all loaded tickets and hands it to the system
     * chooser. Labels are wrapped in asterisks, which many messaging apps render as bold. If pules
     * is empty, only the header is sent.
     */
    public void compartilhar(View v) {
        String mensagem = "*SorteBoa* \n\n\n";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar Bilhete");
        for(Bilhete b: pules){
            // Prize is stake times the normal odds, e.g. 2.0 * 500.0 = 1000.0; the same formula is
            // used in both print routines.
            double premio = (b.getValor() * b.getCotacao().getValor_normal());
            String numeros = b.getNumbers();
            mensagem+="*Código...:* "+b.getCodigo();
            mensagem+="\n*Tipo.....:* "+b.getCotacao().getTipo_aposta();
            mensagem+="\n*Concurso.:* "+b.getConcurso().getNumero_id();
            mensagem+="\n*Resultado:* "+b.getConcurso().getData_fim();
            mensagem+="\n*Cotação..:* "+b.getCotacao().getQuantidade_numeros()+" Números ";
            mensagem+="\n*Prêmio...:* "+nf.format(premio);
            mensagem+="\n*Usuario..:* "+b.getUsuario();
            mensagem+="\n*Data.....:* "+b.getData();
            mensagem+="\n*Aposta...:* "+nf.format(b.getValor());
            mensagem+="\n*Status...:* "+b.getStatus()+"\n";
            // The batch line appears only when getLote() is positive; otherwise nothing is added.
            mensagem+=(b.getLote() > 0 ? "*Lote.....:* "+b.getNum_lote()+"\n": "");
            mensagem+="*Números..:* "+numeros;
            mensagem+="\n*URL......:* http://loto.lottery.example/ticket/"+b.getCodigo();
            mensagem+="\n====================\n\n";
        }
        share.putExtra(Intent.EXTRA_TEXT, mensagem);
        startActivity(Intent.createChooser(share, "Compartilhar"));
    }
    // Padding for centering text; wider fonts need fewer spaces
    public String espacos(int quantidade, int tam_fonte){
        String espaco = "";
        // Integer division sets the count: espacos(5,2) gives 2 spaces, espacos(9,1) gives 9, and
        // espacos(0,1) gives an empty string. A tam_fonte of 0 would throw ArithmeticException.
        for (int i = 0; i < (quantidade/tam_fonte); i++){
            espaco+=" ";
        }
        return espaco;
    }


    /**
     * Reads the terminal id and the selected printer from SessionPersistence. With no printer set,
     * it opens ImpressoraActivity so the user can choose one. Otherwise every loaded ticket is
     * sent in one batch through printGamesAtOnce.
     */
    public void imprimir(View v) {
        DecimalFormat fmt = new DecimalFormat("0.00");
        String terminal = new SessionPersistence(getApplicationContext()).get("terminal").toString();
        SessionPersistence session = new SessionPersistence(getApplicationContext());
        String impressora = session.get("impressora").toString();
        Intent telaImpressora = new Intent(this, ImpressoraActivity.class);
        if(impressora.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Selecione uma impressora antes de imprimir!", Toast.LENGTH_SHORT).show();
            startActivity(telaImpressora);
        }else{
            final Printer printer = new Printer(impressora);
            printGamesAtOnce(printer, fmt, terminal);
        }
    }

    // Prints one ticket per call and schedules the next one
    private void printGames(final Printer printer, final DecimalFormat fmt, final String terminal, final int index) {
        // Prints the ticket at index, then schedules a call for index + 1. The chain ends either
        // when index reaches pules.size(), which opens HomeActivity, or when sendData throws,
        // which shows the error and stops without navigating.
        Runnable r = new Runnable() {
            public void run() {
                printGames(printer , fmt , terminal , index + 1);
            }
        };

        // A Handler created with no arguments is bound to the current thread's looper, here the
        // main thread, so the next step also runs there.
        Handler handler = new Handler();
        if(index < pules.size()){
            Bilhete bilhete = pules.get(index);
            double premio = (bilhete.getValor() * bilhete.getCotacao().getValor_normal());

            // Each string returned by getNumbers(5) is printed as its own double-size line in the
            // loop further down.
            ArrayList<String> linhas_numeros = bilhete.getNumbers(5);
            String qtdeNumeros = String.valueOf(bilhete.getQtdeNumeros());

            String tipo_concurso = bilhete.getCotacao().getTipo_aposta() + " N " + bilhete.getConcurso().getNumero_id();
            String terminal_operador ="TERMINAL: "+terminal+" "+bilhete.getUsuario();
            String data = "EMISSAO: "+bilhete.getData();
            String resultado = "RESULTADO: "+bilhete.getConcurso().getData_fim();
            String valor_apostado = "R$  "+fmt.format(bilhete.getValor());
            String valor_premio = "R$  "+fmt.format(premio);
            String codigo_bilhete = bilhete.getCodigo();
            String separador = "================================\n";
            // Printer's command byte arrays are turned into Strings so they can be joined with the
            // ticket text into one payload for sendData.
            String mensagem = new String(Printer.START);
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem += espacos(5,2) +"SorteBoa\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(8,1)+tipo_concurso.toUpperCase()+"\n";
            mensagem+=terminal_operador+"\n";
            mensagem+=data+"\n";
            mensagem+=resultado+"\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(9,1)+qtdeNumeros+" DEZENAS\n\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            for(int i = 0; i<linhas_numeros.size();i++){
                mensagem+=espacos(2,2)+linhas_numeros.get(i)+"\n";
            }
            mensagem+="\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(6,1)+"VALOR APOSTADO\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            // replace(" ", "") strips every space in the line, including the espacos padding and
            // the two spaces after "R$", so "R$  12.50" prints as "R$12.50" with no left padding.
            mensagem+=(espacos(6,2)+valor_apostado+"\n").replace(" ", "");
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem+=espacos(10,1)+"PREMIO\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem+=(espacos(6,2)+valor_premio+"\n").replace(" ", "");
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(8,1)+"CODIGO DO BILHETE\n\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem+=espacos(6,2)+codigo_bilhete+"\n\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            // espacos(0,1) returns an empty string, so the URL starts at the left margin.
            mensagem+=espacos(0,1)+"http://loto.lottery.example/ticket/"+codigo_bilhete+"\n\n";
            if(bilhete.getLote() > 0){
                mensagem += new String(Printer.CHAR_SIZE_1);
                mensagem += separador;
                mensagem+=espacos(8,1)+"CODIGO DO LOTE\n\n";
                mensagem += new String(Printer.CHAR_SIZE_2);
                mensagem+= espacos(6,2) + bilhete.getNum_lote()+"\n\n";
            }
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem+= espacos(6,1) + "CONFIRA SEU BILHETE\n";
            mensagem+= espacos(4,1)+ "PREMIO VALIDO SOMENTE COM\n";
            mensagem+= espacos(3,1)+ "APRESENTACAO DO COMPROVANTE\n";
            // The cut command closes every ticket, so each one comes out as a separate slip.
            mensagem += new String(Printer.CORTAR);
            Log.i("teste-msg", mensagem);
            try{
                printer.sendData(mensagem);
                // The next ticket is scheduled only after sendData returns without an exception,
                // spacing sends by one second.
                handler.postDelayed(r, 1000); // print the next ticket after one second
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }


        }else{
            Intent home = new Intent(this, HomeActivity.class);
            startActivity(home);
        }




    }

    /**
     * Builds the same per-ticket layout as printGames but joins all tickets into one string and
     * sends it with a single sendData call, so one failure aborts the whole batch. It navigates to
     * HomeActivity only when there is nothing to print; after a successful send the screen stays
     * open.
     */
    private void printGamesAtOnce(final Printer printer, final DecimalFormat fmt, final String terminal) {
        String printData = null; // Variable to store the string representation of all data which need to be printed

        for(int index = 0; index < pules.size(); index++) {
            Bilhete bilhete = pules.get(index);
            double premio = (bilhete.getValor() * bilhete.getCotacao().getValor_normal());

            ArrayList<String> linhas_numeros =bilhete.getNumbers(5);
            String qtdeNumeros = String.valueOf(bilhete.getQtdeNumeros());

            String tipo_concurso = bilhete.getCotacao().getTipo_aposta() + " N " + bilhete.getConcurso().getNumero_id();
            String terminal_operador ="TERMINAL: "+terminal+" "+bilhete.getUsuario();
            String data = "EMISSAO: "+bilhete.getData();
            String resultado = "RESULTADO: "+bilhete.getConcurso().getData_fim();
            String valor_apostado = "R$  "+fmt.format(bilhete.getValor());
            String valor_premio = "R$  "+fmt.format(premio);
            String codigo_bilhete = bilhete.getCodigo();
            String separador = "================================\n";
            String mensagem = new String(Printer.START);
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem += espacos(5,2) +"SorteBoa\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(8,1)+tipo_concurso.toUpperCase()+"\n";
            mensagem+=terminal_operador+"\n";
            mensagem+=data+"\n";
            mensagem+=resultado+"\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(9,1)+qtdeNumeros+" DEZENAS\n\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            for(int i = 0; i<linhas_numeros.size();i++){
                mensagem+=espacos(2,2)+linhas_numeros.get(i)+"\n";
            }
            mensagem+="\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(6,1)+"VALOR APOSTADO\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem+=(espacos(6,2)+valor_apostado+"\n").replace(" ", "");
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem+=espacos(10,1)+"PREMIO\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem+=(espacos(6,2)+valor_premio+"\n").replace(" ", "");
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem += separador;
            mensagem+=espacos(8,1)+"CODIGO DO BILHETE\n\n";
            mensagem += new String(Printer.CHAR_SIZE_2);
            mensagem+=espacos(6,2)+codigo_bilhete+"\n\n";
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem+=espacos(0,1)+"http://loto.lottery.example/ticket/"+codigo_bilhete+"\n\n";
            if(bilhete.getLote() > 0){
                mensagem += new String(Printer.CHAR_SIZE_1);
                mensagem += separador;
                mensagem+=espacos(8,1)+"CODIGO DO LOTE\n\n";
                mensagem += new String(Printer.CHAR_SIZE_2);
                mensagem+= espacos(6,2) + bilhete.getNum_lote()+"\n\n";
            }
            mensagem += new String(Printer.CHAR_SIZE_1);
            mensagem+= espacos(6,1) + "CONFIRA SEU BILHETE\n";
            mensagem+= espacos(4,1)+ "PREMIO VALIDO SOMENTE COM\n";
            mensagem+= espacos(3,1)+ "APRESENTACAO DO COMPROVANTE\n";
            mensagem += new String(Printer.CORTAR);
            // printData is set only once the first ticket has been built, so null afterwards means
            // pules was empty.
            if(printData == null) {
                printData = "";
            }
            printData += mensagem;
        }
        // A non-null payload is sent; an exception shows its message as a toast.
        if(printData != null) {
            try {
                printer.sendData(printData);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Intent home = new Intent(this, HomeActivity.class);
            startActivity(home);
        }
    }
}
