package app.promo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * RAM use and closing background apps.
 */
public class MemoryUtils {

    /** The used share of RAM in percent, 0..100 (0 when the total is unknown). */
    public static int getMemoryPercent(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        long used = memoryInfo.totalMem - memoryInfo.availMem;
        int percent = (int) (used * 100 / memoryInfo.totalMem);
        return Math.max(0, Math.min(100, percent));
    }

    /**
     * Calls killBackgroundProcesses for each installed non-system package other than this app.
     * Returns how many packages it was called for.
     */
    public static int killBackgroundApps(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        int count = 0;
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || app.packageName.equals(context.getPackageName())) {
                continue;
            }
            manager.killBackgroundProcesses(app.packageName);
            count++;
        }
        return count;
    }
}
