package com.garritix.brother.brotheraides.guild.my;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.carema.util.ClickUtil;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.guild.bean.GuildMember;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.BaseRecyclerAdapter;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.RecyclerViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GuildMemberAdapter extends BaseRecyclerAdapter<GuildMember> {

    private OnMemberClickListener listener;

    public GuildMemberAdapter(FragmentActivity context) {
        super(context);
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is reordered in place before it reaches the base adapter, so the caller's list
     * changes too.
     */
    @Override
    public void setData(List<GuildMember> list) {
        super.setData(moveSelfToFront(list));
    }

    /**
     * Lists with fewer than two members are returned unchanged. Otherwise members are sorted by
     * role, highest first, and the current user is then moved to index 0. For example, roles [1, 0
     * (self), 2] become [self, 2, 1].
     */
    public List<GuildMember> moveSelfToFront(List<GuildMember> members) {

        if (members != null && members.size() >= 2) {

            sortByRoleDesc(members);

            GuildMember self = null;

            for (GuildMember member : members)
                if (ComponentRegistry.getUserProfile().getUid().equals(member.uid)) {
                    self = member;
                    // Breaking right after the remove is required; continuing the for-each over
                    // the modified list would throw ConcurrentModificationException.
                    members.remove(self);
                    break;
                }

            if (self != null) {
                members.add(0, self);
            }
        }
        return members;
    }

    /**
     * Collections.sort is stable, so members with the same role keep the order they arrived in.
     */
    public static void sortByRoleDesc(List<GuildMember> members) {

        Collections.sort(members, new Comparator<GuildMember>() {
            @Override
            public int compare(GuildMember o1, GuildMember o2) {
                return compareRole(o1, o2);
            }

            public int compareRole(GuildMember o1, GuildMember o2) {
                // 降序
                return Integer.compare(o2.role, o1.role);
            }
        });
    }

    @Override
    public int[] getItemLayoutIds() {
        return new int[]{R.layout.guild_member_adapter};
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        GuildMember member = getItem(position);
        ImageView avaterView = (ImageView) holder.getView(R.id.guild_member_avater);
        TextView nameView = (TextView) holder.getView(R.id.guild_member_name);
        TextView identityView = (TextView) holder.getView(R.id.guild_member_identity);
        Button detailsButton = (Button) holder.getView(R.id.guild_member_details);

        ImageLoader3.displayImageWithDefaults(getContext(), member.headpic, avaterView);
        nameView.setText(member.nickname);
        identityView.setText(member.getRole());

        // INVISIBLE rather than GONE keeps the user's own row laid out like the others.
        if (member.uid.equals(ComponentRegistry.getUserProfile().getUid()))
            detailsButton.setVisibility(View.INVISIBLE);
        else
            detailsButton.setVisibility(View.VISIBLE);

        // The listener is set on every bind because holders are recycled; it captures the member
        // bound at this position.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickUtil.isFastClick(300)) return;

                if (listener != null) listener.onMemberClick(member);
            }
        });
    }

    /**
     * Always 0, matching the single layout in getItemLayoutIds.
     */
    @Override
    public int getLayoutIndex(int position) {
        return 0;
    }

    public interface OnMemberClickListener {
        void onMemberClick(GuildMember member);
    }
}
