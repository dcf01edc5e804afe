/*
 * Binds guild admission applications to list rows that show the nickname and time, with agree and
 * detail buttons whose taps go to an OnApplyActionListener. Status strings drive each row: "0"
 * means pending and gives the agree button its active background, and any other value gives the
 * inactive one. An agree tap sets the status to "1" locally before notifying the listener.
 * updateApplyStatus and markAsPending let the owner set the final outcome or put a row back to
 * "0".
 */
package com.garritix.brother.brotheraides.guild.my;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.guild.bean.GuildAdmissionApply;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.BaseRecyclerAdapter;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.RecyclerViewHolder;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.DateUtils;

public class GuildApplyAdapter extends BaseRecyclerAdapter<GuildAdmissionApply> {
    private OnApplyActionListener listener;
    public GuildApplyAdapter(FragmentActivity activity) {
        super(activity);
    }
    public void setOnApplyActionListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the first application from this uid back to "0", then redraws the whole list; an
     * unknown uid changes nothing but still redraws.
     */
    public void markAsPending(@NonNull String uid) {
        for (GuildAdmissionApply apply : getItems()) {
            if (uid.equals(apply.apply_uid)) {
                apply.status = "0";
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * agree 1 gives "1" and any other value gives "2", but only a pending ("0") item changes. For
     * example, once the agree tap has set "1", this call leaves it "1" even with agree 0. Only the
     * first uid match is examined.
     */
    public void updateApplyStatus(int agree, String uid) {
        for (GuildAdmissionApply apply : getItems()) {
            if (uid.equals(apply.apply_uid)) {
                // 仅状态为 "0" 的申请可更新
                if (apply.status.equals("0")) {
                    apply.status = agree==1 ? "1" : "2";
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

        @Override
        public int getLayoutIndex(int position) {
            return 0;
        }

        @Override
        public int[] getItemLayoutIds() {
            return new int[]{R.layout.guild_applylist_adapter};
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            final GuildAdmissionApply apply = getItem(position);
            TextView nameView= (TextView) holder.getView(R.id.guild_apply_name);
            TextView timeView= (TextView) holder.getView(R.id.guild_apply_time);
            TextView agreeView= (TextView) holder.getView(R.id.guild_apply_agree);
            TextView detailsView= (TextView) holder.getView(R.id.guild_apply_details);
            nameView.setText(apply.apply_nickname);
            timeView.setText(DateUtils.formatSlashDateMinute(apply.create_time));
            if("0".equals(apply.status)){
                agreeView.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg));
            }else{
                agreeView.setBackground(ApplicationHelper.getDrawableById(R.drawable.btn_item_small_bg_no_click_two));
            }
            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored without a listener or for items that are not pending, so each
                    // application can be agreed once from its row. The list redraws before the
                    // listener is called, with action 1.
                    if (listener != null&&apply.status.equals("0")) {
                        apply.status="1";
                        notifyDataSetChanged();
                        listener.onApplyAction(false, 1, apply);
                    }
                }
            });

            detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Detail taps reach the listener whatever the status, with detail true and
                        // action 2.
                        listener.onApplyAction(true, 2, apply);
                    }
                }
            });




    }
    public interface OnApplyActionListener {
        /**
         * @param detail 是否点击了详情
         * @param action 点击同意时为 1，点击详情时为 2
         * @param apply  对应的申请
         */
        void onApplyAction(boolean detail, int action, GuildAdmissionApply apply);
    }
}
