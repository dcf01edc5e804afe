/*
 * Formats an EditText's text into groups of four characters separated by single spaces while the
 * user types, and keeps the cursor after the same characters. beforeTextChanged resets the buffer
 * and the old length, onTextChanged copies the new text and decides whether to format, and
 * afterTextChanged rebuilds the text. The setText inside afterTextChanged re-enters these
 * callbacks, and formatPending turns that nested pass away.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class CardNumberWatcher implements TextWatcher {
    private EditText editText;
    private static final int MAX_LENGTH = 26;//银行卡长度
    private int maxLength = MAX_LENGTH;
    private int lastLength = 0;
    /**
     * Set by onTextChanged when the length changed and the text is longer than 3 characters. The
     * nested callbacks from setText in afterTextChanged see it already true and clear it, so the
     * rewritten text is not formatted a second time.
     */
    private boolean formatPending = false;
    /**
     * 在格式化字符串之前，记录原始字符串中空格的个数
     */
    private int spaceCount = 0;

    /**
     * Holds only the current text: it is cleared in beforeTextChanged, filled in onTextChanged,
     * then stripped of spaces and respaced in afterTextChanged.
     */
    private StringBuffer digitBuffer = new StringBuffer();

    /**
     * @param editText  要格式化的输入框
     * @param maxLength 光标位置的上限
     */
    public CardNumberWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        editText.addTextChangedListener(this);
    }

    public static void attachTo(EditText editText) {
        new CardNumberWatcher(editText, MAX_LENGTH);
    }

    public static void attachTo(EditText editText, int maxLength) {
        new CardNumberWatcher(editText, maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();

        if (digitBuffer.length() > 0) {
            digitBuffer.delete(0, digitBuffer.length());
        }

        //记录字符串中空格的个数
        spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int currentLength = s.length();
        digitBuffer.append(s.toString());

        // 长度有变化且不是格式化时重新设置的文本，才需要格式化
        if (currentLength != lastLength && currentLength > 3 && !formatPending) {
            formatPending = true;
        } else {
            formatPending = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatPending) {
            int selectionEnd = editText.getSelectionEnd();
            //还原的时候注意不要把原始字符串中的空格也还原了,区分经过格式化字符串中空格的个数和原始字符串中空格的个数
            for (int i = 0; i < digitBuffer.length(); ) {
                if (digitBuffer.charAt(i) == ' ') {
                    digitBuffer.deleteCharAt(i);
                } else {
                    i++;
                }
            }
            int addSpaceCount = 0;
            /**add the spaces to the other position */
            for (int i = 0; i < digitBuffer.length(); i++) {
                // Indices are tested against the growing buffer, so each inserted space lands
                // after four characters: "12345678" becomes "1234 5678". Past index 24 no more
                // spaces are added.
                if ((i == 4) || (i == 9) || (i == 14) || (i == 19) || (i == 24)) {
                    digitBuffer.insert(i, ' ');
                    addSpaceCount++;
                }
            }

            /**
             * 空格增加的个数，经过处理后的字符串中增加的空格个数-原始字符串中空格的个数
             * 小于空格个数是退格，光标位置不再空格左边，不需要特殊处理，不影响光标位置
             * 大于空格个数是输入了其它字符，光标位置处于空格右边，要把光标位置选择到空格左边
             */
            int digitsBefore = 0;
            // Counts the non-space characters left of the old cursor, so for "1234 56" with the
            // cursor at the end it gives 6.
            for (int i = 0; i < selectionEnd && i < s.length(); i++) {
                if (s.charAt(i) != ' ') {
                    digitsBefore++;
                }
            }
            // The cursor keeps the same characters before it. Typing a fifth digit into "1234"
            // puts it after the fifth digit, at 6, the end of "1234 5".
            selectionEnd = digitsBefore + Math.min(Math.max(digitsBefore - 1, 0) / 4, addSpaceCount);
            char[] tmpChars = new char[digitBuffer.length()];
            digitBuffer.getChars(0, digitBuffer.length(), tmpChars, 0);
            String result = new String(digitBuffer.toString());

            /**check the new cursor's position*/
            if (selectionEnd > result.length()) {
                selectionEnd = result.length();
            } else if (selectionEnd < 0) {
                selectionEnd = 0;
            }

            editText.setText(result);
            // The cursor is also capped at maxLength, which is 26 by default.
            Selection.setSelection(editText.getText(), (selectionEnd >=maxLength) ? maxLength: selectionEnd);

            formatPending = false;
        }
    }

}
