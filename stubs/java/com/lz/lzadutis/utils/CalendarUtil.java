// Stand-in for the maker's ad library com.lz.lzadutis (not served): calendar-day difference.
package com.lz.lzadutis.utils;

import java.util.Calendar;

public class CalendarUtil {

    /**
     * 两个毫秒时间之间相差的日历天数（本地时间，按零点计）
     */
    public static int getDayDiffer(long fromMillis, long toMillis) {
        long from = startOfDay(fromMillis);
        long to = startOfDay(toMillis);
        // 夏令时的一天可能是23或25小时，四舍五入
        return (int) Math.round((to - from) / (24 * 3600 * 1000.0));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
