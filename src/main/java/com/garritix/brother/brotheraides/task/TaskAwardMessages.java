/*
 * Maps a task type id and a reward rule id, both given as strings, to the success message shown
 * after a reward is claimed.
 */
package com.garritix.brother.brotheraides.task;

public class TaskAwardMessages {

    public static String getAwardMessage(String typeid, String giveRuleid) {

        // Any combination not matched below, including null ids, falls back to this generic text.
        // Type "3" returns one message whatever the rule id is.
        String message = "成功";
        if ("1".equals(typeid)) {
            //阅读
            if ("1".equals(giveRuleid)) {
                //阅读
                message = "阅读奖励领取成功";
            } else if ("2".equals(giveRuleid)) {
                message = "恭喜获得宝箱奖励";
                //盲盒
            } else if ("4".equals(giveRuleid)) {
                //晒收入
                message = "获得晒收入任务奖励";
            }else if ("3".equals(giveRuleid)) {
                //分享
                message = "获得分享至微信奖励";
            }

        } else if ("2".equals(typeid)) {
            //完成任务
            if ("5".equals(giveRuleid)) {
                message = "阅读奖励领取成功";
            }

        } else if ("3".equals(typeid)) {
            //签到
            message = "签到奖励领取成功";
        }
        return message;
    }
}
