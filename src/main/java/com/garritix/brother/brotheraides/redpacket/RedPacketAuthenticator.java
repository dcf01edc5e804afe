package com.garritix.brother.brotheraides.redpacket;

import android.app.Activity;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;

/**
 * The bridge to the cloud red-packet wallet: signs the user in there (their id, the wallet token
 * the server config gives, their name and portrait), and opens the wallet.
 */
public class RedPacketAuthenticator {

    /** First use: signs the user in to the wallet from a screen. */
    public static void authenticate(Activity activity, OkHttpModelCallBack<BaseModel> callback) {
        authenticate(callback);
    }

    /** Signs the user in again, or hands the wallet their current name and portrait. */
    public static void authenticate(OkHttpModelCallBack<BaseModel> callback) {
        UserProfile user = ComponentRegistry.getUserProfile();
        JrmfRpClient.updateUserInfo(user.getUid(), user.getJrmfToken(), user.getNickname(), user.getHeadPic(), callback);
    }

    public static void fetchUserInfo(OkHttpModelCallBack<BaseModel> callback) {
        authenticate(callback);
    }

    public static void retry(OkHttpModelCallBack<BaseModel> callback) {
        authenticate(callback);
    }

    /** Opens the wallet for a user signed in before. */
    public static void authenticate(Activity activity) {
        UserProfile user = ComponentRegistry.getUserProfile();
        JrmfRpClient.openWallet(activity, user.getUid(), user.getJrmfToken(), user.getNickname(), user.getHeadPic());
    }
}
