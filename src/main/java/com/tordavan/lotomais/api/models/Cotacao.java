/*
 * Holds one odds entry for a bet type as plain fields with getters and setters and no logic. The
 * snake_case field names are the keys Gson matches when it fills the cotacoes list of a
 * Requisicao, so renaming a field silently leaves it at its default value. BilheteAdapter and
 * CotacaoAdapter only read these values.
 */
package com.tordavan.lotomais.api.models;

public class Cotacao {
    private int id;
    private String tipo_aposta;
    /**
     * Count of numbers for this entry; both adapters show it with the suffix " Números", e.g. 6
     * becomes "6 Números".
     */
    private int quantidade_numeros;
    /**
     * Multiplier applied to the stake in BilheteAdapter, e.g. a 2.0 stake with 50.0 here shows a
     * prize of 100.0. CotacaoAdapter shows it as a currency value.
     */
    private double valor_normal;
    private double aceite_normal;
    private double valor_especial;
    private double aceite_especial;
    /**
     * Bounds shown as currency by CotacaoAdapter; nothing here enforces min_aposta <= max_aposta.
     */
    private double min_aposta;
    private double max_aposta;
    private String texto_select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTipo_aposta() {
        return tipo_aposta;
    }

    public void setTipo_aposta(String tipo_aposta) {
        this.tipo_aposta = tipo_aposta;
    }

    public int getQuantidade_numeros() {
        return quantidade_numeros;
    }

    public void setQuantidade_numeros(int quantidade_numeros) {
        this.quantidade_numeros = quantidade_numeros;
    }

    public double getValor_normal() {
        return valor_normal;
    }

    public void setValor_normal(double valor_normal) {
        this.valor_normal = valor_normal;
    }

    public double getAceite_normal() {
        return aceite_normal;
    }

    public void setAceite_normal(double aceite_normal) {
        this.aceite_normal = aceite_normal;
    }

    public double getValor_especial() {
        return valor_especial;
    }

    public void setValor_especial(double valor_especial) {
        this.valor_especial = valor_especial;
    }

    public double getAceite_especial() {
        return aceite_especial;
    }

    public void setAceite_especial(double aceite_especial) {
        this.aceite_especial = aceite_especial;
    }

    public double getMin_aposta() {
        return min_aposta;
    }

    public void setMin_aposta(double min_aposta) {
        this.min_aposta = min_aposta;
    }

    public double getMax_aposta() {
        return max_aposta;
    }

    public void setMax_aposta(double max_aposta) {
        this.max_aposta = max_aposta;
    }

    public String getTexto_select() {
        return texto_select;
    }

    public void setTexto_select(String texto_select) {
        this.texto_select = texto_select;
    }
}
