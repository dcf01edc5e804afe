package com.garritix.brother.brotheraides.util;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the lettered friend lists.
 */
public class FriendListUtils {

    /**
     * Copies of the friends, each with the index letter of its shown name (remark, else name):
     * the upper-case first letter of the pinyin, or "#" when that is no letter A-Z.
     */
    public static List<Friend> buildFriendList(List<Friend> friends) {
        List<Friend> result = new ArrayList<>();
        PinyinHelper helper = new PinyinHelper();
        for (Friend f : friends) {
            Friend copy = new Friend(f.getUserId(), f.getName(), f.getPortraitUri(), f.getRemarks(), f.getPhoneNumber(), f.getIsSelect());
            copy.setIs_join(f.getIs_join());
            String pinyin = helper.toPinyin(TextUtils.isEmpty(f.getRemarks()) ? f.getName() : f.getRemarks());
            String letter = TextUtils.isEmpty(pinyin) || helper.hasInvalidChar ? "#" : pinyin.substring(0, 1).toUpperCase();
            copy.setLetters(letter.matches("[A-Z]") ? letter : "#");
            result.add(copy);
        }
        return result;
    }

    /**
     * The friends' names joined with "、", e.g. "甲、乙".
     */
    public static String joinNames(List<Friend> friends) {
        StringBuilder names = new StringBuilder();
        for (Friend f : friends) {
            if (names.length() > 0) names.append("、");
            names.append(f.getName());
        }
        return names.toString();
    }
}
