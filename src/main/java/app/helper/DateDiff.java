/*
 * Counts whole days between two yyyyMMdd strings, regardless of which one comes first.
 */
package app.helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.Logger;

public class DateDiff {

    /**
     * Returns 0 if either string is null or empty, and -1 if either fails to parse. The
     * millisecond gap is divided by 86,400,000, truncated and made positive, so swapping start and
     * end gives the same count.
     */
    public static int daysBetween(String start, String end) {
        long diff = -1;
        if (TextUtils.isEmpty(start) || start.equals("")) {
            return 0;
        }
        if (TextUtils.isEmpty(end) || end.equals("")) {
            return 0;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date startDate = dateFormat.parse(start);
            Date endDate = dateFormat.parse(end);
            diff = (endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000);
            if (0 > diff) {
                diff *= -1;
            }
        } catch (ParseException e) {
            Logger.info("ParseException");
        }
        return (int) diff;
    }
}
