/*
 * Main menu screen. onCreate only inflates the layout, and every button click lands in abrirTela,
 * which turns the clicked view's id into an activity class and starts it with an explicit Intent.
 * No state is kept between clicks.
 */
package com.tordavan.lotomais.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tordavan.lotomais.R;

/**
 * Main menu: each button opens one screen.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    /**
     * Only the clicked view's id is read; it picks the screen to open.
     */
    public void abrirTela(View v) {
        Class<?> tela;
        switch (v.getId()) {
            case R.id.btn_seninha: tela = SeninhaActivity.class; break;
            case R.id.btn_quininha: tela = QuininhaActivity.class; break;
            case R.id.btn_lotinha: tela = LotinhaActivity.class; break;
            case R.id.btn_gerar_jogos: tela = GerarJogosActivity.class; break;
            case R.id.btn_repetir_jogos: tela = RepetirJogosActivity.class; break;
            case R.id.btn_carrinho: tela = CarrinhoActivity.class; break;
            case R.id.btn_consulta: tela = ConsultaActivity.class; break;
            case R.id.btn_resultado: tela = ResultadoActivity.class; break;
            case R.id.btn_cotacoes: tela = CotacoesActivity.class; break;
            case R.id.btn_movimentacoes: tela = MovimentacoesActivity.class; break;
            case R.id.btn_historico: tela = HistoricoActivity.class; break;
            // Any id not listed above falls through to the printer screen, so a new menu button
            // needs its own case or it opens ImpressoraActivity.
            default: tela = ImpressoraActivity.class;
        }
        startActivity(new Intent(this, tela));
    }
}
