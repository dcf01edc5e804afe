/*
 * Wires the group detail screen's layout to a GroupDetailActivity. The constructor looks up each
 * required view by id and stores sixteen of them in the activity's fields. It also attaches a
 * debounced click listener to eleven views, and all eleven forward to the activity's
 * onViewClicked. The clickable views are kept in this object's own fields so unbind can later
 * detach their listeners. unbind must run after construction and only once; it clears the
 * activity's fields and listeners so the views can be released.
 */
package com.garritix.brother.brotheraides.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.view.DemoGridView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * ui----butterknife管理类
 */

public class GroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is also the marker that the
   * bindings were already cleared.
   */
  private GroupDetailActivity target;

  /**
   * Each viewXxx field keeps a clicked view reachable after construction. Six of these views are
   * never stored on the activity, and unbind needs all eleven to remove their listeners.
   */
  private View viewRlGroupMemberSize;

  private View viewLlGroupManaged;

  private View viewBtnGroupQuit;

  private View viewBtnGroupDismiss;

  private View viewNoBroughtGroupLl;

  private View viewLlGroupName;

  private View viewLlGroupCode;

  private View viewLlGroupAnnouncement;

  private View viewLlGroupPersonalInfo;

  private View viewLlGroupClean;

  private View viewLlGroupSearchChat;

  /**
   * Binds against the window's decor view, so lookups search the whole window content. The
   * activity's layout must already be set, or the first required lookup fails with an exception.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root under which every id is searched. A missing id or a wrong view type throws
   * and stops binding partway, leaving the fields assigned before it already set.
   */
  @UiThread
  public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts in one step. The quoted text names the
    // field in the error message if the view is absent or of another type.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", DemoGridView.class);
    target.mTvGroupMemberSize = Utils.findRequiredViewAsType(source, R.id.tv_group_member_size, "field 'mTvGroupMemberSize'", TextView.class);
    // Views that are both a field and a click target are first looked up untyped. The same
    // reference can then be cast for the field and still be used for the listener, and the
    // description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.rl_group_member_size, "field 'mRlGroupMemberSize' and method 'onViewClicked'");
    target.mRlGroupMemberSize = Utils.castView(view, R.id.rl_group_member_size, "field 'mRlGroupMemberSize'", RelativeLayout.class);
    viewRlGroupMemberSize = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap on quit or dismiss
    // does not run the handler twice. The clicked view v is the only argument onViewClicked
    // receives, so it is the sole way to tell the eleven sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvGroupMemberOnlinestatus = Utils.findRequiredViewAsType(source, R.id.tv_group_member_onlinestatus, "field 'mTvGroupMemberOnlinestatus'", TextView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
    target.mTvGroupAnnouncement = Utils.findRequiredViewAsType(source, R.id.tv_group_announcement, "field 'mTvGroupAnnouncement'", TextView.class);
    target.mIvDianManage = Utils.findRequiredViewAsType(source, R.id.iv_dian_manage, "field 'mIvDianManage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_group_managed, "field 'mLlGroupManaged' and method 'onViewClicked'");
    target.mLlGroupManaged = Utils.castView(view, R.id.ll_group_managed, "field 'mLlGroupManaged'", LinearLayout.class);
    viewLlGroupManaged = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Five switches are bound as fields only, with no listener here, so any toggle handling must
    // be attached elsewhere.
    target.mSwBtnGroupTop = Utils.findRequiredViewAsType(source, R.id.sw_btn_group_top, "field 'mSwBtnGroupTop'", SwitchButton.class);
    target.mSwBtnGroupNotfaction = Utils.findRequiredViewAsType(source, R.id.sw_btn_group_notfaction, "field 'mSwBtnGroupNotfaction'", SwitchButton.class);
    target.mSwBtnMaillist = Utils.findRequiredViewAsType(source, R.id.sw_btn_maillist, "field 'mSwBtnMaillist'", SwitchButton.class);
    target.mSwBtnReaded = Utils.findRequiredViewAsType(source, R.id.sw_btn_readed, "field 'mSwBtnReaded'", SwitchButton.class);
    target.mSwBtnScreenshot = Utils.findRequiredViewAsType(source, R.id.sw_btn_screenshot, "field 'mSwBtnScreenshot'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.btn_group_quit, "field 'mBtnGroupQuit' and method 'onViewClicked'");
    target.mBtnGroupQuit = Utils.castView(view, R.id.btn_group_quit, "field 'mBtnGroupQuit'", Button.class);
    viewBtnGroupQuit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_group_dismiss, "field 'mBtnGroupDismiss' and method 'onViewClicked'");
    target.mBtnGroupDismiss = Utils.castView(view, R.id.btn_group_dismiss, "field 'mBtnGroupDismiss'", Button.class);
    viewBtnGroupDismiss = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_brought_group_ll, "field 'mNoBroughtGroupLl' and method 'onViewClicked'");
    target.mNoBroughtGroupLl = Utils.castView(view, R.id.no_brought_group_ll, "field 'mNoBroughtGroupLl'", LinearLayout.class);
    viewNoBroughtGroupLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on, six views get a click listener but no activity field. findRequiredView is used
    // without a cast, and the reference lives only in this object.
    view = Utils.findRequiredView(source, R.id.ll_group_name, "method 'onViewClicked'");
    viewLlGroupName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_code, "method 'onViewClicked'");
    viewLlGroupCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_announcement, "method 'onViewClicked'");
    viewLlGroupAnnouncement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_personal_info, "method 'onViewClicked'");
    viewLlGroupPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_clean, "method 'onViewClicked'");
    viewLlGroupClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_search_chat, "method 'onViewClicked'");
    viewLlGroupSearchChat = view;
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
    // target is copied to a local and this.target is nulled before clearing begins. A repeat call
    // then sees null and fails fast at the check instead of clearing again.
    GroupDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all sixteen activity view fields, so any later use of them in the activity fails with
    // a NullPointerException rather than touching detached views.
    target.mGridView = null;
    target.mTvGroupMemberSize = null;
    target.mRlGroupMemberSize = null;
    target.mTvGroupMemberOnlinestatus = null;
    target.mTvGroupName = null;
    target.mTvGroupAnnouncement = null;
    target.mIvDianManage = null;
    target.mLlGroupManaged = null;
    target.mSwBtnGroupTop = null;
    target.mSwBtnGroupNotfaction = null;
    target.mSwBtnMaillist = null;
    target.mSwBtnReaded = null;
    target.mSwBtnScreenshot = null;
    target.mBtnGroupQuit = null;
    target.mBtnGroupDismiss = null;
    target.mNoBroughtGroupLl = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // the activity, so leaving them set would keep it reachable through the views.
    viewRlGroupMemberSize.setOnClickListener(null);
    viewRlGroupMemberSize = null;
    viewLlGroupManaged.setOnClickListener(null);
    viewLlGroupManaged = null;
    viewBtnGroupQuit.setOnClickListener(null);
    viewBtnGroupQuit = null;
    viewBtnGroupDismiss.setOnClickListener(null);
    viewBtnGroupDismiss = null;
    viewNoBroughtGroupLl.setOnClickListener(null);
    viewNoBroughtGroupLl = null;
    viewLlGroupName.setOnClickListener(null);
    viewLlGroupName = null;
    viewLlGroupCode.setOnClickListener(null);
    viewLlGroupCode = null;
    viewLlGroupAnnouncement.setOnClickListener(null);
    viewLlGroupAnnouncement = null;
    viewLlGroupPersonalInfo.setOnClickListener(null);
    viewLlGroupPersonalInfo = null;
    viewLlGroupClean.setOnClickListener(null);
    viewLlGroupClean = null;
    viewLlGroupSearchChat.setOnClickListener(null);
    viewLlGroupSearchChat = null;
  }
}
