package com.garritix.brother.brotheraides.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 限制输入的总长度不超过20个字符
 */
public class LengthLimitFilter implements InputFilter {
    Pattern pattern;

    /**
     * 长度限制
     */
    private static final int MAX_LENGTH = 20;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceString = source.toString();

        String destString = dest.toString();


        if (TextUtils.isEmpty(sourceString)) {

            //删除的逻辑
            return "";
        } else {

            //输入的逻辑
            if (destString.length() - (dend - dstart) + (end - start) > MAX_LENGTH) {
                // The current text without the replaced range plus the new text is counted, so with 18 characters
                // present a 3-character paste is refused entirely, not cut.
                return dest.subSequence(dstart, dend);
            }

        }

        return null;

    }
}
