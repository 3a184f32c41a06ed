package com.tordavan.lotomais.api.models;

/**
 * Gson model of the operator returned by login-app.
 */
public class Usuario {
    private int id;
    private String nome;

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }
}
