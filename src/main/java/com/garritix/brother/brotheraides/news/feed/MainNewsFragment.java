/*
 * Hosts four child fragments (discover, headline, video, task) in one container, switches between
 * them by hiding and showing, and runs a gold-reward countdown in the title bar. Setup is lazy:
 * views are bound, data created and listeners attached only when the fragment is visible to the
 * user and its view is ready, and only once per root view. Reward status is fetched on setup and
 * each time the screen is unlocked. Claim and status replies feed updateReward, which restarts a
 * Handler that ticks once per second. onDestroy stops the ticks and unregisters the event bus and
 * the broadcast receiver.
 */
package com.garritix.brother.brotheraides.news.feed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.news.bean.NewsGoldBean;
import com.garritix.brother.brotheraides.news.helper.NewsGoldManager;
import com.garritix.brother.brotheraides.news.presenter.HeadLinePresenter;
import com.garritix.brother.brotheraides.task.TaskFragment;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DateUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetTextI18n, HandlerLeak")
public class MainNewsFragment extends BaseNewsFragment implements View.OnClickListener, MessageListener {

    private TextView headlineTitle, videoTitle, taskTitle, timeText, rewardText;
    private View headlineLine;
    private View videoLine;
    private View taskLine;
    private View timeRewardLayout;

    private NewsTabFragment headlineFragment, videoFragment;
    private TaskFragment taskFragment;
    private Fragment currentFragment;

    /**
     * Remaining countdown in seconds; updateReward sets it and the handler subtracts one per tick.
     */
    private long countDownTime;
    /**
     * Both flags must be true before initIfReady does anything: isCurrent follows the visibility
     * hint, and initFinish is set on view creation and resume and cleared on pause and when
     * hidden.
     */
    private boolean isCurrent, initFinish;
    /**
     * Root view that the last setup ran against; a newly created view is a different object, so it
     * triggers setup again.
     */
    private View initializedView;

    @Override
    public void handleRequestResult(String url, int requestCode, DataEntity returnData) {
        // A null reply is ignored. A gold-claim reply still refreshes the countdown and calls
        // showRewardResult with false, where onRequestSucceeded passes true. Any other URL goes to
        // AppUtils2.handleEntityError.
        if (returnData == null) {
            return;
        }
        if (ApiUrls.addGoldUrl.equals(url)) {
            updateReward((NewsGoldBean) returnData.data);
            NewsGoldManager.getInstance().showRewardResult(getActivity(), false);
        } else {
            AppUtils2.handleEntityError(returnData, getActivity());
        }
    }

    @Override
    public HeadLinePresenter createPresenter() {
        return new HeadLinePresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may start setup. Hiding also clears initFinish, so a later visible hint
        // alone does not set up a new view until onViewCreated or onResume sets initFinish again.
        if (isVisibleToUser) {
            isCurrent = true;
            initIfReady();
        } else {
            isCurrent = false;
            initFinish = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // If the fragment is not yet visible, setup waits for setUserVisibleHint(true).
        initFinish = true;
        initIfReady();
    }

    @Override
    public void onPause() {
        super.onPause();
        initFinish = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume only restores the flag and does not call initIfReady itself.
        initFinish = true;
    }

    private void initIfReady() {
        // Example: when first visible with view A, initializedView is null, so setup runs; later
        // calls with view A are skipped; after the view is recreated as B, setup runs again for B.
        if (initFinish && isCurrent && getView() != initializedView) {
            initializedView = getView();
            // bindViews must run first, because initData calls switchTab, whose selectTab uses the
            // bound title views, and setListeners uses them as well.
            bindViews();
            initData();
            setListeners();
        }
    }

    private void bindViews() {
        // Without a view, every field stays unbound, and the later calls would find them null.
        if (getView() != null) {
            headlineTitle = getView().findViewById(R.id.news_title_headline_tv);
            headlineLine = getView().findViewById(R.id.news_title_headline_line);

            videoTitle = getView().findViewById(R.id.news_title_video_tv);
            videoLine = getView().findViewById(R.id.news_title_video_line);

            taskTitle = getView().findViewById(R.id.news_title_task_tv);
            taskLine = getView().findViewById(R.id.news_title_task_line);

            timeRewardLayout = getView().findViewById(R.id.title_time_reward_layout);
            timeText = getView().findViewById(R.id.news_title_time_tv);
            rewardText = getView().findViewById(R.id.news_title_reward_tv);
            discoverTitle = getView().findViewById(R.id.news_title_discover_tv);
            discoverLine = getView().findViewById(R.id.news_title_discover_line);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head_lines;
    }

    @Override
    public void initView(@NonNull View view, @NonNull Bundle savedInstanceState) {

    }

    @Override
    public void setListeners() {
        // Registering here lets onMessage receive event-bus posts.
        EventBus2.getInstance().register(this);
        headlineTitle.setOnClickListener(this);
        videoTitle.setOnClickListener(this);
        taskTitle.setOnClickListener(this);
        discoverTitle.setOnClickListener(this);
        timeRewardLayout.setOnClickListener(this);
        registerUserPresentReceiver();
    }

    private void registerUserPresentReceiver() {
        // The receiver is created once and reused. It is registered on the application context and
        // removed in onDestroy.
        if (userPresentReceiver == null) {
            userPresentReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each screen unlock re-fetches the reward status, which restarts the
                    // countdown.
                    fetchRewardStatus();
                }
            };
        }
        IntentFilter userPresentFilter = new IntentFilter();
        userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
        ApplicationHelper.sContext.registerReceiver(userPresentReceiver, userPresentFilter);
    }

    @Override
    public void initData() {
        // Every setup builds new child fragment instances; each NewsTabFragment gets its own type
        // string, which also keys its tab cache.
        headlineFragment = new NewsTabFragment();
        headlineFragment.setNewsType("1001");
        videoFragment = new NewsTabFragment();
        videoFragment.setNewsType("1002");
        taskFragment = new TaskFragment();
        discoverFragment = new DiscoverFragment();
        // The discover tab (index 0) is the first one shown.
        switchTab(discoverFragment, 0);
        fetchRewardStatus();
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Title ids map to selectTab indices: discover 0, headline 1, video 2, task 3.
        switch (v.getId()) {
            case R.id.news_title_headline_tv:
                switchTab(headlineFragment, 1);
                break;
            case R.id.news_title_video_tv:
                switchTab(videoFragment, 2);
                break;
            case R.id.news_title_task_tv:
                switchTab(taskFragment, 3);
                break;
            case R.id.news_title_discover_tv:
                switchTab(discoverFragment, 0);
                break;
            case R.id.title_time_reward_layout:
                // A click for which AppUtils2.isWithinInterval(500) returns true is dropped, which
                // keeps rapid taps from sending repeated claim requests.
                if (AppUtils2.isWithinInterval(500)) {
                    return;
                }
                claimReward();
                break;

            default:
                break;
        }
    }

    /**
     * Stays null until initData runs.
     */
    private DiscoverFragment discoverFragment = null;

    private void switchTab(Fragment selectedFragment, int index) {
        // Reselecting the current tab returns before any highlight or transaction change.
        if (selectedFragment == currentFragment) {
            return;
        }
        selectTab(index);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Example: going from discover to headline for the first time hides discover and adds
        // headline; going back hides headline and shows the already-added discover, so each child
        // keeps its state.
        if (!selectedFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.news_fragment_layout, selectedFragment);
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.show(selectedFragment);
        }
        // The commit runs at once, so currentFragment matches the committed state right away, and
        // it does not throw if the state has already been saved.
        transaction.commitNowAllowingStateLoss();
        currentFragment = selectedFragment;
    }

    /**
     * An index outside 0–3 leaves every tab as it was.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                setTabSelected(discoverLine, discoverTitle, true);
                setTabSelected(headlineLine, headlineTitle, false);
                setTabSelected(videoLine, videoTitle, false);
                setTabSelected(taskLine, taskTitle, false);
                break;
            case 1:
                setTabSelected(discoverLine, discoverTitle, false);
                setTabSelected(headlineLine, headlineTitle, true);
                setTabSelected(videoLine, videoTitle, false);
                setTabSelected(taskLine, taskTitle, false);
                break;
            case 2:
                setTabSelected(discoverLine, discoverTitle, false);
                setTabSelected(headlineLine, headlineTitle, false);
                setTabSelected(videoLine, videoTitle, true);
                setTabSelected(taskLine, taskTitle, false);
                break;
            case 3:
                setTabSelected(discoverLine, discoverTitle, false);
                setTabSelected(headlineLine, headlineTitle, false);
                setTabSelected(videoLine, videoTitle, false);
                setTabSelected(taskLine, taskTitle, true);
                break;
        }
    }

    private View discoverLine = null;
    private TextView discoverTitle = null;

    /**
     * The selected tab shows its underline and takes the app_txt_333333 color; the others hide
     * their underline (GONE) and take app_txt_999999.
     */
    private void setTabSelected(View view, TextView text, boolean isSelected) {
        if (isSelected) {
            view.setVisibility(View.VISIBLE);
            text.setTextColor(getResources().getColor(R.color.app_txt_333333));
        } else {
            view.setVisibility(View.GONE);
            text.setTextColor(getResources().getColor(R.color.app_txt_999999));
        }
    }

    private void claimReward() {
        // With no presenter, nothing is sent. The two parameters are fixed values sent to the
        // gold-claim URL.
        if (presenter != null) {
            Map<String, String> params = new HashMap<>();
            params.put("typeid", "5");
            params.put("give_ruleid", "18");
            ((HeadLinePresenter) presenter).requestReward(ApiUrls.addGoldUrl, params);
        }
    }

    private void fetchRewardStatus() {
        if (presenter != null) {
            // The status request sends an empty parameter map.
            HashMap<String, String> params = new HashMap<>();
            ((HeadLinePresenter) presenter).requestReward(ApiUrls.newsTimesReceiveStatusUrl, params);
        }
    }

    @Override
    protected void onRequestSucceeded(String url, int requestCode, DataEntity returnData) {
        super.onRequestSucceeded(url, requestCode, returnData);
        // A successful claim refreshes the countdown and shows the result with true; a status
        // reply only refreshes the countdown.
        if (ApiUrls.addGoldUrl.equals(url)) {
            updateReward((NewsGoldBean) returnData.data);
            NewsGoldManager.getInstance().showRewardResult(getActivity(), true);
        } else if (ApiUrls.newsTimesReceiveStatusUrl.equals(url)) {
            NewsGoldBean goldBean = (NewsGoldBean) returnData.data;
            updateReward(goldBean);
        }
    }

    private void updateReward(NewsGoldBean goldBean) {
        if (goldBean != null) {
            // Pending ticks are cleared first so that only one countdown chain runs.
            countdownHandler.removeCallbacksAndMessages(null);
            // Receive state "1" shows the reward text instead of the timer and starts no
            // countdown.
            if ("1".equals(goldBean.getReceive_state())) {
                rewardText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.GONE);
            } else {
                rewardText.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                // count_down_time is in seconds: "90" gives formatMinSec(90000) and a first tick
                // one second later. A non-numeric value makes parseLong throw.
                countDownTime = Long.parseLong(goldBean.getCount_down_time());
                timeText.setText(DateUtils.formatMinSec(countDownTime * 1000));
                countdownHandler.sendEmptyMessageDelayed(11, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks stops the handler from updating timeText after the fragment is
        // gone.
        countdownHandler.removeCallbacksAndMessages(null);
        EventBus2.getInstance().unregister(this);
        NewsGoldManager.getInstance().release();
        if (userPresentReceiver != null) {
            ApplicationHelper.sContext.unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }

    @Override
    public void onMessage(String message, Object data) {
        // Only "mt_news_show" is handled, and it switches to the headline tab.
        if ("mt_news_show".equals(message)) {
            switchTab(headlineFragment, 1);
        }
    }

    private BroadcastReceiver userPresentReceiver = null;

    // Ticks the reward countdown once per second
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: countDownTime 2 becomes 1 on a tick, which is shown and rescheduled;
                // the next tick makes it 0, which shows time_to_reward and schedules nothing more.
                case 11:
                    countDownTime--;
                    if (countDownTime <= 0) {
                        timeText.setText(ApplicationHelper.getStringById(R.string.time_to_reward));
                    } else {
                        timeText.setText(DateUtils.formatMinSec(countDownTime * 1000));
                        countdownHandler.sendEmptyMessageDelayed(11, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
