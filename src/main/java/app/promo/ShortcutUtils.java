package app.promo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

import com.brivanix.kuaiya.battermanager.activity.SplashActivity;
import com.tools.doc.battery.R;

/**
 * Home screen shortcut.
 */
public class ShortcutUtils {

    /**
     * Asks the launcher to pin a shortcut named name that opens SplashActivity. The launcher shows
     * its own confirmation; a launcher that cannot pin gets a message instead.
     */
    public static void createShortcut(String name, Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "shortcut_" + name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        if (!ShortcutManagerCompat.requestPinShortcut(activity, info, null)) {
            Toast.makeText(activity, R.string.promo_shortcut_unsupported, Toast.LENGTH_SHORT).show();
        }
    }
}
