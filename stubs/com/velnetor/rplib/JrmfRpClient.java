// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls. It answers unpaid: no packet is grabbed and no envelope is sent,
// unless a test's own call to answerGrab says otherwise.
package com.velnetor.rplib;

import android.app.Activity;

import com.velnetor.rplib.bean.GrabRpBean;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

import android.text.TextUtils;

public final class JrmfRpClient {
    private static boolean grabAnswer;

    private JrmfRpClient() {
    }

    /** For tests only: what the next grabs answer. */
    public static void answerGrab(boolean hadGrab) {
        grabAnswer = hadGrab;
    }

    public interface GrabRpCallback {
        void onGrab(GrabRpBean bean);
    }

    public static void openSingleRp(Activity activity, String userId, String userName, String token,
                                    String avatar, String redId, GrabRpCallback callback) {
        callback.onGrab(new GrabRpBean(grabAnswer));
    }

    public static void openGroupRp(Activity activity, String userId, String userName, String token,
                                   String avatar, String redId, GrabRpCallback callback) {
        callback.onGrab(new GrabRpBean(grabAnswer));
    }

    public static void openRpDetail(Activity activity, String userId, String userName, String redId,
                                    String token, String avatar) {
    }

    public static void sendGroupEnvelopeForResult(Activity activity, String targetId, String userId,
                                                  String token, int memberCount, String name,
                                                  String avatar, String extJson, int requestCode) {
    }

    public static void sendSingleEnvelopeForResult(Activity activity, String targetId, String userId,
                                                   String token, String name, String avatar,
                                                   String extJson, int requestCode) {
    }

    /** Signs a user in to the wallet, or updates their name and portrait there: a user and a partner token are enough. */
    public static void updateUserInfo(String userId, String token, String name, String avatar,
                                      OkHttpModelCallBack<BaseModel> callback) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            callback.onFail("no wallet token");
            return;
        }
        BaseModel model = new BaseModel();
        model.success = true;
        callback.onSuccess(model);
    }

    /** The wallet's own screens are not part of the stand-in. */
    public static void openWallet(Activity activity, String userId, String token, String name, String avatar) {
    }
}
