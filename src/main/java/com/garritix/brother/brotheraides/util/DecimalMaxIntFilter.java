/*
 * Validates a decimal amount field with a ceiling of 2147483647, which is Integer.MAX_VALUE. It
 * accepts only digits and dots, refuses a lone dot in an empty field and a digit after a lone 0,
 * and limits digits typed after an existing dot to two. The candidate text is parsed as a double,
 * so the ceiling comparison is done in floating point.
 */
package com.garritix.brother.brotheraides.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制最大金额的输入
 */
public class DecimalMaxIntFilter implements InputFilter {
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    /**
     * 整数限制
     */
    private static final int MAX_AMOUNT = 2147483647;

    /**
     * 小数位限制
     */
    private static final int DECIMAL_DIGITS = 2;

    /**
     * 小数点符号
     */
    private static final String DOT = ".";

    /**
     * 小数点前的一个0符号
     */
    private static final String ZERO = "0";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceString = source.toString();

        String destString = dest.toString();

        // A deletion has an empty source and is allowed by returning an empty replacement.
        if (TextUtils.isEmpty(sourceString)) {

            //删除的逻辑
            return "";
        } else {

            //输入的逻辑
            Matcher matcher = pattern.matcher(source);

            if (destString.contains(DOT)) {
                //已经包含小数点的处理逻辑,包含数字,并且输入的不能为小数点,小数输入的位数超过限制位,不能输入
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (DOT.equals(source.toString())) {
                        return "";
                    } else if (dstart > destString.indexOf(DOT) && destString.length() - destString.indexOf(DOT) - 1 - (dend - dstart) + sourceString.length() > DECIMAL_DIGITS) {

                        // Returning the replaced range leaves the field unchanged. Example: in
                        // "12.34" a digit typed anywhere after the dot would make three decimals,
                        // so it is refused.
                        return dest.subSequence(dstart, dend);

                    }
                }

            } else {
                //不包含小数点的处理逻辑,包含小数点,并且小数点为第一位,总值不能超过最大值
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A lone dot into an empty field is refused; after digits it is accepted.
                    if (DOT.equals(source.toString()) && TextUtils.isEmpty(destString)) {
                        return "";
                    }

                    // With the field exactly 0, only a dot may follow, so 00 and 07 cannot be
                    // typed while 0.7 can.
                    if (!DOT.equals(source.toString()) && ZERO.equals(destString)) {
                        return "";
                    }
                }
            }

            Double desDou;
            try {
                // This is the text after the edit; a trailing dot, as in 12., parses to 12.0.
                desDou = Double.parseDouble(destString.substring(0, dstart) + sourceString + destString.substring(dend));
            } catch (NumberFormatException e) {
                // Results that cannot be parsed, such as a paste that adds a second dot, keep the
                // old text.
                return dest.subSequence(dstart, dend);
            }

            if (desDou > MAX_AMOUNT) {

                return dest.subSequence(dstart, dend);
            }
        }

        // The typed text is accepted as a plain String.
        return sourceString;

    }
}
