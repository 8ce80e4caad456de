package com.ralvito.jingxuan.services.util;

/**
 * Number formatter
 */
public class NumberFormatter {
    /**
     * Formats {@code number} with exactly two decimal places.
     */
    public static String formatDecimal(double number) {
        // Example: 3.14159 becomes "3.14". The default locale is used, so the separator may be a
        // comma.
        return String.format("%.2f", number);
    }
}
