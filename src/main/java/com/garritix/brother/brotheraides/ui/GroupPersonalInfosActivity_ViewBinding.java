/*
 * Binds views from a GroupPersonalInfosActivity layout into that activity's fields, and routes
 * clicks on four clear icons and the add-description row to its onViewClicked. The constructor
 * looks up each view under a root, casts it, stores it on the target and attaches click listeners
 * where needed. Views that carry listeners are also kept in this object's own fields so that
 * unbind can detach them. unbind may run once: it nulls the target's view fields and clears every
 * listener set here.
 */
package com.garritix.brother.brotheraides.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garritix.brother.brotheraides.R;

public class GroupPersonalInfosActivity_ViewBinding implements Unbinder {
    private GroupPersonalInfosActivity target;

    private View addDescribeView;
    private View clearNicknameView;
    private View clearPhoneNumberView;
    private View clearWeiXinNumberView;
    private View clearZhifubaoView;

    @UiThread
    public GroupPersonalInfosActivity_ViewBinding(GroupPersonalInfosActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set before this constructor runs, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupPersonalInfosActivity_ViewBinding(final GroupPersonalInfosActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has the wrong class; the
        // quoted string names the field in that error message.
        target.mEtGroupNickname = Utils.findRequiredViewAsType(source, R.id.et_group_nickname, "field 'mEtGroupNickname'", EditText.class);
        target.mEtMobilePhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile_phone_number, "field 'mEtMobilePhoneNumber'", EditText.class);
        target.mEtZhiFuBao = Utils.findRequiredViewAsType(source, R.id.et_zhi_fu_bao, "field 'mEtZhiFuBao'", EditText.class);
        target.mEtWeiXinNumber = Utils.findRequiredViewAsType(source, R.id.et_wei_xin_number, "field 'mEtWeiXinNumber'", EditText.class);
        target.mLlDescContainer = Utils.findRequiredViewAsType(source, R.id.ll_desc_container, "field 'mLlDescContainer'", LinearLayout.class);
        // Found and cast in two steps because the same view also gets a listener, and the untyped
        // reference is kept in clearNicknameView for unbind.
        view = Utils.findRequiredView(source, R.id.iv_clear_nickname, "field 'mIvClearNickname' and method 'onViewClicked'");
        target.mIvClearNickname = Utils.castView(view, R.id.iv_clear_nickname, "field 'mIvClearNickname'", ImageView.class);
        clearNicknameView = view;
        // The debouncing listener ignores a click that arrives before a reset posted to the main
        // thread has run, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The five listeners share one handler, which receives the clicked view so it can
                // tell the sources apart by id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_phone_number, "field 'mIvClearPhoneNumber' and method 'onViewClicked'");
        target.mIvClearPhoneNumber = Utils.castView(view, R.id.iv_clear_phone_number, "field 'mIvClearPhoneNumber'", ImageView.class);
        clearPhoneNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_wei_xin_number, "field 'mIvClearWeiXinNumber' and method 'onViewClicked'");
        target.mIvClearWeiXinNumber = Utils.castView(view, R.id.iv_clear_wei_xin_number, "field 'mIvClearWeiXinNumber'", ImageView.class);
        clearWeiXinNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear_zhifubao, "field 'mIvClearZhifubao' and method 'onViewClicked'");
        target.mIvClearZhifubao = Utils.castView(view, R.id.iv_clear_zhifubao, "field 'mIvClearZhifubao'", ImageView.class);
        clearZhifubaoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        // This row has a click handler but no target field, so addDescribeView is the only
        // reference kept to it.
        view = Utils.findRequiredView(source, R.id.ll_add_describe, "method 'onViewClicked'");
        addDescribeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupPersonalInfosActivity target = this.target;
        // A second call throws, because the first call clears target just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtGroupNickname = null;
        target.mEtMobilePhoneNumber = null;
        target.mEtZhiFuBao = null;
        target.mEtWeiXinNumber = null;
        target.mLlDescContainer = null;
        target.mIvClearNickname = null;
        target.mIvClearPhoneNumber = null;
        target.mIvClearWeiXinNumber = null;
        target.mIvClearZhifubao = null;
        target.mScrollView = null;

        // Removing the listeners drops their references to the activity, so views that outlive
        // this binding do not keep it reachable.
        clearNicknameView.setOnClickListener(null);
        clearNicknameView = null;
        clearPhoneNumberView.setOnClickListener(null);
        clearPhoneNumberView = null;
        clearWeiXinNumberView.setOnClickListener(null);
        clearWeiXinNumberView = null;
        clearZhifubaoView.setOnClickListener(null);
        clearZhifubaoView = null;
        addDescribeView.setOnClickListener(null);
        addDescribeView = null;
    }
}
