package talravex.jan.settings.util;

import java.text.DecimalFormat;

/**
 * Number formats for sizes and measures in the default locale; callers append the unit. For
 * example format(1.5f) gives "1.5", formatWhole(1.5f) gives "2".
 */
public class SizeFormatter {

    public static String format(double value) {
        return format(value, "#.##");
    }

    public static String formatLargeSize(float value) {
        return format(value, "#.##");
    }

    public static String formatDecimal(float value) {
        return format(value, "#.##");
    }

    public static String formatKilo(float value) {
        return format(value, "#");
    }

    public static String formatKiloSize(float value) {
        return format(value, "#");
    }

    public static String formatWhole(float value) {
        return format(value, "#");
    }

    public static String formatKilobytes(long value) {
        return format(value, "#");
    }

    public static String formatMegabytes(long value) {
        return format(value, "#");
    }

    public static String formatCoordinate(double value) {
        return format(value, "#.######");
    }

    private static String format(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }
}
