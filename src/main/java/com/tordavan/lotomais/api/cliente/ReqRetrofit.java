package com.tordavan.lotomais.api.cliente;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds a single shared Retrofit client that parses responses with Gson.
 */
public class ReqRetrofit {
    /**
     * The betting server's address; the system property lotomais.base_url points it elsewhere,
     * e.g. at the server's stand-in on this machine.
     */
    public static final String BASE_URL = System.getProperty("lotomais.base_url", "https://loto.empresa.example/api/");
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
