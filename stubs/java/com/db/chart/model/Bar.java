// Stand-in for WilliamChart's Bar: one labelled value with its fill colour.
package com.db.chart.model;

public class Bar {

    private final String label;
    private final float value;
    private int color = 0xFF000000;

    public Bar(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
