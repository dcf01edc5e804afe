/*
 * Shows collected items in three layouts chosen from each item's type string. getItemViewType maps
 * the type to one of three view types, and getView inflates or reuses the matching holder. A
 * recycled row's holder is taken from its tag. The mode, fixed at construction, decides whether
 * the text body reports a long press to onItemMenu or a tap to onItemClick. Pictures are loaded
 * from uri followed by the item's content.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.holder.CollectionImageViewHolder;
import com.garritix.brother.brotheraides.holder.CollectionTextViewHolder;
import com.garritix.brother.brotheraides.holder.CollectionVoiceViewHolder;
import com.garritix.brother.brotheraides.ui.AesCipher;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the collections: text (type "1", stored encrypted, folded to a few lines with a
 * toggle), voice ("2", with its length) and pictures, videos and files ("3", "4", "5"; the object
 * name follows uri). The row's text takes touches itself, so they go to the listener: a long
 * press to onItemMenu in the menu mode (2), a tap to onItemClick in the pick mode (1).
 */
public class CollectionAdapter extends BaseAdapter {

    /** What the rows report; each screen overrides the one it uses. */
    public static abstract class CollectionItemListener {
        /**
         * Default does nothing, so a screen overrides only the callback it needs.
         */
        public void onItemMenu(CollectionUploadMsgBean item, int position) {
        }

        public void onItemClick(CollectionUploadMsgBean item, int position) {
        }
    }

    /**
     * View types must lie from 0 up to getViewTypeCount() - 1, so these three values go with the
     * count of 3 below.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_MEDIA = 2;

    private final Context context;
    private List<CollectionUploadMsgBean> items;
    /**
     * Prefix for picture addresses; a null uri becomes "", so content is then used alone.
     */
    private final String uri;
    /**
     * 2 selects the long-press menu; any other value selects tap.
     */
    private final int mode;
    private CollectionItemListener listener;

    public CollectionAdapter(Context context, List<CollectionUploadMsgBean> items, String uri, int mode) {
        this.context = context;
        // A null list becomes an empty one so getCount works.
        this.items = items == null ? new ArrayList<CollectionUploadMsgBean>() : items;
        this.uri = uri == null ? "" : uri;
        this.mode = mode;
    }

    /**
     * Stores the given list as it is and redraws.
     */
    public void setData(List<CollectionUploadMsgBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCollectionItemListener(CollectionItemListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the same field as setCollectionItemListener; whichever call comes last wins.
     */
    public void setListener(CollectionItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CollectionUploadMsgBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).type;
        // "3", "4", "5", null and any unknown type all fall through to the media layout.
        return "1".equals(type) ? TYPE_TEXT : "2".equals(type) ? TYPE_VOICE : TYPE_MEDIA;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CollectionUploadMsgBean item = items.get(position);
        int viewType = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TEXT) {
            CollectionTextViewHolder holder = convertView == null
                    ? new CollectionTextViewHolder(inflater.inflate(R.layout.cn_collection_text_item, parent, false))
                    : (CollectionTextViewHolder) convertView.getTag();
            // If decryption gives an empty result, the stored content is shown as it is.
            String text = AesCipher.decryptWithDefaults(item.content);
            holder.contentText.setText(TextUtils.isEmpty(text) ? item.content : text);
            holder.nameText.setText(item.from_nickname);
            holder.timeText.setText(item.create_time);
            final CollectionTextViewHolder textHolder = holder;
            // The label is reset to the unfold text on every bind; the click below flips it to
            // match contentText's expanded state.
            textHolder.unfoldText.setText(R.string.collection_unfold);
            textHolder.unfoldText.setOnClickListener(v -> {
                textHolder.contentText.toggle();
                textHolder.unfoldText.setText(textHolder.contentText.isExpanded()
                        ? R.string.collection_fold : R.string.collection_unfold);
            });
            // Returning true consumes the long press, so no click follows it.
            if (mode == 2) {
                holder.contentText.setOnLongClickListener(v -> {
                    if (listener != null) listener.onItemMenu(item, position);
                    return true;
                });
            } else {
                holder.contentText.setOnClickListener(v -> {
                    if (listener != null) listener.onItemClick(item, position);
                });
            }
            return holder.itemView;
        } else if (viewType == TYPE_VOICE) {
            CollectionVoiceViewHolder holder = convertView == null
                    ? new CollectionVoiceViewHolder(inflater.inflate(R.layout.cn_collection_voice_item, parent, false))
                    : (CollectionVoiceViewHolder) convertView.getTag();
            holder.iconImage.setImageResource(R.mipmap.cn_icon_voice);
            holder.nameText.setText(item.from_nickname);
            // The length comes from the extra JSON. With extra {"duration":"12"} the row shows
            // 12". With no such key or bad JSON it shows only the quote mark.
            holder.voiceTimeText.setText(extra(item, "duration") + "\"");
            holder.timeText.setText(item.create_time);
            return holder.itemView;
        }
        CollectionImageViewHolder holder = convertView == null
                ? new CollectionImageViewHolder(inflater.inflate(R.layout.cn_collection_image_item, parent, false))
                : (CollectionImageViewHolder) convertView.getTag();
        holder.nameText.setText(item.from_nickname);
        holder.timeText.setText(item.create_time);
        if ("5".equals(item.type)) {
            holder.image.setImageResource(R.drawable.rc_file_icon_else);
            holder.imageNameText.setVisibility(View.VISIBLE);
            // Only the part after the last '/' is shown: "a/b/report.pdf" gives "report.pdf". With
            // no '/', lastIndexOf gives -1, so the whole content is shown.
            holder.imageNameText.setText(item.content.substring(item.content.lastIndexOf('/') + 1));
        } else {
            holder.imageNameText.setVisibility(View.GONE);
            if ("4".equals(item.type)) {
                holder.image.setImageResource(R.drawable.rc_file_icon_video);
            } else {
                // Type "3" and any unknown type load uri + content as a picture.
                ImageLoader3.loadDefault(context, uri + item.content, holder.image);
            }
        }
        // The extra icon shows only on video rows.
        holder.iconImage.setVisibility("4".equals(item.type) ? View.VISIBLE : View.GONE);
        return holder.itemView;
    }

    /**
     * Reads one key from the item's extra JSON. Null or malformed JSON throws inside the try and
     * yields "".
     */
    private static String extra(CollectionUploadMsgBean item, String key) {
        try {
            return new JSONObject(item.extra).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
