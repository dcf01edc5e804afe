/*
 * Adds a small-game entry to the chat extension panel. Its icon can be replaced by a mipmap whose
 * name comes from ConfigManager, with the built-in selector as the fallback. On click it opens the
 * game list with the "hot" arguments and reports a chat event.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 自定义小游戏插件
 */
public class GamePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        // TextUtils.isEmpty also treats a null name as empty, so an unconfigured icon skips the
        // resource lookup entirely.
        String iconName=ConfigManager.getInstance().getGameIcon();

        Drawable res;
            // 如果未配置游戏图标或者加载本地游戏图标失败,显示默认图标
        if(TextUtils.isEmpty(iconName)){
            res = ContextCompat.getDrawable(context, R.drawable.chat_expansion_game_selector);
        }else {
            // For example, a configured name with no matching mipmap makes loadIconByName return
            // null, so the default selector is used here as well.
            res=loadIconByName(context,iconName);
            if(res==null){
                res = ContextCompat.getDrawable(context, R.drawable.chat_expansion_game_selector);
            }

        }
        return res;

    }

    private Drawable loadIconByName(Context context,String iconName){
        // getIdentifier returns 0 when no mipmap of that name exists in this package, and the
        // check below turns that into null for the caller.
        int resId=context.getResources().getIdentifier(iconName,"mipmap",context.getPackageName());
        if(resId<=0){
            return null;
        }else{
            return context.getResources().getDrawable(resId);
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.small_game);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        FragmentActivity activity = currentFragment.getActivity();

        // getActivity can be null when the fragment is not attached, and in that case neither the
        // game screen nor the analytics event is triggered.
        if (null != activity) {
            ActivityNavigator.startGameMoreListActivity(activity, "hot", "hot");

            AnalyticsReporter.reportChatEvent(extension.getConversationType(), "game", "小游戏");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
