package com.garritix.brother.brotheraides.callback;

public interface IndexCallback {

    void onPageSelected(int i);

    void onPageScrolled(int i);
}
