/*
 * Static helpers with no state of their own. generateConfettiBitmaps draws solid shapes in a fixed
 * colour list for a confetti effect. isSystemApp reads the system flag from the package manager.
 * showInstalledAppDetails builds an intent for the system app-details page and hands it to
 * SettingsFragment.startActivitySafely.
 */
package com.brivanix.kuaiya.battermanager.bean.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.brivanix.kuaiya.battermanager.fragment.SettingsFragment;
import com.tools.doc.battery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Confetti pieces and app checks.
 */
public class Utils {

    /**
     * Colour resource ids, not colours; each is resolved with ContextCompat.getColor when drawing.
     * Five entries give five inner lists.
     */
    private static final int[] CONFETTI_COLORS = {
            R.color.color_00E1D2_main_color, R.color.color_fa513f, R.color.color_blue_41A4F4,
            R.color.color_00c752, R.color.color_ba7044
    };

    /** A list per colour of three plain shapes (square, circle, triangle), size by size pixels. */
    public static List<List<Bitmap>> generateConfettiBitmaps(int size, Context context) {
        List<List<Bitmap>> bitmaps = new ArrayList<List<Bitmap>>();
        for (int colorRes : CONFETTI_COLORS) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, colorRes));
            List<Bitmap> shapes = new ArrayList<Bitmap>();

            // size must be above zero, since createBitmap rejects a zero or negative width or
            // height.
            Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(square).drawRect(0, 0, size, size, paint);
            shapes.add(square);

            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Centre and radius are half the size, so the circle touches all four edges and the
            // corners stay transparent.
            new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            shapes.add(circle);

            Bitmap triangle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Path path = new Path();
            // Apex at the top centre, base along the bottom edge.
            path.moveTo(size / 2f, 0);
            path.lineTo(size, size);
            path.lineTo(0, size);
            path.close();
            new Canvas(triangle).drawPath(path, paint);
            shapes.add(triangle);

            bitmaps.add(shapes);
        }
        return bitmaps;
    }

    /** True for a system app; an unknown package is not one. */
    public static boolean isSystemApp(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Only the FLAG_SYSTEM bit decides; other flags are ignored.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system app-details screen of packageName. */
    public static void showInstalledAppDetails(Context context, String packageName) {
        // The package: scheme URI names the app whose details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        // Lets a non-activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SettingsFragment.startActivitySafely(context, intent);
    }
}
