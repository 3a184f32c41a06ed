/*
 * Gson fills id, numero_id, data_fim and texto_select from the JSON by field name. tipo_aposta has
 * a setter but no getter here, and texto_select has a getter but no setter, so its value comes
 * from the JSON alone.
 */
package com.tordavan.lotomais.api.models;

/**
 * Gson model of one contest. Field names keep the snake_case JSON keys, like Cotacao.
 */
public class Concurso {
    private int id;
    private String numero_id;
    private String tipo_aposta;
    private String data_fim;
    private String texto_select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumero_id() {
        return numero_id;
    }

    public void setNumero_id(String numero_id) {
        this.numero_id = numero_id;
    }

    public void setTipo_aposta(String tipo_aposta) {
        this.tipo_aposta = tipo_aposta;
    }

    public String getData_fim() {
        return data_fim;
    }

    public void setData_fim(String data_fim) {
        this.data_fim = data_fim;
    }

    public String getTexto_select() {
        return texto_select;
    }
}
