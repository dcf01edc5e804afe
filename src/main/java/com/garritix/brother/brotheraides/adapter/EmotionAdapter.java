/*
 * Shows a grid of saved emotion images followed by one extra add cell, and tracks which images the
 * user has ticked. getView inflates a new row each time. Real items bind an image loaded from
 * their remote path plus a checkbox. The last position binds the add icon, whose click goes to
 * OnAddClickListener. Selection lives in the public selected list; clicks on a row or its checkbox
 * toggle entries there, using equals-based lookup. Mode 1 hides the checkboxes, but taps on a row
 * still toggle its selection.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.MyEmotionBean;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends BaseAdapter {
    private List<MyEmotionBean> emotions = new ArrayList<>();
    private Context context;
    private OnAddClickListener addListener;
    public List<MyEmotionBean> selected = new ArrayList<>();
    private OnSelectionChangeListener selectionListener;

    /**
     * 显示状态
     * 为1时隐藏选择框
     */
    private int mode;

    public EmotionAdapter(Context context, List<MyEmotionBean> emotions, int mode){
        this.context = context;
        this.emotions = emotions;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // One more than the list size, for the trailing add cell. For example, 3 emotions give 4
        // positions, and position 3 is the add cell. A null list gives no cells at all.
        return emotions != null ? emotions.size()+1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The add position equals the list size, so this returns null for it rather than an
        // emotion.
        return emotions != null && position < emotions.size() ? emotions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Each call builds a new row, so no state from an earlier row
        // carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_emotions, null);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.itemEmotionsLayout);
        ImageView imageView = (ImageView) view.findViewById(R.id.itemEmotionsImg);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.itemEmotionsCheckbox);

        try {
            if (isAddPosition(position)) {
                checkBox.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.group_item_add);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Holds for the add cell, since isAddPosition matched position == size,
                        // and getCount() - 1 also equals size.
                        if (position == getCount() - 1) {
                            addListener.onAddClick();
                        }
                    }
                });
            } else {
                if(mode == 1){
                    checkBox.setVisibility(View.GONE);
                }else{
                    checkBox.setVisibility(View.VISIBLE);
                }
                final MyEmotionBean bean = emotions.get(position);
                // The check state is rebuilt from selected on each bind, which keeps it correct
                // when the grid is redrawn.
                checkBox.setChecked(selected.contains(bean));
                ImageLoader3.loadWithFade(ApplicationHelper.sContext, bean.getRemote_path(), imageView);
                // A tap on the row body toggles both the list entry and the checkbox, since the
                // checkbox view does not receive this click.
                itemLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (selected.contains(bean)){
                            selected.remove(bean);
                            checkBox.setChecked(false);
                        }else{
                            checkBox.setChecked(true);
                            selected.add(bean);
                        }
                    }
                });
                // A tap on the checkbox already flips its own checked state, so only the selected
                // list is updated here.
                checkBox.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if (selected.contains(bean)){
                            selected.remove(bean);
                        }else{
                            selected.add(bean);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    // 最后一项为添加按钮
    private boolean isAddPosition(int position){
        // With a null list the add position is 0. getCount is then 0, so that cell is never drawn.
        return position == (emotions == null ? 0 : emotions.size());
    }

    /**
     * Replaces the list and the mode together, then redraws.
     */
    public void setEmotions(List<MyEmotionBean> emotions, int mode) {
        this.emotions = emotions;
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setMode(int mode){
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setAddListener(OnAddClickListener addListener) {
        this.addListener = addListener;
    }

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void clearSelection(){
        // Assigns a new empty list instead of clearing the old one, so a reference to selected
        // taken earlier keeps its entries. No redraw is triggered here.
        this.selected = new ArrayList<>();
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnSelectionChangeListener {

        void onSelectionChanged(List<Integer> selectedMsgIds);
    }

}
