/*
 * Shows a reward popup as soon as it is constructed. The constructors store the award string, coin
 * text and button flag, then initViews inflates the layout, narrows the window, sets the content,
 * shows the dialog and fills the texts. The award string picks the title through TaskAwardMessages
 * and switches the button between a share label and the plain confirm text. show and dismiss are
 * guarded so the dialog is never shown over a finishing activity, and is never shown or dismissed
 * twice. The confirm button reports to the optional CancelCallback before the dialog closes.
 */
package com.garritix.brother.brotheraides.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.task.TaskAwardMessages;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.DensityUtils;

public class AwardDialog extends BaseDialog implements View.OnClickListener {
    private Button confirmButton;
    private TextView titleView;
    private TextView instructionView;
    private TextView coinsView;
    private View contentView;

    /**
     * Optional. The constructors that take no listener leave it null until setListener is called,
     * and a click then only closes the dialog.
     */
    private CancelCallback listener = null;

    private String awardData;
    private String coins;
    private boolean showButton;

    public AwardDialog(Context context, String awardData, String coins, boolean showConfirmButton, CancelCallback listener) {
        super(context, R.style.getAward_dialog);
        this.awardData = awardData;
        this.coins = coins;
        this.showButton = showConfirmButton;
        this.listener = listener;
        initViews();
    }

    public AwardDialog(Context context, String awardData, String coins, boolean showConfirmButton) {
        super(context, R.style.getAward_dialog);
        this.awardData = awardData;
        this.coins = coins;
        this.showButton = showConfirmButton;
        initViews();
    }

    public AwardDialog(Context context) {
        this(context, R.style.getAward_dialog);
    }

    public AwardDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }
    
    /**
     * Runs from the constructors, so building an AwardDialog also shows it. The data constructors
     * assign the fields that fillData reads before they make this call.
     */
    private void initViews(){
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.cn_get_award_dialog, null);

        titleView = (TextView) contentView.findViewById(R.id.cnGetAwardDialogTxt);
        instructionView = (TextView)contentView.findViewById(R.id.cnGetAwardDialogTxtIns);
        coinsView = (TextView) contentView.findViewById(R.id.cnGetAwardDialogTxtCoins);
        confirmButton = (Button) contentView.findViewById(R.id.cnGetAwardDialogBtn);

        // This is this class's public initWindow, not BaseDialog's private one. It runs after the
        // base constructor set the width to 85% of the screen and replaces that width with 65%.
        initWindow();

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // show may return without showing if the activity is finishing. Binding and filling still
        // happen afterwards either way.
        this.show();

        bindButton();
        fillData();
    }

    private void bindButton(){
        confirmButton.setOnClickListener(this);
    }

    private void fillData(){
        // When awardData is empty, these empty defaults reach the else branch below, which gives
        // the plain confirm button and hides the instruction text.
        String actionId = "";
        String finishType = "";

        // awardData 格式为 "actionId|finishType"
        if(!TextUtils.isEmpty(awardData)) {
            // A non-empty awardData must contain '|'. For example, "1|2" splits at index 1 into
            // actionId "1" and finishType "2".
            int mark = awardData.indexOf("|");
            actionId = awardData.substring(0, mark);
            finishType = awardData.substring(mark + 1, awardData.length());
        }

        // Only the pair actionId "1" with finishType "2" turns the button into the share label and
        // reveals the instruction text.
        if("1".equals(actionId) && "2".equals(finishType)){
            confirmButton.setText("立即分享");
            instructionView.setVisibility(View.VISIBLE);
        }else {
            instructionView.setVisibility(View.GONE);
            confirmButton.setText(ApplicationHelper.sContext.getString(R.string.confirm));
        }

        titleView.setText(TaskAwardMessages.getAwardMessage(actionId, finishType));
        coinsView.setText("+" + coins + "金币");

        if(showButton){
            confirmButton.setVisibility(View.VISIBLE);
        }else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    public void initWindow() {
        Window window = this.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        if (contentView != null){
            contentView.measure(0, 0);

            // Example: a 1080 px wide screen gives (int)(1080 * 0.65) = 702 px.
            params.width = (int)(DensityUtils.getScreenWidth() * 0.65);

            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        // Returns quietly when the owning activity is finishing. The isShowing check keeps a
        // second call from showing the dialog again.
        if ((!isActivityAlive())) {
            return;
        }

        if (!this.isShowing()) {
            super.show();
        }
    }

    private boolean isActivityAlive() {
        // The dialog's own context wraps the one it was built with in its theme.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        return (!(context instanceof Activity)) || (!((Activity) context).isFinishing());
    }

    @Override
    public void dismiss() {
        // Skips dismissing when the dialog is not showing.
        if ((!this.isShowing())) {
            return;
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case(R.id.cnGetAwardDialogBtn):{
                if(listener != null){
                    // The callback runs before dismiss, while the dialog is still showing.
                    listener.onConfirm();
                }

                this.dismiss();
                break;
            }
        }
    }

    public void setListener(CancelCallback listener){
        this.listener = listener;
    }
}
