/*
 * Binds one guild per row and handles its join button. bindItem fills the row and attaches a
 * listener holding that row's guild id. join sends the request through a fresh GuildApi with its
 * own callback, so it does not depend on the hosting screen's presenter. showMessage chooses the
 * toast text: the server's message when there is one, otherwise a fixed fallback that depends on
 * the outcome.
 */
package com.garritix.brother.brotheraides.guild;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.guild.bean.GuildRecommend;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.BaseRecyclerAdapter;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.RecyclerViewHolder;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;

import okhttp3.Call;

/**
 * Guild rows of the search and recommendation lists: avatar, name, id, members, admission
 * condition and declaration, and a join button. Joining sends guild/join: code 0 means the user
 * is in and the guild opens; a guild that reviews its applicants answers 201503 (request sent).
 * Either way the server's message is shown.
 */
public class SearchResultAdapter extends BaseRecyclerAdapter<GuildRecommend> {

    /**
     * Used for the image loading, the toasts and starting the guild screen.
     */
    private final Activity activity;

    public SearchResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int[] getItemLayoutIds() {
        return new int[]{R.layout.guild_search_result_item};
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {
        final GuildRecommend guild = getItem(position);
        // The info line shows an empty condition when signin_condition_title is null, rather than
        // the text "null".
        ImageLoader3.loadDefault(activity, guild.group_pic, (ImageView) holder.getView(R.id.guild_search_item_avatar));
        ((TextView) holder.getView(R.id.guild_search_item_name)).setText(guild.guild_name);
        ((TextView) holder.getView(R.id.guild_search_item_info)).setText("ID：" + guild.guild_id + "    成员：" + guild.guild_num
                + "人    条件：" + (guild.signin_condition_title == null ? "" : guild.signin_condition_title));
        ((TextView) holder.getView(R.id.guild_search_item_declaration)).setText(guild.guild_declaration);
        // The listener is set again on every bind, so a recycled row always joins the guild it
        // currently shows.
        holder.getView(R.id.guild_search_item_join).setOnClickListener(v -> join(guild.guild_id));
    }

    private void join(final String guildId) {
        new GuildApi().joinGuild(guildId, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity data) {
                // The toast comes first, then the guild screen opens with the joined guild's id.
                showMessage(data, "加入公会成功！");
                ActivityNavigator.startGuildMyActivity(activity, guildId);
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity data, Exception e) {
                // Only code 201503 changes the fallback text; any other failure falls back to the
                // generic message.
                showMessage(data, code == 201503 ? "申请已发送，请等待审核！" : "申请加入公会失败！");
            }
        });
    }

    private void showMessage(DataEntity data, String fallback) {
        // A null reply or an empty msg falls back to the given text.
        ToastUtils.show2(activity, data != null && !TextUtils.isEmpty(data.msg) ? data.msg : fallback);
    }
}
