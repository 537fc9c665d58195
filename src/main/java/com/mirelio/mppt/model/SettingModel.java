/*
 * One settings row that can show any Object as its value; the constructor does not set isWarn, so
 * it starts false.
 */
package com.mirelio.mppt.model;

/**
 * one row of the settings list
 */
public class SettingModel {
    public int type;
    public int icon;
    public int key;
    public Object value;
    public boolean isWarn;

    public SettingModel(int type, int icon, int key, Object value) {
        this.type = type;
        this.icon = icon;
        this.key = key;
        this.value = value;
    }
}
