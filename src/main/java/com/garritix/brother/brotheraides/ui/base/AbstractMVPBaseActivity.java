/*
 * Base activity for presenter-driven screens. initLayout inflates the layout id a subclass
 * supplies, and initView binds views with ButterKnife and attaches the activity to its presenter.
 * onDestroy detaches the presenter and unbinds. The subclass must itself implement V, because the
 * activity is cast to V on both attach and detach.
 */
package com.garritix.brother.brotheraides.ui.base;

import android.app.Activity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garritix.brother.brotheraides.mvp.BasePresenter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;

public abstract class AbstractMVPBaseActivity<V extends ResponseCallback, P extends BasePresenter<V>> extends BaseActivity {
    protected P presenter;
    private Unbinder unbinder;
    protected Activity activity;
    @Override
    protected void initLayout() {
        setContentView(getLayoutId());
    }

    @Override
    public void initView() {
        unbinder= ButterKnife.bind(this);
        activity=this;
        // A presenter that is already set is kept and reused; createPresenter runs only when it is
        // missing. A null result fails fast here rather than at the first presenter call.
        if(null==presenter){
            presenter=createPresenter();
        }
        if(null == presenter){
            throw new NullPointerException("presenter不能为空");
        }else{
            presenter.attachView((V) this);
        }
    }

    protected abstract int getLayoutId();
    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != presenter){
            presenter.detachView((V) this);
        }
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
        if(null!=activity){
            activity=null;
        }
    }

}
