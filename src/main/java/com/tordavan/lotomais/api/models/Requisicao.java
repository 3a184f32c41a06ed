/*
 * Response envelope that every call in the services package except criarLote decodes. Gson fills
 * only the fields whose keys the reply carries, so the rest stay null or false.
 */
package com.tordavan.lotomais.api.models;

import java.util.ArrayList;
import java.util.List;

public class Requisicao {
    //************* GENERIC
    public boolean Error;
    public String Message;

    //************* AUTENTICACAO
    public Usuario usuario;

    //************* COTACAO
    public List<Cotacao> cotacoes;

    //************* TERMINAL
    public Terminal terminal;

    //************* CONCURSOS
    public List<Concurso> concursos;

    //************* BILHETES
    public Bilhete bilhete;
    public ArrayList<ResumoBilhete> resumos;
    public ArrayList<Bilhete> bilhetes;
}
