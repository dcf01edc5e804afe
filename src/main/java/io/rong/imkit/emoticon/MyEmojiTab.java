/*
 * Builds a paged emoji picker tab in which each page is a grid of emoji images ending in a delete
 * cell, and turns taps into emoji strings or delete events for the listener set by
 * setOnItemClickListener. obtainTabPager records the current user id, then initView sizes the
 * pager, restores the page this user last viewed and builds a row of indicator dots. The selected
 * field is shared by the dot click handler and the page change listener, so each knows which dot
 * to un-highlight. EmojiPagerAdapter creates one GridView per page, and EmojiAdapter fills it from
 * a start index and the shown emoji total.
 */
package io.rong.imkit.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.rong.imkit.R;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imlib.RongIMClient;

public class MyEmojiTab implements IEmoticonTab {
    /**
     * Receives emoji and delete taps; while it is null, grid taps do nothing.
     */
    private IMyEmojiItemClickListener mOnItemClickListener;

    /**
     * Index of the dot currently drawn as selected; it starts at 0 and changes only when more than
     * one page exists.
     */
    private int selected = 0;

    public void setOnItemClickListener(IMyEmojiItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_tab_emoji);
    }

    @Override
    public View obtainTabPager(Context context) {
        // The user id must be read before initView runs, because it keys the saved page position
        // that is restored and stored there.
        mUserId = RongIMClient.getInstance().getCurrentUserId();
        return initView(context);
    }

    /**
     * Emoji cells per page, not counting the delete cell; it is set in initView before the pager
     * adapter is created and is read by both adapters.
     */
    private int mEmojiCountPerPage;

    @Override
    public void onTableSelected(int position) {
    }

    private String mUserId;

    private View initView(Context context) {
        int emojiCount = getEmojiSize();
        // 最后5个表情不显示
        if (emojiCount > 5) emojiCount -= 5;
        // The per-page count is looked up by resource name in the app's package; when no such
        // resource exists the lookup throws and the count falls back to 20.
        try {
            mEmojiCountPerPage = context.getResources().getInteger(context.getResources().getIdentifier("rc_extension_emoji_count_per_page", "integer", context.getPackageName()));
        } catch (Exception e) {
            mEmojiCountPerPage = 20;
        }
        // Ceiling division of the shown emoji count by the page size: with 45 shown and 20 per
        // page, 45/20 = 2 plus 1 for the remainder 5 gives 3 pages, while an exact 40 gives 2.
        int pageSize = (emojiCount / mEmojiCountPerPage) + (emojiCount % mEmojiCountPerPage == 0 ? 0 : 1);

        View rootView = LayoutInflater.from(context).inflate(R.layout.rc_ext_emoji_pager, null);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.rc_view_pager);
        final LinearLayout indicatorLay = (LinearLayout) rootView.findViewById(R.id.ll_indicator);
        // Stored for the adapters, which inflate grids and cells later; it has to be set before
        // the pager asks the adapter for pages.
        mLayoutInflater = LayoutInflater.from(context);
        viewPager.setAdapter(new EmojiPagerAdapter(pageSize));
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // Reopens the page last shown to this user.
        int currentPosition = ExtensionHistoryUtil.getEmojiPosition(context, mUserId);
        viewPager.setCurrentItem(currentPosition);
        indicatorLay.removeAllViews();
        // Dots and the page listener are built only for more than one page; with a single page the
        // indicator row stays empty and the page position is never saved.
        if (pageSize > 1) {
            for (int index = 0; index < pageSize; index++) {
                final ImageView imageView;
                imageView = new ImageView(context);
                if (index == currentPosition) {
                    selected = currentPosition;
                    imageView.setImageResource(R.drawable.rc_ext_indicator_hover);
                } else {
                    imageView.setImageResource(R.drawable.rc_ext_indicator);
                }
                imageView.setPadding(8, 8, 8, 8);
                indicatorLay.addView(imageView);
                // The tag holds the dot's page index so the click handler can read it back.
                imageView.setTag(R.id.cn_emotion_indicator_tag, index);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //原选中图标取消
                        ImageView selectedImageView = (ImageView) indicatorLay.getChildAt(selected);
                        if (selectedImageView != null)
                            selectedImageView.setImageResource(R.drawable.rc_ext_indicator);
                        int position = (int) imageView.getTag(R.id.cn_emotion_indicator_tag);
                        //点击位置图标选中
                        imageView.setImageResource(R.drawable.rc_ext_indicator_hover);
                        //切换ViewPager
                        viewPager.setCurrentItem(position);
                        //更新选中
                        selected = position;
                    }
                });
            }

            // Keeps the dots in step with swipes and saves each newly selected page for the user,
            // so the next obtainTabPager call reopens it.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ExtensionHistoryUtil.setEmojiPosition(context, mUserId, position);
                    ImageView selectedImageView = (ImageView) indicatorLay.getChildAt(selected);
                    ImageView imageView = (ImageView) indicatorLay.getChildAt(position);
                    if (selectedImageView != null)
                        selectedImageView.setImageResource(R.drawable.rc_ext_indicator);
                    if (imageView != null)
                        imageView.setImageResource(R.drawable.rc_ext_indicator_hover);
                    selected = position;

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        return rootView;
    }

    /**
     * Emoji total used by this tab: the library's count minus 6.
     */
    private int getEmojiSize() {
        return AndroidEmoji.getEmojiSize() - 6;
    }

    /**
     * Emoji actually shown: the last 5 are dropped when more than 5 remain, matching initView;
     * e.g. 100 from the library gives 94 here and 89 shown.
     */
    private int getShownEmojiSize() {
        int size = getEmojiSize();
        return size > 5 ? size - 5 : size;
    }


    private LayoutInflater mLayoutInflater;

    private class EmojiPagerAdapter extends PagerAdapter {

        int count;

        public EmojiPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView childView = (GridView) mLayoutInflater.inflate(R.layout.rc_ext_emoji_grid_view, null);
            final int pageIndex = position;
            // Each page's adapter starts at page × per-page; with 20 per page, page 2 starts at
            // emoji 40.
            childView.setAdapter(new EmojiAdapter(position * mEmojiCountPerPage, getShownEmojiSize()));
            childView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnItemClickListener != null) {
                        // This index is built from the page this grid belongs to.
                        int index = pageIndex * mEmojiCountPerPage + position;
                        // Delete is either the cell at index mEmojiCountPerPage (the trailing cell
                        // of a full page) or, on a short last page, the first cell at or past the
                        // shown total, e.g. start 40, shown 45, cell 5 gives index 45.
                        if (position == mEmojiCountPerPage) {
                            mOnItemClickListener.onDeleteClick();
                        } else if (index >= getShownEmojiSize()) {
                            //删除按钮前面
                            mOnItemClickListener.onDeleteClick();
                        } else {
                            // The code point becomes one char or a surrogate pair, and the chars
                            // are joined into the string passed to onEmojiClick.
                            char[] emojis = Character.toChars(AndroidEmoji.getEmojiCode(index));
                            String emoji = Character.toString(emojis[0]);
                            for (int i = 1; i < emojis.length; i++) {
                                emoji += Character.toString(emojis[i]);
                            }
                            mOnItemClickListener.onEmojiClick(emoji);
                        }
                    }
                }
            });
            // The grid is added to the container and returned as its own key, which
            // isViewFromObject matches by identity and destroyItem removes.
            container.addView(childView);
            return childView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager
            // rebuilds them.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fills one page's grid: index is the first emoji on the page, and count is how many emoji the
     * page holds.
     */
    private class EmojiAdapter extends BaseAdapter {

        int index, count;

        public EmojiAdapter(int index, int total) {
            // A full page or whatever remains of the total; for start 40 and total 45 this is
            // min(20, 5) = 5.
            count = Math.min(mEmojiCountPerPage, total - index);
            this.index = index;
        }

        @Override
        public int getCount() {
            // One extra cell for the delete button.
            return count + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.rc_ext_emoji_item, null);
                holder.emojiIV = (ImageView) convertView.findViewById(R.id.rc_ext_emoji_item);
                convertView.setTag(holder);
            }
            // Read back for both new and recycled views.
            holder = (ViewHolder) convertView.getTag();
            // Uses the same two delete conditions as the click handler, so the icon shown and the
            // tap result agree.
            if (position == mEmojiCountPerPage || index + position == getShownEmojiSize()) {
                holder.emojiIV.setImageResource(R.drawable.rc_icon_emoji_delete);
            } else {
                holder.emojiIV.setImageDrawable(AndroidEmoji.getEmojiDrawable(parent.getContext(), index + position));
            }
            return convertView;
        }
    }

    /**
     * Caches the cell's image view so a recycled cell skips findViewById.
     */
    private class ViewHolder {
        ImageView emojiIV;
    }
}
