/*
 * Listener for page changes, reporting selected and scrolled positions.
 */
package com.garritix.brother.brotheraides.callback;

public interface IndexCallback {

    void onPageSelected(int position);

    void onPageScrolled(int position);
}
