/*
 * Stand-in for the IM kit's (io.rong.imkit) group notification payload, written from the app's calls:
 * the JSON in GroupNotificationMessage.getData(), read with gson.
 */
package io.rong.imkit.model;

import java.util.List;

public class GroupNotificationMessageData {

    public String groupPic;
    private String operatorNickname;
    private String targetGroupName;
    private List<String> targetUserIds;

    public String getOperatorNickname() {
        return operatorNickname;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }
}
