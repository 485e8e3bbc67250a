package app.promo;

import java.util.Calendar;

/**
 * Date checks for the service's daily counters.
 */
public class DateUtils {

    /** True when time falls on today's calendar day, in the device's time zone. */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
