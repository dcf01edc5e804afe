/*
 * Shows a guild's member list from GuildDetails loaded elsewhere; initData sends no request of its
 * own. initViews builds the list and shows the loading state. initData, which onDetailsLoaded
 * calls again, fills the adapter when the details hold members. Tapping a row or its details
 * button opens GuildMemberDialog for any member except the current user. Closing the dialog
 * redraws the list, so role changes made in it appear.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.guild.bean.GuildMember;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class GuildMemberFragment extends BaseMvpFragment implements GuildMemberAdapter.OnMemberClickListener {

    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GuildMemberAdapter adapter;
    private GuildDetails guildDetails;

    public void setGuildDetails(GuildDetails guildDetails) {
        this.guildDetails = guildDetails;
    }

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guild_member_fragment, container, false);
    }

    public GuildApi newPresenter() {
        return new GuildApi();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.guild_member_recyclerview);
        refreshLayout = recyclerView.getRefreshLayout();

        RecyclerView guildListView = recyclerView.getRefreshRecyclerView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        guildListView.setLayoutManager(layoutManager);

        LinearLayout linearLayout = recyclerView.getRefreshLayoutHeader();
        View header = getLayoutInflater().inflate(R.layout.guild_member_header, (ViewGroup) view.findViewById(android.R.id.content), false);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ApplicationHelper.sContext.getResources().getDimensionPixelSize(R.dimen.dd_dp30)));
        linearLayout.addView(header);
        refreshLayout.setEnableRefresh(false);
        // Refresh and load-more are both off, so the list changes only through initData.
        refreshLayout.setEnableLoadMore(false);
        adapter = new GuildMemberAdapter(getActivity());
        adapter.setOnMemberClickListener(this);
        guildListView.setAdapter(adapter);

        // The loading state stays until initData finds a non-empty member list; an empty or null
        // list leaves it as it is.
        recyclerView.showLoading();
        // Clicks flagged by AppUtils2.isWithinInterval(300) are dropped, so a double tap opens one
        // dialog.
        adapter.setOnItemClickListener((itemView, position) -> {

            if (AppUtils2.isWithinInterval(300)) return;

            GuildMember guildMember = adapter.getItem(position);
            showMemberDialog(guildMember);
        });
    }

    private void showMemberDialog(GuildMember member) {
        //自己的Item初始不作处理
        if (ComponentRegistry.getUserProfile().getUid().equals(member.uid)) return;

        GuildMemberDialog dialog = new GuildMemberDialog();
        dialog.setData(getGuildDetails(), member);
        // The dialog may change member.role on this same member object, so redrawing on dismiss
        // shows the new role label.
        dialog.setOnDismissListener(dismissed -> adapter.notifyDataSetChanged());
        dialog.show(getActivity());
    }

    /**
     * The adapter's click listeners are wired in initViews, so nothing is left to bind here.
     */
    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        List<GuildMember> member_list = getGuildDetails().member_list;
        if (member_list != null && member_list.size() > 0) {
            // GuildMemberAdapter.setData sorts and reorders this same member_list in place, so
            // guildDetails.member_list changes order too.
            adapter.setData(member_list);
            recyclerView.showContent();
        }
    }

    /**
     * Shows the members of the details just loaded.
     */
    public void onDetailsLoaded(GuildDetails guildDetails) {
        setGuildDetails(guildDetails);
        initData();
    }

    public GuildDetails getGuildDetails() {
        // Created on first use so the dialog and initData never receive null; a fresh GuildDetails
        // shows no members unless its member_list is filled.
        if (guildDetails == null) guildDetails = new GuildDetails();
        return guildDetails;
    }

    @Override
    public void onMemberClick(GuildMember member) {
        showMemberDialog(member);
    }
}
