/*
 * Shows a row of daily sign-in slots in a RecyclerView, one for each TaskListItemEntify, and gives
 * each slot an equal share of the screen width. Callers pass in the slot list with setItems and
 * the count of days already signed with setSigninDays. bindSignInItem then styles every slot whose
 * 1-based position is within that count as signed: pressed background, grey text and a visible
 * note. All other slots are styled as open: normal background, white text and a hidden note.
 */
package com.garritix.brother.brotheraides.task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.task.bean.TaskListItemEntify;
import com.garritix.brother.brotheraides.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 before setItems runs; setItems stores the caller's
     * list reference as given.
     */
    private List<TaskListItemEntify> items = new ArrayList<>();
    private Context context;
    /**
     * Holds the number of signed days as a string. It must be set to something Integer.parseInt
     * accepts before any slot binds, or binding throws.
     */
    private String signInDays;
    private OnSignInClickListener listener;


    public SignInAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSignInItem((SignInViewHolder) holder, position);
    }

    @NonNull
    @Override
    public SignInViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.task_fragment_signin_item, viewGroup, false);
        return new SignInViewHolder(view);
    }

    public void setItems(List<TaskListItemEntify> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Does not call notifyDataSetChanged. Call it before setItems, which does, so the new count
     * shows on screen.
     */
    public void setSigninDays(String signinDays) {
        this.signInDays = signinDays;
    }

    public void bindSignInItem(@NonNull SignInViewHolder holder, int position) {
        TaskListItemEntify entity = items.get(position);
        // Integer division of the screen width by the slot count. With 7 slots on a 1080-pixel
        // screen, each slot gets 154 pixels and 2 pixels stay unused. Binding only happens for
        // positions below getItemCount, so the divisor is above zero here.
        int signinWidth = DensityUtils.getScreenWidth() / items.size();
        LinearLayout.LayoutParams signInLayoutParams = new LinearLayout.LayoutParams(signinWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemLayout.setLayoutParams(signInLayoutParams);

        // Positions are 0-based. With signInDays "3", slots 0, 1 and 2 show as signed, and slot 3
        // onward shows as open.
        if (position + 1 <= Integer.parseInt(signInDays)) {
            holder.dayBackground.setBackgroundResource(R.mipmap.task_signin_btn_pressed);
            holder.insText.setVisibility(View.VISIBLE);
            holder.insText.setText(context.getString(R.string.task_signin_pressed));
            holder.moneyText.setText("+" + entity.gold);
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.color_9c9c9c));
            holder.dayText.setText(entity.title);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.color_9c9c9c));

        } else {
            holder.dayBackground.setBackgroundResource(R.mipmap.task_signin_btn_normal);
            // INVISIBLE rather than GONE, so the note still takes up its space in the layout while
            // hidden.
            holder.insText.setVisibility(View.INVISIBLE);
            holder.moneyText.setText("+" + entity.gold);
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.white));
            holder.dayText.setText(entity.title);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnSignInClickListener listener) {
        this.listener = listener;
    }

    public interface OnSignInClickListener {
        void onItemClick(TaskListItemEntify entity);
    }

    /**
     * Looks up the slot views once for each inflated row, so bindSignInItem can restyle them on
     * every bind without new findViewById calls.
     */
    public class SignInViewHolder extends RecyclerView.ViewHolder {


        private LinearLayout itemLayout;
        private LinearLayout dayBackground;
        private TextView insText, moneyText, dayText;

        public SignInViewHolder(View signInView) {
            super(signInView);

            itemLayout = (LinearLayout) signInView.findViewById(R.id.taskFragmenSigninLayout);
            dayBackground = (LinearLayout) signInView.findViewById(R.id.taskFragmenSigninLayoutBgOne);
            insText = (TextView) signInView.findViewById(R.id.taskFragmenSigninTxtInsOne);
            moneyText = (TextView) signInView.findViewById(R.id.taskFragmenSigninTxtMoneyOne);
            dayText = (TextView) signInView.findViewById(R.id.taskFragmenSigninTxtDayOne);
        }
    }
}
