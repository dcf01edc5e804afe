/*
 * Feeds a ListView with group rows built from a list of ContactSelectListResp, each row showing a
 * name, member count, picture and announcement. getView reuses recycled rows through a
 * GroupViewHolder kept in the view's tag, and binds the current group on every call. A click on a
 * row's layout is passed to the listener set with setOnGroupClickListener, together with the group
 * and its position.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.ContactSelectListResp;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupAdapter extends BaseAdapter {

    private List<ContactSelectListResp> groups = new ArrayList<>();
    private Context context;
    private OnGroupClickListener listener;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list appear after
     * the next notifyDataSetChanged.
     */
    public ContactGroupAdapter(Context context, List<ContactSelectListResp> groups){
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position in that case.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list, or a position at or past the end, gives null instead of throwing.
        return groups != null && position < groups.size() ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ContactSelectListResp contact = groups.get(position);
        GroupViewHolder viewHolder;

        // Only a fresh row is inflated and searched for its child views. A recycled row brings its
        // holder back from the tag set below.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_conversation_item,null);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.friendname);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.frienduri);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.friendMessage);
            viewHolder.groupNumText = (TextView) convertView.findViewById(R.id.friendGroupNum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Binding errors are caught and printed, so a bad item still returns its row, possibly
        // only partly filled.
        try {
            viewHolder.nameText.setText(contact.getGroup_name());

            viewHolder.groupNumText.setVisibility(View.VISIBLE);
            // The total is wrapped in parentheses with a suffix, e.g. 25 gives "(25人)".
            viewHolder.groupNumText.setText("("+contact.getTotal_num()+"人)");
            com.garritix.brother.brotheraides.ui.base.ImageLoader2.loadImage(viewHolder.iconImage, contact.getGroup_pic(), R.mipmap.icon_head, R.mipmap.icon_head,
                    R.mipmap.icon_head, 60, 60, 4);

            viewHolder.messageText.setText("公告:"+contact.getAnnouncement());
            // The listener is set again on every bind, so a recycled row reports the group and
            // position it shows now, not the one it first held.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupClick(contact, position);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Swaps in the new list reference and redraws at once.
     */
    public void setGroups(List<ContactSelectListResp> groups) {
        this.groups = groups;
        this.notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    public interface OnGroupClickListener{
        void onGroupClick(ContactSelectListResp friend, int position);
    }

    final static class GroupViewHolder {
        TextView nameText;
        ImageView iconImage;
        LinearLayout itemLayout;
        TextView messageText;
        TextView groupNumText;
    }

}
