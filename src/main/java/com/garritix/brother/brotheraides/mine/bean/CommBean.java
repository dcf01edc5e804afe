/*
 * Common type for list items, each reporting its own view type.
 */
package com.garritix.brother.brotheraides.mine.bean;

import java.io.Serializable;

public interface CommBean extends Serializable {
    int getViewType();
}
