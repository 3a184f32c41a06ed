/*
 * Declares the error report that ErrorApp.sendError calls: four form fields are posted to
 * erro/informar. The user field is an empty string when the session holds no user.
 */
package com.tordavan.lotomais.api.services;

import com.tordavan.lotomais.api.models.Requisicao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ErrorService {
    @FormUrlEncoded
    @POST("erro/informar")
    Call<Requisicao> sendError(@Field("tipo") String tipo,
                               @Field("erro") String erro,
                               @Field("descricao") String descricao,
                               @Field("usuario") String user);
}
