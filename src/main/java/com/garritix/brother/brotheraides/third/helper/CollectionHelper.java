/*
 * Turns one chat message into a collection request. The class of the message content decides the
 * type code, the body and an extra JSON object. It then posts from_uid, message_id, type, content
 * and extra, and reports the outcome in a toast on the UI thread. Unsupported content and JSON
 * errors end with the failure toast and no request.
 */
package com.garritix.brother.brotheraides.third.helper;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.RequestHelper;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.third.message.AudioNewMessage;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * Adds a chat message to the user's collection (collectionAddUrl). The collection screen reads the
 * type back: 1 text (stored as sent), 2 voice, 3 image, 4 video, 5 file; content holds the text or
 * the file's object name (the IM SDK's own picture and voice: their address) and extra what the
 * screen needs to rebuild the message.
 */
public class CollectionHelper {

    public static void addToCollection(Message message) {
        MessageContent content = message.getContent();
        String type;
        String body;
        // Starts empty, so text messages and SDK image messages send "{}" as extra.
        JSONObject extra = new JSONObject();
        try {
            // The checks run in order and the first matching class wins, so a content object
            // matching two branches takes the earlier one.
            if (content instanceof TextMessage) {
                type = "1";
                body = ((TextMessage) content).getContent();
            } else if (content instanceof AudioNewMessage) {
                type = "2";
                body = ((AudioNewMessage) content).fileWebUrl;
                extra.put("duration", ((AudioNewMessage) content).duration);
            } else if (content instanceof ImageNewMessage) {
                type = "3";
                body = ((ImageNewMessage) content).fileWebUrl;
                extra.put("imgW", ((ImageNewMessage) content).imgW);
                extra.put("imgH", ((ImageNewMessage) content).imgH);
            } else if (content instanceof VideoMessage) {
                type = "4";
                body = ((VideoMessage) content).fileWebUrl;
                // Video messages supply their own extra JSON string; a malformed one throws
                // JSONException and ends in the failure toast below.
                extra = new JSONObject(((VideoMessage) content).stitchingCollectionJson());
            } else if (content instanceof VideoNewMessage) {
                type = "4";
                body = ((VideoNewMessage) content).fileWebUrl;
                extra = new JSONObject(((VideoNewMessage) content).stitchingCollectionJson());
            } else if (content instanceof FileMessage) {
                type = "5";
                body = ((FileMessage) content).fileWebUrl;
                extra.put("file_size", ((FileMessage) content).file_size);
            } else if (content instanceof ImageMessage) {
                // For the SDK's own image and voice messages the body is the string form of their
                // URI.
                type = "3";
                body = ((ImageMessage) content).getRemoteUri().toString();
            } else if (content instanceof VoiceMessage) {
                type = "2";
                body = ((VoiceMessage) content).getUri().toString();
                extra.put("duration", ((VoiceMessage) content).getDuration());
            } else {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, "收藏失败");
                return;
            }
        } catch (JSONException e) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, "收藏失败");
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("from_uid", message.getSenderUserId());
        params.put("message_id", message.getUId());
        params.put("type", type);
        params.put("content", body);
        params.put("extra", extra.toString());
        RequestHelper.postObject(ServerUrls.collectionAddUrl, params, new ObjectCallback<DataEntity>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity data) {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, "收藏成功");
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity data, Exception e) {
                // Shows the server's msg when the reply carries one, otherwise the generic failure
                // text.
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, data != null && data.msg != null ? data.msg : "收藏失败");
            }
        });
    }

    /** addToCollection under the name the chat's message menu calls. */
    public static void collect(Message message) {
        addToCollection(message);
    }
}
