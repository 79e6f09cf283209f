package com.calbedor.bndq.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds since the epoch.
 */
public class DateUtil {

    /** "yyyy-MM-dd". */
    public static String getDateToString(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String getStrTime_ymd_hm2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
