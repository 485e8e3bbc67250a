package app.promo;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversion.
 */
public class DisplayUtils {

    /** dp to whole pixels with the system display density. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** dp to whole pixels with the context's display density. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
