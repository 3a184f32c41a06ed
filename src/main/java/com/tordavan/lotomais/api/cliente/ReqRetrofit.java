package com.tordavan.lotomais.api.cliente;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds a single shared Retrofit client that parses responses with Gson.
 */
public class ReqRetrofit {
    public static final String BASE_URL = "https://loto.empresa.example/api/";
    private static ReqRetrofit mInstance;
    private Retrofit retrofit;

    private ReqRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Synchronized so concurrent first calls build one instance only; every later call returns
     * that same object.
     */
    public static synchronized ReqRetrofit getRequisicao() {
        if (mInstance == null) {
            mInstance = new ReqRetrofit();
        }
        return mInstance;
    }
}
