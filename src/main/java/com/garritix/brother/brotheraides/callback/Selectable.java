/*
 * Item that can report and change its own selected flag.
 */
package com.garritix.brother.brotheraides.callback;

public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);
}
