/*
 * Fills PersonalInfoActivity's six view fields by looking up each id in a root view and requiring
 * the expected type, and empties them again in unbind.
 */
package com.garritix.brother.brotheraides.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garritix.brother.brotheraides.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
    private PersonalInfoActivity activity;

    @UiThread
    public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
        // With no root given, the lookup runs in the activity window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
        this.activity = target;
        // findRequiredViewAsType fails with the quoted field description when the id is missing,
        // so a layout lacking any of these ids cannot bind.
        target.tvGroupNickname = Utils.findRequiredViewAsType(source, R.id.tv_group_nickname, "field 'tvGroupNickname'", TextView.class);
        target.tvMobilePhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobile_phone_number, "field 'tvMobilePhoneNumber'", TextView.class);
        target.tvWeiXinNumber = Utils.findRequiredViewAsType(source, R.id.tv_wei_xin_number, "field 'tvWeiXinNumber'", TextView.class);
        target.tvZhiFuBao = Utils.findRequiredViewAsType(source, R.id.tv_zhi_fu_bao, "field 'tvZhiFuBao'", TextView.class);
        target.descRecyclerView = Utils.findRequiredViewAsType(source, R.id.desc_recycler_view, "field 'descRecyclerView'", RecyclerView.class);
        target.tvDescTitle = Utils.findRequiredViewAsType(source, R.id.tv_desc_title, "field 'tvDescTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalInfoActivity target = this.activity;
        // The target reference is dropped before the fields are cleared, so a second unbind throws
        // instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.tvGroupNickname = null;
        target.tvMobilePhoneNumber = null;
        target.tvWeiXinNumber = null;
        target.tvZhiFuBao = null;
        target.descRecyclerView = null;
        target.tvDescTitle = null;
    }
}
