/*
 * A lazily created singleton that tags each contact with one index letter taken from the pinyin of
 * its name. assignPinyinInitials sets pinYin on the given beans themselves and returns them in a
 * new list, in the same order.
 */
package com.garritix.brother.brotheraides.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.bean.MobileContactBean;
import com.garritix.brother.brotheraides.util.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 为联系人指定拼音首字母索引
 */
public class ContactSorter {
    private static ContactSorter instance = null;

    private ContactSorter() {

    }

    public static ContactSorter getInstance() {
        synchronized (ContactSorter.class) {
            if (instance == null) {
                instance = new ContactSorter();
            }
        }
        return instance;
    }

    public List<MobileContactBean> assignPinyinInitials(@NonNull List<MobileContactBean> datas) {
        // 给联系人数据加上拼音首字母
        List<MobileContactBean> contacts = new ArrayList<>();
        for (MobileContactBean item : datas) {
            // A new helper is made for each contact, so the hasInvalidChar flag read below
            // describes this name only.
            PinyinHelper pinyinHelper = new PinyinHelper();
            String pinyin = pinyinHelper.toPinyin(item.userName);
            if (pinyinHelper.hasInvalidChar) {
                // A digit string sends such names to "#" by the check below.
                pinyin = "00000";
            }
            String letter = TextUtils.isEmpty(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            letter = letter.matches("[A-Z]") ? letter : "#";
            item.pinYin = letter;
            contacts.add(item);
        }
        return contacts;
    }
}
