/*
 * Two-button dialog with an optional search box, built in the constructor from the same comm
 * layout that CommDialog uses. initViews inflates the layout and sets it as content, bindTexts
 * copies any non-empty constructor texts over the layout defaults, and bindListeners wires the
 * buttons and the input watcher. The host activity is held weakly and guards show, which returns
 * without showing once that activity is gone or finishing. Either button closes the dialog before
 * calling the optional CancelCallback, and the other public methods adjust single views after
 * construction.
 */
package com.garritix.brother.brotheraides.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.util.DensityUtils;

import java.lang.ref.WeakReference;

public class EditDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    /**
     * Weak so that the dialog does not keep its activity reachable. Each constructor requires the
     * context to be an Activity; otherwise the cast throws ClassCastException.
     */
    private WeakReference<Activity> activityRef = null;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView descView;
    private TextView desc1View;
    private TextView cancelView;
    private TextView okView;
    private View dividerView;
    private String title;
    private String desc;
    private String desc1;
    private String okText;
    private LinearLayout searchLayout;
    private TextView searchTitleView;
    private EditText searchInput;
    private TextView searchCountView;
    private CancelCallback listener = null;
    /**
     * After each edit, shows the current length over a fixed 50 and moves the cursor to the end.
     * For example, typing "abc" shows "3/50字" with the cursor after "c". This code only displays
     * the length; it does not cut the text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void afterTextChanged(Editable s) {
            String text = String.valueOf(s);
            searchCountView.setText(text.length() + "/50字");
            // setSelection moves the cursor without changing the text, so it does not trigger this
            // watcher again.
            searchInput.setSelection(text.length());
        }
    };

    /**
     * This constructor skips bindTexts, leaving the layout's own texts in place.
     */
    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
        activityRef = new WeakReference<Activity>((Activity) context);
        initViews();
        bindListeners();
    }

    public EditDialog(Context context, String desc) {
        super(context, R.style.conversationsa_dialog);
        activityRef = new WeakReference<Activity>((Activity) context);
        this.desc = desc;
        initViews();
        bindTexts();
        bindListeners();
    }

    public EditDialog(Context context, String title, String desc, String desc1, String okText) {
        super(context, R.style.conversationsa_dialog);
        activityRef = new WeakReference<Activity>((Activity) context);

        this.title = title;
        this.desc = desc;
        this.desc1 = desc1;
        this.okText = okText;
        initViews();
        bindTexts();
        bindListeners();
    }

    public EditDialog(Context context) {
        this(context, R.style.conversationsa_dialog);
        activityRef = new WeakReference<Activity>((Activity) context);
    }

    /**
     * The search views are looked up here too, but they stay as the layout defines them until
     * showSearch is called.
     */
    private void initViews () {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.cn_comm_dialog, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.comm_dialog_ll);
        titleView = (TextView) rootView.findViewById(R.id.comm_dialog_title);
        descView = (TextView) rootView.findViewById(R.id.comm_dialog_desc);
        cancelView = (TextView) rootView.findViewById(R.id.comm_dialog_cancel);
        dividerView = rootView.findViewById(R.id.center_line);
        okView = (TextView) rootView.findViewById(R.id.comm_dialog_ok);
        desc1View = (TextView) rootView.findViewById(R.id.comm_dialog_desc1);

        searchLayout = (LinearLayout) rootView.findViewById(R.id.comm_dialog_search_ll);
        searchTitleView = (TextView) rootView.findViewById(R.id.comm_dialog_search_title_tv);
        searchInput = (EditText) rootView.findViewById(R.id.comm_dialog_search_et);
        searchCountView = (TextView) rootView.findViewById(R.id.comm_dialog_search_input_text_count_tv);

        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Empty or null texts are skipped, so only the given values replace the layout defaults.
     * desc1View is made visible only when desc1 has text.
     */
    private void bindTexts(){
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }

        if(!TextUtils.isEmpty(desc1)) {
            desc1View.setVisibility(View.VISIBLE);
            desc1View.setText(desc1);
        }

        if(!TextUtils.isEmpty(okText)){
            okView.setText(okText);
        }
    }

    /**
     * This method neither overrides nor calls BaseDialog's private window setup; it only centers
     * the title text.
     */
    public void initWindow(){
        titleView.setGravity(Gravity.CENTER);
    }

    public void hideCancel(){
        cancelView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    private void bindListeners(){
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        searchInput.addTextChangedListener(textWatcher);
    }

    public void hideTitle(){
        titleView.setVisibility(View.GONE);
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public TextView getTitleView(){
        return titleView;
    }

    public void setDescText(String desc){
        descView.setText(desc);
    }

    public void setDescTextSize(int size){
        descView.setTextSize(size);
    }

    public TextView getDescView(){
        return descView;
    }

    public void setDescSpannable(SpannableString spannableString){
        descView.setText(spannableString);
    }

    public void setCancelText(String cancel){
        cancelView.setText(cancel);
    }

    public void setOkText(String ok){
        okView.setText(ok);
    }

    public void setOkTextColor(int color){
        okView.setTextColor(color);
    }

    /**
     * Resets the window width to 85% of the screen, the same share BaseDialog sets, e.g. 918 px on
     * a 1080 px screen.
     */
    public void fitWidth(){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if(rootView != null) {
            rootView.measure(0, 0);
            params.width = (int)(DensityUtils.getScreenWidth() * 0.85);
            window.setAttributes(params);
        }
    }

    @Override
    public void show(){
        // Becomes a no-op once the activity has been collected or is finishing, and never shows
        // twice. The check uses the activity passed to the constructor, not the dialog's context.
        if (isActivityGone() || (!isActivityAlive())) {
            return;
        }

        if(!isShowing()) {
            super.show();
        }
    }

    private boolean isActivityGone() {
        return activityRef.get() == null;
    }

    /**
     * A collected activity counts as alive here; show covers that case with isActivityGone.
     */
    private boolean isActivityAlive() {
        Activity activity = activityRef.get();
        return activity == null || !activity.isFinishing();
    }

    @Override
    public void dismiss(){
        // A no-op when the dialog is not showing.
        if (!isShowing()) {
            return;
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. Clicks from any other view only close
        // it.
        this.dismiss();
        int vid = v.getId();

        if(vid == cancelView.getId()){
            if(listener != null){
                listener.onCancel();
            }
        }else if(vid == okView.getId()){
            if(listener != null){
                listener.onConfirm();
            }
        }
    }

    public void setListener(CancelCallback listener) {
        this.listener = listener;
    }

    public void centerDesc() {
        descView.setGravity(Gravity.CENTER);
    }

    /**
     * Swaps the message block for the search block; nothing in this class swaps them back.
     */
    public void showSearch(){
        searchLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    public TextView getSearchTitle(){
        return searchTitleView;
    }

    public EditText getSearchInput(){
        return searchInput;
    }

    public void setSearchText(String txt){
        searchInput.setText(txt);
    }
}
