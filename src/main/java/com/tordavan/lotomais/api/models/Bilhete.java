/*
 * Gson model of a ticket: its contest, quote, stake, chosen numbers and server-side details.
 * getNumbers() joins every number into one line separated by " - ". getNumbers(int) breaks the
 * numbers into fixed-size rows. These two and getQtdeNumeros all read numeros directly, so it must
 * be set, by Gson or setNumeros, before any of them is called.
 */
package com.tordavan.lotomais.api.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one ticket, read from and sent to the server by field name (snake_case).
 */
public class Bilhete {
    private String codigo;
    private double valor;
    private Cotacao cotacao;
    private Concurso concurso;
    private List<Integer> numeros;
    private int lote;
    private String num_lote;
    private String usuario_id;
    private String terminal_id;
    private String usuario;
    private String data;
    private String status;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public Cotacao getCotacao() {
        return cotacao;
    }

    public void setCotacao(Cotacao cotacao) {
        this.cotacao = cotacao;
    }

    public Concurso getConcurso() {
        return concurso;
    }

    public void setConcurso(Concurso concurso) {
        this.concurso = concurso;
    }

    public List<Integer> getNumeros() {
        return numeros;
    }

    public void setNumeros(List<Integer> numeros) {
        this.numeros = numeros;
    }

    public int getLote() {
        return lote;
    }

    public void setLote(int lote) {
        this.lote = lote;
    }

    public String getNum_lote() {
        return num_lote;
    }

    public void setUsuario_id(String usuario_id) {
        this.usuario_id = usuario_id;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The numbers zero-padded to two digits and joined by " - ", e.g. [3, 17] gives "03 - 17".
     */
    public String getNumbers() {
        // An empty list gives the empty string. A null list makes the loop throw a
        // NullPointerException.
        String numbers = "";
        for (int i = 0; i < numeros.size(); i++) {
            numbers += (i == 0 ? "" : " - ") + String.format("%02d", numeros.get(i));
        }
        return numbers;
    }

    /**
     * The numbers in lines of porLinha, two digits each, joined by one space, e.g. with 5 a line
     * reads "01 02 03 04 05" and fits a double-size printed line.
     */
    public ArrayList<String> getNumbers(int porLinha) {
        ArrayList<String> linhas = new ArrayList<>();
        String linha = "";
        for (int i = 0; i < numeros.size(); i++) {
            // i % porLinha == 0 marks the first number of a row, which gets no leading space.
            linha += (i % porLinha == 0 ? "" : " ") + String.format("%02d", numeros.get(i));
            // A row closes after every porLinha-th number or at the last number, so the final row
            // may be shorter. For example, 6 numbers with porLinha 5 give "01 02 03 04 05" and
            // "06". porLinha must be positive, because zero makes the modulo throw an
            // ArithmeticException.
            if ((i + 1) % porLinha == 0 || i == numeros.size() - 1) {
                linhas.add(linha);
                linha = "";
            }
        }
        // An empty numbers list gives an empty list of lines.
        return linhas;
    }

    public int getQtdeNumeros() {
        return numeros.size();
    }
}
