package com.tordavan.lotomais.api.models;

/**
 * Gson model of the terminal of the operator returned by login-app.
 */
public class Terminal {
    private int id;
    private String nome;

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }
}
