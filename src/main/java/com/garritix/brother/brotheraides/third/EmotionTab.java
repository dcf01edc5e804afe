/*
 * Custom sticker tab for the chat emoticon panel. It fetches the user's saved emotions through
 * UserPresenter and pages them into 8-item grids in a ViewPager with dot indicators. Tapping an
 * emotion sends it to the current chat. obtainTabPager builds the view and starts a load.
 * onSuccess, called back with the tab as the presenter's view, builds the grids, then swaps them
 * into the pager and redraws the dots on the UI thread. The first cell of the first page is always
 * a placeholder that opens startMyEmotionActivity. currentPage is shared by dot taps and the
 * page-change listener to track which dot is lit.
 */
package com.garritix.brother.brotheraides.third;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.MyEmotionBean;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class EmotionTab implements ResponseCallback, IEmoticonTab {

    private UserPresenter emotionPresenter;
    /**
     * Items per grid page; onSuccess passes it to EmotionGridAdapter as columns and getView also
     * indexes with it, so the two must stay equal.
     */
    private int emojiPerPage = 8;
    /**
     * Replaced by a new list on each successful load; the pager adapter only sees the new list
     * after setPages.
     */
    private List<View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Index of the page whose dot is lit; it survives reloads, so a refresh returns the pager to
     * the same page.
     */
    private int currentPage = 0;
    private EmotionPagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private String targetId;
    /**
     * Int conversation type from ChatExtensionModule; sendEmotion treats 1 as private and any
     * other value as group.
     */
    private int conversationType;


    /**
     * Package-private; ChatExtensionModule passes the target id and the conversation type's
     * getValue result.
     */
    EmotionTab(String targetId, int conversationType) {
        this.targetId = targetId;
        this.conversationType = conversationType;
    }

    /**
     * Builds an EmotionMessage from the bean and sends it to targetId. Width and height fall back
     * to 240 x 240 when either one is empty or "0". For example, pixW "120" with pixH "0" gives
     * 240 x 240, not 120 x 240. A non-numeric size makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static void sendEmotion(MyEmotionBean emotionBean, int conversationType, String targetId) {
        String w;
        String h;
        String pixW = emotionBean.getPixW();
        String pixH = emotionBean.getPixH();
        if (TextUtils.isEmpty(pixW) || TextUtils.isEmpty(pixH) || "0".equals(pixW) || "0".equals(pixH)) {
            w = "240";
            h = "240";
        } else {
            w = emotionBean.getPixW();
            h = emotionBean.getPixH();
        }

        EmotionMessage emotionMessage = EmotionMessage.obtain(emotionBean.getId(), emotionBean.getRemote_path()
                , emotionBean.getFileCode(), Integer.parseInt(w), Integer.parseInt(h));
        Logger.debug2("TAG", "messageContent : " + emotionMessage.toString());

        Message message;
        // 1 为单聊，其余按群聊发送
        if (conversationType == 1) {
            message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, emotionMessage);

        } else {
            message = Message.obtain(targetId, Conversation.ConversationType.GROUP, emotionMessage);
        }
        MessageHelper.sendMessageSilently(message);
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_emotion);
    }

    @Override
    public View obtainTabPager(Context context) {
        // The first call creates the presenter and registers one receiver on "update_emotion";
        // each broadcast reloads the emotion config.
        if (emotionPresenter == null) {
            // The tab registers itself as the presenter's view, so results arrive through
            // onSuccess and onError.
            emotionPresenter = new UserPresenter();
            emotionPresenter.attachView(this);

            BroadcastReceiver updateEmotionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    emotionPresenter.loadEmotions();
                }
            };
            BroadcastHub.getInstance(context).register("update_emotion", updateEmotionReceiver);
        }
        // Runs on every call, so each request for the tab pager fetches the list again.
        emotionPresenter.loadEmotions();
        // Each call inflates a new view and adapter and repoints viewPager and indicatorLayout at
        // them.
        return createTabView(context);
    }

    @Override
    public void onTableSelected(int i) {
    }

    private View createTabView(Context context) {
        // 初始化表情界面ViewPager相关布局
        View tabPager = LayoutInflater.from(context).inflate(R.layout.emotion_viewpager, null);
        //左右翻页控件
        viewPager = tabPager.findViewById(R.id.myemotionViewPager);
        //圆点指示器
        indicatorLayout = tabPager.findViewById(R.id.ll_indicator);
        // Seeded with the pageViews from the last load, so a rebuilt pager shows those pages at
        // once; before any load finishes the list is empty.
        pagerAdapter = new EmotionPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        return tabPager;
    }

    @Override
    public void onError(BaseResp baseResp) {
        // Any failed request shows its message as a toast through the application context; the
        // pager keeps its previous pages.
        ToastUtils.show2(ApplicationHelper.sContext, baseResp.getMessage());
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // Only a successful expression-list response rebuilds the pages; other URLs or states are
        // ignored.
        if (baseResp.getUrl().equals(ServerUrls.expressionGetUrl) && baseResp.getState().equals("ok")) {
            final List<MyEmotionBean> emotions = new ArrayList<>();
            // Index 0 is an empty placeholder bean. getView draws it as the add button and the
            // click handler skips it by identity, so real emotions start at index 1.
            emotions.add(new MyEmotionBean());
            emotions.addAll(ResponseParser.parseEmotionList(baseResp.getData()));

            int emotionSize = emotions.size();
            int rest = emotionSize % emojiPerPage;

            // Ceiling division. For example, 13 parsed emotions plus the placeholder make 14
            // items: 14 / 8 = 1 with rest 6, so 2 pages of 8 and 6 items. With no parsed emotions
            // there is still one page holding just the placeholder.
            final int pageCount = (emotionSize / emojiPerPage) + (rest != 0 ? 1 : 0);
            // A fresh list, so the adapter keeps showing its old pages until setPages runs on the
            // UI thread.
            pageViews = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                // Grids are built here, in whatever thread delivered the response; only the pager
                // and indicator updates below go through runInUIThread.
                final GridView gridView = (GridView) LayoutInflater.from(ApplicationHelper.sContext)
                        .inflate(R.layout.emotion_gridview, null);

                EmotionGridAdapter gridAdapter = new EmotionGridAdapter(i, emojiPerPage, emotions);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener((adapterView, v, position, l) -> {
                    // Taps are dropped whenever AppUtils2.isWithinInterval(500) returns true.
                    if (AppUtils2.isWithinInterval(500)) {
                        return;
                    }
                    // getItemAtPosition goes through EmotionGridAdapter.getItem, which maps the
                    // page-local position into the shared list.
                    MyEmotionBean emotionBean = (MyEmotionBean) gridView
                            .getItemAtPosition(position);
                    // The reference comparison skips the placeholder, whose tap is handled by the
                    // image's own click listener set in getView.
                    if (emotionBean != null && emotionBean != emotions.get(0)) {
                        sendEmotion(emotionBean, conversationType, targetId);
                    }
                });
                pageViews.add(gridView);
            }
            ApplicationHelper.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // setPages calls notifyDataSetChanged, and getItemPosition returns
                    // POSITION_NONE, so every old page view is dropped and the new grids are
                    // instantiated.
                    pagerAdapter.setPages(pageViews);
                    // Restores the previously lit page; ViewPager clamps the index if the new load
                    // has fewer pages.
                    viewPager.setCurrentItem(currentPage);
                    updateIndicators(pageCount);
                }
            });
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Draws one dot per page and links dot taps and swipes to the pager. It does nothing before
     * createTabView has set indicatorLayout. With one page or none, the layout is only emptied, so
     * no dots show.
     */
    private void updateIndicators(int pageCount) {
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
            if (pageCount > 1) {
                for (int i = 0; i < pageCount; i++) {
                    ImageView indicatorView = new ImageView(indicatorLayout.getContext());
                    if (i == currentPage) {
                        currentPage = i;
                        indicatorView.setImageResource(R.drawable.rc_ext_indicator_hover);
                    } else {
                        indicatorView.setImageResource(R.drawable.rc_ext_indicator);
                    }

                    indicatorView.setPadding(8, 8, 8, 8);
                    indicatorLayout.addView(indicatorView);
                    // The tag carries the page index because the loop counter i is not effectively
                    // final and cannot be captured by the lambda.
                    indicatorView.setTag(R.id.cn_emotion_indicator_tag, i);

                    indicatorView.setOnClickListener(view -> {
                        // Clears the dot of the page recorded in currentPage before lighting the
                        // tapped one and moving the pager.
                        ImageView currentIndicatorView = (ImageView) indicatorLayout.getChildAt(currentPage);
                        if (currentIndicatorView != null) {
                            currentIndicatorView.setImageResource(R.drawable.rc_ext_indicator);
                        }

                        int index = (int) indicatorView.getTag(R.id.cn_emotion_indicator_tag);
                        indicatorView.setImageResource(R.drawable.rc_ext_indicator_hover);
                        viewPager.setCurrentItem(index);
                        currentPage = index;
                    });

                }
                // Clearing first keeps repeated loads from stacking page-change listeners on the
                // same pager.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Moves the highlight from the dot at currentPage to the dot at the new
                        // position; getChildAt returns null for an index with no dot, which the
                        // checks below allow for.
                        ImageView currentIndicatorView = (ImageView) indicatorLayout.getChildAt(currentPage);
                        ImageView selectedIndicatorView = (ImageView) indicatorLayout.getChildAt(position);

                        if (currentIndicatorView != null) {
                            currentIndicatorView.setImageResource(R.drawable.rc_ext_indicator);
                        }
                        if (selectedIndicatorView != null) {
                            selectedIndicatorView.setImageResource(R.drawable.rc_ext_indicator_hover);
                        }
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    /**
     * PagerAdapter适配器
     **/
    private class EmotionPagerAdapter extends PagerAdapter {
        /**
         * The same list object as EmotionTab.pageViews until setPages hands over a newer one.
         */
        private List<View> pages;

        EmotionPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        /**
         * Called from onSuccess inside runInUIThread with the newly built grids.
         */
        public void setPages(List<View> pageViews) {
            this.pages = pageViews;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view so it can be added again when the page returns; a view can have
            // only one parent.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so
            // each refresh rebuilds all pages.
            return POSITION_NONE;
        }
    }


    /**
     * Shows one page's slice of the shared emotion list. Page-local position i maps to global
     * index pageIndex * columns + i; for example, page 1, cell 2 gives 8 + 2 = 10.
     */
    private class EmotionGridAdapter extends BaseAdapter {
        private int columns;
        private int pageIndex;
        private List<MyEmotionBean> emotions;

        EmotionGridAdapter(int pageIndex, int columns, List<MyEmotionBean> emotions) {
            this.columns = columns;
            this.pageIndex = pageIndex;
            this.emotions = emotions;
        }

        @Override
        public int getCount() {
            // A full page when more items lie beyond this page, else the remainder. With 14 items,
            // page 0 gives 8 and page 1 gives 14 - 8 = 6. With exactly 16 items, page 1 gives 8.
            return emotions.size() > (pageIndex + 1) * columns ? columns : emotions.size() - pageIndex * columns;
        }

        @Override
        public Object getItem(int i) {
            return emotions.get(pageIndex * columns + i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are global list indexes, so they are unique across pages.
            return pageIndex * columns + i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View convertView = view;
            GridItemHolder gridItemHolder;
            // Inflates a cell only when no recycled view is passed in, caching its image view in
            // the view's tag.
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                convertView = LayoutInflater.from(ApplicationHelper.sContext).inflate(R.layout.emotion_item_grid_item, null);
                gridItemHolder.emotionImage = convertView.findViewById(R.id.itemEmotionsImg);
                convertView.setTag(gridItemHolder);
            }
            // Global index 0 is the placeholder: it shows the add icon, and tapping the image
            // calls ActivityNavigator.startMyEmotionActivity.
            if (i == 0 && pageIndex == 0) {
                gridItemHolder = (GridItemHolder) convertView.getTag();
                gridItemHolder.emotionImage.setImageResource(R.mipmap.c_emotion_add);
                gridItemHolder.emotionImage.setOnClickListener(v ->
                        ActivityNavigator.startMyEmotionActivity(ApplicationHelper.sContext)
                );
            } else {
                // Uses emojiPerPage rather than columns; the two match because onSuccess passes
                // emojiPerPage as columns.
                int emotionIndex = i + pageIndex * emojiPerPage;
                gridItemHolder = (GridItemHolder) convertView.getTag();
                // A recycled cell may have been the add cell or may show another emotion, so its
                // listener, clickable flag and image are reset before loading.
                gridItemHolder.emotionImage.setOnClickListener(null);
                gridItemHolder.emotionImage.setClickable(false);
                gridItemHolder.emotionImage.setImageDrawable(null);
                MyEmotionBean emotionBean = emotions.get(emotionIndex);
                if (emotionBean != null) {
                    String imgUrl = emotionBean.getRemote_path();
                    // Cells whose bean has no remote path stay blank.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageLoader3.loadDefault(ApplicationHelper.sContext, imgUrl, gridItemHolder.emotionImage);
                    }
                }
            }
            return convertView;
        }

        public void setEmotions(List<MyEmotionBean> emotions) {
            this.emotions = emotions;
            notifyDataSetChanged();
        }

        /**
         * 数据源和控件
         **/
        class GridItemHolder {
            LinearLayout itemLayout;
            /**
             * Looked up once per inflated cell and reused through the view's tag.
             */
            ImageView emotionImage;
        }
    }
}
