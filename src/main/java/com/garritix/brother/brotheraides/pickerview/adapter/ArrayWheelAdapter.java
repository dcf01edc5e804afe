package com.garritix.brother.brotheraides.pickerview.adapter;

import com.garritix.brother.brotheraides.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one picker wheel; each shows as its picker text, or else its toString().
 */
public class ArrayWheelAdapter {

    private final List<?> items;

    public ArrayWheelAdapter(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        Object item = items.get(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }
}
