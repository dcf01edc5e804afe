/*
 * Shows three dialogs. The first is a camera-permission notice whose single button dismisses it.
 * The second is a permission prompt whose two click listeners both dismiss it and finish the given
 * activity, one also opening the app settings. The third is a confirm dialog that runs the
 * caller's listener only for the 确定 button.
 */
package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.garritix.brother.brotheraides.R;

public class DialogUtils {

    public static void showCameraPermissionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("当前应用缺少相机权限\n请打开所需权限");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static void showAuthorityDialog(Context context, Activity activity) {
        // A one-element array lets the lambdas, created before createMsgDialog returns, reach the
        // dialog through an effectively final variable once dialog[0] is assigned.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogUtils2.createMsgDialog(context, null, context.getString(R.string.add_authority), context.getString(R.string.cancel),
                context.getString(R.string.set_set), v -> {
                    // Both listeners dismiss and then finish the activity, so the screen behind
                    // the prompt closes whichever listener runs.
                    dialog[0].dismiss();
                    activity.finish();
                }, v -> {
                    dialog[0].dismiss();
                    activity.finish();
                    // Only the second listener calls ActivityNavigator.openAppSettings, and it
                    // does so after finish has been called on the activity.
                    ActivityNavigator.openAppSettings(activity);
                }
        );
        dialog[0].show();
    }


    public static void showConfirmDialog(Context context, String title, String contents, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(contents);
        // The caller's listener goes on the negative button labelled 确定, while the positive button
        // labelled 取消 only dismisses.
        builder.setNegativeButton("确定", listener);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
