/*
 * Declares the ticket endpoints as form-encoded POSTs. Each method returns an unstarted Call that
 * the caller must execute or enqueue, and all of them except criarLote decode a Requisicao.
 */
package com.tordavan.lotomais.api.services;

import com.tordavan.lotomais.api.models.Requisicao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BilheteService {

    /**
     * The only call here whose body is decoded as a String rather than a Requisicao.
     */
    @FormUrlEncoded
    @POST("lote/create")
    Call<String> criarLote(@Field("lote") int lote);

    /**
     * All tickets travel in one form field as a single string, so the caller serialises them
     * before the call.
     */
    @FormUrlEncoded
    @POST("bilhete/create")
    Call<Requisicao> criarBilhete(@Field("bilhetes") String bilhetes);

    /**
     * The four code-based calls differ only in path, and each sends just the code as codigo.
     */
    @FormUrlEncoded
    @POST("bilhete/get-carrinho")
    Call<Requisicao> getPules(@Field("codigo") String codigo);

    @FormUrlEncoded
    @POST("bilhete/get")
    Call<Requisicao> getPule(@Field("codigo") String codigo);

    @FormUrlEncoded
    @POST("bilhete/get-repetir")
    Call<Requisicao> getPuleRepetir(@Field("codigo") String codigo);

    /**
     * Cancel and pay send the same two fields, code and user id, to different paths.
     */
    @FormUrlEncoded
    @POST("bilhete/cancelar")
    Call<Requisicao> cancelarPule(@Field("codigo") String codigo,
                                  @Field("userid") String userId);


    @FormUrlEncoded
    @POST("bilhete/pagar")
    Call<Requisicao> pagarPule(@Field("codigo") String codigo,
                                  @Field("userid") String userId);

    /**
     * Dates go as plain strings, so their format is whatever the caller builds. The three report
     * calls share the same fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("bilhete/obterHistoricos")
    Call<Requisicao> obterHistoricos(@Field("dt_inicial") String dtInicial,
                                  @Field("dt_final") String dtFinal, @Field("terminal") String terminalId);

    @FormUrlEncoded
    @POST("bilhete/obterMovimentacoes")
    Call<Requisicao> obterMovimentacoes(@Field("dt_inicial") String dtInicial,
                                    @Field("dt_final") String dtFinal, @Field("terminal") String terminalId);

    @FormUrlEncoded
    @POST("bilhete/historicoPules")
    Call<Requisicao> historicoPules(@Field("dt_inicial") String dtInicial,
                                    @Field("dt_final") String dtFinal, @Field("terminal") String terminalId);

}
