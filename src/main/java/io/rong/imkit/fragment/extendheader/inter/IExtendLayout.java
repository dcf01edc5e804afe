/*
 * Contract for a layout driven by pulling: it reports its content size, reacts to a pull distance
 * and holds a State.
 */
package io.rong.imkit.fragment.extendheader.inter;

public interface IExtendLayout {
    enum State {
        NONE, RESET, beyondListHeight, startShowList, arrivedListHeight
    }

    int getContentSize();

    void onPull(int scrollValue);

    void setState(State state);

    State getState();
}
