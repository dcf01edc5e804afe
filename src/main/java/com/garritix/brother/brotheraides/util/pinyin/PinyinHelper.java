package com.garritix.brother.brotheraides.util.pinyin;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.third.db.bean.Friend;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import io.rong.imlib.model.UserInfo;

/**
 * Spells names in pinyin (pinyin4j): each Chinese character becomes its first reading without
 * tone, in lower case; ASCII letters and digits stay. Any other character is kept too, and marks
 * the last spelling as holding an invalid character (hasInvalidChar).
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    /**
     * Whether the last toPinyin call met a character that is neither Chinese nor a letter or digit.
     */
    public boolean hasInvalidChar;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * The pinyin of the text, e.g. "张三" gives "zhangsan". Null or empty gives "".
     */
    public synchronized String toPinyin(String text) {
        hasInvalidChar = false;
        if (TextUtils.isEmpty(text)) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // the format above is a valid combination
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                if (!(c < 128 && Character.isLetterOrDigit(c)) && !Character.isWhitespace(c)) {
                    hasInvalidChar = true;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getPinyin(String text) {
        return toPinyin(text);
    }

    public String getSpelling(String text) {
        return toPinyin(text);
    }

    public String convertToPinyin(String text) {
        return toPinyin(text);
    }

    /**
     * The side bar's letter for the text: the upper-case first letter of its pinyin, or "#" when
     * that is not A-Z.
     */
    public String getFirstLetter(String text) {
        String pinyin = toPinyin(text);
        String letter = pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * A Friend for an IM user, with the spelling and letter of its name.
     */
    public Friend convert(UserInfo user) {
        String name = user.getName();
        Friend friend = new Friend(user.getUserId(), name, user.getPortraitUri());
        friend.uid = user.getUserId();
        friend.nickname = name;
        friend.headpic = user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
        friend.nameSpelling = toPinyin(name);
        friend.setLetters(getFirstLetter(name));
        return friend;
    }
}
