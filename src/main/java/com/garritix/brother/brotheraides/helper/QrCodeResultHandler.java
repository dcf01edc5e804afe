/*
 * Sorts a decoded QR text into a few cases. Texts with neither "cnqrcode" nor "alipay" are either
 * opened as a link (if they start with http) or rejected. With no network only a toast is shown.
 * An app code has its JSON payload decoded in handleAppCode and dispatched by type. Group codes
 * need a server lookup in openGroup before choosing between the chat and the join page. Every
 * unrecognised case ends in notFound, which calls the callback's onStart when a callback is set.
 */
package com.garritix.brother.brotheraides.helper;

import android.content.Context;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.GroupBaseResp;
import com.garritix.brother.brotheraides.callback.StepCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import okhttp3.Call;

/**
 * Acts on the text of a QR code found outside the scanner (in a chat picture), the way the scan
 * screen does: a person's code opens their page, a group's code the chat or the join page, a
 * payment code the payment screen, an Alipay or web-login code its page, any other link the
 * browser. A code it does not know calls the callback's onStart.
 */
public class QrCodeResultHandler {
    /**
     * Optional; when it is null, an unknown code does nothing at all.
     */
    private StepCallback callback;

    public void setCallback(StepCallback callback) {
        this.callback = callback;
    }

    public void handle(final Context context, String result) {
        // Null or empty text counts as an unknown code.
        if (TextUtils.isEmpty(result)) {
            notFound();
            return;
        }
        // The lowercase copy is used only for matching; the original text is what gets opened or
        // decoded.
        String text = result.toLowerCase();
        if (!text.contains("cnqrcode") && !text.contains("alipay")) {
            if (text.startsWith("http")) {
                // The original text is passed unchanged, keeping its case.
                ActivityNavigator.openExternalApp(context, result);
            } else {
                notFound();
            }
            return;
        }
        // The network check applies only to the app's own codes and Alipay; plain links were
        // already opened above. Without a network no callback is made.
        if (!AppUtils2.isNetworkAvailable(context)) {
            ToastUtils.show2(context, context.getString(R.string.comm_no_network));
        } else if (text.contains("cnqrcode?qr=")) {
            // The index comes from the lowercase copy but is used on the original, so a payload
            // after "cnqrcode?qr=" keeps its case: "...CNQRCODE?QR=AbC" yields "AbC".
            handleAppCode(context, result.substring(text.indexOf("cnqrcode?qr=") + "cnqrcode?qr=".length()));
        } else if (text.contains("alipay")) {
            // Reached for any text containing "alipay" that is not an app code, whether or not it
            // is a link.
            ActivityNavigator.startWebViewActivity(context, result, "", true);
        } else if (text.startsWith("http")) {
            String webServerId = "";
            try {
                // Everything after the first "?" is parsed as JSON. With no "?" the whole text is
                // parsed and fails. Because the text is lowercase, the key looked up is
                // "webserverid".
                webServerId = new JSONObject(text.substring(text.indexOf("?") + 1)).optString("webserverid");
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            // A parse failure or a missing key leaves the id empty and counts as unknown.
            if (TextUtils.isEmpty(webServerId)) {
                notFound();
            } else {
                ActivityNavigator.startWebLoginOrExitActivity(context, webServerId, "1");
            }
        } else {
            notFound();
        }
    }

    /** The app's own codes carry URL-encoded JSON with a type. */
    private void handleAppCode(final Context context, String qr) {
        JSONObject code;
        try {
            // The payload is URL-decoded before it is parsed. A bad encoding or JSON that does not
            // parse counts as unknown.
            code = new JSONObject(URLDecoder.decode(qr, "utf-8"));
        } catch (Exception e) {
            notFound();
            return;
        }
        String type = code.optString("type");
        if ("person_qrcode".equals(type)) {
            // The uid is converted with toLocalUid before it is compared with the signed-in user's
            // uid.
            String uid = AppUtils2.toLocalUid(code.optString("uid"));
            if (uid.equals(ComponentRegistry.getUserProfile().getUid())) {
                ToastUtils.show2(context, "这是你自己的二维码");
                return;
            }
            ActivityNavigator.startAddUserDataActivity(context, new Friend(uid, null, null), Conversation.ConversationType.PRIVATE.getValue());
        } else if ("group_qrcode".equals(type)) {
            // The source id goes through the same conversion and is passed on to the join page.
            openGroup(context, code.optString("group_id"), AppUtils2.toLocalUid(code.optString("source_id")));
        } else if ("cnpay_qrcode".equals(type)) {
            // The whole decoded JSON is passed on as a string.
            ActivityNavigator.startPayMentActivity(context, code.toString());
        } else {
            notFound();
        }
    }

    /** A member goes to the group's chat, anyone else to the join page; a blocked or dismissed group only says so. */
    private void openGroup(final Context context, final String groupId, final String sourceId) {
        Map<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        // The server decides the case. Status 2 and status 0 only give a toast, and within_group 1
        // opens the chat.
        RequestHelper.postObject(ServerUrls.groupSelectBasicInfoUrl, params, new ObjectCallback<DataEntity<GroupBaseResp>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<GroupBaseResp> data) {
                GroupBaseResp group = data.data;
                if (group == null) {
                    notFound();
                } else if (group.getStatus() == 2) {
                    ToastUtils.show2(context, "该群已被封禁");
                } else if (group.getStatus() == 0) {
                    ToastUtils.show2(context, "该群已解散");
                } else if (group.getWithin_group() == 1) {
                    // The group's name and picture are stored locally before its chat is opened.
                    FriendManager.getInstance().saveGroup(new Groups(groupId, group.getGroup_name(), group.getGroup_pic(), "0"));
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, groupId, group.getGroup_name());
                } else {
                    ActivityNavigator.startAddGroupActivity(context, group, sourceId);
                }
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<GroupBaseResp> data, Exception e) {
                // The server's message is shown when present; otherwise a generic retry text is
                // shown.
                ToastUtils.show2(context, data != null && !TextUtils.isEmpty(data.msg) ? data.msg : "识别失败，请重试");
            }
        });
    }

    private void notFound() {
        if (callback != null) {
            callback.onStart();
        }
    }
}
