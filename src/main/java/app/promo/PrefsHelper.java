/*
 * Wraps one private SharedPreferences file, battery_settings, behind static getters and setters
 * for booleans, ints, longs and strings. Each type has a form that takes a Context and a form that
 * uses MainApplication.appContext. Aliases (read*, getApp*, put) delegate to these, so every call
 * reaches the same file. Every setter commits with apply(), which updates the in-memory values at
 * once and writes to disk in the background, so a read right after a write already sees the new
 * value.
 */
package app.promo;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.battermanager.common.MainApplication;

/**
 * The one settings store: every helper reads and writes the same SharedPreferences file, so a
 * value written through one form is seen by all the others. The forms without a Context use
 * MainApplication.appContext.
 */
public class PrefsHelper {
    public static final String FILE_NAME = "battery_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * MainApplication.appContext must be set before any helper without a Context parameter is
     * called.
     */
    private static SharedPreferences prefs() {
        return prefs(MainApplication.appContext);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getAppBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putAppBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Reading a key with a type other than the one it was written with throws ClassCastException,
     * so each key must keep one type across all calls.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static int readInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static long readLong(String key, long defValue) {
        return getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The put overloads pick the stored type from the argument. put("k", 5) stores an int and
     * put("k", 5L) stores a long, and reading that long back with getInt throws.
     */
    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
