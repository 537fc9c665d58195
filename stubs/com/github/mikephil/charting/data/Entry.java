// Replaces MPAndroidChart's Entry: one point (x, y) of a data set.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    /**
     * Unlike MPAndroidChart, y has no setter.
     */
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
