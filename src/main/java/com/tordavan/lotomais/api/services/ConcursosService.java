/*
 * Declares the contest calls, which are keyed by bet type id. The boxed Integer lets a caller pass
 * null, in which case Retrofit leaves tipo_aposta_id out of the form body.
 */
package com.tordavan.lotomais.api.services;

import com.tordavan.lotomais.api.models.Requisicao;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConcursosService {
    @FormUrlEncoded
    @POST("concursos")
    Call<Requisicao> obterConcursos(@Field("tipo_aposta_id") Integer lt);

    /**
     * Adds the contest code to the bet type id to ask for one result.
     */
    @FormUrlEncoded
    @POST("concurso/resultado")
    Call<Requisicao> getResultado(@Field("tipo_aposta_id") Integer lt, @Field("codigo") String codigo);
}
