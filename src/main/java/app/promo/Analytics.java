/*
 * Writes each analytics event to the Android log under the tag Analytics. The trackEvent and
 * sendEvent calls all end in one of the two static logEvent overloads, and the two-argument one
 * writes "event: value". getInstance and get ignore the context and return one shared instance.
 */
package app.promo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in: no analytics service can be had here. Every event is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + ": " + value);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackEvent(String event, String value) {
        logEvent(event, value);
    }

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public static Analytics get(Context context) {
        return INSTANCE;
    }

    public void sendEvent(String event, String value) {
        logEvent(event, value);
    }
}
