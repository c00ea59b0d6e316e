package format;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

/**
 * Text helpers: byte sizes for display, and the pinyin of a Chinese character for sorting names.
 */
public final class FileSizeFormatter {
    private static Transliterator pinyin;

    /**
     * Binary steps with one decimal place, e.g. 1536 gives "1.5KB"; below 1024 "512B".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024f * 1024f));
    }

    /**
     * Same as {@link #formatSize(long)}.
     */
    public static String format(long size) {
        return formatSize(size);
    }

    /**
     * A duration in whole seconds as "m:ss", or "h:mm:ss" from an hour on, e.g. 65 gives "1:05".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * The toneless pinyin of a Chinese character, e.g. '张' gives {"zhang"}; null for any other
     * character, and before Android 10, which has no Han-Latin transliterator.
     */
    public static synchronized String[] toPinyinArray(char c) {
        if (Build.VERSION.SDK_INT < 29) return null;
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) return null;
        if (pinyin == null) pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        String text = pinyin.transliterate(String.valueOf(c)).trim();
        return text.isEmpty() ? null : new String[]{text};
    }
}
