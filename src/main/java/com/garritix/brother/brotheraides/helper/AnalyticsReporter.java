/*
 * Reports usage events to Umeng analytics through MobclickAgent, always passing the application
 * context held in ApplicationHelper.sContext. The chat, detail, contacts, conversation-list, plus
 * and me reporters each put a uid into a fixed event-id pattern and a name into a matching label,
 * then go through the two-string reportEvent. The tab reporter uses constant pairs instead. The
 * two-string overload also logs each pair, while the map overload only forwards its parameters. No
 * state is kept between calls.
 */
package com.garritix.brother.brotheraides.helper;

import android.text.TextUtils;
import android.util.Log;

import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.Conversation;

import java.util.Map;

public class AnalyticsReporter {
    /**
     * 基本 eventId+ lab 统计
     */
    public static void reportEvent(String statisticsKey, String statisticsLabel) {
        MobclickAgent.onEvent(ApplicationHelper.sContext, statisticsKey, statisticsLabel);
        // Logged at error level under tag fz, so every labelled event shows in logcat, including
        // all the formatted ones below; events sent with a parameter map are not logged.
        Log.e("fz", statisticsKey + " -> " + statisticsLabel);
    }

    /**
     * 带参数的事件的统计添加 eventId 为相应的事件id  map 事件参数的集合
     *
     * @param statisticsKey   事件id
     * @param statisticsValue 参数的集合
     */
    public static void reportEvent(String statisticsKey, Map<String, String> statisticsValue) {
        MobclickAgent.onEvent(ApplicationHelper.sContext, statisticsKey, statisticsValue);
    }

    /**
     * 统计固定格式的事件
     *
     * @param id               id
     * @param label            title
     * @param statisticsKey    统计事件的EventId固定格式
     * @param statisticsLabels Label固定格式
     */
    public static void reportFormattedEvent(String id, String label, String statisticsKey, String statisticsLabels) {
        // A null or empty id drops the event, and label is not checked. Example: statisticsKey
        // "share_%s", id "9", statisticsLabels "分享_%s" and label "News" report "share_9" with
        // label "分享_News".
        if (!TextUtils.isEmpty(id)) {
            reportEvent(String.format(statisticsKey, id), String.format(statisticsLabels, label));
        }
    }

    /**
     * 聊天相关的统计
     *
     * @param conversationType 联系人类型
     * @param uid              联系人id
     * @param uName            联系人名称
     */
    public static void reportChatEvent(Conversation.ConversationType conversationType, String uid, String uName) {
        // Only PRIVATE counts as a single chat; null and every other type take the group branch.
        // Example: PRIVATE, uid "42" and uName "Ann" report "single_chat_42" with label "单聊天_Ann".
        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            reportEvent(String.format("single_chat_%1$s", uid), String.format("单聊天_%1$s", uName));
        } else {
            reportEvent(String.format("group_chat_%1$s", uid), String.format("群聊天_%1$s", uName));
        }
    }

    /**
     * Indexes 1 to 4 map to the contacts, game, headlines and me tabs; 0 and any other value
     * report nothing.
     */
    public static void reportTabClick(int index) {
        switch (index) {
            case 1:
                reportEvent("main_tab_contacts", "首页_底部tab_通讯录");
                break;
            case 2:
                reportEvent("main_tab_game", "首页_底部tab_小游戏");
                break;
            case 3:
                reportEvent("main_tab_headlines", "首页_底部tab_头条");
                break;
            case 4:
                reportEvent("main_tab_me", "首页_底部tab_我");
                break;
        }
    }

    /**
     * 详情相关
     */
    public static void reportDetailEvent(Conversation.ConversationType conversationType, String uid, String uName) {
        // Uses the same PRIVATE-or-else split as reportChatEvent; for example, a group with uid
        // "7" reports "group_details_7".
        if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {
            reportEvent(String.format("single_details_%1$s", uid), String.format("单聊详情_%1$s", uName));
        } else {
            reportEvent(String.format("group_details_%1$s", uid), String.format("群组详情_%1$s", uName));
        }
    }

    /**
     * tab通讯录里面
     */
    public static void reportContactsEvent(String uid, String uName) {
        reportEvent(String.format("main_contacts_%1$s", uid), String.format("通讯录_%1$s", uName));
    }

    /**
     * tab会话列表
     */
    public static void reportConversationListEvent(String uid, String uName) {
        reportEvent(String.format("main_conversationlist_%1$s", uid), String.format("首页_会话列表_%1$s", uName));
    }

    /**
     * tab+号
     */
    public static void reportPlusEvent(String uid, String uName) {
        reportEvent(String.format("main_plus_%1$s", uid), String.format("首页_加号_%1$s", uName));
    }

    /**
     * tab我的
     */
    public static void reportMeEvent(String uid, String uName) {
        reportEvent(String.format("main_me_%1$s", uid), String.format("我_%1$s", uName));
    }

}
