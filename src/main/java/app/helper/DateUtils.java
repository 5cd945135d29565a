/*
 * Small helpers that produce Korean date text: 12-hour labels, zero-padded numbers, compact
 * yyyyMMdd strings and weekday names.
 */
package app.helper;

import java.util.Calendar;

public class DateUtils {

    /**
     * h must be numeric text, or Integer.valueOf throws. Hours 0 to 11 get 오전 with the hour
     * unchanged, 12 stays 오후 12, 24 becomes 오전 0, and any other hour has 12 subtracted, so "15"
     * gives 오후 3.
     */
    public static String toAmPmHour(String h) {
        String amPmHour = "";
        int hour = Integer.valueOf(h);
        if (hour <= 11) {
            amPmHour = "오전" + " " + hour;
        } else if (hour == 12) {
            amPmHour = "오후" + " " + hour;
        } else if (hour == 24) {
            if (hour == 24 || hour == 0) {
                amPmHour = "오전" + " " + 0;
            }
        } else {
            amPmHour = "오후" + " " + (hour - 12);
        }
        return amPmHour;
    }

    /**
     * Pads only values below 10, so 7 becomes 07 while 123 stays 123.
     */
    public static String padTwoDigits(int n) {
        StringBuffer sb = new StringBuffer();
        if (n < 10) {
            sb.append("0");
        }
        sb.append(n);
        return sb.toString();
    }

    /**
     * Builds yyyyMMdd with month and day padded to two digits. m is appended as given, 1 to 12,
     * not as Calendar's zero-based month.
     */
    public static String formatDate(int y, int m, int d) {
        StringBuffer sb = new StringBuffer();
        sb.append(y);
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m);
        if (d < 10) {
            sb.append("0");
        }
        sb.append(d);
        return sb.toString();
    }

    /**
     * Dots are stripped first, so both dotted and compact forms work, and the first eight
     * remaining characters must be yyyyMMdd. Calendar months are zero-based, hence month - 1, and
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    public static String getKoreanWeekday(String s) {
        String dayStr = "";
        s = s.replace(".", "");
        int year = Integer.parseInt(s.substring(0, 4));
        int month = Integer.parseInt(s.substring(4, 6));
        int day = Integer.parseInt(s.substring(6, 8));
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                dayStr = "일요일";
                break;
            case 2:
                dayStr = "월요일";
                break;
            case 3:
                dayStr = "화요일";
                break;
            case 4:
                dayStr = "수요일";
                break;
            case 5:
                dayStr = "목요일";
                break;
            case 6:
                dayStr = "금요일";
                break;
            case 7:
                dayStr = "토요일";
                break;
        }
        return dayStr;
    }


}
