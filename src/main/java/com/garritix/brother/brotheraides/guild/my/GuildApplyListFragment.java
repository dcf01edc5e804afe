/*
 * Shows a guild's admission requests in a list and sends the manager's accept or ignore choice to
 * the server. initData asks the GuildApi presenter for the list using the guild id from
 * setGuildDetails, so that setter must run before it. The reply either fills the adapter or shows
 * an error view whose retry repeats the request. Tapping a row opens ApplyDialog; the dialog's
 * choice updates the row and loops back into onApplyAction, which calls handleJoinRequest. The
 * outcome of that request comes back as body.tag, which picks the toast and decides whether an
 * agree event is posted on EventBus2.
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
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.ApplyDialog;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.bean.GuildAdmissionApply;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.RecyclerViewHolder;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.velnetor.tools.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Lists pending admission requests for one guild and lets the manager open, accept or ignore each
 * one. Replies arrive through onErrorReply and onDataReply keyed by apiTag, so both handlers branch on
 * the same two URLs.
 */
public class GuildApplyListFragment extends BaseMvpFragment<PresenterContract.Presenter, DataEntity> implements GuildApplyAdapter.OnApplyActionListener, RecyclerViewHolder.OnItemClickListener {

    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GuildApplyAdapter adapter;
    private GuildDetails guildDetails;

    public void setGuildDetails(GuildDetails guildDetails) {
        this.guildDetails = guildDetails;

        // A null argument is swapped for an empty GuildDetails so initData can read guild_id
        // without a null check.
        if (this.guildDetails == null)
            this.guildDetails = new GuildDetails();
    }

    @Override
    public PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * The presenter built here is a GuildApi, which is what lets initData and onApplyAction cast
     * presenter to GuildApi.
     */
    public GuildApi newPresenter() {
        return new GuildApi();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guild_applylist_fragment, container, false);
    }

    @Override
    public void initViews(@NonNull View view, @NonNull Bundle savedInstanceState) {

        recyclerView = (CustomRecyclerView) view.findViewById(R.id.applylist_recyclerview);
        refreshLayout = recyclerView.getRefreshLayout();
        RecyclerView applyListView = recyclerView.getRefreshRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        applyListView.setLayoutManager(layoutManager);

        LinearLayout linearLayout = recyclerView.getRefreshLayoutHeader();
        View header = getLayoutInflater().inflate(R.layout.guild_applylist_header, (ViewGroup) view.findViewById(android.R.id.content), false);
        // The header gets its height from the dd_dp30 dimension in pixels and goes into the list's
        // header container, not into the adapter as a row.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ApplicationHelper.sContext.getResources().getDimensionPixelSize(R.dimen.dd_dp30)));
        linearLayout.addView(header);
        // Pull-to-refresh is turned off, so reloads here come from the retry action on the error
        // view.
        refreshLayout.setEnableRefresh(false);
        adapter = new GuildApplyAdapter(getActivity());
        applyListView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        // Both listeners are set on the adapter created in initViews, so this must run after it.
        adapter.setOnApplyActionListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        //请求入会申请列表
        ((GuildApi) presenter).loadAdmissionApplies(guildDetails.guild_id);
    }

    @Override
    public void onErrorReply(String apiTag, int code, DataEntity body) {
        super.onErrorReply(apiTag, code, body);

        if (apiTag.equals(ApiUrls.guildApplyListUrl)) {
            // With no rows yet, the full error view with a retry replaces the list; if rows are
            // already shown they stay and only a toast reports the failure.
            if (adapter.getData() == null || adapter.getData().size() <= 0)
                recyclerView.showError("请求出错！", "重试", v -> {
                    recyclerView.showLoading();
                    initData();
                });
            else ToastUtils.show2(getActivity(), "请求出错！");

        } else if (apiTag.equals(ApiUrls.guildApplyUrl)) {
            //Tag为加入的type:1加入，2拒绝
            adapter.markAsPending(body.tag);
            // The toast text comes from the error body sent by the server.
            ToastUtil.showToast(getActivity(), body.msg);
        }
    }

    @Override
    public void onDataReply(String apiTag, int code, DataEntity body) {
        super.onDataReply(apiTag, code, body);

        if (apiTag.equals(ApiUrls.guildApplyListUrl)) {
            // The unchecked cast relies on body.data holding a list of GuildAdmissionApply items.
            List<GuildAdmissionApply> applies = (List<GuildAdmissionApply>) body.data;

            // A null or empty list shows the empty-state message through the error view, with the
            // same retry as a failed request.
            if (applies != null && applies.size() > 0) {
                adapter.setData(applies);
                recyclerView.showContent();

            } else recyclerView.showError("暂无入会申请！", "重试", v -> {
                recyclerView.showLoading();
                initData();
            });

        } else if (apiTag.equals(ApiUrls.guildApplyUrl)) {

            // body.tag carries the action type as a string: "1" toasts and posts
            // MT_Guild_Apply_Agree with no payload for EventBus2 subscribers, "2" only toasts, and
            // any other tag does nothing.
            if (String.valueOf(1).equals(body.tag)) {
                ToastUtil.showToast(getActivity(), "添加成功");
                EventBus2.getInstance().post("MT_Guild_Apply_Agree", null);
            } else if (String.valueOf(2).equals(body.tag)) {
                ToastUtil.showToast(getActivity(), "忽略成功");
            }
        }
    }

    @Override
    public void onApplyAction(boolean isDetails, int type, GuildAdmissionApply apply) {

        // On the details path type is not read, because the dialog supplies the chosen type;
        // otherwise type goes out as a string, so 1 becomes "1", the same form onDataReply
        // compares body.tag against.
        if (isDetails) {
            ApplyDialog dialog = new ApplyDialog(getActivity());
            dialog.setApply(apply);
            dialog.setListener((chosenType, chosenApply) -> {
                // The row is updated before the request is sent; a failed reply then goes through
                // the guildApplyUrl branch of onErrorReply.
                adapter.updateApplyStatus(chosenType, chosenApply.apply_uid);
                onApplyAction(false, chosenType, chosenApply);
            });
            dialog.show(getActivity());

        } else ((GuildApi) presenter).handleJoinRequest(apply.request_id, String.valueOf(type));
    }

    @Override
    public void onItemClick(View view, int position) {
        GuildAdmissionApply apply = adapter.getItem(position);
        // Row taps always take the details path, where the 0 passed as type is not read.
        onApplyAction(true, 0, apply);
    }
}
