/*
 * Reports app errors to the server without waiting for a reply or acting on it. sendError takes a
 * type, an error and a description, adds the session user, and enqueues a call on ErrorService.
 * The public static strings are the codes callers pass in.
 */
package com.tordavan.lotomais.util;

import com.tordavan.lotomais.api.cliente.ReqRetrofit;
import com.tordavan.lotomais.api.models.Requisicao;
import com.tordavan.lotomais.api.services.ErrorService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ErrorApp {
    public static String UNKNOWN = "UNKNOWN";
    public static String PRINTER_BLUETOOTH = "PRINTER_BLUETOOTH";
    public static String CONFIG_PRINTER = "CONFIG_PRINTER";

    public static String PB_UNKNOWN = "PB_UNKNOWN";
    public static String PB_EXCEPTION = "PB_EXCEPTION";
    public static String PB_FIND_BT = "PB_FIND_BT";
    public static String PB_OPEN_BT = "PB_OPEN_BT";
    public static String PB_CLOSE_BT = "PB_CLOSE_BT";
    public static String PB_SEND_DATA = "PB_SEND_DATA";
    public static String PB_LISTEN_DATA = "PB_LISTEN_DATA";
    public static String PB_THREAD_END = "PB_THREAD_END";
    public static String PB_NO_ADAPTER_BLUETOOTH = "PB_NO_ADAPTER_BLUETOOTH";
    public static String PB_BLUETOOTH_DISABLE = "PB_BLUETOOTH_DISABLE";
    public static String PB_NO_PAIRED_DEVICE = "PB_NO_PAIRED_DEVICE";

    public static String CP_PRINTER_SAVED = "CP_PRINTER_SAVED";
    public static String CP_PRINTER_USED = "CP_PRINTER_USED";


    /**
     * Returns at once, because enqueue runs the request asynchronously. Any arguments are posted
     * as they are.
     */
    public static void sendError(String tipo, String error, String description) {
        // Stays empty when the session has no user, so the report still goes out with an empty
        // usuario field.
        String usuario = "";

        if(Session.get("usuario") != null)
            usuario = Session.get("usuario").toString();

        // A new client is built per report, on ReqRetrofit.BASE_URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ReqRetrofit.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The service is built from this new client, not from ReqRetrofit's instance.
        ErrorService service = retrofit.create(ErrorService.class);
        Call<Requisicao> request = service.sendError(tipo, error, description, usuario);

        // Both callbacks are empty, so a failed report is dropped and the caller never learns
        // whether it arrived.
        request.enqueue(new Callback<Requisicao>() {
            @Override
            public void onResponse(Call<Requisicao> call, Response<Requisicao> response) {}

            @Override
            public void onFailure(Call<Requisicao> call, Throwable t) {}
        });
    }
}
