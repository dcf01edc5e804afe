/*
 * Builds the app's modal dialogs. Most methods inflate a layout and wrap it in a Dialog with the
 * kangzai_dialog style. They set texts picked by a tag, a type or an exact message string, and
 * attach click handlers that dismiss the dialog and then navigate through ActivityNavigator,
 * finish the activity or report the clicked view's id. Two private helpers shape the window: one
 * at 85% of screen width, one full width at the bottom. Several builders store their callback in
 * the static listener field, and some buttons call that field instead of the parameter, so the
 * latest stored callback runs. Builders return the dialog unshown, except showTipDialog and
 * showTip, which show it at once.
 */
package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.callback.StateCallback;
import com.garritix.brother.brotheraides.callback.TripleStringCallback;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.imagepicker.util.StatusBarHelper;
import com.garritix.brother.brotheraides.pickerview.adapter.ArrayWheelAdapter;
import com.garritix.brother.brotheraides.pickerview.builder.OptionsPickerBuilder;
import com.garritix.brother.brotheraides.pickerview.view.DatePickerView;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.view.AwardDialog;
import com.garritix.brother.brotheraides.view.EditDialog;
import com.garritix.brother.brotheraides.view.ListDialog;
import io.rong.imkit.utils.SpannableStringUtils;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils2 {
    /**
     * Shared across all dialogs and overwritten by createMoveOutDialog, createPayDialog,
     * createNetworkDialog, createCheckDialogWithCallback and createServiceChargeDialog. Handlers
     * that read this field at click time call whatever callback the most recent of those calls
     * stored, not necessarily the one passed for their own dialog.
     */
    public static ButtonCallback listener;
    /**
     * Set to the activity by both update-check builders; it outlives the dialog because it is
     * static.
     */
    public static Context activityContext;
    /**
     * Holds the input field of the most recent createSubmitDialog, so a submit listener can read
     * the typed text from here after the builder returns.
     */
    public static EditText editText;
    static ItemCallback itemCallback;

    /**
     * Shows three fixed choices in a ListDialog and routes the chosen position to an
     * ActivityNavigator screen, using the activity as the navigation context.
     */
    public static Dialog createSelectDialog(final Activity context) {
        List<String> items = new ArrayList<String>();
        items.add(ApplicationHelper.getStringById(R.string.switchat));
        items.add(ApplicationHelper.getStringById(R.string.register));
        items.add(ApplicationHelper.getStringById(R.string.secenter));
        ListDialog listDialog = new ListDialog(context);
        listDialog.setItems(items);
        // Positions follow the order the items were added above: 0, 1 and 2 open the
        // login-by-password, register and safety-center screens. Reordering the list without the
        // switch would send taps to the wrong screen.
        listDialog.setOnItemSelected((position, name) -> {
            switch (position) {
                case 0:
                    ActivityNavigator.startLoginPwdActivity(context);
                    break;
                case 1:
                    ActivityNavigator.startRegisterActivity(context);
                    break;
                case 2:
                    ActivityNavigator.startSafeCenterActivityFromMore(context);
                    break;
            }
        });
        return listDialog;
    }

    /**
     * Builds a one-action dialog that closes on an outside touch; tapping the action reports
     * R.id.tvmoveout and then dismisses.
     */
    public static Dialog createMoveOutDialog(final Activity context, final ButtonCallback buttonCallback) {

        listener = buttonCallback;
        View dialog_move_out = LayoutInflater.from(context).inflate(
                R.layout.moveout_dlg, null);

        Dialog dialog = new Dialog(context, R.style.kangzai_dialog);

        dialog.setContentView(dialog_move_out);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvmoveout = (TextView) dialog_move_out.findViewById(R.id.tvmoveout);
        tvmoveout.setOnClickListener(v -> {
            // Calls the static listener as it is at click time, so a later builder that reassigns
            // it changes which callback this button reaches.
            listener.onAction(R.id.tvmoveout);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Same dialog as createPurseDialog with isAddBank false, so the identity-message branch opens
     * the real-name-or-approve screen.
     */
    public static Dialog createConfirmDialog(Context context, String strMessage,
                                             String strCancel, String strConfirm) {
        return createPurseDialog(context, false, strMessage, strCancel, strConfirm);
    }

    /**
     * Two-button prompt whose confirm action depends on strMessage. strMessage must be non-null,
     * because equals is called on it. Cancel only dismisses in both branches.
     */
    public static Dialog createPurseDialog(final Context context, boolean isAddBank, String strMessage,
                                           String strCancel, String strConfirm) {
        final Dialog dialog;
        View dialog_purse = LayoutInflater.from(context).inflate(
                R.layout.purse_dlg, null);

        TextView cancel = (TextView) dialog_purse.findViewById(R.id.tv_cancel);
        TextView message = (TextView) dialog_purse.findViewById(R.id.tv_message);
        TextView confirm = (TextView) dialog_purse.findViewById(R.id.tv_confirm);
        message.setText(strMessage);
        cancel.setText(strCancel);
        confirm.setText(strConfirm);
        // The dialog is built before the handlers are attached because each lambda captures it to
        // dismiss it.
        dialog = createSizedDialog(context, dialog_purse);
        // The match uses the exact text, so any change of wording or punctuation at a caller
        // silently falls through to the red-packet branch.
        if (strMessage.equals("根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能")) {
            cancel.setOnClickListener(v -> dialog.dismiss());
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                // With isAddBank true the confirm goes straight to the approve screen; otherwise
                // it goes to the screen that chooses between real-name and approve.
                if (isAddBank) {
                    ActivityNavigator.startApproveActivity(context);
                } else {
                    ActivityNavigator.startRealNameOrApproveActivity(context);
                }
            });
        } else {
            // Any other message gets a confirm that dismisses and opens the pay red-packet screen.
            cancel.setOnClickListener(v -> dialog.dismiss());
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                ActivityNavigator.startPayRedpacketActivity(context);
            });
        }
        return dialog;
    }

    /**
     * Two-button dialog whose message depends on tag. Both buttons dismiss first and then report
     * their view id to the _listener argument, although the static field is also set.
     */
    public static Dialog createPayDialog(final Context context, final String tag,
                                         final ButtonCallback _listener) {
        listener = _listener;
        final Dialog dialog;

        View dialog_purse = LayoutInflater.from(context).inflate(
                R.layout.pay_dlg, null);
        TextView cancel = (TextView) dialog_purse.findViewById(R.id.tv_cancel);
        TextView message = (TextView) dialog_purse.findViewById(R.id.tv_message);
        TextView confirm = (TextView) dialog_purse.findViewById(R.id.tv_confirm);
        dialog = createSizedDialog(context, dialog_purse);
        // Tags are strings: "1", "2" and "3" set the message, and "2" also relabels confirm. Any
        // other tag keeps the layout's default texts. A null tag throws a NullPointerException in
        // the switch.
        switch (tag) {
            case "1":
                message.setText(context.getString(R.string.cancel_alipay));
                break;
            case "2":
                message.setText(context.getString(R.string.wx_headpic_nickname));
                confirm.setText(context.getString(R.string.sync));
                break;
            case "3":
                message.setText(context.getString(R.string.relieve_blind));
                break;
        }
        // Dismisses before notifying the callback passed to this call.
        cancel.setOnClickListener((View v) -> {
            dialog.dismiss();
            _listener.onAction(R.id.tv_cancel);
        });
        confirm.setOnClickListener((View v) -> {
            dialog.dismiss();
            _listener.onAction(R.id.tv_confirm);
        });
        return dialog;
    }

    /**
     * Two-button dialog that the user cannot close without choosing. Each button dismisses, then
     * reports its id through the static listener.
     */
    public static Dialog createNetworkDialog(final Context context, int type,
                                             final ButtonCallback _listener) {
        listener = _listener;
        TextView tvNetCancel, tvNetApprove;
        View dialog_report = LayoutInflater.from(context).inflate(
                R.layout.networkdialog, null);

        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        dialog.setContentView(dialog_report);
        tvNetCancel = (TextView) dialog_report.findViewById(R.id.tvNetCancel);
        tvNetApprove = (TextView) dialog_report.findViewById(R.id.tvNetApprove);
        // Both an outside touch and the back key are disabled, so only the two buttons end the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Type 1 and type 2 give the cancel button two different fixed labels; any other type
        // keeps the layout's label.
        if (type == 1) {
            tvNetCancel.setText("取消");
        } else if (type == 2) {
            tvNetCancel.setText("退出");
        }
        tvNetCancel.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAction(R.id.tvNetCancel);
        });

        tvNetApprove.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAction(R.id.tvNetApprove);
        });
        return dialog;
    }

    /**
     * Shows an image enlarged in a full-screen style dialog; a tap on the image or on the
     * surrounding layout closes it. width and height are the image's source size in the loader's
     * units.
     */
    public static Dialog createEmotionDialog(final Context context, String avatarResUrl, int width, int height) {
        ImageView ivfangda;
        int loading;
        int defimage;
        View view_dialog = LayoutInflater.from(context).inflate(R.layout.dialog_emotion, null);
        final Dialog dialog = new Dialog(context, R.style.dialogUnFullscreen);
        dialog.setContentView(view_dialog);
        // Must run after setContentView so the window already exists when its animation and
        // status-bar colour are set.
        applyImmersiveStyle(dialog);
        ivfangda = (ImageView) view_dialog.findViewById(R.id.ivfangda);
        LinearLayout ll_custom_dialog = (LinearLayout) view_dialog.findViewById(R.id.ll_custom_dialog);
        // A zero width or height means the size is unknown. The dialog falls back to 240 by 240
        // with no loading placeholder and the default image as the error image.
        if (width == 0 || height == 0) {
            loading = 0;
            defimage = R.mipmap.loadimg_default;
            width = 240;
            height = 240;
        } else {
            loading = R.mipmap.loading_small;
            defimage = 0;
        }
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivfangda.getLayoutParams();
        // The view is sized at twice the requested size. The fallback of 240 gives a 480 by 480
        // view, while the loader still receives 240 by 240.
        linearParams.width = width * 2;
        linearParams.height = height * 2;
        // Centres the image in its parent.
        linearParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ivfangda.setLayoutParams(linearParams);
        // An empty or null URL loads the default head picture with the fallback placeholders
        // chosen above, passing 0 as the last loader argument.
        if (TextUtils.isEmpty(avatarResUrl)) {
            ImageLoader2.loadImage(ivfangda, ServerUrls.headPicDefaultUrl, loading, loading, defimage, width, height, 0);
        } else {
            // Any URL containing ".gif" anywhere, not only as a suffix, goes through
            // ImageLoader3's direct sized load so the animation is kept.
            if (!TextUtils.isEmpty(avatarResUrl) && avatarResUrl.contains(".gif")) {
                ImageLoader3.loadDirectSized(context, avatarResUrl, ivfangda, loading, defimage, width, height);
            } else {
                // Other images always use the small loading image and the default error image,
                // whatever was chosen above, with 4 as the last loader argument.
                ImageLoader2.loadImage(ivfangda, avatarResUrl, R.mipmap.loading_small, R.mipmap.loading_small,
                        R.mipmap.loadimg_default, width, height, 4);
            }
        }
        ivfangda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_custom_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Sets the head_dialog window animation and tints the status bar with the immersive colour.
     * The dialog must already have a window.
     */
    public static void applyImmersiveStyle(Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.head_dialog);
        StatusBarHelper.setStatusBarColor(dialog.getWindow(), ApplicationHelper.getColorById(R.color.immersive_color));
    }

    /**
     * Two-button prompt whose actions are chosen by the exact text of strMessage. Messages
     * matching no case get no click handlers, so the dialog can only be closed by an outside touch
     * or the back key.
     */
    public static Dialog createAlertDialog(Activity context, String strMessage,
                                           String strCancel, String strConfirm, String tag) {
        Dialog dialog;
        View dialog_purse = LayoutInflater.from(context).inflate(
                R.layout.purse_dlg, null);

        TextView cancel = (TextView) dialog_purse
                .findViewById(R.id.tv_cancel);
        TextView message = (TextView) dialog_purse
                .findViewById(R.id.tv_message);
        TextView confirm = (TextView) dialog_purse
                .findViewById(R.id.tv_confirm);
        message.setText(strMessage);
        cancel.setText(strCancel);
        confirm.setText(strConfirm);
        dialog = createSizedDialog(context, dialog_purse);
        // For this message only the confirm button stays visible; the switch below gives both
        // buttons a plain dismiss.
        if (strMessage.equals("请至少选2位参与人发起群AA")) {
            cancel.setVisibility(View.GONE);
        }
        // The cases compare the full strings exactly, and some of them group two messages under
        // one action. Changing a message at a caller without updating its case removes the button
        // actions.
        switch (strMessage) {
            case "充值需要先添加 可支持充值的借记卡":
            case "提现需要先添加 可支持提现的借记卡":
                cancel.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    ActivityNavigator.startBindBankActivity(context, tag);
                });
                break;
            case "返回将清空已填写的内容,确定要返回?":
            case "确认放弃添加银行卡":
                cancel.setOnClickListener(v -> {
                    dialog.dismiss();
                });
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    // Finishes the calling activity after closing the dialog, so the screen the
                    // user was filling in is left.
                    context.finish();
                });
                break;
            case "根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能":
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    ActivityNavigator.startRealNameOrApproveActivity(context);
                });
                break;
            case "确认放弃身份验证":
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    context.finish();
                });
                break;
            // Here the roles are reversed: cancel dismisses and finishes the activity, while
            // confirm only dismisses and keeps the user on the screen.
            case "确认放弃设置支付密码":
                cancel.setOnClickListener(v -> {
                    dialog.dismiss();
                    context.finish();
                });
                confirm.setOnClickListener(v -> dialog.dismiss());
                break;
            case "请至少选2位参与人发起群AA":
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> dialog.dismiss());
                break;
            case "吹牛账号已通过手机自动冻结,如确认账号当前处于安全状态,点击“解冻”可自助解冻账号":
                cancel.setOnClickListener(v -> dialog.dismiss());
                confirm.setOnClickListener(v -> {
                    dialog.dismiss();
                    ActivityNavigator.startSafeCenterActivityFromMore(context);
                });
                break;
        }
        return dialog;
    }

    @NonNull
    private static Dialog createSizedDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        view.measure(0, 0);
        lp.width = (int) (DensityUtils.getScreenWidth() * 0.85);
        win.setAttributes(lp);
        return dialog;
    }

    /**
     * Update prompt showing the new version and its notes; it cannot be dismissed by touch or
     * back. mainLine is not read here.
     */
    public static Dialog createCheckDialog(LinearLayout mainLine, Activity context, String downAddress, String newVersion, String updateContext, int tag, String oldVsersion) {
        activityContext = context;
        View dialog_report = LayoutInflater.from(context).inflate(
                R.layout.check_dlg, null);

        final Dialog checkDialog = new Dialog(context, R.style.kangzai_dialog);

        checkDialog.setContentView(dialog_report);

        TextView cancelCheck = (TextView) dialog_report
                .findViewById(R.id.tvCancelCheck);
        TextView upCheck = (TextView) dialog_report
                .findViewById(R.id.tvUpCheck);
        TextView tvSwitch = (TextView) dialog_report
                .findViewById(R.id.tvSwitch);
        TextView tvcontentupdate = (TextView) dialog_report
                .findViewById(R.id.tvcontentupdate);
        tvSwitch.setText(newVersion);
        tvcontentupdate.setText(updateContext);
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.setCancelable(false);
        // Tag 1 and tag 2 give the cancel button two different fixed labels; other tags keep the
        // layout's label.
        if (tag == 1) {
            cancelCheck.setText("取消");
        } else if (tag == 2) {
            cancelCheck.setText("退出");
        }

        // Tag 1 only closes the dialog. Tag 2 ends the whole process with System.exit(0) without
        // dismissing. Any other tag leaves the cancel button doing nothing.
        cancelCheck.setOnClickListener(v -> {
            switch (tag) {
                case 1:
                    checkDialog.dismiss();
                    break;
                case 2:
                    System.exit(0);
                    break;
            }
        });

        // Closes the dialog before opening the update screen, passing the download address, tag
        // and old version through.
        upCheck.setOnClickListener(v -> {
            checkDialog.dismiss();
            ActivityNavigator.startUpStateActivity(context, downAddress, tag, oldVsersion);
        });
        return checkDialog;
    }

    /**
     * Same update prompt as createCheckDialog, but a tag-1 cancel is reported through the static
     * listener, and a tag-2 cancel finishes the activity instead of exiting the process.
     */
    public static Dialog createCheckDialogWithCallback(ButtonCallback _listener, final Activity context,
                                                       String downAddress, String newVersion, String updateContext,
                                                       final int tag, String oldVsersion) {
        activityContext = context;
        View dialog_report;
        final Dialog checkDialog;
        TextView cancelCheck;
        TextView upCheck;
        TextView tvSwitch;
        TextView tvcontentupdate;
        dialog_report = LayoutInflater.from(context).inflate(
                R.layout.check_dlg, null);
        listener = _listener;
        checkDialog = new Dialog(context, R.style.kangzai_dialog);
        checkDialog.setContentView(dialog_report);

        cancelCheck = (TextView) dialog_report
                .findViewById(R.id.tvCancelCheck);
        upCheck = (TextView) dialog_report
                .findViewById(R.id.tvUpCheck);
        tvSwitch = (TextView) dialog_report
                .findViewById(R.id.tvSwitch);
        tvcontentupdate = (TextView) dialog_report
                .findViewById(R.id.tvcontentupdate);
        tvSwitch.setText(newVersion);
        tvcontentupdate.setText(updateContext);
        checkDialog.setCanceledOnTouchOutside(false);
        checkDialog.setCancelable(false);

        if (tag == 1) {
            cancelCheck.setText("取消");
        } else if (tag == 2) {
            cancelCheck.setText("退出");
        }

        // Tag 1 dismisses and then notifies the shared static listener. Tag 2 finishes the
        // activity after dismissing, without notifying. Other tags do nothing.
        cancelCheck.setOnClickListener(v -> {
            switch (tag) {
                case 1:
                    if (tag == 1) {
                        checkDialog.dismiss();
                    }
                    // Reads the static field when clicked, which another builder may have
                    // reassigned after this dialog was made.
                    listener.onAction(R.id.tvCancelCheck);
                    break;
                case 2:
                    checkDialog.dismiss();
                    context.finish();
                    break;
            }
        });

        // Same behaviour as the plain update dialog: close first, then open the update-state
        // screen with the download address, tag and old version.
        upCheck.setOnClickListener(v -> {
            checkDialog.dismiss();
            ActivityNavigator.startUpStateActivity(context, downAddress, tag, oldVsersion);
        });
        return checkDialog;
    }

    /**
     * Bottom sheet with two actions and a cancel. Tag 1 shows a picture-choice layout in black;
     * tag 2 hides the message row, shows the hint and turns confirm into a red logout action.
     * Other tags keep the layout defaults.
     */
    public static Dialog createHeadpicDialog(final Activity context, int tag, final ButtonCallback _listener) {
        View dialog_purse = LayoutInflater.from(context).inflate(
                R.layout.headpic_dlg, null);
        final Dialog dialog;

        TextView tv_hint = (TextView) dialog_purse.findViewById(R.id.tv_hint);
        final TextView message = (TextView) dialog_purse.findViewById(R.id.tv_message);
        TextView confirm = (TextView) dialog_purse.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) dialog_purse.findViewById(R.id.tv_cancle);
        switch (tag) {
            case 1:
                tv_hint.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setText(context.getResources().getString(R.string.dialog_bottom_picture));
                message.setTextColor(Color.BLACK);
                confirm.setText(context.getResources().getString(R.string.picChoice));
                confirm.setTextColor(Color.BLACK);
                break;
            case 2:
                tv_hint.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);
                confirm.setText(context.getResources().getString(R.string.exit_login));
                confirm.setTextColor(Color.RED);
                break;
        }
        // Built after the texts are set and before the handlers are attached, because each handler
        // captures the dialog.
        dialog = createFullWidthDialog(context, dialog_purse);
        // Reports the view id to the optional callback before dismissing; a null callback just
        // closes the sheet. Cancel never reports.
        message.setOnClickListener(v -> {
            if (_listener != null) {
                _listener.onAction(R.id.tv_message);
            }
            dialog.dismiss();
        });
        confirm.setOnClickListener(v -> {
            if (_listener != null) {
                _listener.onAction(R.id.tv_confirm);
            }
            dialog.dismiss();
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Picture-choice bottom sheet matching tag 1 of createHeadpicDialog, but each of the three
     * buttons reports through its own StateCallback method before dismissing.
     */
    public static Dialog createHeadpicDialogWithCallback(final Activity context, final StateCallback _listener) {
        View dialog_purse = LayoutInflater.from(context).inflate(
                R.layout.headpic_dlg, null);
        final Dialog dialog;

        TextView tv_hint = (TextView) dialog_purse.findViewById(R.id.tv_hint);
        final TextView message = (TextView) dialog_purse.findViewById(R.id.tv_message);
        TextView confirm = (TextView) dialog_purse.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) dialog_purse.findViewById(R.id.tv_cancle);
        tv_hint.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        message.setText(context.getResources().getString(R.string.dialog_bottom_picture));
        message.setTextColor(Color.BLACK);
        confirm.setText(context.getResources().getString(R.string.picChoice));
        confirm.setTextColor(Color.BLACK);
        dialog = createFullWidthDialog(context, dialog_purse);
        // The message row calls onStart, confirm calls onStop and cancel calls onComplete; a null
        // callback only closes the sheet.
        message.setOnClickListener((View v) -> {
            if (_listener != null) {
                _listener.onStart();
            }
            dialog.dismiss();
        });
        confirm.setOnClickListener((View v) -> {
            if (_listener != null) {
                _listener.onStop();
            }
            dialog.dismiss();
        });
        cancel.setOnClickListener((View v) -> {
            if (_listener != null) {
                _listener.onComplete();
            }
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Plain notice showing str with a single button that dismisses; the activity is used only as a
     * Context.
     */
    public static Dialog createRedpocketDialog(final Activity context, String str) {
        View dialog_report = LayoutInflater.from(context).inflate(
                R.layout.redpocket_dialog, null);

        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);

        dialog.setContentView(dialog_report);

        TextView tvredcontent = (TextView) dialog_report.findViewById(R.id.tv_red);
        tvredcontent.setText(str);
        TextView tvCancelCheck = (TextView) dialog_report.findViewById(R.id.tvCancelCheck);
        tvCancelCheck.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Identical to createRedpocketDialog but takes any Context, so it can be built where no
     * Activity is at hand.
     */
    public static Dialog createRedpocketDialogForContext(final Context context, String str) {
        View dialog_report = LayoutInflater.from(context).inflate(
                R.layout.redpocket_dialog, null);

        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);

        dialog.setContentView(dialog_report);

        TextView tvredcontent = (TextView) dialog_report.findViewById(R.id.tv_red);
        tvredcontent.setText(str);

        TextView tvCancelCheck = (TextView) dialog_report.findViewById(R.id.tvCancelCheck);
        tvCancelCheck.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Notice with two actions: one button only dismisses, the other dismisses and opens the
     * password-setting screen.
     */
    public static Dialog createRedpocketBackDialog(final Activity context, String str) {
        View dialog_report = LayoutInflater.from(context).inflate(
                R.layout.pay_dialogs, null);

        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);

        dialog.setContentView(dialog_report);

        TextView tvredcontent = (TextView) dialog_report.findViewById(R.id.tv_red);
        tvredcontent.setText(str);

        TextView tvCancelCheck = (TextView) dialog_report.findViewById(R.id.tvCancelCheck);
        TextView tvback = (TextView) dialog_report.findViewById(R.id.tvback);
        tvback.setOnClickListener(v -> dialog.dismiss());
        // An outside touch does not close this dialog, though the back key still can, since
        // cancelable stays at its default.
        dialog.setCanceledOnTouchOutside(false);
        tvCancelCheck.setOnClickListener(v -> {
            dialog.dismiss();
            // Passes an empty first argument and the mode "set" to the password screen.
            ActivityNavigator.startPassWordSetActivity(context, "", "set");
        });
        return dialog;
    }

    /**
     * Shows amounts for a withdrawal and confirms it. Confirm reports R.id.tvrecharge_ok through
     * the static listener before dismissing; cancel only dismisses. myrecharge is not read here.
     */
    public static Dialog createServiceChargeDialog(
            final Activity context, String tvservicecharge, String myrecharge,
            String tvtax, String tvtxfree, String myredpocket,
            final ButtonCallback _listener) {

        listener = _listener;
        View dialog_report = LayoutInflater.from(context).inflate(
                R.layout.servicecharge_dialog, null);

        TextView tvtxmoney = (TextView) dialog_report
                .findViewById(R.id.tv_tixian);
        TextView tvmyfee = (TextView) dialog_report
                .findViewById(R.id.tv_service);
        TextView tvmyrecharge = (TextView) dialog_report
                .findViewById(R.id.tv_serecharge);
        TextView tv_deposit_fee = (TextView) dialog_report.findViewById(R.id.tv_deposit_fee);
        // The fee label embeds tvtxfree in parentheses followed by a colon.
        tv_deposit_fee.setText("手续费(" + tvtxfree + "):");
        // The amounts get a currency suffix appended, so "100" is shown as 100 followed by that
        // suffix, while tvtax is shown exactly as given.
        String strtxmoney = tvservicecharge + "元";
        String strmyredpocket = myredpocket + "元";
        tvtxmoney.setText(strtxmoney);
        tvmyfee.setText(tvtax);
        tvmyrecharge.setText(strmyredpocket);
        TextView tvCancelCheck = (TextView) dialog_report
                .findViewById(R.id.tvCancelCheck);
        TextView tvrecharge_ok = (TextView) dialog_report
                .findViewById(R.id.tvrecharge_ok);

        final Dialog dialog = createSizedDialog(context, dialog_report);

        tvCancelCheck.setOnClickListener(v -> dialog.dismiss());

        tvrecharge_ok.setOnClickListener(v -> {
            // Reads the static listener at click time, which may have been replaced by a later
            // builder.
            listener.onAction(R.id.tvrecharge_ok);
            dialog.dismiss();
        });
        return dialog;
    }

    @NonNull
    private static Dialog createFullWidthDialog(Activity context, View view) {
        Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);// 此处可以设置dialog显示的位置
        win.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        // measure(0, 0) passes UNSPECIFIED for both specs, so getMeasuredHeight below is the
        // height the content wants with no limit.
        view.measure(0, 0);
        lp.width = DensityUtils.getScreenWidth();
        lp.height = view.getMeasuredHeight();
        win.setAttributes(lp);
        return dialog;
    }

    /**
     * Two-button message dialog; delegates with no neutral button and no neutral listener.
     */
    public static Dialog createMsgDialog(Context context, String title, String content, String posButtonText, String neButtonText, View.OnClickListener posListener, View.OnClickListener neListener) {
        return createMsgDialogFull(context, title, content, posButtonText, neButtonText, null,
                posListener, neListener, null);
    }

    /**
     * Message dialog with up to three buttons. A null title, content or button text hides that
     * view, so passing null for a label removes its button.
     */
    public static Dialog createMsgDialogFull(
            Context context, String title, String content,
            String posText, String neText, String neutralText,
            View.OnClickListener posListener, View.OnClickListener neListener, View.OnClickListener neutralListener) {
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.custom_msg_dlg, null);
        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        dialog.setContentView(dialogView);
        // The back key cannot close it, so at least one visible button must end the dialog.
        dialog.setCancelable(false);

        TextView msg_dlg_title = (TextView) dialogView
                .findViewById(R.id.msg_dlg_title);
        TextView msg_dlg_content = (TextView) dialogView
                .findViewById(R.id.msg_dlg_content);
        TextView ne_dialog = (TextView) dialogView
                .findViewById(R.id.msg_dialog_btn_cancel);
        TextView pos_dialog = (TextView) dialogView
                .findViewById(R.id.msg_dialog_btn_ok);
        TextView btn_dialog_1 = (TextView) dialogView.findViewById(R.id.msg_dialog_btn_1);

        if (title != null) {
            msg_dlg_title.setText(title);
        } else {
            msg_dlg_title.setVisibility(View.GONE);
        }

        if (content != null) {
            msg_dlg_content.setVisibility(View.VISIBLE);
            msg_dlg_content.setText(content);
        } else {
            msg_dlg_content.setVisibility(View.GONE);
        }

        if (neText != null) {
            ne_dialog.setVisibility(View.VISIBLE);
            ne_dialog.setText(neText);
        } else {
            ne_dialog.setVisibility(View.GONE);
        }

        if (posText != null) {
            pos_dialog.setVisibility(View.VISIBLE);
            pos_dialog.setText(posText);
        } else {
            pos_dialog.setVisibility(View.GONE);
        }

        if (neutralText != null) {
            btn_dialog_1.setVisibility(View.VISIBLE);
            btn_dialog_1.setText(neutralText);
        } else {
            btn_dialog_1.setVisibility(View.GONE);
        }

        //取消按钮监听
        if (neListener == null) {
            ne_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // A caller's listener replaces the default dismiss entirely, so that listener must
            // dismiss the dialog itself if it should close.
            ne_dialog.setOnClickListener(neListener);
        }

        //确定按钮监听
        if (posListener == null) {
            pos_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            pos_dialog.setOnClickListener(posListener);
        }

        // Like the other two buttons, a missing listener falls back to a plain dismiss.
        if (neutralListener == null) {
            btn_dialog_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            btn_dialog_1.setOnClickListener(neutralListener);
        }
        return dialog;
    }

    /**
     * Dialog with a title and a signature-style input of up to 50 characters. Both buttons use the
     * given listeners and neither dismisses by itself, so the listeners must close the dialog.
     */
    public static Dialog createSubmitDialog(Activity context, String title,
                                            View.OnClickListener submitListener, View.OnClickListener cancleListener) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_submit, null);

        TextView msg_dlg_title;
        msg_dlg_title = (TextView) dialogView
                .findViewById(R.id.msg_dlg_title);
        // The field is published through the static editText so the listeners can read the text
        // after this method returns.
        editText = (EditText) dialogView.findViewById(R.id.et_autograph);
        TextView counter = (TextView) dialogView.findViewById(R.id.add_feed_num_change);
        TextView cancle = (TextView) dialogView
                .findViewById(R.id.tv_cancel);
        TextView submit = (TextView) dialogView
                .findViewById(R.id.tv_confirm);
        Dialog dialog = createSizedDialog(context, dialogView);
        // The watcher is attached before the prefill below, so the counter already reflects the
        // prefilled text when the dialog opens.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over the limit, for example 12 typed characters give
                // "12/50" plus the unit suffix.
                counter.setText(editText.length() + "/50字");
            }
        });
        // A non-empty title also prefills the input with a fixed prefix followed by the title. An
        // empty title is shown but not prefilled; a null title hides the title view.
        if (!TextUtils.isEmpty(title)) {
            editText.setText("我是" + title);
        }
        if (title != null) {
            msg_dlg_title.setText(title);
        } else {
            msg_dlg_title.setVisibility(View.GONE);
        }
        cancle.setOnClickListener(cancleListener);
        submit.setOnClickListener(submitListener);

        return dialog;
    }

    /**
     * Confirmation prompt whose message, confirm label and confirm colour are chosen by type 1 to
     * 7; other types keep the layout defaults. Both buttons report their id to the listener
     * argument first, then dismiss.
     */
    public static Dialog createManagerDialog(Activity context, int type, final ButtonCallback listener) {
        View include_dialog = LayoutInflater.from(context).inflate(R.layout.purse_dlg, null);
        TextView tv_message = (TextView) include_dialog.findViewById(R.id.tv_message);
        TextView tv_confirm = (TextView) include_dialog.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) include_dialog.findViewById(R.id.tv_cancel);
        switch (type) {
            case 1:
                tv_message.setText(context.getString(R.string.guanmanager));
                tv_confirm.setText(context.getString(R.string.confirm));
                break;
            case 2:
                tv_message.setText(context.getString(R.string.clean_group_chat_history));
                tv_confirm.setText(context.getString(R.string.confirm));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case 3:
                tv_message.setText(context.getString(R.string.is_cancel_zhifubao));
                tv_confirm.setText(context.getString(R.string.confirm));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case 4:
                tv_message.setText(context.getString(R.string.is_cancle_edit));
                tv_confirm.setText(context.getString(R.string.confirm));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                break;
            case 5:
                tv_message.setText(context.getString(R.string.is_delete_describe));
                tv_confirm.setText(context.getString(R.string.confirm));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                break;
            case 6:
                tv_message.setText(context.getString(R.string.clean_single_chat_history));
                tv_confirm.setText(context.getString(R.string.confirm));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case 7:
                tv_message.setText(context.getString(R.string.is_save_modify));
                tv_confirm.setText(context.getString(R.string.ac_note_info_save));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                break;
        }
        Dialog dialog = createSizedDialog(context, include_dialog);

        // The parameter named listener shadows the static field, so these handlers use the
        // callback passed to this call.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(R.id.tv_cancel);
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)

                    listener.onAction(R.id.tv_confirm);

                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Group-management and login prompts selected by type 1 to 8. Types 1-3, 7 and 8 highlight
     * content in red inside a formatted string, so content must be non-null there. Types 4-6 show
     * content as given and relabel both buttons.
     */
    public static Dialog createGroupDialog(final Activity context, int type, String content, final ButtonCallback listener) {
        View include_dialog = LayoutInflater.from(context).inflate(R.layout.purse_dlg, null);
        TextView tv_message = (TextView) include_dialog.findViewById(R.id.tv_message);
        TextView tv_confirm = (TextView) include_dialog.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) include_dialog.findViewById(R.id.tv_cancel);
        switch (type) {
            case 1:
                // The red span starts at a fixed offset in the formatted text and covers content's
                // length. For example, content "abc" with offset 4 colours characters 4 to 7. The
                // offset must match where the format string places the argument.
                tv_message.setText(SpannableStringUtils.addTextColor(context.getString(R.string.group_master_transfer, content), 4, 4 + content.length(), context.getResources().getColor(R.color.red)));
                tv_confirm.setText(context.getString(R.string.confirm));
                break;
            case 2:
                // Type 2 also centres the message horizontally; this assumes the message sits in a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_message.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                tv_message.setLayoutParams(layoutParams);
                tv_message.setText(SpannableStringUtils.addTextColor(context.getString(R.string.group_set_managers, content), 3, 3 + content.length(), context.getResources().getColor(R.color.red)));
                tv_confirm.setText(context.getString(R.string.confirm));
                break;
            case 3:
                tv_message.setText(SpannableStringUtils.addTextColor(context.getString(R.string.group_delete_managers, content), 3, 3 + content.length(), context.getResources().getColor(R.color.red)));
                tv_confirm.setText(context.getString(R.string.confirm));
                break;
            case 4:
                tv_message.setText(content);
                tv_cancle.setText(context.getString(R.string.retry));
                tv_confirm.setText(context.getString(R.string.forget_password));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                break;
            case 5:
                tv_message.setText(content);
                tv_cancle.setText(context.getString(R.string.close));
                tv_confirm.setText(context.getString(R.string.verification_code_to_login));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                break;
            case 6:
                tv_message.setText(content);
                tv_cancle.setText(context.getString(R.string.retry));
                tv_confirm.setText(context.getString(R.string.forget_password));
                tv_confirm.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                break;
            case 7:
                tv_message.setText(SpannableStringUtils.addTextColor(context.getString(R.string.forbid_dispatcher, content), 2, 2 + content.length(), context.getResources().getColor(R.color.red)));
                tv_confirm.setText(context.getString(R.string.confirm));
                break;
            case 8:
                tv_message.setText(SpannableStringUtils.addTextColor(context.getString(R.string.move_dispatcher, content), 3, 3 + content.length(), context.getResources().getColor(R.color.red)));
                tv_confirm.setText(context.getString(R.string.confirm));
                break;
        }
        // Both buttons below report their id to the listener argument when it is non-null, then
        // dismiss.
        Dialog dialog = createSizedDialog(context, include_dialog);

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)

                    listener.onAction(R.id.tv_cancel);

                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)

                    listener.onAction(R.id.tv_confirm);

                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds a three-wheel year, month and day picker. Year and month entries are parsed as a
     * number plus one trailing character. The month wheel starts at position - 1 (for example,
     * position 3 selects index 2), and the year wheel starts at its last entry.
     */
    public static DatePickerView createPickerView(final Context context, final List<String> yearList, final List<String> monthList, List<String> dayList, int position, final TripleStringCallback _listener) {
        // Runs on confirm. It rebuilds the day list for the chosen year and month to read the
        // selected day, then returns year, month and day as strings through the callback.
        DatePickerView pvNoLinkOptions  = new OptionsPickerBuilder(context, (options1, option2, options3, v, item) -> {//返回的分别是三个级别的选中位置
            String year = yearList.get(options1);
            String month = monthList.get(option2);
            // Drops the last character of each entry before parsing. For example, an entry of four
            // digits plus one unit character parses as the four-digit year. An entry without that
            // trailing character would lose a digit.
            String years = year.substring(0, year.length() - 1);
            String months = month.substring(0, month.length() - 1);
            List<String> dayOptions = DateUtils.getDayOptions(context, Integer.parseInt(years), Integer.parseInt(months));
            String days = dayOptions.get(options3);
            String day = days.substring(0, days.length() - 1);
            // A blank day, or the localised "none" entry, leaves the wheel position unchanged, and
            // Integer.parseInt is skipped so it cannot fail on text.
            if (!TextUtils.isEmpty(day.trim()) && !context.getString(R.string.none).equals(day)) {
                item.setCurrentItem(Integer.parseInt(day));
            }
            _listener.onResult(years, AppUtils2.padZero(months + ""), AppUtils2.padZero(day + ""));
        }, (options1, option2, options3, wheelView, changed) -> {
            if (changed) {
                String year = yearList.get(options1);
                String month = monthList.get(option2);
                String years = year.substring(0, year.length() - 1);
                String months = month.substring(0, month.length() - 1);
                List<String> dayOptions = DateUtils.getDayOptions(context, Integer.parseInt(years), Integer.parseInt(months));
                wheelView.setAdapter(new ArrayWheelAdapter(dayOptions));
                wheelView.setCurrentItem(0);//设置默认选中项
            }
        })
                .setTitleText(context.getString(R.string.pay_time))//标题文字

                .setSubmitColor(context.getResources().getColor(R.color.app_theme_color))//确定按钮文字颜色

                .setCancelColor(context.getResources().getColor(R.color.app_theme_color))//取消按钮文字颜色

                .setTitleSize(20)//标题文字大小

                .setCancelText(context.getString(R.string.cancel))//取消按钮文字

                .setSubmitText(context.getString(R.string.confirm1))//确认按钮文字

                .setCancelTextSize(16)//取消按钮文字大小

                .setSubmitTextSize(18)//确定按钮文字大小

                .setTextColor(Color.BLACK)//文字颜色

                .setThemeColor(context.getResources().getColor(R.color.app_theme_color))

                .setCyclic(false, false, false)

                .setDividerColor(Color.BLACK)

                .setOutSideCancelable(true)
                .build();
        // The initial day list is supplied by the caller and is only replaced once the year or
        // month changes.
        pvNoLinkOptions.setPicker(yearList, monthList, dayList);

        pvNoLinkOptions.setSelectOptions(yearList.size() - 1, position - 1);

        return pvNoLinkOptions;
    }

    /**
     * Returns an AwardDialog built from the hint, content and cancel flag, without showing it.
     */
    public static AwardDialog createInputDialog(Context context, String hint, String content, boolean cancel) {
        return new AwardDialog(context, hint, content, cancel);
    }

    /**
     * Same as createInputDialog but passes a CancelCallback into the AwardDialog.
     */
    public static AwardDialog createInputDialogWithCallback(Context context, String hint,
                                                            String content, boolean cancel,
                                                            CancelCallback _listener) {
        return new AwardDialog(context, hint, content, cancel, _listener);
    }

    /**
     * Returns an EditDialog with the given content, button hints and title, unshown.
     */
    public static EditDialog createTipDialog(Context context, String content, String okHint, String cancelHint, String title) {
        return new EditDialog(context, content, okHint, cancelHint, title);
    }

    /**
     * Builds the invite notice and shows it at once with only an OK button and no title; outside
     * touches do not close it, and the callback is handed to the EditDialog.
     */
    public static void showTipDialog(Context context, String name, String memberCount, final CancelCallback cancelCallback) {
        String desc = buildInviteMessage(name, memberCount);
        EditDialog editDialog = new EditDialog(context, desc);
        editDialog.setListener(cancelCallback);
        // Message text is 17 units with 10 extra units of line spacing and a multiplier of 1;
        // showTip uses the same styling.
        editDialog.getDescView().setTextSize(17);
        editDialog.getDescView().setLineSpacing((float) 10, 1);
        editDialog.hideCancel();
        editDialog.setOkText(context.getResources().getString(R.string.confirm));
        editDialog.setOkTextColor(context.getResources().getColor(R.color.app_theme_color));
        editDialog.getTitleView().setVisibility(View.GONE);
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.show();
    }

    /**
     * A null or empty memberCount leaves the count out. A count of "3" is inserted after the name
     * and before the rest of the sentence.
     */
    private static String buildInviteMessage(String name, String memberCount) {
        if (TextUtils.isEmpty(memberCount)) {
            return "   “" + name + "”等已经关闭直接邀请进群设置，已发送通知，等待对方同意";
        }
        return "   “" + name + "”等" + memberCount + "人已经关闭直接邀请进群设置，已发送通知，等待对方同意";
    }

    /**
     * Shows desc at once in an EditDialog with one OK button and no title; unlike showTipDialog it
     * sets no callback and keeps the default outside-touch behaviour.
     */
    public static void showTip(Context context, String desc) {
        EditDialog editDialog = new EditDialog(context, desc);
        editDialog.getDescView().setTextSize(17);
        editDialog.getDescView().setLineSpacing((float) 10, 1);
        editDialog.hideCancel();
        editDialog.setOkText(context.getResources().getString(R.string.confirm));
        editDialog.setOkTextColor(context.getResources().getColor(R.color.app_theme_color));
        editDialog.getTitleView().setVisibility(View.GONE);
        editDialog.show();
    }

    /**
     * Receives the resource id of the view that was clicked, for example R.id.tv_confirm, so one
     * callback can serve several buttons.
     */
    public interface ButtonCallback {
        void onAction(int id);
    }

    /**
     * Callback that receives a weekday value together with the TextView that shows the date.
     */
    public interface ItemCallback {
        void onItemSelected(int weekday, TextView dateView);
    }
}
