/*
 * Declares two odds calls that take the same tipo_aposta_id field and differ only in path. Both
 * decode a Requisicao whose cotacoes list holds the entries, and a null id leaves the field out of
 * the body.
 */
package com.tordavan.lotomais.api.services;

import com.tordavan.lotomais.api.models.Requisicao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CotacaoService {
    @FormUrlEncoded
    @POST("cotacoes")
    Call<Requisicao> obterCotacoes(@Field("tipo_aposta_id") Integer lt);

    @FormUrlEncoded
    @POST("cotacoes_all")
    Call<Requisicao> obterCotacoesTela(@Field("tipo_aposta_id") Integer lt);
}
