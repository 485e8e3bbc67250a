package app.promo;

import android.util.Log;

/**
 * Stand-in: no event-logging service can be had here. Every event is written to the log.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    public static void log(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }
}
