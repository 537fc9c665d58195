/*
 * Data for one home-list card, whose type field is also the adapter view type returned by
 * getItemType. Each longer constructor delegates to a shorter one. For example, new HomeBean(t, d,
 * 1, 2, 3, 4, 5) sets type and key1, then key2 and key3, then drawable, key4 and key5, and leaves
 * key6 at 0. No constructor sets the value texts, values, temperature or list, so they stay null
 * or 0 until a caller fills them.
 */
package com.mirelio.mppt.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * one card of the home list; key* are string resources, value* the texts shown
 */
public class HomeBean implements MultiItemEntity {
    public int type;
    public int drawable;
    public int key1;
    public int key2;
    public int key3;
    public int key4;
    public int key5;
    public int key6;
    public String value1;
    public String value2;
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    public int values;
    public int temperature;
    public List<Integer> list;

    public HomeBean(int type, int key1) {
        this.type = type;
        this.key1 = key1;
    }

    public HomeBean(int type, int key1, int key2, int key3) {
        this(type, key1);
        this.key2 = key2;
        this.key3 = key3;
    }

    public HomeBean(int type, int drawable, int key1, int key2, int key3, int key4, int key5) {
        this(type, key1, key2, key3);
        this.drawable = drawable;
        this.key4 = key4;
        this.key5 = key5;
    }

    public HomeBean(int type, int drawable, int key1, int key2, int key3, int key4, int key5, int key6) {
        this(type, drawable, key1, key2, key3, key4, key5);
        this.key6 = key6;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
