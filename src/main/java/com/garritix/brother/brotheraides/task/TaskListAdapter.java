/*
 * Binds the rows of the task list, each with a title, a reward, an optional description and one
 * action button. setTypeAndStatus supplies the task type, which picks the read binder or the
 * finish binder, and a read status shared by all rows. Each binder then sets the button's state
 * from the row's rule id. For the open-box row the adapter keeps one CountDownTimer and remembers
 * the button and entity it runs for. It also stores an elapsed-time deadline, so a rebind resumes
 * the countdown instead of restarting it. Button clicks go to the OnTaskClickListener set with
 * setListener.
 */
package com.garritix.brother.brotheraides.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.BaseRecyclerAdapter;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.RecyclerViewHolder;
import com.garritix.brother.brotheraides.task.bean.TaskListItemEntify;

import java.util.List;

public class TaskListAdapter extends BaseRecyclerAdapter<TaskListItemEntify> {

    private Handler handler = new Handler();
    /**
     * Seconds left on the open-box countdown. bindReadItem sets it, and the running timer's onTick
     * reads it.
     */
    private int openBoxCountdown;//盲盒倒计时
    private Context context;
    private OnTaskClickListener listener;

    /**
     * "1" sends rows to bindReadItem and "2" to bindFinishItem. Any other value leaves the row's
     * views as they were last bound.
     */
    private String taskType;//阅读任务和完成任务
    /**
     * Compared with "0" to decide whether rule 6 and rule 7 rows are unfinished. The same value
     * applies to every row.
     */
    private String readStatus;
    /**
     * Only one countdown runs at a time. countdownBtn is the button it updates, countdownEntity is
     * the entity it was started for (compared by identity), and openBoxDeadline is the
     * SystemClock.elapsedRealtime value, in milliseconds, at which it reaches zero.
     */
    private CountDownTimer countDownTimer;
    private Button countdownBtn;
    private TaskListItemEntify countdownEntity;
    private long openBoxDeadline;


    public TaskListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int[] getItemLayoutIds() {
        return new int[]{R.layout.task_list_item};
    }

    /**
     * Every row uses the single layout from getItemLayoutIds, so one view type is enough.
     */
    @Override
    public int getItemViewType(int items_position) {
        return 0;
    }

    @Override
    public void setTypeAndStatus(String status){
        super.setTypeAndStatus(status);

        // status has the form "type|readStatus"
        if (!TextUtils.isEmpty(status)){
            // The status must contain '|'. With "1|0" the type is "1" and the read status is "0".
            // Without a separator, indexOf returns -1 and substring throws.
            int separator = status.indexOf("|");
            taskType = status.substring(0, separator);
            readStatus = status.substring(separator + 1, status.length());
        }

    }

    @Override
    public void setItems(List<TaskListItemEntify> items) {
        super.setItems(items);

        // New data brings new entity objects, so the running countdown is stopped. The next bind
        // of the box row fails the identity check and computes a fresh deadline.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, int position) {

        final TaskListItemEntify entity = getItem(position);


        RelativeLayout taskListItemLayout = (RelativeLayout) holder.getView(R.id.taskFragmenItemLayout);
        TextView taskListTxtTitle = (TextView) holder.getView(R.id.taskListItemTxtTitle);
        TextView taskListTxtCoins = (TextView) holder.getView(R.id.taskListItemTxtCoins);
        TextView taskListTxtTitleIns = (TextView) holder.getView(R.id.taskListItemTxtTitleIns);
        Button taskListItemBtn = (Button) holder.getView(R.id.taskListItemBtn);
        TextView taskListItemBtnIns = (TextView) holder.getView(R.id.taskListItemBtnIns);

        // Holders are recycled. If this holder's button is the one the timer updates, the timer
        // stops before the row is rebound to what may be another task; a box row starts it again
        // below.
        if (countDownTimer != null && taskListItemBtn == countdownBtn) {
            countDownTimer.cancel();
        }

        if ("1".equals(taskType)) {
            bindReadItem(entity, taskListItemLayout, taskListTxtTitle, taskListTxtCoins, taskListTxtTitleIns, taskListItemBtn, taskListItemBtnIns);
        } else if ("2".equals(taskType)) {
            bindFinishItem(entity, taskListItemLayout, taskListTxtTitle, taskListTxtCoins, taskListTxtTitleIns, taskListItemBtn, taskListItemBtnIns);
        }

        // A new click listener is set on every bind, so a click always reports the entity now in
        // this row. setListener must be called before any click, because listener is used without
        // a null check.
        taskListItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(entity);
            }
        });


    }

    private void bindFinishItem(TaskListItemEntify entity, RelativeLayout taskListItemLayout, TextView taskListTxtTitle, TextView taskListTxtCoins, TextView taskListTxtTitleIns, Button taskListItemBtn, TextView taskListItemBtnIns) {
        taskListItemLayout.setVisibility(View.VISIBLE);
        taskListTxtTitle.setText(entity.title);
        taskListTxtCoins.setText("+" + entity.gold);
        // The note under the button is only used by read rows, so it is hidden here even if the
        // recycled view showed one.
        taskListItemBtnIns.setVisibility(View.GONE);
        // A '|' in the description marks a line break, so "a|b" shows "a" and "b" on separate
        // lines.
        if (!TextUtils.isEmpty(entity.description)) {
            String description=entity.description;
            if (entity.description.contains("|")) {
                description=entity.description.replace("|", "\n");
            }
            taskListTxtTitleIns.setVisibility(View.VISIBLE);
            taskListTxtTitleIns.setText(description);

        } else {
            taskListTxtTitleIns.setVisibility(View.GONE);
        }

        if ("6".equals(entity.give_ruleid)) {
            // Rules 6 and 7 take their state from the adapter-wide readStatus rather than from the
            // entity, so all such rows show the same state.
            if("0".equals(readStatus)){
                //未完成	未完成
                taskListItemBtn.setText(context.getString(R.string.task_go_finish));
                taskListItemBtn.setEnabled(true);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_yellow);

            }else{
                //已完成	
                taskListItemBtn.setText(context.getString(R.string.task_finished));
                taskListItemBtn.setEnabled(false);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_gray);
            }
        }else if ("7".equals(entity.give_ruleid)) {
            if("0".equals(readStatus)){
                //未完成	未完成
                taskListItemBtn.setText(context.getString(R.string.task_go_finish));
                taskListItemBtn.setEnabled(true);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_yellow);

            }else{
                //已完成	
                taskListItemBtn.setText(context.getString(R.string.task_finished));
                taskListItemBtn.setEnabled(false);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_gray);
            }
        }else if ("5".equals(entity.give_ruleid)) {

            // Rule 5 hands the button state to TaskAwardPresenter.updateTaskButton, based on
            // today_guild_read_status and the current task type.
            TaskAwardPresenter.updateTaskButton(taskListItemBtn,entity.today_guild_read_status,taskType);

        }

    }


    private void bindReadItem(TaskListItemEntify entity, RelativeLayout taskListItemLayout, TextView taskListTxtTitle, TextView taskListTxtCoins, TextView taskListTxtTitleIns, Button taskListItemBtn, TextView taskListItemBtnIns) {
        taskListItemLayout.setVisibility(View.VISIBLE);
        taskListTxtTitle.setText(entity.title);
        taskListTxtCoins.setText("+" + entity.gold);
        if (!TextUtils.isEmpty(entity.description)) {
            String description=entity.description;
            if (entity.description.contains("|")) {
                description=entity.description.replace("|", "\n");
            }
            taskListTxtTitleIns.setVisibility(View.VISIBLE);
            taskListTxtTitleIns.setText(description);

        } else {
            taskListTxtTitleIns.setVisibility(View.GONE);
        }

        if ("1".equals(entity.give_ruleid)) {//阅读



            // Rule 1 hands the button state to TaskAwardPresenter.updateTaskButton with
            // today_personal_read_status. today_readtime_minute must be numeric, or Long.parseLong
            // throws; the formatted value fills the task_read_time text in the note.
            TaskAwardPresenter.updateTaskButton(taskListItemBtn,entity.today_personal_read_status,taskType);
            taskListItemBtnIns.setVisibility(View.VISIBLE);

            String show_short_time = TimeFormatter.formatShortTime(Long.parseLong(entity.today_readtime_minute));
            taskListItemBtnIns.setText(context.getString(R.string.task_read_time,show_short_time));
        } else if ("2".equals(entity.give_ruleid)) {//盲盒
            if ("0".equals(entity.open_box_status)) {
                //未完成	未完成
                taskListItemBtn.setText(context.getString(R.string.task_open_box));
                taskListItemBtn.setEnabled(true);
                taskListItemBtnIns.setVisibility(View.INVISIBLE);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_yellow);
            } else {
                //已完成	倒计时
                taskListItemBtn.setText(context.getString(R.string.task_finished));
                taskListItemBtn.setEnabled(false);
                taskListItemBtnIns.setVisibility(View.VISIBLE);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_gray);
            }
            // Identity check. The same entity object means the row is being rebound, so the
            // remaining seconds come from the stored deadline; a new object starts over from
            // next_open_box_time. Example: "90" bound at elapsed time 10000 ms gives a deadline of
            // 100000 ms, and a rebind at 40000 ms resumes with 60 seconds.
            if (entity != countdownEntity) {
                countdownEntity = entity;
                openBoxCountdown = Integer.parseInt(entity.next_open_box_time);
                // elapsedRealtime keeps counting regardless of wall-clock changes, so changing the
                // device time does not move the deadline.
                openBoxDeadline = SystemClock.elapsedRealtime() + openBoxCountdown * 1000L;
            } else {
                openBoxCountdown = (int) ((openBoxDeadline - SystemClock.elapsedRealtime()) / 1000);
            }
            // The timer starts in both status branches. When it ends, onFinish switches the button
            // back to the enabled open-box state even for a finished row.
            startCountdown(taskListItemBtn, taskListItemBtnIns, openBoxCountdown);
        } else if ("4".equals(entity.give_ruleid)) {//晒收入

            if("0".equals(entity.show_receive_status)){
                //未完成	未完成
                taskListItemBtn.setText(context.getString(R.string.task_show_income));
                taskListItemBtn.setEnabled(true);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_yellow);

            }else{
                //已完成	
                taskListItemBtn.setText(context.getString(R.string.task_finished));
                taskListItemBtn.setEnabled(false);
                taskListItemBtn.setBackgroundResource(R.mipmap.btn_bg_gray);
            }
            // The income row has no countdown, so its note is hidden whatever the status.
            taskListItemBtnIns.setVisibility(View.INVISIBLE);
        }

    }





    private void startCountdown(final Button taskListItemBtn, final TextView taskListItemBtnIns, int openBoxCountdown) {

        // Starting a timer replaces any earlier one, so only the most recently bound box row
        // counts down.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        countdownBtn = taskListItemBtn;

        // Seconds times 1000 gives the total in milliseconds, with one tick per second. With zero
        // or fewer seconds the timer finishes at once and onFinish runs.
        countDownTimer = new CountDownTimer(openBoxCountdown*1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // Reads the adapter field, which holds the value computed at the last bind, not
                // the timer's own remaining time. When that value is zero or less the note is
                // hidden; otherwise the note shows the seconds left from millisUntilFinished.
                if (TaskListAdapter.this.openBoxCountdown <= 0) {
                    taskListItemBtnIns.setVisibility(View.INVISIBLE);
                } else {
                    taskListItemBtnIns.setText("倒计时：" + formatCountdown((int) (millisUntilFinished / 1000)));
                }
            }

            public void onFinish() {

                taskListItemBtn.setText(TaskListAdapter.this.context.getString(R.string.task_open_box));
                taskListItemBtn.setEnabled(true);
                taskListItemBtnIns.setVisibility(View.INVISIBLE);
            }
        };

        countDownTimer.start();
    }


    /**
     * Splits seconds into hours, minutes and seconds and joins them with ':' with no zero padding.
     * 3725 gives "1:2:5", 125 gives "0:2:5", 3600 gives "1:0:0", and a negative value gives an
     * empty string.
     */
    public String formatCountdown(int countdown) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        String value = "";
        if (countdown < 0) {
            value = "";
        } else {
            // Seconds past the last full hour; only used when countdown is 3600 or more.
            int remainder = countdown % 3600;

            if (countdown >= 3600) {
                hour = countdown / 3600;
                if (remainder != 0) {
                    if (remainder >= 60) {
                        min = remainder / 60;
                        if (remainder % 60 != 0) {
                            sec = remainder % 60;
                        }
                    } else {
                        sec = remainder;
                    }
                }
            } else {
                min = countdown / 60;
                if (countdown % 60 != 0) {
                    sec = countdown % 60;
                }
            }
            value = hour + ":" + min + ":" + sec;
        }
        return value;
    }

    public void setListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public interface OnTaskClickListener {
        void onItemClick(TaskListItemEntify entity);
    }


}
