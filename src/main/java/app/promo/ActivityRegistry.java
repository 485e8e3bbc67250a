package app.promo;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered activities in a static list (weakly, so a finished one can be freed).
 */
public class ActivityRegistry {

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static void register(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
}
