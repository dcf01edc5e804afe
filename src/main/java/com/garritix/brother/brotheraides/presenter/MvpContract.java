/*
 * Groups presenter view types in one contract.
 */
package com.garritix.brother.brotheraides.presenter;

/** Views of DataRequestPresenter. */
public interface MvpContract {
    /**
     * Adds nothing beyond View2.
     */
    interface MvpDataView<T> extends PresenterContract.View2<T> {
    }
}
