package com.tordavan.lotomais.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key-value store backed by the default SharedPreferences. Values survive restarts.
 */
public class SessionPersistence {

    public SharedPreferences myPreferences;
    public static final String VALOR_DEFAULT = "";

    public SessionPersistence(Context activityContext) {

            myPreferences
                    = PreferenceManager.getDefaultSharedPreferences(activityContext);
    }

    /**
     * Returns "" for a missing key.
     */
    public Object get( String chave ){
        return myPreferences.getString(chave,VALOR_DEFAULT);
    }

    /**
     * Only String and Integer values are written, an Integer as its text, so get reads both back.
     * Other types leave the stored value unchanged.
     * commit() writes synchronously before the read-back.
     */
    public Object set( String chave, Object valor ){
        SharedPreferences.Editor myEditor = myPreferences.edit();

        if( valor instanceof String ){
            myEditor.putString(chave, (String) valor);
            myEditor.commit();
        }else if( valor instanceof Integer ){
            myEditor.putString(chave, valor.toString());
            myEditor.commit();
        }

        return this.get(chave);
    }

    /**
     * Removes every key in the default preferences. Always returns true.
     */
    public Object clear(){
        SharedPreferences.Editor myEditor = myPreferences.edit();
        myEditor.clear();
        myEditor.commit();

        return true;
    }
}
