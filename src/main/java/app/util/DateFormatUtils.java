/*
 * Turns a Date into a short label: the recent string under an hour old, an hour count under a day,
 * otherwise the short month name and day in the default locale.
 */
package app.util;

import android.text.format.DateUtils;

import com.style.sticker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.AppContext;

/**
 * 日期转换
 */
public class DateFormatUtils {
    /**
     * 最近时间显示
     *
     * @param date
     * @return
     */
    public static String formatRelativeTime(Date date) {
        try {
            long offset = System.currentTimeMillis() - date.getTime();
            // A future date gives a negative offset, so it also reads as recent.
            if (offset < DateUtils.HOUR_IN_MILLIS) {
                return AppContext.getContext().getResources().getString(R.string.recent);
            } else if (offset < DateUtils.DAY_IN_MILLIS) {
                // Integer division floors the count, so 5,400,000 ms (1.5 h) shows as 1.
                return AppContext.getContext().getResources().getString(R.string.hour_any, offset / DateUtils.HOUR_IN_MILLIS);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MMM d");
                return format.format(date);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
