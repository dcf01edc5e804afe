/*
 * Shows a swipeable pager of the image and video messages of one conversation, opened on the
 * message passed in the Intent extra "message". initData reads up to PAGE_SIZE local messages in
 * each direction from that message's sent time, filtered to the type names in objectNames, and
 * appendMessages places them around the opened message and selects it. Once historyLoaded is set,
 * landing on the first or last page fetches more from the server in that direction. The enter
 * transition is postponed until local loading sets historyLoaded, and on exit the shared element
 * is remapped to the current page and that page's message id is returned as the result.
 */
package com.garritix.brother.brotheraides.activity;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.PictureAdapter;
import com.garritix.brother.brotheraides.entity.PictureEntity;
import com.garritix.brother.brotheraides.fragment.BaseMvpFragment;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.helper.PictureEntityConverter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.view.CNViewPager;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CNPictureActivity extends BaseFragmentActivity {


    public static final String LOG_TAG ="pictureActivity";

    /**
     * Upper limit on the messages requested by each local or remote load.
     */
    private static final int PAGE_SIZE = 10;
    private CNViewPager viewPager;

    private Conversation.ConversationType conversationType;
    private int currentPosition = 0;
    private long lastSentTime = 0; //最新消息时间
    private String targetId = null;
    /**
     * True until the first FRONT batch has added the opened message and selected it;
     * appendMessages clears it.
     */
    private boolean needsInitialScroll = false;
    /**
     * Set by appendMessages when a non-empty batch arrives after the initial one, or when a BEHIND
     * batch comes back empty; it gates both the start of the postponed transition and the remote
     * paging in onPageSelected.
     */
    private boolean historyLoaded = false;

    /**
     * Type names used as the filter for every local and remote history query; filled in initViews.
     */
    private List<String> objectNames = new ArrayList<>();


    private PictureAdapter adapter = null;

    private Message currentMessage = null;


    @Override
    protected PresenterContract.Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initLayout() {
        // contentTransitionsEnabled is a base-class flag cleared here, and the content-transitions
        // feature has to be requested before setContentView or the window throws.
        contentTransitionsEnabled = false;
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.cn_picture_activity);
    }

    @Override
    public void initViews() {
        //数据预处理
        supportPostponeEnterTransition();
        setupSharedElements();
        // setMessage copies the conversation type, target id and sent time that initData uses as
        // the starting point of both loads.
        Message message = getIntent().getParcelableExtra("message");
        setMessage(message);

        objectNames.add("CN:CnImageMsg");
        objectNames.add("RC:ImgMsg");
        objectNames.add("CN:VideoMsg");
        objectNames.add("CN:CnVideoMsg");
        objectNames.add("CN:ThirdImageMsg");

        needsInitialScroll = true;//初始情况，需要滑动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            windowAnimationEnabled = false;
        }

        //UI初始化
        viewPager = (CNViewPager) findViewById(R.id.cn_picture_viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        //adapter
        FragmentManager fm = getSupportFragmentManager();

        // The adapter's fragments supply the shared and overlay views used by the exit mapping.
        adapter = new PictureAdapter(fm,this);
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void initListeners() {
    }


    /**
     * 返回时将共享元素映射为当前页面的视图
     */
    private void setupSharedElements() {
        // The default mapping is replaced only while exiting: names and views are cleared and
        // rebuilt from the fragment at currentPosition, so the return animation targets the page
        // now shown rather than the one that was opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);

                    if (exiting) {//返回模式
                        names.clear();
                        sharedElements.clear();

                        // A missing fragment or null views leave the mapping empty, so no shared
                        // element is animated on return.
                        BaseMvpFragment fragment = adapter.getFragment(currentPosition);
                        if (fragment != null) {
                            View mainView = fragment.getSharedView();
                            View overlayView = fragment.getOverlayView();
                            if (mainView != null) {
                                names.add(mainView.getTransitionName());
                                sharedElements.put(mainView.getTransitionName(), mainView);
                            }
                            if (overlayView != null) {
                                names.add(overlayView.getTransitionName());
                                sharedElements.put(overlayView.getTransitionName(), overlayView);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        // FRONT has to run first, because appendMessages adds the opened message itself only to a
        // FRONT batch that arrives while needsInitialScroll is still true.
        loadLocalMessages(lastSentTime, RongCommonDefine.GetMessageDirection.FRONT);
        loadLocalMessages(lastSentTime, RongCommonDefine.GetMessageDirection.BEHIND);
    }

    private void setMessage(@NonNull Message message) {
        currentMessage = message;
        if (currentMessage != null) {
            conversationType = message.getConversationType();
            targetId = message.getTargetId();
            lastSentTime = message.getSentTime();
        }
    }

    /**
     * Reads the local store synchronously on the calling thread, then appends the batch; when
     * historyLoaded is true afterwards, the postponed enter transition is started 100 ms later on
     * the UI thread.
     */
    private void loadLocalMessages(final long lastTime, final  RongCommonDefine.GetMessageDirection direction) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        final List<Message> messages = RongIMClient.getInstance()
                .getHistoryMessagesByObjectNames(conversationType, targetId, objectNames, lastTime, PAGE_SIZE, direction);
        appendMessages(messages, new ArrayList<PictureEntity>(), direction);
        if (historyLoaded) {
            ApplicationHelper.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    supportStartPostponedEnterTransition();
                }
            }, 100);
        }
    }

    /**
     * Server query with the same filter and page size; the callback casts the result to
     * List<Message> and appends it, and errors are only logged.
     */
    private void loadRemoteMessages(final long lastTime, final RongCommonDefine.GetMessageDirection direction) {
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            return;
        }

        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId,
                objectNames, lastTime, PAGE_SIZE, direction, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        List<Message> messages = (List<Message>) o;
                        ArrayList<PictureEntity> entities = new ArrayList<>();
                       appendMessages(messages,entities,direction);

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug2(LOG_TAG, "--->>> onError");
                    }
                });

    }

    /**
     * FRONT batches are reversed before conversion. A null list keeps the empty list passed in, so
     * an initial FRONT load still shows the opened message alone. A later non-empty batch goes to
     * the adapter, and for FRONT the selection moves to index entities.size(), just past the new
     * batch; an empty BEHIND batch only sets historyLoaded.
     */
    private void appendMessages(List<Message> messages, ArrayList<PictureEntity> entities, RongCommonDefine.GetMessageDirection direction) {
        if (messages != null) {

            if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {//依最新时间开始排列
                Collections.reverse(messages);
            }
            entities = PictureEntityConverter.toPictureEntities(messages);
         }


        //添加第一条
        if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && needsInitialScroll) {
            entities.add(PictureEntityConverter.toPictureEntity(currentMessage));
            adapter.setData(entities, needsInitialScroll, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
            //修改flag
            needsInitialScroll = false;
            // Example: a first FRONT batch of 4 messages plus the opened one gives 5 entities, so
            // index 4 is selected and currentPosition becomes 4.
            viewPager.setCurrentItem(entities.size() - 1, false);

            //当前索引
            currentPosition = entities.size() - 1;

        } else if (entities.size() > 0) {
            //现有数据，继续前后加载
            historyLoaded = true;
            adapter.setData(entities, needsInitialScroll, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
            if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) { //依最新时间排序
                viewPager.setCurrentItem(entities.size());
                //当前索引
                currentPosition = entities.size();
            }
        } else if (direction.equals(RongCommonDefine.GetMessageDirection.BEHIND)) {//依最后时间遍历结束
            historyLoaded = true;
        }
    }

    /**
     * Tracks currentPosition for the exit mapping and the result. With a single page, index 0 is
     * also the last, so only the BEHIND branch runs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;

            if (historyLoaded) {
                if (position == adapter.getCount() - 1) {//最终
                    loadRemoteMessages(adapter.getEntity(position).sentTime, RongCommonDefine.GetMessageDirection.BEHIND);
                } else if (position == 0) {
                    loadRemoteMessages(adapter.getEntity(position).sentTime, RongCommonDefine.GetMessageDirection.FRONT);
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Set in finishAfterTransition before the transition starts, so onMapSharedElements switches
     * to the return mapping.
     */
    private boolean exiting = false;


    @Override
    public void finishAfterTransition() {
        // The result carries key_message_id of the current page only while currentPosition lies
        // inside the adapter data; otherwise RESULT_OK is returned with no extra.
        exiting = true;
        Intent intent = new Intent();
        List<PictureEntity> datas = adapter.getData();
        if (datas != null && datas.size()>currentPosition) {
            intent.putExtra("key_message_id", adapter.getData().get(currentPosition).messageId);
        }
        setResult(RESULT_OK, intent);
        super.finishAfterTransition();
    }


}
