/*
 * Builds and shows simple alert and confirm dialogs in two styles. The Context overloads use an
 * EditDialog and the FragmentActivity overloads use a CommDialog. Each public method forwards to
 * one of two private builders with fixed labels and flags. `one` true means a single button with
 * cancel hidden, and `title` false hides the title. Both builders attach the listener after show.
 */
package com.garritix.brother.brotheraides.helper2;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.view.CommDialog;
import com.garritix.brother.brotheraides.view.EditDialog;

public class DialogHelper {

	public static void showEarnDialog(Context context, String desc, CancelCallback listener) {
		// Two buttons: the literal confirm label and the cancel string resource, with no title.
		showDialogInternal(context,desc, "去赚钱", ApplicationHelper.getStringById(R.string.cancel), false, false, listener);
	}

	public static void showAlert(Context context,String desc) {
		// A single OK button with empty cancel text and no listener.
		showDialogInternal(context, desc, ApplicationHelper.getStringById(R.string.comm_ok), "", true, false, null);
	}

	public static void showOkDialog(Context context,String desc,CancelCallback listener) {
		showDialogInternal(context,desc,ApplicationHelper.getStringById(R.string.comm_ok),"",true,false,listener);
	}

	private static void showDialogInternal(Context context,String desc, String ok, String cancel, boolean one,
										   boolean title, CancelCallback listener) {
		EditDialog dialog = new EditDialog(context);
		// Every caller in this class passes title as false, so the title is always hidden.
		if(!title)
			dialog.hideTitle();
		if(one)
			dialog.hideCancel();

		// The description is centered and the OK text takes the app theme color.
		dialog.centerDesc();
		dialog.setDescText(desc);
		dialog.setOkText(ok);
		dialog.setCancelText(cancel);
		dialog.setOkTextColor(ApplicationHelper.getColorById(R.color.app_theme_color));
		dialog.show();
		dialog.setListener(listener);
	}

	public static void showAlert(FragmentActivity activity, String desc){
		// Same single-button style as the Context overload but through CommDialog, with the OK
		// label read from the activity's resources.
		showAcivityDialog(activity, desc, activity.getResources().getString(R.string.comm_ok), "", true,false,null);
	}

	public static void showAlert(FragmentActivity activity, String desc, CancelCallback callback){
		showAcivityDialog(activity, desc, activity.getResources().getString(R.string.comm_ok), "", true,false,callback);
	}

	/**
	 * Passes title as false like the other callers; only the OK label is supplied by the caller.
	 */
	public static void showTitledAlert(FragmentActivity activity, String desc,String ok, CancelCallback callback){
		showAcivityDialog(activity, desc, ok, "", true,false,callback);
	}

	/**
	 * one is false, so the cancel button shows with the comm_cancel string.
	 */
	public static void showConfirm(FragmentActivity activity, String desc, CancelCallback callback){
		showAcivityDialog(activity, desc, activity.getResources().getString(R.string.comm_ok), activity.getResources().getString(R.string.comm_cancel),
				false,false,callback);
	}

	private static void showAcivityDialog(FragmentActivity activity, String desc, String ok, String cancel, boolean one,
										   boolean title, CancelCallback listener) {
		CommDialog dialog = new CommDialog(activity);
		// setConfig takes title before one, the reverse of this method's parameter order.
		dialog.setConfig(title,one,desc,ok,cancel);
		dialog.show(activity);
		dialog.setListener(listener);
	}
}
