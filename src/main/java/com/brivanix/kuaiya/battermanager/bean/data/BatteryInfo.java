/*
 * Turns today's usage statistics into a ranked list of BatterySipper entries. getBatteryStats
 * queries daily usage from local midnight to now and sums foreground time per package. It turns
 * each sum into a percentage of the grand total, drops those under minPercentOfTotal, fills in
 * label and icon, and sorts highest first. Each call builds a new list; the object keeps only the
 * context and the threshold.
 */
package com.brivanix.kuaiya.battermanager.bean.data;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks apps by battery use, estimated from today's foreground time: an app's share is its time
 * over all apps' time. Real per-app battery stats are closed to apps.
 */
public class BatteryInfo {

    private final Context context;
    /**
     * 0 until set, which keeps every app with any foreground time today.
     */
    private double minPercentOfTotal;

    public BatteryInfo(Context context) {
        this.context = context;
    }

    public void setMinPercentOfTotal(double minPercentOfTotal) {
        this.minPercentOfTotal = minPercentOfTotal;
    }

    /** Apps with at least the minimum share, highest first. Empty without usage access. */
    public List<BatterySipper> getBatteryStats() {
        List<BatterySipper> sippers = new ArrayList<BatterySipper>();
        // UsageStatsManager exists only from Android 5.0 (API 21).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return sippers;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return sippers;
        }
        // Local midnight of the current day, in the default time zone.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                midnight.getTimeInMillis(), System.currentTimeMillis());
        if (stats == null) {
            return sippers;
        }
        Map<String, Long> times = new HashMap<String, Long>();
        long total = 0;
        // Daily buckets can hold several entries for one package, so times are summed by package
        // name.
        for (UsageStats stat : stats) {
            long time = stat.getTotalTimeInForeground();
            // Skipping zero time also keeps total above zero whenever the map has entries, so the
            // division below never divides by zero.
            if (time <= 0) {
                continue;
            }
            Long sum = times.get(stat.getPackageName());
            times.put(stat.getPackageName(), sum == null ? time : sum + time);
            total += time;
        }
        PackageManager packageManager = context.getPackageManager();
        for (Map.Entry<String, Long> entry : times.entrySet()) {
            // Example: 30 and 90 minutes give a total of 120 minutes, so the two apps get 25.0 and
            // 75.0.
            double percent = entry.getValue() * 100.0 / total;
            if (percent < minPercentOfTotal) {
                continue;
            }
            BatterySipper sipper = new BatterySipper();
            sipper.setPackageName(entry.getKey());
            sipper.setPercentOfTotal(percent);
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(entry.getKey(), 0);
                sipper.setName(packageManager.getApplicationLabel(info).toString());
                sipper.setIcon(packageManager.getApplicationIcon(info));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found, such as one removed since, shows its package
                // name and the default icon.
                sipper.setName(entry.getKey());
                sipper.setIcon(packageManager.getDefaultActivityIcon());
            }
            sippers.add(sipper);
        }
        Collections.sort(sippers, new Comparator<BatterySipper>() {
            @Override
            public int compare(BatterySipper a, BatterySipper b) {
                // b before a gives descending order.
                return Double.compare(b.getPercentOfTotal(), a.getPercentOfTotal());
            }
        });
        return sippers;
    }
}
