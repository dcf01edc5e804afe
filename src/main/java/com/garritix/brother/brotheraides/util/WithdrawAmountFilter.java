/*
 * InputFilter for a withdrawal amount with a per-instance ceiling set at construction. It accepts
 * only digits and dots, refuses a lone dot in an empty field and a digit after a lone 0, and
 * limits digits typed after an existing dot to two. The resulting text is then parsed and compared
 * with the ceiling; going over shows a toast naming the ceiling and keeps the old text. The
 * Context passed in is held only for that toast.
 */
package com.garritix.brother.brotheraides.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制最大金额的输入
 */
public class WithdrawAmountFilter implements InputFilter {
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");
    private Context mContext;

    /**
     * A maxAmount of 0 or less keeps the default of 50000. The field initializer below runs before
     * this body even though it is declared later, so a positive value overwrites it.
     */
    public WithdrawAmountFilter(int maxAmount, Context context) {
        if (maxAmount > 0) {
            MAX_AMOUNT = maxAmount;
        }
        mContext = context;
    }

    /**
     * 整数限制
     */
    private int MAX_AMOUNT = 50000;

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
                        // Counts decimals after the edit. In 5.67, replacing the selected 67 with
                        // 1 gives 4-1-1-2+1 = 1 decimal, so it is allowed.
                        return dest.subSequence(dstart, dend);
                    }
                }
            } else {
                //不包含小数点的处理逻辑,包含小数点,并且小数点为第一位,总值不能超过最大值
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (DOT.equals(source.toString()) && TextUtils.isEmpty(destString)) {
                        return "";
                    }

                    // Only a field that is exactly 0 is checked; 0 followed by a dot still passes.
                    if (!DOT.equals(source.toString()) && ZERO.equals(destString)) {
                        return "";
                    }
                }
            }

            Double desDou;
            try {
                // The text the edit would produce is the prefix up to dstart, then the typed text,
                // then the rest after dend.
                desDou = Double.parseDouble(destString.substring(0, dstart) + sourceString + destString.substring(dend));
            } catch (NumberFormatException e) {
                return dest.subSequence(dstart, dend);
            }

            // The toast shows on every refused edit over the ceiling. With the default 50000,
            // typing 1 after 5000 gives 50001, shows 单笔提现金额不能超过50000元 and leaves 5000.
            if (desDou > MAX_AMOUNT) {
                //吐司
                ToastUtils.show2(mContext, "单笔提现金额不能超过" + MAX_AMOUNT + "元");
                return dest.subSequence(dstart, dend);
            }
        }

        // Accepts the edit with the typed text as a plain String.
        return sourceString;

    }
}
