package com.pribevia.nft.util;

import kotlin.math.MathKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    public static final TimeUtils INSTANCE = new TimeUtils();

    private TimeUtils() {
    }

    /**
     * Bit 2 of mask marks style as omitted, and style then falls back to 0.
     */
    public static String formatRelativeTime$default(com.pribevia.nft.util.TimeUtils timeUtils, long timestamp, int style, int mask, Object obj) {
        if ((mask & 2) != 0) {
            style = 0;
        }
        return timeUtils.formatRelativeTime(timestamp, style);
    }

    public final String formatRelativeTime(long timestamp, int style) {
        // timestamp is in seconds, like the date branches below. The difference is a whole number
        // of seconds, widened to double.
        double seconds = System.currentTimeMillis() / 1000 - timestamp;
        // Covers anything under 5 minutes, including negative differences. Style 0 gives "在线" and
        // any other style gives "刚刚".
        if (seconds < 300.0d) {
            return style == 0 ? "在线" : "刚刚";
        }
        if (seconds <= 1800.0d) {
            // Example: 600 seconds becomes 10.0 before it is rounded.
            return MathKt.roundToInt((seconds / 60)) + "分钟前";
        }
        if (seconds <= 3600.0d) {
            return "半小时前";
        }
        if (seconds <= 86400.0d) {
            return MathKt.roundToInt((seconds / 3600)) + "小时前";
        }
        if (seconds <= 604800.0d) {
            return MathKt.roundToInt((seconds / 86400)) + "天前";
        }
        // 31104000 seconds is 360 days (12 × 30 × 86400). Older times get the full year format.
        if (seconds <= 31104000.0d) {
            // A new SimpleDateFormat is built per call because instances are not thread-safe to
            // share.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);
            String formatted = simpleDateFormat.format(new Date(timestamp * 1000));
            return formatted;
        }
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        String formatted = simpleDateFormat2.format(new Date(timestamp * 1000));
        return formatted;
    }

    /**
     * Returns "" for null. seconds is multiplied by 1000, so it is read as seconds. The output uses the
     * device's default time zone, since Locale.CHINA only sets locale symbols.
     */
    public static final String formatDateTime(Long seconds) {
        if (seconds == null) {
            return "";
        }
        Date date = new Date(seconds.longValue() * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(date);
    }

    public static final String formatShortDateTime(Long seconds) {
        if (seconds == null) {
            return "";
        }
        Date date = new Date(seconds.longValue() * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return simpleDateFormat.format(date);
    }
}
