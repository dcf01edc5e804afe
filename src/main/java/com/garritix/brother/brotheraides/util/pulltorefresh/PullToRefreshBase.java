/*
 * Subclasses supply the inner view through createRefreshableView, which this constructor calls and
 * adds at full size, so it runs before any subclass field initialisers. Touches first pass through
 * onInterceptTouchEvent. It records the down position and takes over the gesture once the finger
 * has passed the threshold at an end the mode allows. onTouchEvent then gets the rest of the
 * gesture and, on release, checks the total distance again and calls the listener. The refreshing
 * flag, shared by both paths, blocks further pulls until onRefreshComplete.
 */
package com.garritix.brother.brotheraides.util.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A view that holds one scrollable view and reports pulls at its ends (the PullToRefresh copy
 * under this package). A pull down while the view is at its top calls onPullDownToRefresh, a pull
 * up at its end onPullUpToRefresh, as far as the mode allows; until onRefreshComplete no other
 * pull is reported.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Both ends are reported to the same listener.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    private final T refreshableView;
    private final int touchSlop;
    /**
     * With this default only pulls at the top are reported; PULL_FROM_END or BOTH must be set
     * before pulls at the bottom count.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four times the platform slop, so short drags still just scroll the inner view; for
        // example, a slop of 8 px needs a pull of more than 32 px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean pulls(float dy) {
        if (refreshing) return false;
        // A positive dy is a downward drag, and it counts only when the inner view cannot scroll
        // further up, i.e. it shows its top; a negative dy needs the inner view at its bottom.
        if (dy > touchSlop) return mode.allowsStart() && !refreshableView.canScrollVertically(-1);
        return dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            // Not intercepting the down leaves the gesture with the inner view until a pull is
            // detected on a later move.
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulls(event.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Reached when no child consumed the down, so the start position is recorded here as well.
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            // The pull is judged again by the total distance at release, so dragging back before
            // lifting the finger cancels it.
            if (pulls(dy)) {
                refreshing = true;
                if (listener != null) {
                    if (dy > 0) listener.onPullDownToRefresh(this);
                    else listener.onPullUpToRefresh(this);
                }
            }
        }
        // Claiming moves and releases keeps the rest of an intercepted gesture here; a cancel is
        // not claimed.
        return action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP;
    }
}
