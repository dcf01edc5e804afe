/*
 * Stand-in for the IM kit's (io.rong.imkit) group member card, written from the app's calls: a
 * member's nickname in one group, cached by RongUserInfoManager and shown as the sender's name there.
 */
package io.rong.imkit.model;

public class GroupUserInfo {

    private final String groupId;
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
