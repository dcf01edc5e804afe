/*
 * Builds the app's pop-up dialogs: each method inflates a layout, fills its text views, sizes the
 * window as a fraction of the screen through DensityUtils, and wires its buttons to a
 * DialogCallback2, usually dismissing after the callback runs. Three public methods return an
 * unshown Dialog that the caller must show, while the show methods display it themselves, one of
 * them only for a live Activity. Two private helpers share window setup: one docks full-width
 * content at the bottom, the other sets 85% width. No state is kept besides the lazily created
 * singleton, so instance and static methods differ only in how they are called.
 */
package com.garritix.brother.brotheraides.util.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.umeng.socialize.utils.ContextUtil;

import io.rong.imkit.emoticon.AndroidEmoji;

public class AppDialogs
{

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static AppDialogs instance = null;

    private AppDialogs()
    {
    }


    /**
     * Synchronized so that two threads calling at once cannot both see null and each build an
     * instance.
     */
    public static synchronized AppDialogs getInstance()
    {
        if (instance == null)
        {
            instance = new AppDialogs();
        }
        return instance;
    }


    /**
     * Shared callback for every dialog here: confirm-style buttons call onConfirm, the nickname
     * and share-confirm dialogs pass text or an empty string through onInput, and only the
     * change-password dialog uses onResult with the old and new passwords.
     */
    public interface DialogCallback2
    {
        void onConfirm();

        void onInput(String input);
        void onResult(String input1, String input2);
    }

    /**
     * 第三方的账号弹窗
     */
    public static Dialog createThirdAccountDialog(final Context context, final AppDialogs.DialogCallback2 callback)
    {
        final View content = LayoutInflater.from(context).inflate(R.layout.dialog_third_account, null);
        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        final TextView tv_cancle = (TextView) content.findViewById(R.id.tv_cancel);
        final TextView tvSwitch = (TextView) content.findViewById(R.id.tvSwitch);

        // Neither an outside touch nor the back key closes this dialog, so its two text views are
        // the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // With a screen of 1080 by 1920 this gives a window 756 wide and 480 high.
        params.height = (int) (DensityUtils.getScreenHeight() * 0.25);
        params.width = (int) (DensityUtils.getScreenWidth() * 0.7);
        dialogWindow.setAttributes(params);
        tv_cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The cancel view reports through onConfirm while the switch view reports through
                // onInput with an empty string, so the caller tells the two apart by which
                // callback fires.
                callback.onConfirm();
                dialog.dismiss();
            }
        });
        tvSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                callback.onInput("");
                dialog.dismiss();
            }
        });
        // Returned without being shown; the caller decides when to call show.
        return dialog;
    }

    @NonNull
    private static Dialog createBottomDialog(Activity activity, View content)
    {
        Window dialogWindow;

        final Dialog dialog = new Dialog(activity, R.style.kangzai_dialog);
        dialog.setContentView(content);
        dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Slide-in and slide-out come from the dialog_style window animation, while BOTTOM gravity
        // docks the window at the screen's lower edge.
        dialogWindow.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A measure spec of 0 means UNSPECIFIED with size 0, so the view reports its natural
        // height, which becomes the window height below.
        content.measure(0, 0);
        // Full screen width, so the content spans edge to edge.
        params.width = DensityUtils.getScreenWidth();
        params.height = content.getMeasuredHeight();
        dialogWindow.setAttributes(params);

        return dialog;
    }

    public void showConfirm(Context context, String message, final DialogCallback2 callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Back key and outside touch close this dialog without calling the callback.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                callback.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // Cancel closes the dialog without touching the callback, so only the positive
                // button reaches the caller.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * 退出或者解散群Dialog
     *
     * @param activity
     * @param operType 1：退出  2：解散
     * @param callback
     * @return
     */
    public Dialog createQuitGroupDialog(Activity activity, int operType, final DialogCallback2 callback)
    {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_quit_group, null);
        TextView tv_message = (TextView) content.findViewById(R.id.tv_message);
        TextView tv_confirm = (TextView) content.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) content.findViewById(R.id.tv_cancle);

        // Any operType other than 1 or 2 leaves the message and confirm text as the layout defines
        // them.
        switch (operType)
        {
            case 1:
                tv_message.setText(activity.getString(R.string.group_quit_confirm_notify));
                tv_confirm.setText(activity.getString(R.string.ac_select_friend_sure));
                break;
            case 2:
                tv_message.setText(activity.getString(R.string.group_dismiss_confirm_notify));
                tv_confirm.setText(activity.getString(R.string.ac_select_friend_sure));
                break;
        }

        // Built as a bottom sheet and returned unshown; the caller must show it.
        final Dialog dialog = createBottomDialog(activity, content);
        // Cancel only dismisses; onConfirm fires solely from the confirm view, before the dialog
        // closes.
        tv_cancle.setOnClickListener(v -> dialog.dismiss());
        tv_confirm.setOnClickListener(v ->
        {
            callback.onConfirm();
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * 更改密码的Dialog
     *
     * @param context
     * @param callback
     */
    @SuppressLint("InflateParams")
   public void showChangePasswordDialog(final Context context, final DialogCallback2 callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialogchangeview, null);
        builder.setView(layout);
        final EditText oldPassword = (EditText) layout.findViewById(R.id.old_password);
        final EditText newPassword = (EditText) layout.findViewById(R.id.new_password);
        final EditText newPassword2 = (EditText) layout.findViewById(R.id.new_password2);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        final String oldpass = oldPassword.getText().toString().trim();
                        final String newpass = newPassword.getText().toString().trim();
                        final String newpass2 = newPassword2.getText().toString().trim();
                        // The current password is compared against the value stored under
                        // loginpassword in the private config preferences; a missing entry reads
                        // as an empty string, which never equals a non-empty oldpass.
                        SharedPreferences sharedPreferences = context.
                                getSharedPreferences("config",
                                        Context.MODE_PRIVATE);
                        String loginpassword = sharedPreferences.getString(
                                "loginpassword", "");
                        // Checks run in a fixed order and stop at the first failure: old empty,
                        // new empty, new length, confirm empty, old not matching the stored value,
                        // new and confirm differing. For example old "abc" with new "12345" fails
                        // the length check (5 is under 6) before the confirm field is even looked
                        // at.
                        if (TextUtils.isEmpty(oldpass))
                        {
                            ToastUtils.showResource(context,
                                    R.string.original_password);
                        }
                        else if (TextUtils.isEmpty(newpass))
                        {
                            ToastUtils.showResource(context,
                                    R.string.new_password_not_null);
                        }
                        else if (newpass.length() < 6 || newpass.length() > 16)
                        {
                            ToastUtils.showResource(context,
                                    R.string.passwords_invalid);
                        }
                        else if (TextUtils.isEmpty(newpass2))
                        {
                            ToastUtils.showResource(context,
                                    R.string.confirm_password_not_null);
                        }
                        else if (!loginpassword.equals(oldpass))
                        {
                            ToastUtils.showResource(context,
                                    R.string.original_password_mistake);
                        }
                        else if (!newpass.equals(newpass2))
                        {
                            ToastUtils.showResource(context,
                                    R.string.passwords_do_not_match);
                        }
                        else
                        {

                            // Reached only when every check passes; the trimmed old and new
                            // passwords go to onResult. Builder buttons close the dialog once this
                            // listener returns, whichever branch ran.
                            callback.onResult(oldpass,newpass);
                        }
                    }
                });
        // The empty listener still lets the builder close the dialog, with no callback.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        builder.show();
    }
    /**
     * 删除好友弹窗
     *
     * @param activity       activity
     * @param deleteFlag     判断操作标记：1：删除好友   2：拉黑   3：设置群聊号
     * @param blackDeleteStr 内容字符
     * @param dialogCallback 删除操作回调
     */
    public void showDeleteFriendDialog(final Activity activity, final int deleteFlag, final String blackDeleteStr, final DialogCallback2 dialogCallback)
    {
        View contents = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_friend, null);

        TextView dialogDeleteContactsTitle = (TextView) contents.findViewById(R.id.dialogDeleteContactsTitle);
        TextView dialogDeleteContactsContent = (TextView) contents.findViewById(R.id.dialogDeleteContactsContent);
        TextView dialogDeleteContactsCancel = (TextView) contents.findViewById(R.id.dialogDeleteContactsCancel);
        TextView dialogDeleteContactsDelete = (TextView) contents.findViewById(R.id.dialogDeleteContactsDelete);

        // Flag 2 switches to blacklist texts and flag 3 to group-number texts; flag 1 or any other
        // value keeps the layout's default delete texts.
        if (2 == deleteFlag)
        {
            dialogDeleteContactsTitle.setText(activity.getResources().getString(R.string.friend_blacklist));
            dialogDeleteContactsContent.setText(activity.getString(R.string.blacklist_dialog_content_end));
            dialogDeleteContactsDelete.setText(activity.getResources().getString(R.string.ac_select_friend_sure));
            dialogDeleteContactsDelete.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
        }
        else if (3 == deleteFlag)
        {
            dialogDeleteContactsTitle.setText(activity.getResources().getString(R.string.group_group_confirm_mark));
            // The given string is embedded in the sentence, so a value of 1234 appears verbatim in
            // the confirmation text.
            dialogDeleteContactsContent.setText("你确定将群聊号设置为" + blackDeleteStr + "吗？确定后将不可以修改。");
            dialogDeleteContactsCancel.setText(activity.getResources().getString(R.string.cancel));
            dialogDeleteContactsDelete.setText(activity.getResources().getString(R.string.confirm1));
            dialogDeleteContactsDelete.setTextColor(activity.getResources().getColor(R.color.red));
        }

        // Uses the centered helper and is shown at the end of this method, unlike the create
        // methods that return their dialog.
        final Dialog dialog = createCenteredDialog(activity, contents);
        dialogDeleteContactsCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialogDeleteContactsDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback may be null here; the dialog still closes.
                if (null != dialogCallback)
                {
                    dialogCallback.onConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @NonNull
    private static Dialog createCenteredDialog(Context context, View content)
    {
        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        dialog.setContentView(content);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        content.measure(0, 0);

        // 85% of screen width, so 918 on a 1080-wide screen; the height is left to the style and
        // content.
        params.width = (int) (DensityUtils.getScreenWidth() * 0.85);
        dialogWindow.setAttributes(params);

        return dialog;
    }

    /**
     * 修改昵称的弹窗
     *
     * @param context
     * @param nickname
     */
    public void showEditNicknameDialog(final Context context, final String nickname, final DialogCallback2 dialogCallback)
    {
        // Outside touch closes the dialog without calling the callback.
        final Dialog dialog = new Dialog(context, R.style.conversationsa_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View contains = LayoutInflater.from(context).inflate(R.layout.dialog_edit_self_nickname, null);
        final EditText dialogEditNickname = (EditText) contains.findViewById(R.id.dialogEditNickname);
        final TextView dialogEditCancel = (TextView) contains.findViewById(R.id.dialogEditCancel);
        final TextView dialogEditSure = (TextView) contains.findViewById(R.id.dialogEditSure);
        // Pre-filled with the current nickname so the user edits rather than retypes it.
        dialogEditNickname.setText(nickname);

        dialog.setContentView(contains);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        contains.measure(0, 0);
        // Sized inline with the same 85% width that createCenteredDialog applies.
        params.width = (int) (DensityUtils.getScreenWidth() * 0.85);
        dialogWindow.setAttributes(params);
        dialog.show();

        dialogEditCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialogEditSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Acts only when AppUtils2.isWithinInterval(500) returns false; otherwise the
                // click is ignored and the dialog stays open.
                if (!AppUtils2.isWithinInterval(500))
                {
                    if (null != dialogCallback)
                    {
                        // The raw text is passed, without trimming or an empty check.
                        dialogCallback.onInput(dialogEditNickname.getText().toString());
                    }
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 展示分享的单条信息弹窗
     *
     * @param context
     * @param dialogSureStr
     * @param dialogCallback
     * @param shareAvatar
     * @param shareNickName
     * @param shareTitle
     */
    public void showShareDetailsDialog(Context context, String dialogSureStr, String shareAvatar, String shareNickName, String
            shareTitle, final DialogCallback2 dialogCallback)
    {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_share_details, null);
        ImageView dialogShareAvatar = (ImageView) content.findViewById(R.id.dialogShareAvatar);
        TextView dialogShareNickName = (TextView) content.findViewById(R.id.dialogShareNickName);
        TextView dialogShareTitle = (TextView) content.findViewById(R.id.dialogShareTitle);
        TextView dialogEditCancel = (TextView) content.findViewById(R.id.dialogEditCancel);
        TextView dialogEditSure = (TextView) content.findViewById(R.id.dialogEditSure);
        dialogEditSure.setText(dialogSureStr);

        // An empty or null avatar falls back to the local ic_notic image; otherwise the value is
        // loaded through ImageLoader2.
        if (TextUtils.isEmpty(shareAvatar))
        {
            dialogShareAvatar.setImageResource(R.mipmap.ic_notic);
        }
        else
        {
            ImageLoader2.loadImage(dialogShareAvatar, shareAvatar, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        }
        dialogShareNickName.setText(shareNickName);
        // The title goes through AndroidEmoji.ensure before it is set, rather than being shown as
        // plain text.
        dialogShareTitle.setText(AndroidEmoji.ensure(shareTitle));
        final Dialog dialog = createCenteredDialog(context, content);
        dialogEditCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialogEditSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback is called without a null check, so a non-null callback is required
                // here.
                dialogCallback.onConfirm();
                dialog.dismiss();
            }
        });

        // A context that is not an Activity never shows the dialog, and a finishing Activity is
        // skipped as well.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                dialog.show();
            }
        }
    }

    /**
     * 转发消息单独逐条分享依次提醒
     *
     * @param context
     * @param nickname
     * @param dialogCallback
     */
    public void showShareConfirmDialog(final Context context, final String nickname, final DialogCallback2 dialogCallback)
    {
        final Dialog dialog = new Dialog(context, R.style.conversationsa_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View contains = LayoutInflater.from(context).inflate(R.layout.dialog_share_confirm, null);
        final TextView dialogShareExit = (TextView) contains.findViewById(R.id.dialogShareExit);
        final TextView dialogEditStay = (TextView) contains.findViewById(R.id.dialogEditStay);

        // The passed text becomes the label of the exit view.
        dialogShareExit.setText(nickname);

        dialog.setContentView(contains);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 40% of screen height and 80% of width, so 768 by 864 on a 1080 by 1920 screen.
        params.height = (int) (DensityUtils.getScreenHeight() * 0.4);
        params.width = (int) (DensityUtils.getScreenWidth() * 0.8);

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        dialogWindow.setAttributes(params);
        dialog.show();
        dialogShareExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Exit reports through onInput with an empty string and stay through onConfirm;
                // both close the dialog afterwards.
                dialogCallback.onInput("");
                dialog.dismiss();
            }
        });
        dialogEditStay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogCallback.onConfirm();
                dialog.dismiss();
            }
        });

    }

    /**
     * 展示分享的图片信息弹窗
     *
     * @param context
     * @param shareAvatar
     * @param shareNickName
     * @param shareImageUrl
     * @param dialogCallback
     */
    public void showSharePictureDialog(Context context, String shareAvatar, String shareNickName, String shareImageUrl, final DialogCallback2 dialogCallback)
    {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_share_details_picture, null);
        ImageView dialogShareAvatar = (ImageView) content.findViewById(R.id.dialogShareAvatar);
        TextView dialogShareNickName = (TextView) content.findViewById(R.id.dialogShareNickName);
        ImageView dialogShareImage = (ImageView) content.findViewById(R.id.dialogShareImage);
        TextView dialogEditCancel = (TextView) content.findViewById(R.id.dialogEditCancel);
        TextView dialogEditSure = (TextView) content.findViewById(R.id.dialogEditSure);

        // The avatar value goes straight to ImageLoader2 with no empty check, unlike the details
        // dialog above.
        ImageLoader2.loadImage(dialogShareAvatar, shareAvatar, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        dialogShareNickName.setText(shareNickName);

        final Dialog dialog = createCenteredDialog(context, content);
        dialogEditCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialogEditSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogCallback.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 长按消息的dialog
     *
     * @param context
     * @param dialogCallback
     */
    public void showConversationDeleteDialog(final Context context, final DialogCallback2 dialogCallback)
    {
        final Dialog dialog = new Dialog(context, R.style.conversationsa_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View contains = LayoutInflater.from(context).inflate(R.layout.dialog_conversations, null);
        final TextView dialogConversationsAddEmotion = (TextView) contains.findViewById(R.id.dialogConversationsAddEmotion);
        final TextView dialogConversationsUnread = (TextView) contains.findViewById(R.id.dialogConversationsUnread);
        final TextView dialogConversationsTop = (TextView) contains.findViewById(R.id.dialogConversationsTop);
        final TextView dialogConversationsDelete = (TextView) contains.findViewById(R.id.dialogConversationsDelete);
        final TextView dialogConversationsTranspond = (TextView) contains.findViewById(R.id.dialogConversationsTranspond);
        // Reuses the conversation menu layout: four entries are hidden and the remaining one is
        // relabelled as delete.
        dialogConversationsAddEmotion.setVisibility(View.GONE);
        dialogConversationsUnread.setVisibility(View.GONE);
        dialogConversationsDelete.setVisibility(View.GONE);
        dialogConversationsTranspond.setVisibility(View.GONE);
        dialogConversationsTop.setVisibility(View.VISIBLE);
        dialogConversationsTop.setText(context.getString(R.string.message_delete));

        dialog.setContentView(contains);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Half the screen width and a tenth of its height, so 540 by 192 on a 1080 by 1920 screen.
        params.width = (int) (DensityUtils.getScreenWidth() * 0.5);
        params.height = (int) (DensityUtils.getScreenHeight() * 0.1);
        dialogWindow.setAttributes(params);
        dialog.show();

        // Only the relabelled entry gets a listener, as the others are hidden.
        dialogConversationsTop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogCallback.onConfirm();
                dialog.dismiss();
            }
        });
    }

    /**
     * 统一检查app是否打开App通知栏权限Dialog (供外围显示Dialog配置权限使用)
     *
     * @param context
     */
    public void showAppMsgSettingDialog(final Context context)
    {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        View contains = LayoutInflater.from(context).inflate(R.layout.dialog_app_msg_setting, null);
        final TextView dialogMsgSettingBtn = (TextView) contains.findViewById(R.id.dialogMsgSettingBtn);

        dialog.setContentView(contains);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.width = (int) (DensityUtils.getScreenWidth() * 0.8);
        params.height = (int) (DensityUtils.getScreenHeight() * 0.5);
        dialogWindow.setAttributes(params);

        dialog.show();

        dialogMsgSettingBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Gingerbread and later open the app's details page through
                // APPLICATION_DETAILS_SETTINGS with a package URI; the else branch covers Froyo
                // and earlier with the explicit settings class and package extra, so every API
                // level gets one of the two.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", ContextUtil.getPackageName(), null));
                }
                else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
                {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", ContextUtil.getPackageName());
                }
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * dialog 确认弹窗
     */
    public static Dialog createConfirmDialog(final Context context, int messageId, int confirmId, final DialogCallback2 dialogCallback)
    {
        final View contents = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        final Dialog dialog = new Dialog(context, R.style.kangzai_dialog);
        final TextView contentConfirm = (TextView) contents.findViewById(R.id.contentConfirm);
        final Button btnConfirm = (Button) contents.findViewById(R.id.btnConfirm);

        // Outside touch and back are both disabled, so the single button is the only way to close
        // this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(contents);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.height = (int) (DensityUtils.getScreenHeight() * 0.2);
        params.width = (int) (DensityUtils.getScreenWidth() * 0.7);
        dialogWindow.setAttributes(params);
        // messageId and confirmId must be string resource ids, since the int overloads of setText
        // look up resources.
        contentConfirm.setText(messageId);
        btnConfirm.setText(confirmId);
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogCallback.onConfirm();
                dialog.dismiss();
            }
        });
        // Returned unshown; the caller must show it.
        return dialog;
    }
}
