/*
 * Keeps values in a static map shared across the whole process, lost when the process ends. The
 * map is created on the first set, so get returns null for every key until then.
 */
package com.tordavan.lotomais.util;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Classe para controlar dados temporários como token
 *
 */
public class Session {
    public static final String BEARER = "BEARER";
    private static Map<String,Object> session;

    public static Object getValue(){
        return "";
    }

    public static Object get(String chave){
        if(session==null){
            return null;
        }else {
            return session.get(chave);
        }
    }

    /**
     * Always returns null; a later set with the same key replaces the earlier value.
     */
    public static String set( String chave, Object valor ){
        if( session == null ) session = new HashMap<>();
        session.put(chave, valor);
        return null;
    }
}
