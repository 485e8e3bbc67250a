/*
 * Records the first-install time just once. getInstance keeps one shared object and swaps in the
 * latest context, and init stores the current time under "firsh_install_time" only while that
 * value reads 0.
 */
package app.promo;

import android.content.Context;

/**
 * First-run bookkeeping: stores "firsh_install_time" once.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private Context context;

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer();
        }
        instance.context = context;
        return instance;
    }

    public void init() {
        if (PrefsHelper.getLong(context, "firsh_install_time", 0L) == 0L) {
            PrefsHelper.putLong(context, "firsh_install_time", System.currentTimeMillis());
        }
    }
}
