package com.garritix.brother.brotheraides.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.google.gson.Gson;

/**
 * The base of the screens that talk to the server through a presenter. onCreate asks
 * createPresenter once for the presenter (null for none) and attaches the screen to it, then calls
 * initLayout, initViews, setupTitleBar (after the views, so it can style commTitle), initListeners
 * and initData, in this order. A touch outside the focused input field hides the soft keyboard
 * when isTouchAboveInput says so.
 * The presenter reports each reply through the view contract: a reply with data reaches
 * onRequestSuccess, a failed one onRequestError, each with the request's URL, the server's
 * business code (0 ok, -1 when the network failed) and the reply object. The base's own
 * implementations of both do nothing, so subclasses may call them through super.
 */
public class BaseFragmentActivity extends FragmentActivity implements PresenterContract.View2, View.OnClickListener {

    protected PresenterContract.Presenter presenter;
    /**
     * The screen's title bar; the subclass finds it in its layout.
     */
    protected CommTitle commTitle;
    protected final Gson gson = new Gson();
    /**
     * Set by a screen that wants no content transitions, no window animation or no immersive
     * status bar.
     */
    protected boolean contentTransitionsEnabled = true;
    protected boolean windowAnimationEnabled = true;
    protected boolean immersiveMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initLayout();
        initViews();
        setupTitleBar();
        initListeners();
        initData();
    }

    protected PresenterContract.Presenter createPresenter() {
        return null;
    }

    protected void initLayout() {
    }

    protected void initViews() {
    }

    protected void setupTitleBar() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    /**
     * This screen, for the code that needs an Activity or a Context.
     */
    public FragmentActivity getHostActivity() {
        return this;
    }

    /**
     * Finds the title bar (R.id.comm_title_layout) unless the screen set commTitle already, and
     * lets its back icon finish the screen.
     */
    protected void initCommTitle() {
        if (commTitle == null) {
            commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        }
        if (commTitle != null) {
            commTitle.getLeftIv().setOnClickListener(v -> finish());
        }
    }

    protected void setHeaderTitle(String title) {
        initCommTitle();
        if (commTitle != null) commTitle.setTitle(title);
    }

    protected void showBack() {
        initCommTitle();
        if (commTitle != null) commTitle.getLeftIv().setVisibility(View.VISIBLE);
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        initCommTitle();
        if (commTitle != null) commTitle.getLeftIv().setOnClickListener(listener);
    }

    public void onRequestSuccess(String url, int code, Object data) {
    }

    public void onRequestError(String url, int code, Object data) {
    }

    /**
     * The presenters (presenter.BasePresenter) deliver a reply with data through onDataReply.
     */
    @Override
    public void onDataReply(String url, int code, Object data) {
        onRequestSuccess(url, code, data);
    }

    /**
     * The presenters deliver a failed reply through onErrorReply.
     */
    @Override
    public void onErrorReply(String url, int code, Object data) {
        onRequestError(url, code, data);
    }

    @Override
    public void showLoading() {
        LoadingDialog2.show(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog2.dismiss(this);
    }

    /**
     * Whether a touch at the event's position should close the keyboard of the focused view v.
     */
    public boolean isTouchAboveInput(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = getCurrentFocus();
            if (focused != null && isTouchAboveInput(focused, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The title bar's back icon finishes the screen; subclasses extend this and call super.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comm_left_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LoadingDialog2.dismiss(this);
        if (presenter != null) {
            presenter.detachView(this);
        }
        super.onDestroy();
    }
}
