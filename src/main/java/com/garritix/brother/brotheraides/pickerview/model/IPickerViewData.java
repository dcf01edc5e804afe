package com.garritix.brother.brotheraides.pickerview.model;

/**
 * An item that gives the text a picker wheel shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
