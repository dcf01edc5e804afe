/*
 * Lists guild tasks in a CustomRecyclerView with pull-to-refresh and auto load-more turned off.
 * initData creates a TaskAwardPresenter and asks GuildApi for the type-2 task list; the reply
 * either fills the adapter or shows an empty view with a retry that calls initData again. A
 * guild-created bus event reloads the list. Tapping a task either posts "mt_news_show" and closes
 * the host activity, or claims the award and shows a dialog whose message also triggers another
 * list request.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.guild.GuildApi;
import com.garritix.brother.brotheraides.guild.bean.GuildDetails;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.presenter.PresenterContract.Presenter;
import com.garritix.brother.brotheraides.task.TaskAwardPresenter;
import com.garritix.brother.brotheraides.task.bean.TaskAwardEntity;
import com.garritix.brother.brotheraides.task.bean.TaskListEntity;
import com.garritix.brother.brotheraides.task.bean.TaskListItemEntify;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class GuildTaskFragment extends BaseMvpFragment
        implements GuildTaskAdapter.OnItemClickListener, MessageListener {

    private CustomRecyclerView recyclerView;
    private GuildTaskAdapter adapter;
    private TaskAwardPresenter taskHelper;
    private GuildDetails guildDetails;


    /**
     * A null argument is replaced by an empty GuildDetails, so the field is never null after this
     * call.
     */
    public void setGuildDetails(GuildDetails guildDetails) {
        this.guildDetails = guildDetails;

        if (this.guildDetails == null) {
            this.guildDetails = new GuildDetails();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guild_task_fragment, container, false);
    }


    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public GuildApi newPresenter() {
        return new GuildApi();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.guildtask_recyclerview);

        SmartRefreshLayout materialRefreshLayout = recyclerView.getRefreshLayout();
        RecyclerView mRecyclerView = recyclerView.getRefreshRecyclerView();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        //是否开启刷新
        materialRefreshLayout.setEnableRefresh(false);
        materialRefreshLayout.setEnableAutoLoadMore(false);

        adapter = new GuildTaskAdapter();
        adapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initData() {
        // The retry handlers call initData again, which builds a new TaskAwardPresenter each time
        // before re-requesting.
        taskHelper = new TaskAwardPresenter(getActivity());
        ((GuildApi) presenter).loadTaskListByType(2, "0");
    }


    @Override
    public void onErrorReply(String tag, int code, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        super.onErrorReply(tag, code, dataEntity);

        // If nothing is loaded yet, a failed task request shows the empty view with a retry; if
        // rows are already shown, they stay and only a toast appears.
        if (tag.equals(ApiUrls.taskTypeUrl)) {
            //调用接口失败，处理
            if (adapter.getDataList() == null || adapter.getDataList().size() <= 0) {
                //显示异常提示
                recyclerView.showEmptyView("", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerView.showLoading();
                        initData();
                    }
                });
            } else {
                ToastUtils.show2(getActivity(), "");
            }
        } else {
            if (ApiUrls.taskTypeUrl.equals(tag)) {
                AppUtils2.handleEntityError(dataEntity, getActivity());
            }
        }

    }

    @Override
    public void onDataReply(String tag, int code, Object reply) {
        DataEntity dataEntity = (DataEntity) reply;
        super.onDataReply(tag, code, dataEntity);

        if (tag.equals(ApiUrls.taskTypeUrl)) {
            //获取列表成功，绑定数据
            List<TaskListItemEntify> dataList = ((TaskListEntity) dataEntity.data).guild_task;

            // The list is shown when it has rows or when the reply tag is not "0". For example, an
            // empty list with tag "1" (the reload after guild creation) is still shown as empty
            // content, while an empty list with tag "0" gets the empty view.
            if ((dataList != null && dataList.size() > 0) || !dataEntity.tag.equals("0")) {
                adapter.setDataList(dataList);
                recyclerView.showContent();

            } else {
                recyclerView.showEmptyView("暂无入会申请！", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerView.showLoading();
                        initData();
                    }
                });
            }

        } else if (ApiUrls.taskTypeUrl.equals(tag)) {
            TaskListEntity list = (TaskListEntity) dataEntity.data;
            String type = dataEntity.tag;
            if ("1".equals(type)) {
                adapter.setDataList(list.personal_task);
            } else if ("2".equals(type)) {
                adapter.setDataList(list.guild_task);
            }
            recyclerView.showContent();
        }
    }


    @Override
    public void onDestroyView() {
        EventBus2.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onMessage(String eventTag, Object eventObj) {
        // Reloads with second argument "1", so an empty result from this reload is shown as
        // content rather than the empty view.
        if (eventTag.equals("MT_Guild_Create_OK")) {
            //创建公会成功
            ((GuildApi) presenter).loadTaskListByType(2, "1");
        }
    }

    @Override
    public void onItemClick(TaskListItemEntify entify) {
        // Unread tasks hand off through the bus and close the host activity; all other tasks go
        // through the award request, whose callback is set right after submitAward.
        if (isUnread(entify)) {
            EventBus2.getInstance().post("mt_news_show", null);
            getActivity().finish();
        } else {
            taskHelper.submitAward(entify.typeid, entify.give_ruleid);
            taskHelper.setCallback(new TaskAwardPresenter.AwardCallback() {
                @Override
                public void onAwardReceived(TaskAwardEntity awardEntity, String msg) {
                    showAward(awardEntity, msg);
                }
            });
        }
    }

    private void showAward(TaskAwardEntity awardEntity, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Takes the text before the first "|" as the id for the next list request, so a
            // non-empty msg must contain that character.
            String guid = msg.substring(0, msg.indexOf("|"));
            ((GuildApi) presenter).loadTaskList(guid);
        }
        // The dialog is shown whether or not msg is empty.
        DialogUtils2.createInputDialog(getActivity(), msg, awardEntity.gold, true);
    }


    /**
     * 任务今日是否未读
     */
    private boolean isUnread(TaskListItemEntify entify) {
        // Only two typeid and give_ruleid pairs are checked: 1/1 reads the personal status and 2/5
        // reads the guild status, with "0" meaning unread. For example, typeid "2", give_ruleid
        // "5" and today_guild_read_status "0" give true. Any other pair gives false and goes to
        // the award path.
        boolean unread = false;
        if ("1".equals(entify.typeid) && "1".equals(entify.give_ruleid)) {
            unread = "0".equals(entify.today_personal_read_status);
        } else if ("2".equals(entify.typeid) && "5".equals(entify.give_ruleid)) {
            unread = "0".equals(entify.today_guild_read_status);
        }
        return unread;
    }
}
