/*
 * Turns a millisecond timestamp into a relative label based on whole elapsed minutes. Integer
 * division means 119 minutes reads "1小时前". At seven days or more it prints the date instead.
 */
package callara.client.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒时间显示为：刚刚、N分钟前、N小时前、N天前（一周内），更早的显示日期。
     */
    public static String timeFormat(long time) {
        // A timestamp in the future gives negative minutes and so falls into "刚刚".
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
