package com.garritix.brother.brotheraides.library.controls.custombuttom.bean;

/**
 * One row of a CustomButtomDialog: the id the caller switches on, the text, and the text colour
 * (0 for the default).
 */
public class CustomButtom {
    public int id;
    public String text;
    public int color;

    public CustomButtom(int id, String text) {
        this(id, text, 0);
    }

    public CustomButtom(int id, String text, int color) {
        this.id = id;
        this.text = text;
        this.color = color;
    }
}
