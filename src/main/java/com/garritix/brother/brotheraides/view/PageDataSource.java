/*
 * Supplies a page count, a title for each position and an item type.
 */
package com.garritix.brother.brotheraides.view;

public interface PageDataSource {

    int getCount();

    String getPageTitle(int pos);

    int getItemType();
}
