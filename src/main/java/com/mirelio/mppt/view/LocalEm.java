/*
 * Lists the supported languages, pairing each Locale with its language code and native display
 * name. geLocal checks the constants in declaration order and returns the first Locale whose
 * language code equals the argument, or null when none matches.
 */
package com.mirelio.mppt.view;

import java.util.Locale;

public enum LocalEm {
    EN(new Locale("en",""),"en","English"),
    GERMAN(Locale.GERMAN,"de","Deutsch"),
    JP(Locale.JAPAN,"ja","日本語"),
    ES(new Locale("es",""),"es","Español"),
    PT(new Locale("pt",""),"pt","Português"),
    FR(new Locale("fr",""),"fr","Français"),
    CHINESE(Locale.CHINESE,"zh","简体中文");

    public Locale locale;
    public String localestr;
    public String language;

    LocalEm(Locale locale, String localestr,String language) {
        this.locale = locale;
        this.localestr = localestr;
        this.language = language;
    }
    /**
     * Matching is exact: "ja" returns Locale.JAPAN, but "JA" returns null because getLanguage
     * gives lowercase codes.
     */
    public static Locale geLocal(String language){
        for (int i=0;i< LocalEm.values().length;i++){
            LocalEm emi= LocalEm.values()[i];
            if (emi.locale.getLanguage().equals(language)){
                return emi.locale;
            }
        }
        return null;
    }
}
