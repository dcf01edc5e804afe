/*
 * Drives a DecimalMaxIntFilter on a Robolectric EditText by editing its Editable directly, so
 * every insert, replace and delete passes through the filter as typing or pasting would. Each test
 * then checks the text that results: at most two decimals, one dot, no leading dot, no digits
 * after a leading zero, a cap at Integer.MAX_VALUE, and checks made at the edit's position.
 */
package com.garritix.brother.brotheraides.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount rule of the red-packet, change and receipt amount fields (WriteRedActivity and others). */
@RunWith(RobolectricTestRunner.class)
public class DecimalMaxIntFilterTest {
    private EditText amount;

    @Before
    public void setUp() {
        amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setFilters(new InputFilter[]{new DecimalMaxIntFilter()});
    }

    /**
     * Appends one character at a time, so each key is filtered alone against the text so far. A
     * refused key is dropped and later keys still apply, e.g. "1a.2.56" loses a, the second dot
     * and the 6, leaving "1.25".
     */
    private String type(String keys) {
        for (char key : keys.toCharArray()) {
            amount.getText().insert(amount.getText().length(), String.valueOf(key));
        }
        return amount.getText().toString();
    }

    @Test
    public void keepsAnAmountWithTwoDecimals() {
        assertEquals("12.34", type("12.34"));
    }

    @Test
    public void refusesLettersThirdDecimalAndSecondDot() {
        assertEquals("1.25", type("1a.2.56"));
    }

    @Test
    public void refusesLeadingDotAndDigitsAfterLeadingZero() {
        // The leading dot is refused and so is the 0 after the leading 0; then "." and "5" are
        // kept.
        assertEquals("0.5", type(".00.5"));
    }

    @Test
    public void refusesAmountsPastTheIntLimit() {
        // 2147483647 is Integer.MAX_VALUE; appending the last 9 would pass it, so that key is
        // dropped.
        assertEquals("2147483647", type("21474836479"));
    }

    @Test
    public void refusesAPasteWithTwoDots() {
        // A paste with two dots is refused whole rather than cut down to a valid prefix.
        amount.getText().insert(0, "1.2.3");
        assertEquals("", amount.getText().toString());
    }

    @Test
    public void checksTheLimitWhereTheDigitGoes() {
        type("100000000");
        // Inserting at the front would make 3100000000, past the limit, so the filter must judge
        // the text as it would be at the insert position.
        amount.getText().insert(0, "3");
        assertEquals("100000000", amount.getText().toString());
    }

    @Test
    public void aDigitTypedOverASelectionReplacesIt() {
        type("12");
        amount.getText().replace(0, 2, "5");
        assertEquals("5", amount.getText().toString());
    }

    @Test
    public void refusesAThirdDecimalTypedRightAfterTheDot() {
        type("1.23");
        // Index 2 is just after the dot, so "4" there would make 1.423, a third decimal.
        amount.getText().insert(2, "4");
        assertEquals("1.23", amount.getText().toString());
    }

    @Test
    public void deletingStillWorks() {
        type("9.99");
        amount.getText().delete(3, 4);
        assertEquals("9.9", amount.getText().toString());
    }
}
