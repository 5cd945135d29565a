/*
 * Reformats date text from one SimpleDateFormat pattern to another and renders millisecond
 * timestamps given as strings, both in the default locale.
 */
package app.helper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.Logger;

public class DateFormatter {
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    /**
     * Null in gives null out. Text that does not parse under inPattern is returned unchanged. For
     * example, inPattern yyyyMMdd with outPattern yyyy.MM.dd only inserts the dots.
     */
    public static String convertDateFormat(String inStringDate, String inPattern, String outPattern) {
        if (inStringDate == null) {
            return null;
        }

        SimpleDateFormat inDateFormat = new SimpleDateFormat(inPattern, Locale.getDefault());
        SimpleDateFormat outDateFormat = new SimpleDateFormat(outPattern, Locale.getDefault());

        try {
            Date outDate = inDateFormat.parse(inStringDate);
            return outDateFormat.format(outDate);
        } catch (ParseException e) {
            Logger.info("ParseException");
        }
        return inStringDate;
    }

    /**
     * fileTime is milliseconds since the epoch written as decimal text, and null returns null.
     * Long.parseLong runs outside the try, so non-numeric text throws NumberFormatException to the
     * caller.
     */
    public static String formatTimestamp(String fileTime, String pattern) {
        if (fileTime == null) {
            return fileTime;
        }

        String ret_date = fileTime;
        SimpleDateFormat dataFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        long time = Long.parseLong(fileTime);
        try {
            ret_date = dataFormat.format(new Date(time));
        } catch (NullPointerException npe) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return ret_date;
    }
}
