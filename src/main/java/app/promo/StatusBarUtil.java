package app.promo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Paints the status bar area with a header drawable.
 */
public class StatusBarUtil {

    /**
     * The drawable becomes the window background, and the status bar is made see-through so that
     * the background shows in it (a translucent status bar already lets it show).
     */
    public static void setStatusBarBackground(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        window.setBackgroundDrawableResource(drawableRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
