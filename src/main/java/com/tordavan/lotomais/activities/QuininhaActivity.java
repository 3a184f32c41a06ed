/*
 * Builds lottery tickets from up to 80 numbered toggle buttons on a single Android screen. On
 * creation it restores the ticket list kept in the Session under "jogos" and fires two Retrofit
 * requests whose results fill the contest and quote spinners. The chosen quote caps how many
 * numbers may be picked, and changing it trims the current picks. Confirming a bet creates one
 * Bilhete per consecutive contest chosen in the repeat spinner and saves the list back to the
 * Session. The count field and the number list must move together, and every handler that edits
 * one also updates the other.
 */
package com.tordavan.lotomais.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tordavan.lotomais.R;
import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Bilhete;
import com.tordavan.lotomais.api.models.Cotacao;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.ConcursosService;
import com.tordavan.lotomais.api.services.CotacaoService;
import com.tordavan.lotomais.util.Session;
import com.tordavan.lotomais.util.ValorAposta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QuininhaActivity extends AppCompatActivity {
    /**
     * One dialog is shared by both startup requests, so the first response to arrive dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Contest response; its list is read by index in popularTeimosinhas and criarJogo, so it must
     * be set before the contest spinner has an adapter.
     */
    private Requisicao obj_concursos;
    /**
     * Quote response; criarJogo picks the Cotacao at the quote spinner's selected position, so
     * list order must match the spinner's entries.
     */
    private Requisicao obj_cotacoes;
    private String[] concursos;
    private String[] cotacoes;
    /**
     * Mirrors the size of numerosEscolhidos; every handler that adds or removes a number adjusts
     * this in the same step.
     */
    private int quantidadeNumerosEscolhidos;
    private List<Integer> numerosEscolhidos;
    /**
     * Same list object that is stored in the Session under "jogos", so adding to it and calling
     * session.set keeps both in step.
     */
    private ArrayList<Bilhete> bilhetes;
    private Spinner spinnerConcurso;
    private Spinner spinnerCotacao;
    private Spinner spinnerTeimosinha;
    private TextView tvContadorJogos;
    private Session session;
    private ImageView botaoCarrinho;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quininha);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Carregando...");

        session = new Session();

        tvContadorJogos = findViewById(R.id.tvContadorJogos);
        // A missing entry means no tickets have been created yet, so an empty list is started
        // instead of casting null.
        if (session.get("jogos") == null) {
            bilhetes = new ArrayList<Bilhete>();
        } else {
            bilhetes = (ArrayList<Bilhete>) session.get("jogos");
        }
        int jogos = bilhetes.size();
        // Zero-padded to two digits, e.g. 3 tickets shows "03".
        String numero_jogos = String.format("%02d", jogos);
        tvContadorJogos.setText(numero_jogos);

        botaoCarrinho = findViewById(R.id.botaoCarrinho);
        botaoCarrinho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent carrinho = new Intent(QuininhaActivity.this, CarrinhoActivity.class);
                startActivity(carrinho);
                // Finishing this screen means coming back from the cart runs onCreate again, which
                // reloads the counter from the Session.
                finish();
            }
        });

        quantidadeNumerosEscolhidos = 0;
        numerosEscolhidos = new ArrayList<Integer>();

        Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(ReqRetrofit.BASE_URL)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

        // Obter Concursos
        mProgressDialog.show();
        ConcursosService service = retrofit.create(ConcursosService.class);
        // Both requests are enqueued at once and may complete in either order. Each callback only
        // fills its own spinner.
        Call<Requisicao> request = service.obterConcursos(2);
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                // A non-2xx HTTP status lands here. A body whose Error flag is set is a
                // server-side rejection and shows the server's Message instead.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - " , Toast.LENGTH_LONG).show();
                } else {
                    obj_concursos = response.body();
                    if (!obj_concursos.Error) {
                        popularConcursos();
                    } else {
                        Toast.makeText(getApplicationContext(), obj_concursos.Message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor! - ", Toast.LENGTH_LONG).show();
            }
        });

        // Obter Cotações
        mProgressDialog.show();
        CotacaoService service2 = retrofit.create(CotacaoService.class);
        Call<Requisicao> request2 = service2.obterCotacoes(2);
        request2.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {
                mProgressDialog.dismiss();
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                } else {
                    obj_cotacoes = response.body();
                    if (!obj_cotacoes.Error) {
                        popularCotacoes();
                    } else {
                        Toast.makeText(getApplicationContext(), obj_cotacoes.Message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Falha na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        });

        spinnerConcurso = findViewById(R.id.spinner_concurso);
        spinnerCotacao = findViewById(R.id.spinner_cotacao);
        spinnerTeimosinha = findViewById(R.id.spinner_teimosinha);

        spinnerConcurso.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a later contest leaves fewer contests after it, so the repeat choices
                // are rebuilt to fit.
                popularTeimosinhas();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCotacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passing true keeps the current picks but cuts them down to the new quote's
                // limit.
                limparNumeros(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Repeats the counter refresh from onCreate, re-reading the Session in case tickets were added
     * elsewhere.
     */
    public void onRestore() {
        tvContadorJogos = findViewById(R.id.tvContadorJogos);
        if (session.get("jogos") == null) {
            bilhetes = new ArrayList<Bilhete>();
        } else {
            bilhetes = (ArrayList<Bilhete>) session.get("jogos");
        }
        int jogos = bilhetes.size();
        String numero_jogos = String.format("%02d", jogos);
        tvContadorJogos.setText(numero_jogos);
    }

    private void popularConcursos() {
        // The local array shadows the field of the same name, so only the adapter receives these
        // labels.
        String[] concursos = new String[obj_concursos.concursos.size()];
        for (int i = 0; i < obj_concursos.concursos.size(); i++) {
            concursos[i] = obj_concursos.concursos.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterConcurso = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, concursos);
        adapterConcurso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConcurso.setAdapter(adapterConcurso);
        // Called here because setting the adapter is what first gives the contest spinner a
        // selection to count from.
        popularTeimosinhas();
    }

    private void popularCotacoes() {
        String[] cotacoes = new String[obj_cotacoes.cotacoes.size()];
        for (int i = 0; i < obj_cotacoes.cotacoes.size(); i++) {
            cotacoes[i] = obj_cotacoes.cotacoes.get(i).getTexto_select();
        }

        ArrayAdapter<String> adapterCotacao = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cotacoes);
        adapterCotacao.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCotacao.setAdapter(adapterCotacao);
    }

    private void popularTeimosinhas() {
        // Repeat options equal the contests from the selected one to the end of the list. For
        // example, with 5 contests and index 2 selected, 3 entries are built, "Teimosinha 0" to
        // "Teimosinha 2". Position i later means i extra consecutive contests.
        int qtde_concursos = obj_concursos.concursos.size();
        int index_selecionado = spinnerConcurso.getSelectedItemPosition();
        int qtde_teimosinhas = qtde_concursos - index_selecionado;
        String[] teimosinhas = new String[qtde_teimosinhas];
        for (int i = 0; i < qtde_teimosinhas; i ++) {
            teimosinhas[i] = "Teimosinha " + i;
        }

        ArrayAdapter<String> adapterTeimosinha = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, teimosinhas);
        adapterTeimosinha.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTeimosinha.setAdapter(adapterTeimosinha);
    }

    /**
     * Click handler for each number button. The toggle has already flipped its checked state when
     * this runs, so a refused pick must set it back to unchecked.
     */
    public void selecionarNumero(View view) {
        ToggleButton toggleButton = findViewById(view.getId());
        // INVALID_POSITION means the spinner has no selection yet, for example before its adapter is
        // loaded.
        if (spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            toggleButton.setChecked(false);
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
        } else if (spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            toggleButton.setChecked(false);
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
        } else {
            TextView tvContador = findViewById(R.id.tvContador);
            if (toggleButton.isChecked()) {
                // The limit comes from the quote text, so a quote must be selected first, which
                // the checks above ensure.
                if (quantidadeNumerosEscolhidos < limiteNumeros()) {
                    int quantidade = ++quantidadeNumerosEscolhidos;
                    String contador = String.format("%02d", quantidade);
                    tvContador.setText("[ " + contador + " ]");
                    // The button's on-text holds its number, e.g. "17" gives 17.
                    int numero = Integer.parseInt(toggleButton.getTextOn().toString());
                    numerosEscolhidos.add(numero);
                } else {
                    toggleButton.setChecked(false);
                    Toast.makeText(this, "Escolhido o máximo de números", Toast.LENGTH_LONG).show();
                }
            } else {
                // Unchecking always decrements, because a button can only have been checked
                // through the accepted branch above or by limparNumeros and supresinha, which keep
                // the count in step.
                int quantidade = --quantidadeNumerosEscolhidos;
                String contador = String.format("%02d", quantidade);
                tvContador.setText("[ " + contador + " ]");
                int numero = Integer.parseInt(toggleButton.getTextOn().toString());
                Iterator<Integer> i = numerosEscolhidos.iterator();
                while (i.hasNext()) {
                    // The Integer unboxes to int here, so values are compared, not references.
                    // Every matching entry is removed.
                    if (i.next() == numero) {
                        i.remove();
                    }
                }
            }
        }
    }

    /**
     * Takes the leading number of the selected quote label, up to its first space. For example, "5
     * números" gives 5. A label with no space makes indexOf return -1, and substring then throws.
     * This also throws if no quote item is selected.
     */
    public int limiteNumeros() {
        String escolha = spinnerCotacao.getSelectedItem().toString();
        int i = escolha.indexOf(" ");
        return Integer.parseInt(escolha.substring(0, i));
    }

    public void criarJogo(View view) {
        if (spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
        } else if (spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
        } else if (quantidadeNumerosEscolhidos == limiteNumeros()) {
            final Cotacao cotacao = obj_cotacoes.cotacoes.get(spinnerCotacao.getSelectedItemPosition());
            LayoutInflater li = LayoutInflater.from(this);
            View promptView = li.inflate(R.layout.bilhete_valor, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Escolha o Valor. \nMínimo: " + cotacao.getMin_aposta() + "\nMáximo: " + cotacao.getMax_aposta());
            builder.setView(promptView);

            final EditText input = promptView.findViewById(R.id.edit_bilhete_valor);

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // ValorAposta.ler yields null when it cannot give a value. The dialog then
                    // closes without adding a ticket.
                    Double valor = ValorAposta.ler(getApplicationContext(), input);
                    if (valor == null) return;
                    // Both bounds are inclusive, so a value equal to the minimum or maximum is
                    // accepted.
                    if (valor > cotacao.getMax_aposta()) {
                        Toast.makeText(getApplicationContext(), "Valor acima do máximo permitido!", Toast.LENGTH_SHORT).show();
                    } else if (valor < cotacao.getMin_aposta()) {
                        Toast.makeText(getApplicationContext(), "Valor abaixo do mínimo permitido!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Preparar o objeto Bilhete e Adicioná-lo ao ArrayList<Bilhete> que é salvo na Session
                        int teimosinha = spinnerTeimosinha.getSelectedItemPosition();
                        // Position p in the repeat spinner creates p+1 tickets on contests
                        // selected, selected+1, and so on. popularTeimosinhas sized the choices so
                        // selected+p is at most the last contest index.
                        for (int i = 0; i <= teimosinha; i++) {
                            Bilhete bilhete = new Bilhete();
                            bilhete.setConcurso(obj_concursos.concursos.get(spinnerConcurso.getSelectedItemPosition()+i));
                            bilhete.setCotacao(cotacao);
                            bilhete.setValor(valor);
                            // Each ticket receives the current list object. limparNumeros(false)
                            // below assigns a fresh list rather than clearing this one, so these
                            // tickets keep these numbers.
                            bilhete.setNumeros(numerosEscolhidos);
                            bilhetes.add(bilhete);
                        }

                        // Writes the list back so other screens and later onCreate calls see the
                        // new tickets.
                        session.set("jogos", bilhetes);
                        int jogos = bilhetes.size();
                        String numero_jogos = String.format("%02d", jogos);
                        tvContadorJogos.setText(numero_jogos);

                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Jogo Adicionado!", Toast.LENGTH_SHORT).show();
                        // Passing false drops all picks and unchecks every button, ready for the
                        // next ticket.
                        limparNumeros(false);
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

        } else {
            Toast.makeText(getApplicationContext(), "Escolha " + limiteNumeros() + " números!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the number grid. With keep false, it discards every pick. With keep true, it keeps
     * the earliest picks up to the current limit. It then rechecks the 80 buttons so each one
     * matches the list.
     */
    public void limparNumeros(boolean keep) {
        TextView tvContador = findViewById(R.id.tvContador);
        tvContador.setText("[00]");
        quantidadeNumerosEscolhidos = 0;

        if (!keep) {
            numerosEscolhidos = new ArrayList<Integer>();
        } else {
            // Removes from the end, so the most recent picks go first. For example, 7 picks and a
            // limit of 5 removes indices 6 and 5.
            if (numerosEscolhidos.size() > limiteNumeros()) {
                for (int i = numerosEscolhidos.size() - 1; i >= limiteNumeros(); i--) {
                    numerosEscolhidos.remove(i);
                }
            }
            // The count is rebuilt from the list size so it stays equal to the trimmed list.
            int quantidade = quantidadeNumerosEscolhidos = numerosEscolhidos.size();
            String contador = String.format("%02d", quantidade);
            tvContador.setText("[ " + contador + " ]");
        }

        for (int i = 1; i <= 80; i++) {
            // Buttons are looked up by resource name btn_quininha1 to btn_quininha80, so the
            // layout must define all 80 ids.
            ToggleButton button = findViewById(
                    getResources().getIdentifier("btn_quininha"+i, "id", getPackageName())
            );
            if (numerosEscolhidos.contains(i)) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
        }
    }

    /**
     * Random pick that fills the grid with the quote's limit of distinct numbers. It starts by
     * clearing any earlier picks, even when the checks below then stop it.
     */
    public void supresinha(View view) {
        limparNumeros(false);
        if (spinnerConcurso.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Selecione um concurso!", Toast.LENGTH_LONG).show();
        } else if (spinnerCotacao.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            Toast.makeText(getApplicationContext(), "Selecione uma cotação!", Toast.LENGTH_LONG).show();
        } else {
            TextView tvContador = findViewById(R.id.tvContador);
            // Unlike the other counter updates, this shows the limit without zero padding.
            tvContador.setText("[ " + limiteNumeros() + " ]");
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 1; i < 81; i++)
            {
                list.add(new Integer(i));
            }
            // The shuffled list holds 1 to 80 once each, so the numbers taken from it are
            // distinct.
            Collections.shuffle(list);
            // Reads positions 1 to limit and skips position 0. For example, a limit of 5 takes the
            // entries at indices 1 to 5.
            for (int i = 1; i <= limiteNumeros(); i++)
            {
                // The count and list grow together here, keeping the rule that their sizes match.
                quantidadeNumerosEscolhidos = quantidadeNumerosEscolhidos + 1;
                numerosEscolhidos.add(list.get(i));
                ToggleButton button = findViewById(
                        getResources().getIdentifier("btn_quininha" + String.valueOf(list.get(i)), "id", getPackageName())
                );
                button.setChecked(true);
            }
        }
    }

}
