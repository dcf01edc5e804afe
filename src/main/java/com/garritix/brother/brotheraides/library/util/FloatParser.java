/*
 * Parses trimmed text and turns null, empty or malformed input into 0, or into the given default,
 * instead of throwing.
 */
package com.garritix.brother.brotheraides.library.util;

/** Number parsing that gives 0 (or the default) for empty or bad input. */
public class FloatParser {
    public static double parseDouble(String text) {
        return parseOrDefault(text, 0d);
    }

    public static Double parseOrDefault(String text, Double defValue) {
        // Catching RuntimeException covers both the NumberFormatException of bad text and the
        // NullPointerException of null text.
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static float parseFloat(String text) {
        return (float) parseDouble(text);
    }

    public static int parseInteger(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
