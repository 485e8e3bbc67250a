package app.promo;

import java.util.Calendar;

/**
 * Time-of-day checks.
 */
public class TimeUtils {

    /**
     * True when the hour of time lies in window {startHour, endHour}: from startHour up to, not
     * including, endHour. A window whose start is after its end runs over midnight.
     */
    public static boolean isWithin(long time, int[] window) {
        if (window == null || window.length < 2) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (window[0] <= window[1]) {
            return hour >= window[0] && hour < window[1];
        }
        return hour >= window[0] || hour < window[1];
    }
}
