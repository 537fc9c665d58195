/*
 * One left-menu row. The two constructors differ only in how the second label is given, as a
 * String or as a resource id, and whichever form is not used stays null or 0.
 */
package com.mirelio.mppt.model;

/**
 * one row of the left menu
 */
public class InBean {
    public int type;
    public int name;
    public String secondname;
    public int secondRes;
    public int icon;

    public InBean(int type, int name, String secondname, int icon) {
        this.type = type;
        this.name = name;
        this.secondname = secondname;
        this.icon = icon;
    }

    public InBean(int type, int name, int secondRes, int icon) {
        this.type = type;
        this.name = name;
        this.secondRes = secondRes;
        this.icon = icon;
    }
}
