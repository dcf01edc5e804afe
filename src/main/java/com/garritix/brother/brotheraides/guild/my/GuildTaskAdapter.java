/*
 * Binds guild task items into rows that share one layout. Each row shows the task title and a
 * button whose state TaskAwardPresenter sets from the item's today_guild_read_status and typeid. A
 * button tap passes that row's item to the listener if one is set.
 */
package com.garritix.brother.brotheraides.guild.my;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.BaseRecyclerAdapter;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.RecyclerViewHolder;
import com.garritix.brother.brotheraides.task.TaskAwardPresenter;
import com.garritix.brother.brotheraides.task.bean.TaskListItemEntify;

/**
 * 功能描述：公会任务
 */

public class GuildTaskAdapter extends BaseRecyclerAdapter<TaskListItemEntify> {


    public interface OnItemClickListener {
        void onItemClick(TaskListItemEntify entify);
    }

   private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int[] getItemLayoutIds() {
        return new int[]{R.layout.guild_task_adapter};
    }

    @Override
    public int getLayoutIndex(int position) {
        // Every position uses index 0, the only layout in getItemLayoutIds.
        return 0;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {

        final TaskListItemEntify entify = getItem(position);
        TextView condition = (TextView) holder.getView(R.id.guild_task_condition);
        Button btn = (Button) holder.getView(R.id.guild_task_taskbtn);

        TaskAwardPresenter.updateTaskButton(btn, entify.today_guild_read_status, entify.typeid);
        condition.setText(entify.title);

        // A new click listener is set on each bind, so a recycled row reports its current item;
        // with no listener set, taps are ignored.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entify);
                }
            }
        });


    }



}
