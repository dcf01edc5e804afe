package com.garritix.brother.brotheraides.contacts.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.GroupResp;
import com.garritix.brother.brotheraides.callback.CancelCallback;
import com.garritix.brother.brotheraides.chat.group.bean.GroupCloseInvite;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend and member lists of the pick screens: their entries as the server sends them (uid,
 * nickname, headpic, remarks, role ...) made into friends with their letters, search, the uid,
 * name and avatar strings the group requests take, the new group kept in the local store, and the
 * dialogs these screens show (one at a time; release() closes it).
 */
public class ContactHelper {

    private static ContactHelper instance;

    private android.app.Dialog dialog;
    private CancelCallback callback;

    public static synchronized ContactHelper getInstance() {
        if (instance == null) {
            instance = new ContactHelper();
        }
        return instance;
    }

    /**
     * The entries with their user id, name, avatar, spelling and letter (of the remark, else the
     * nickname), in the given order without repeats; null for none.
     */
    public List<Friend> normalizeFriends(List<Friend> remotes) {
        if (remotes == null || remotes.isEmpty()) {
            return null;
        }
        PinyinHelper pinyin = PinyinHelper.getInstance();
        List<Friend> friends = new ArrayList<>();
        for (Friend f : remotes) {
            if (f == null || f.uid == null) {
                continue;
            }
            f.setUserId(f.uid);
            f.setName(f.nickname);
            f.setPortraitUri(Uri.parse(f.headpic == null ? "" : f.headpic));
            String shown = TextUtils.isEmpty(f.remarks) ? f.nickname : f.remarks;
            f.nameSpelling = pinyin.toPinyin(shown);
            f.setLetters(pinyin.getFirstLetter(shown));
            if (!friends.contains(f)) {
                friends.add(f);
            }
        }
        return friends;
    }

    /** Group members made into friends as normalizeFriends does. */
    public List<Friend> matchFriends(List<Friend> members) {
        return normalizeFriends(members);
    }

    /** The friends whose remark, name or spelling holds the text (the spelling in any case). */
    public List<Friend> filterFriends(String text, List<Friend> friends) {
        List<Friend> result = new ArrayList<>();
        String lower = text.toLowerCase();
        for (Friend f : friends) {
            if (contains(f.getRemarks(), text) || contains(f.getName(), text)
                    || contains(f.nameSpelling, lower)) {
                result.add(f);
            }
        }
        return result;
    }

    private static boolean contains(String value, String text) {
        return value != null && value.contains(text);
    }

    /** The user ids joined by commas ("12,34"), mine first when withSelf. */
    public String buildUidString(List<Friend> friends, boolean withSelf) {
        List<String> ids = new ArrayList<>();
        if (withSelf) {
            ids.add(profile().getUid());
        }
        for (Friend f : friends) {
            ids.add(f.getUserId());
        }
        return TextUtils.join(",", ids);
    }

    /** At most max names joined by "、", my nickname first when withSelf. */
    public String buildNameString(List<Friend> friends, boolean withSelf, int max) {
        List<String> names = new ArrayList<>();
        if (withSelf) {
            names.add(profile().getNickname());
        }
        for (Friend f : friends) {
            if (names.size() >= max) {
                break;
            }
            names.add(f.getName());
        }
        return TextUtils.join("、", names);
    }

    /** A JSON array of at most ten avatar urls, mine first when withSelf; friends without one are skipped. */
    public String buildHeadString(List<Friend> friends, boolean withSelf) {
        List<String> heads = new ArrayList<>();
        if (withSelf) {
            heads.add(profile().getHeadPic());
        }
        for (Friend f : friends) {
            if (heads.size() >= 10) {
                break;
            }
            if (f.getPortraitUri() != null && !TextUtils.isEmpty(f.getPortraitUri().toString())) {
                heads.add(f.getPortraitUri().toString());
            }
        }
        return new Gson().toJson(heads);
    }

    /**
     * Asks whether the friends shall be barred from red packets; the answer goes to the callback
     * set through setCallback.
     */
    public ContactHelper showConfirmDialog(Activity activity, List<Friend> friends) {
        release();
        List<String> names = new ArrayList<>();
        for (Friend f : friends) {
            names.add(f.getName());
        }
        dialog = DialogUtils2.createGroupDialog(activity, 7, TextUtils.join("、", names), id -> {
            if (callback != null) {
                if (id == R.id.tv_confirm) {
                    callback.onConfirm();
                } else {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
        return this;
    }

    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the new group (as a group I am a member of) and the friends chosen for it in the local
     * store, and tells the group lists.
     */
    public void applyGroupData(GroupResp group, List<Friend> members) {
        FriendManager.getInstance().saveGroup(new Groups(group.getGroup_id(), group.getGroup_name(),
                group.getGroup_pic(), "0"));
        for (Friend f : members) {
            FriendManager.getInstance().saveGroupMember(new GroupMember(group.getGroup_id(),
                    f.getUserId(), f.getName(), f.getPortraitUri(), f.getDisplayName()));
        }
        BroadcastHub.getInstance(ApplicationHelper.sContext).sendBroadcast("REFRESH_GROUP_UI");
    }

    /**
     * Tells that the first refusing user and the others have turned off direct invitations. Then
     * a created group's chat opens; after adding members the screen returns its result. Either
     * way it closes.
     */
    public void showRefuseDialog(final Activity activity, final GroupResp group, final boolean created) {
        List<GroupCloseInvite> refuse = group.getRefuse();
        DialogUtils2.showTipDialog(activity, refuse.get(0).nickname, String.valueOf(refuse.size()),
                new CancelCallback() {
                    @Override
                    public void onConfirm() {
                        if (created) {
                            RongIM.getInstance().startConversation(activity,
                                    Conversation.ConversationType.GROUP, group.getGroup_id(),
                                    group.getGroup_name());
                            EventBus2.getInstance().post("mt_chat_start_new_chat", null);
                        } else {
                            activity.setResult(Activity.RESULT_OK, new Intent());
                        }
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        callback = null;
    }

    private static UserProfile profile() {
        return ComponentRegistry.getUserProfile();
    }
}
