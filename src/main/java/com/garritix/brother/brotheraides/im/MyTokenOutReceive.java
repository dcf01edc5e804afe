/*
 * Handles a broadcast that the login session was taken away: it clears the friend cache, logs out
 * of RongIM, then wipes the stored preferences while keeping the phone account and avatar, and
 * finally shows a notice and opens the password login screen.
 */
package com.garritix.brother.brotheraides.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.third.FriendManager;

import io.rong.imkit.RongIM;

public class MyTokenOutReceive extends BroadcastReceiver {

    Context contexts;
    Vibrator vibrator;


    public MyTokenOutReceive(){

    }

    public  MyTokenOutReceive(Context contexts){
        this.contexts=contexts;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        /** token被踢掉 */
        FriendManager.getInstance().clear();
        RongIM.getInstance().logout();
         //然后清除当前的localSP 保存有效的


        PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");

        //保存账号和头像
        String account = preferenceStore.getPreferences().getString("phone", "");
        // Both values are read before the clear below; reading them afterwards would return the
        // empty defaults.
        String headpic = preferenceStore.getPreferences().getString("headpic", "");
        preferenceStore.getPreferences().clear();
        // Missing keys come back as empty strings, so these puts always run and store whatever was
        // read.
        preferenceStore.getPreferences().putString("phone", account);
        preferenceStore.getPreferences().putString("headpic", headpic);


        ToastUtils.show(context, context.getResources().getString(R.string.shoquan));
        ActivityNavigator.startLoginPwdActivity(context);

    }
}
