/*
 * Builds SpannableString values whose character ranges carry foreground color and absolute-size
 * spans, either returned to the caller or appended to a SpannableStringBuilder. Ranges are
 * character offsets into text, with the start included and the end excluded. A range outside
 * 0..text.length() makes setSpan throw IndexOutOfBoundsException.
 */
package io.rong.imkit.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpannableStringUtils {
    /**
     * 添加 字体大小与颜色
     *
     * @param spanString 追加到的 SpannableStringBuilder
     * @param content    文字
     * @param color      颜色
     * @param fontSize   字体大小（dp）
     */
    public static void addColorText(SpannableStringBuilder spanString, String content, int color, int fontSize) {
        // Styles the whole content because end is content.length(). A null content throws
        // NullPointerException before anything is appended.
        spanString.append(addTextFountAndColor(content, content.length(), color, fontSize));
    }

    /**
     * 添加文字，不设置颜色与字体大小
     *
     * @param spanString 追加到的 SpannableStringBuilder
     * @param content    文字
     */
    public static void addColorText(SpannableStringBuilder spanString, String content) {
        spanString.append(unstyledText(content, content.length()));
    }

    /**
     * 不带样式的SpannableString，end 不使用
     */
    private static SpannableString unstyledText(String text, int end) {
        return new SpannableString(text);
    }

    /**
     * 修改字体大小与颜色的地方的SpannableString 从text的开始到end
     */
    public static SpannableString addTextFountAndColor(String text, int end, int color, int fontSize) {
        SpannableString spanString = new SpannableString(text);
        // 绝对大小（dp）
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(fontSize, true);
        // 颜色
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the range, after
        // copying into editable text, does not pick up the style.
        spanString.setSpan(ass, 0, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(fcs, 0, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * 给 firstStart 到 firstEnd 的文字设置颜色
     */
    public static SpannableString addTextColor(String text, int firstStart, int firstEnd, int color) {
        SpannableString spanString = new SpannableString(text);

        spanString.setSpan(new ForegroundColorSpan(color), firstStart, firstEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 给两段文字设置同一颜色
     */
    public static SpannableString addTextColor(String text, int firstStart, int firstEnd, int lastStart, int lastEnd, int color) {
        SpannableString spanString = new SpannableString(text);
        // Two separate span objects are needed, because setting the same span object a second time
        // moves it to the new range instead of adding another one.
        ForegroundColorSpan span1 = new ForegroundColorSpan(color);
        ForegroundColorSpan span2 = new ForegroundColorSpan(color);
        spanString.setSpan(span1, firstStart, firstEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span is INCLUSIVE_INCLUSIVE and the first is EXCLUSIVE_EXCLUSIVE. The flags
        // differ only in whether text inserted at a range edge joins the span.
        spanString.setSpan(span2, lastStart, lastEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * 给两段文字分别设置颜色
     */
    public static SpannableString addTextColor(String text, int firstStart, int firstEnd, int lastStart, int lastEnd, int color, int lastColor) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span1 = new ForegroundColorSpan(color);
        // Example: for text "a:b" with ranges 0..1 and 2..3, 'a' gets color, 'b' gets lastColor,
        // and ':' stays unstyled.
        ForegroundColorSpan span2 = new ForegroundColorSpan(lastColor);
        spanString.setSpan(span1, firstStart, firstEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, lastStart, lastEnd,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }
}
