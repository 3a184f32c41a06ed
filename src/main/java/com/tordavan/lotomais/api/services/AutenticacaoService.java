/*
 * Declares the login call: Retrofit posts usuario and senha as a form body to login-app, relative
 * to the client's base URL, and decodes the reply into a Requisicao.
 */
package com.tordavan.lotomais.api.services;

import com.tordavan.lotomais.api.models.Requisicao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AutenticacaoService {
    @FormUrlEncoded
    @POST("login-app")
    Call<Requisicao> validarAcesso(@Field("usuario") String usuario,
                                   @Field("senha") String senha);
}
