package format;

import java.util.Locale;

/**
 * Byte counts as text: "0 B", "512 B", "12.3 KB", "4.5 MB", "1.0 GB".
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A null, empty or non-numeric text counts as 0 bytes.
     */
    public static String format(String bytes) {
        try {
            return format(Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return format(0L);
        }
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + " " + UNITS[0];
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
