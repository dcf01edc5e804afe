/*
 * Shows the task screen: a header with a weekly sign-in row, an optional banner carousel and
 * personal/guild tabs, above a pull-to-refresh task list. initData requests the task index, and
 * its reply in handleResponse is cached in taskList and drives the sign-in row, the guild button
 * and the banners. Tab clicks request a single type's list, and that reply is matched by its tag.
 * Task and sign-in clicks claim rewards through TaskAwardPresenter, whose success callback
 * refreshes the sign-in state or the current list and shows a reward dialog. EventBus2 messages
 * about guild changes and news updates trigger reloads.
 */
package com.garritix.brother.brotheraides.task;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.StartStopCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.news.view.ShareDialog;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.task.bean.TaskAwardEntity;
import com.garritix.brother.brotheraides.task.bean.TaskListEntity;
import com.garritix.brother.brotheraides.task.bean.TaskListItemEntify;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedHashMap;
import java.util.List;

public class TaskFragment extends BaseMvpFragment implements View.OnClickListener, MessageListener {
    private SmartRefreshLayout refreshLayout;
    private Button guildButton;
    private LinearLayout personLayout;
    private LinearLayout guildLayout;
    private TextView personTabText;
    private TextView guildTabText;
    private TextView guildNoText;
    private TextView personLine;
    private TextView guildLine;
    private CustomRecyclerView taskRecycler;
    private Button signinButton;
    private RecyclerView signinRecycler;
    private RecyclerView listRecycler;

    /**
     * Last successful index reply; null until one arrives, and several click paths return early
     * while it is null. Per-type replies never replace it.
     */
    private TaskListEntity taskList;
    private SignInAdapter signinAdapter;
    private TaskListAdapter taskAdapter;
    private TaskAwardPresenter awardPresenter;

    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;
    /**
     * Position of the highlighted indicator dot, updated by dot clicks and page changes; it is
     * kept across banner reloads.
     */
    private int bannerIndex;
    private BannerPagerAdapter bannerAdapter;

    /**
     * Started by the share dialog after an award confirm, it claims the times_box reward, so
     * taskList must already be loaded.
     */
    StartStopCallback awardDialogCallback = new StartStopCallback() {
        @Override
        public void onBegin() {
            awardPresenter.submitAward(taskList.times_box.typeid, taskList.times_box.give_ruleid);
        }

        @Override
        public void onEnd() {
        }
    };

    //=========================   网络请求回调  ================================================
    @Override
    public PresenterContract.Presenter createPresenter() {
        // loadTasks and loadTaskList cast the presenter to TaskListPresenter, so this must keep
        // returning that type.
        return newPresenter();
    }

    public TaskListPresenter newPresenter() {
        return new TaskListPresenter();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataReply(String url, int code, Object entity) {
        handleResponse(url, code, (DataEntity) entity);
    }

    @Override
    public void onErrorReply(String url, int code, Object entity) {
        handleError(url, code, (DataEntity) entity);
    }

    //=============================   页面内容相关  ==============================================
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.task_fragment, container, false);
    }

    @Override
    public void initViews(@NonNull View rootView, @NonNull Bundle savedInstanceState) {
        guildButton = rootView.findViewById(R.id.taskFragmenBtn);
        taskRecycler = rootView.findViewById(R.id.taskFragmenRecyclerView);
        // The refresh layout and the inner list both come from CustomRecyclerView, so
        // finishRefresh on it closes the same pull-to-refresh header.
        refreshLayout = taskRecycler.getRefreshLayout();
        listRecycler = taskRecycler.getRefreshRecyclerView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);
        // Load-more is off; the list only reloads through pull-to-refresh, tab clicks and event
        // messages.
        refreshLayout.setEnableLoadMore(false);

        // Inflated without a parent and then added to the refresh layout's header container
        // further down.
        View headerView = getLayoutInflater().inflate(R.layout.task_fragment_header, null);
        personLayout = headerView.findViewById(R.id.taskFragmenTaskPersonLayout);
        guildLayout = headerView.findViewById(R.id.taskFragmenTaskGuildLayout);
        personTabText = headerView.findViewById(R.id.taskFragmenTaskPersonTxtIns);
        personLine = headerView.findViewById(R.id.taskFragmenTaskPersonTxtLine);
        guildTabText = headerView.findViewById(R.id.taskFragmenTaskGuildTxtIns);
        guildNoText = headerView.findViewById(R.id.taskFragmenTaskGuildTxtInsNo);
        guildLine = headerView.findViewById(R.id.taskFragmenTaskGuildTxtLine);

        signinButton = headerView.findViewById(R.id.taskFragmentHeaderBtn);
        signinRecycler = headerView.findViewById(R.id.taskFragmentHeaderRecycler);
        bannerPager = headerView.findViewById(R.id.task_banner_view_pager);
        indicatorLayout = headerView.findViewById(R.id.task_banner_indicator_ll);

        CustomLinearLayoutManager signinLayoutManager = new CustomLinearLayoutManager(getActivity());
        signinLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The sign-in days form a fixed row, so scrolling is turned off through
        // CustomLinearLayoutManager.
        signinLayoutManager.setScrollEnabled(false);
        signinRecycler.setLayoutManager(signinLayoutManager);

        taskRecycler.getRefreshLayoutHeader().addView(headerView);
        listRecycler.setVerticalScrollBarEnabled(false);

        // Created here, so showBanners normally reuses this instance and only builds one if it is
        // null.
        bannerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
    }

    @Override
    public void bindListeners() {
        guildButton.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        guildLayout.setOnClickListener(this);
        signinButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A pull reloads the index without the loading view and resets to the personal
                // tab. finishRefresh(300) closes the header after 300 ms, whether or not the reply
                // has arrived.
                loadTasks(1, false);
                refreshLayout.finishRefresh(300);
            }
        });

        // The matching unregister is in onDestroy.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void initData() {
        // The first load shows the loading view; handleResponse writes into signinAdapter and
        // taskAdapter, which are created just below.
        loadTasks(1, true);

        signinAdapter = new SignInAdapter(getActivity());
        signinRecycler.setAdapter(signinAdapter);

        taskAdapter = new TaskListAdapter(getActivity());
        listRecycler.setAdapter(taskAdapter);
        // Personal tasks with rule "4" open profit details. Other personal tasks claim the reward,
        // unless a read is still pending, in which case the news screen is requested instead.
        taskAdapter.setListener(itemEntify -> {
            if ("1".equals(itemEntify.typeid)) {
                if ("4".equals(itemEntify.give_ruleid)) {
                    ActivityNavigator.startProfitDetailsActivity(getActivity(), itemEntify.typeid, itemEntify
                            .give_ruleid);
                } else {
                    if (isReadPending(itemEntify)) {
                        EventBus2.getInstance().post("mt_news_show", null);
                        return;
                    }
                    awardPresenter.submitAward(itemEntify.typeid, itemEntify.give_ruleid);
                }
            } else if ("2".equals(itemEntify.typeid)) {
                // Create-guild (rule "6") and search-guild (rule "7") tasks only act while the
                // user has no guild. Any other guild task sends a user without a guild to search,
                // and otherwise claims like a personal task.
                if ("6".equals(itemEntify.give_ruleid)) {
                    if (!isNotJoined(taskList.guild_join_status.status)) {
                        return;
                    }
                    ActivityNavigator.startGuildCreateActivity(getActivity());
                } else if ("7".equals(itemEntify.give_ruleid)) {
                    if (!isNotJoined(taskList.guild_join_status.status)) {
                        return;
                    }
                    ActivityNavigator.startGuildSearchActivity(getActivity());
                } else {
                    if (isNotJoined(taskList.guild_join_status.status)) {
                        ActivityNavigator.startGuildSearchActivity(getActivity());
                    } else {
                        if (isReadPending(itemEntify)) {
                            EventBus2.getInstance().post("mt_news_show", null);
                            return;
                        }
                        awardPresenter.submitAward(itemEntify.typeid, itemEntify.give_ruleid);
                    }
                }
            }
        });
        EventBus2.getInstance().register(this);

        // Initial the call of the award related functions
        awardPresenter = new TaskAwardPresenter(getActivity());
        awardPresenter.setCallback((entity, tag) -> {
            handleAwardResult(entity, tag);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.taskFragmenTaskPersonLayout:
                switchTab(1);
                // The tab highlight changes at once, while the list changes when the per-type
                // reply arrives.
                loadTaskList("1");
                break;
            case R.id.taskFragmenTaskGuildLayout:
                switchTab(2);
                loadTaskList("2");
                break;
            case R.id.taskFragmenBtn:
                if (taskList == null) {
                    return;
                }
                // Status "0" means no guild, so the button opens search; otherwise it opens the
                // user's own guild by its id.
                if ("0".equals(taskList.guild_join_status.status)) {
                    ActivityNavigator.startGuildSearchActivity(getActivity());
                } else {
                    ActivityNavigator.startGuildMyActivity(getActivity(), taskList.guild_join_status.guild_info
                            .guild_id);
                }
                break;
            case R.id.taskFragmentHeaderBtn:
                if (presenter == null || taskList == null) {
                    return;
                }
                // week_signin_total counts the days already signed and serves as the index of the
                // next day to claim; with 2 days signed, item 2 (the third day) is claimed.
                TaskListItemEntify itemEntify = taskList.signin_task.get(Integer.parseInt(taskList
                        .week_signin_total));
                awardPresenter.submitAward(itemEntify.typeid, itemEntify.give_ruleid);
                break;
            default:
                break;
        }
    }

    /**
     * tab only sets the highlight; the index request takes no parameters, and its reply always
     * fills the personal list.
     */
    private void loadTasks(int tab, boolean showView) {
        if (presenter != null) {
            ((TaskListPresenter) presenter).loadTaskList(ApiUrls.taskIndexUrl, new LinkedHashMap<>(), showView);
        }
        switchTab(tab);
    }

    /**
     * The reply's tag, "1" or "2", tells handleResponse whether to show the personal or the guild
     * list.
     */
    private void loadTaskList(String typeId) {
        if (presenter != null) {
            LinkedHashMap<String, String> postMap = new LinkedHashMap<>();
            postMap.put("typeid", typeId);
            ((TaskListPresenter) presenter).loadTaskListRefresh(ApiUrls.taskTypeUrl, postMap);
        }
    }

    private void switchTab(int tab) {
        // getResources throws when the fragment is not attached, so tab styling is skipped then.
        if (!TaskFragment.this.isAdded()) {
            return;
        }

        // Tab 1 highlights personal and hides the guild button; any other value highlights guild
        // and shows it.
        if (1 == tab) {
            personTabText.setTextColor(getResources().getColor(R.color.app_theme_color));
            personLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
            guildTabText.setTextColor(getResources().getColor(R.color.color_c5c5c5));
            guildLine.setBackgroundColor(getResources().getColor(R.color.color_c5c5c5));
            guildButton.setVisibility(View.GONE);
        } else {
            personTabText.setTextColor(getResources().getColor(R.color.color_c5c5c5));
            personLine.setBackgroundColor(getResources().getColor(R.color.color_c5c5c5));
            guildTabText.setTextColor(getResources().getColor(R.color.app_theme_color));
            guildLine.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
            guildButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void handleResponse(String url, int code, DataEntity entity) {
        super.onDataReply(url, code, entity);
        if (ApiUrls.taskIndexUrl.equals(url)) {
            if (code == 0) {
                // Cached for later clicks, per-type replies and award handling.
                taskList = (TaskListEntity) entity.data;

                if (taskList != null) {
                    signinAdapter.setSigninDays(taskList.week_signin_total);
                    signinAdapter.setItems(taskList.signin_task);

                    updateSigninButton(taskList);
                    // The adapter gets a "type|join status" string, for example "1|0" for the
                    // personal tab with no guild.
                    taskAdapter.setTypeAndStatus(1 + "|" + taskList.guild_join_status.status);
                    taskAdapter.setItems(taskList.personal_task);
                    taskRecycler.finishRefresh();

                    // Without a guild, the button reads "search guild" at 15dp with the hint
                    // visible. With a guild, it shows the name and member count at 12dp; for
                    // example, a guild "A" with 12 members shows "A 12人".
                    if ("0".equals(taskList.guild_join_status.status)) {
                        guildNoText.setVisibility(View.VISIBLE);
                        guildButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                        guildButton.setText(getResources().getString(R.string.task_search_guild));
                    } else {
                        guildNoText.setVisibility(View.GONE);
                        guildButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        guildButton.setText(taskList.guild_join_status.guild_info.guild_name +
                                " " + taskList.guild_join_status.guild_info.guild_num + "人");
                    }

                    List<TaskListEntity.BannerBean> banners = taskList.getAdlist();
                    // The pager is shown only when at least one banner exists; null or empty hides
                    // it.
                    if (banners != null && banners.size() > 0) {
                        showBanners(banners);
                        bannerPager.setVisibility(View.VISIBLE);
                    } else {
                        bannerPager.setVisibility(View.GONE);
                    }
                }
            }
        } else if (ApiUrls.taskTypeUrl.equals(url)) {
            // This local shadows the field: only the requested type's list is read from the reply,
            // while the join status comes from the cached index.
            TaskListEntity taskList = (TaskListEntity) entity.data;
            String tag = entity.tag;

            // Before any index reply there is no join status to combine with, so only the refresh
            // is closed.
            if (this.taskList == null) {
                taskRecycler.finishRefresh();
                return;
            }
            taskAdapter.setTypeAndStatus(tag + "|" + this.taskList.guild_join_status.status);
            if ("1".equals(tag)) {
                taskAdapter.setItems(taskList.personal_task);
            } else if ("2".equals(tag)) {
                taskAdapter.setItems(taskList.guild_task);
            }
            taskRecycler.finishRefresh();
        }
    }

    private void showBanners(List<TaskListEntity.BannerBean> banners) {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerPagerAdapter();
        }
        bannerAdapter.setBanners(banners);
        bannerAdapter.notifyDataSetChanged();

        indicatorLayout.removeAllViews();
        // Listeners and dots are rebuilt on each call, so clearing first keeps page listeners from
        // piling up across reloads; a single banner gets no dots and no listener.
        bannerPager.clearOnPageChangeListeners();
        if (banners.size() > 1) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                // If bannerIndex is past the new list's end, for example index 2 with only two
                // banners, no dot starts highlighted.
                if (i == bannerIndex) {
                    imageView.setImageResource(R.drawable.rc_ext_indicator_hover);
                } else {
                    imageView.setImageResource(R.drawable.rc_ext_indicator);
                }
                imageView.setPadding(10, 10, 10, 10);
                indicatorLayout.addView(imageView);

                // The dot stores its own position so the click listener knows which page to show.
                imageView.setTag(R.id.cn_emotion_indicator_tag, i);
                imageView.setOnClickListener(v -> {
                    // bannerIndex still holds the previous selection at this point, so its dot is
                    // cleared first.
                    ImageView oldView = (ImageView) indicatorLayout.getChildAt(
                            bannerIndex);
                    if (oldView != null) {
                        oldView.setImageResource(R.drawable.rc_ext_indicator);
                    }
                    int newIndex = (int) imageView.getTag(R.id.cn_emotion_indicator_tag);
                    imageView.setImageResource(R.drawable.rc_ext_indicator_hover);

                    bannerPager.setCurrentItem(newIndex);
                    bannerIndex = newIndex;
                });
            }

            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // getChildAt returns null for a position outside the dot row, hence the checks
                    // before changing images.
                    ImageView oldView = (ImageView) indicatorLayout.getChildAt(bannerIndex);
                    ImageView newView = (ImageView) indicatorLayout.getChildAt(position);
                    if (oldView != null) {
                        oldView.setImageResource(R.drawable.rc_ext_indicator);
                    }
                    if (newView != null) {
                        newView.setImageResource(R.drawable.rc_ext_indicator_hover);
                    }
                    bannerIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void handleAwardResult(TaskAwardEntity awardEntity, String tag) {
        // An empty tag shows no dialog. Otherwise the tag must contain '|', splitting into a type
        // and a status; for example, "1|2" gives type "1" and status "2".
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        int index = tag.indexOf("|");
        String type_id = tag.substring(0, index);
        String status_id = tag.substring(index + 1, tag.length());
        // Type "3" is sign-in: the row and cached counts are updated from the award reply without
        // a reload. Any other type reloads that type's list.
        if ("3".equals(type_id)) {
            signinAdapter.setSigninDays(awardEntity.week_signin_total);
            signinAdapter.setItems(taskList.signin_task);

            taskList.week_signin_total = awardEntity.week_signin_total;
            taskList.today_signin_status = awardEntity.today_signin_status;

            updateSigninButton(taskList);
        } else {
            loadTaskList(type_id);
        }

        if ("1".equals(type_id) && "2".equals(status_id)) {// 对话框确认后执行分享
            // The confirm opens the share dialog, whose start callback claims the times_box
            // reward.
            DialogUtils2.createInputDialogWithCallback(getActivity(), tag, awardEntity.gold, true,
                    new CancelCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            ShareDialog shareDialog = new ShareDialog(getActivity());
                            shareDialog.setCallback(awardDialogCallback);
                            shareDialog.show();
                        }
                    });
        } else {
            DialogUtils2.createInputDialog(getActivity(), tag, awardEntity.gold, true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSigninButton(TaskListEntity taskList) {
        // Status "0" means not signed today, so the button is clickable. Otherwise it shows the
        // next day's gold from signin_task at the signed-days index (with 3 days signed, item 3),
        // or the week-done text once 7 days are signed.
        if ("0".equals(taskList.today_signin_status)) {
            signinButton.setText(getResources().getString(R.string.task_signin_ins));
            signinButton.setClickable(true);
        } else {
            if (Integer.parseInt(taskList.week_signin_total) < 7) {
                TaskListItemEntify itemEntify = taskList.signin_task.get(Integer.parseInt(taskList
                        .week_signin_total));
                signinButton.setText("明日签到可获得" + itemEntify.gold + "金币");
            } else {
                signinButton.setText("这周已完成签到，下周继续");
            }
            signinButton.setClickable(false);
        }
    }

    public void handleError(String url, int code, DataEntity entity) {
        super.onErrorReply(url, code, entity);
        // For code -1 with a tab tag, the list falls back to that tab's items from the cached
        // index. A null entity returns before handleEntityError.
        if (-1 == code) {
            if (entity == null) {
                return;
            }
            // For code -1, entity.code is forced to -1 before the shared error handler sees it.
            entity.code = -1;
            String tag = entity.tag;
            if (!TextUtils.isEmpty(tag)) {
                if (taskList == null) {
                    return;
                }
                if ("1".equals(tag)) {
                    taskAdapter.setTypeAndStatus(tag + "|" + taskList.guild_join_status.status);
                    taskAdapter.setItems(taskList.personal_task);
                } else if ("2".equals(tag)) {
                    taskAdapter.setTypeAndStatus(tag + "|" + taskList.guild_join_status.status);
                    taskAdapter.setItems(taskList.guild_task);
                }
            }
        }
        // Reached for every code, except when the code is -1 and the entity is null.
        AppUtils2.handleEntityError(entity, getActivity());
    }

    @Override
    public void onMessage(String tag, Object o) {
        // Creating or quitting a guild reloads the index on the personal tab. A task-status
        // message reloads the personal list. A news-update message refreshes only while this
        // fragment is visible.
        if ("MT_Guild_Create_OK".equals(tag)) {
            // 创建公会成功
            loadTasks(1, false);
        } else if ("mt_mine_task_status".equals(tag)) {
            loadTaskList("1");
        } else if ("MT_Guild_Quit_OK".equals(tag)) {// 退出公会
            loadTasks(1, false);
        } else if ("mt_news_update_first_page".equals(tag)) {
            if (isVisible()) {
                refreshLayout.autoRefresh();
                switchTab(1);
            }
        }
    }

    private boolean isReadPending(TaskListItemEntify entify) {
        boolean readPending = false;
        // Only the personal read task (rule "1") and the guild read task (rule "5") can be
        // pending, and only when today's read status is "0".
        if ("1".equals(entify.typeid) && "1".equals(entify.give_ruleid)) {
            readPending = "0".equals(entify.today_personal_read_status);
        } else if ("2".equals(entify.typeid) && "5".equals(entify.give_ruleid)) {
            readPending = "0".equals(entify.today_guild_read_status);
        }
        return readPending;
    }

    private boolean isNotJoined(String joinStatus) {
        return "0".equals(joinStatus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops onMessage delivery once the fragment is destroyed.
        EventBus2.getInstance().unregister(this);
    }
}
