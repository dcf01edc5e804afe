/*
 * Shows one guild admission condition as a row with a title and an icon whose drawable depends on
 * whether the condition is marked selected. The constructor inflates the layout and calls
 * refreshView, which finds and binds the views. updateSelection relies on that, because it reuses
 * the icon view found there. The panel keeps the condition object it was given and changes its
 * selected flag in place, so the caller sees the change through getCondition.
 */
package com.garritix.brother.brotheraides.guild.create;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.guild.bean.GuildSigninCondition;
import com.garritix.brother.brotheraides.library.view.panel.BasePanel;

/**
 * 公会入会条件
 */
public class GuildAdmissionConditionPanel extends BasePanel {
    /**
     * The same object the caller passed in; updateSelection writes its selected flag directly.
     */
    private GuildSigninCondition condition;
    private ImageView iconView;
    private TextView titleView;

    public GuildAdmissionConditionPanel(Context context, GuildSigninCondition condition) {
        super(context);
        this.condition = condition;
        setContentLayout(R.layout.guild_admission_condition_panel);
        refreshView();
    }

    /**
     * Looks the views up again on each call and sets the icon from condition.isSelected(): the
     * normal drawable when selected, the pressed drawable otherwise.
     */
    public void refreshView() {
        iconView = (ImageView) findView(R.id.guild_create_admission_condition_iv);
        titleView = (TextView) findView(R.id.guild_create_admission_condition_txt);
        titleView.setText(condition.signin_condition_title);
        if (condition.isSelected()) {
            iconView.setBackground(getActivity().getResources().getDrawable(R.mipmap.appitem_del_btn_normal));

        } else {
            iconView.setBackground(getActivity().getResources().getDrawable(R.mipmap.appitem_del_btn_pressed));
        }
    }

    /**
     * Compares by title only. A matching title marks the condition selected if it is not already;
     * any other title clears it. For example, passing "B" to panels titled "A" and "B" leaves only
     * B selected.
     */
    public void updateSelection(GuildSigninCondition selected) {
        if (condition.signin_condition_title.equals(selected.signin_condition_title)) {
            if (!condition.isSelected()) {
                iconView.setBackground(getActivity().getResources().getDrawable(R.mipmap.appitem_del_btn_normal));
                condition.setSelected(!condition.isSelected());
            }
        } else {
            iconView.setBackground(getActivity().getResources().getDrawable(R.mipmap.appitem_del_btn_pressed));
            condition.setSelected(false);
        }
    }

    public GuildSigninCondition getCondition() {
        return condition;
    }
}
