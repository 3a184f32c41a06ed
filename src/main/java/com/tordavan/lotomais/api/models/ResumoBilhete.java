/*
 * Read-only holder filled by Gson. Each of its five fields is a String with a getter and no
 * setter, so nothing in this class changes a summary once it is read.
 */
package com.tordavan.lotomais.api.models;

/**
 * Gson model of one line of the terminal's history.
 */
public class ResumoBilhete {
    private String codigo;
    private String tipo;
    private String data;
    private String status;
    private String concurso_id;

    public String getCodigo() {
        return codigo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getConcurso_id() {
        return concurso_id;
    }
}
