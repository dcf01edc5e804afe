package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

/**
 * The screens' title bar: a back icon with an optional text and tips on the left, the title (with
 * an optional count) in the middle, an icon or a text on the right and a bottom line. Its child
 * ids are R.id.comm_left_iv, comm_left_tv, comm_left_tips_tv, comm_title_tv, comm_right_iv and
 * comm_right_tv, so screens can switch on them in onClick.
 */
public class CommTitle extends RelativeLayout {

    private ImageView leftIv;
    private TextView leftTv;
    private TextView leftTipsTv;
    private TextView titleTv;
    private TextView titleNumTv;
    private ImageView rightIv;
    private TextView rightTv;
    private View bottomLine;

    public CommTitle(Context context) {
        this(context, null);
    }

    public CommTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) titleTv.setText(title);
        }
    }

    /**
     * As high as its minimum unless the layout gives it a height: its parts fill its height, so
     * wrap_content would take the whole screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds the children once; later calls leave them as they are.
     */
    public void init() {
        if (titleTv != null) return;
        Context context = getContext();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setMinimumHeight(pad * 5);

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftIv = new ImageView(context);
        leftIv.setId(R.id.comm_left_iv);
        leftIv.setPadding(pad, pad, pad, pad);
        leftIv.setImageResource(R.mipmap.cn_comm_back);
        leftTv = newText(R.id.comm_left_tv, 16);
        leftTv.setVisibility(GONE);
        leftTipsTv = newText(R.id.comm_left_tips_tv, 16);
        left.addView(leftIv);
        left.addView(leftTv);
        left.addView(leftTipsTv);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);

        LinearLayout center = new LinearLayout(context);
        center.setGravity(Gravity.CENTER);
        titleTv = newText(R.id.comm_title_tv, 18);
        titleTv.setSingleLine();
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleNumTv = newText(R.id.comm_title_num_tv, 18);
        center.addView(titleTv);
        center.addView(titleNumTv);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(center, lp);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightIv = new ImageView(context);
        rightIv.setId(R.id.comm_right_iv);
        rightIv.setPadding(pad, pad, pad, pad);
        rightIv.setVisibility(GONE);
        rightTv = newText(R.id.comm_right_tv, 16);
        rightTv.setPadding(pad, 0, pad, 0);
        rightTv.setVisibility(GONE);
        right.addView(rightIv);
        right.addView(rightTv);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        bottomLine.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, lp);
    }

    private TextView newText(int id, int sp) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitleNum(String num) {
        titleNumTv.setText(num);
    }

    public void setTitleTextColor(int color) {
        titleTv.setTextColor(color);
        titleNumTv.setTextColor(color);
    }

    /**
     * Cuts the title to at most length characters.
     */
    public void setTitleTextLength(int length) {
        titleTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setTitleLayoutBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Sets the drawable resource behind the left and right icons (a pressed-state selector).
     */
    public void setIvBackgroundColor(int resId) {
        leftIv.setBackgroundResource(resId);
        rightIv.setBackgroundResource(resId);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImageResource(int resId) {
        leftIv.setImageResource(resId);
    }

    public void setLeftVisible(int visibility) {
        leftIv.setVisibility(visibility);
    }

    /**
     * Shows the text instead of the back icon.
     */
    public void setLeftTxt(String text) {
        leftTv.setText(text);
        leftTv.setVisibility(VISIBLE);
    }

    public void setLeftTips(String tips) {
        leftTipsTv.setText(tips);
    }

    public void setRightImageResource(int resId) {
        rightIv.setImageResource(resId);
        rightIv.setVisibility(VISIBLE);
    }

    public void setRightIv(int resId) {
        setRightImageResource(resId);
    }

    public void hideRightIcon() {
        rightIv.setVisibility(GONE);
    }

    /**
     * Shows the text instead of the right icon.
     */
    public void setRightTxt(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
        rightIv.setVisibility(GONE);
    }

    /**
     * Shows or hides the right icon, as setLeftVisible does the back icon (a right text stays).
     */
    public void setRightVisible(int visibility) {
        rightIv.setVisibility(visibility);
    }

    /**
     * A right text that can't be tapped is greyed.
     */
    public void setRightTvClick(boolean clickable) {
        rightTv.setClickable(clickable);
        rightTv.setEnabled(clickable);
        rightTv.setAlpha(clickable ? 1f : 0.5f);
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getLeftTipsTv() {
        return leftTipsTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public int getLeftIvId() {
        return R.id.comm_left_iv;
    }

    public int getLeftTvId() {
        return R.id.comm_left_tv;
    }

    public int getLeftTipsId() {
        return R.id.comm_left_tips_tv;
    }

    public int getRightIvId() {
        return R.id.comm_right_iv;
    }

    public int getRightTvId() {
        return R.id.comm_right_tv;
    }
}
