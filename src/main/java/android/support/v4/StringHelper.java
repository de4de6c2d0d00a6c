package android.support.v4;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String and format helpers.
 */
public class StringHelper {
    private static final String CN_DIGITS = "零〇一二两三四五六七八九";
    private static final int[] CN_VALUES = {0, 0, 1, 2, 2, 3, 4, 5, 6, 7, 8, 9};

    /** True for null, empty or blank text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Formats a time in milliseconds with a date pattern, e.g. "HH:mm". */
    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** String.format with the default locale. */
    public static String format(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    /** Progress text such as "3/10". */
    public static String progressText(int count, int total) {
        return count + "/" + total;
    }

    /**
     * Parses a chapter number written in digits (also full-width) or in Chinese numerals, e.g.
     * "12", "１２", "十二", "一百零五", "一二〇"; spaces are skipped. -1 when nothing can be read.
     */
    public static int parseChapterNumber(String text) {
        if (text == null) {
            return -1;
        }
        StringBuilder digits = new StringBuilder();
        boolean chinese = false;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c) || c == '\u3000') {
                continue;
            }
            if (c >= '０' && c <= '９') {
                c = (char) (c - '０' + '0');
            }
            if (c < '0' || c > '9') {
                chinese = true;
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return -1;
        }
        try {
            return chinese ? parseChinese(digits.toString()) : Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int parseChinese(String text) {
        long total = 0;
        long section = 0;
        long number = 0;
        boolean unit = false;
        StringBuilder plain = new StringBuilder();
        for (char c : text.toCharArray()) {
            int digit = c >= '0' && c <= '9' ? c - '0' : CN_DIGITS.indexOf(c);
            if (digit >= 0) {
                number = c >= '0' && c <= '9' ? digit : CN_VALUES[digit];
                plain.append(number);
                continue;
            }
            int scale;
            switch (c) {
                case '十': scale = 10; break;
                case '百': scale = 100; break;
                case '千': scale = 1000; break;
                case '万': scale = 10000; break;
                default: throw new NumberFormatException(text);
            }
            unit = true;
            if (scale == 10000) {
                total += (section + number) * scale;
                section = 0;
            } else {
                section += (number == 0 && scale == 10 ? 1 : number) * scale;
            }
            number = 0;
        }
        // Without units the numerals are read digit by digit, e.g. "一二〇" is 120.
        return unit ? (int) (total + section + number) : Integer.parseInt(plain.toString());
    }
}
