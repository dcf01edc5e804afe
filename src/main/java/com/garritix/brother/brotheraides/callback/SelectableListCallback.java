/*
 * Callback that receives the current non-null list of checked selectable items.
 */
package com.garritix.brother.brotheraides.callback;

import android.support.annotation.NonNull;

import java.util.List;

public interface SelectableListCallback<T extends Selectable> {

    void onListChanged(@NonNull List<T> checked);
}
