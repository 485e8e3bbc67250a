package app.promo;

/**
 * Thresholds the code's names give; the VIP ones are a little stricter.
 */
public class AppConfig {
    /** Used share of RAM in percent (notification_memory's ll_over_memory_70). */
    public static int memoryThreshold = 70;
    public static int vipMemoryThreshold = 65;
    /** Battery temperature in °C (on_38Tem). */
    public static float overheatThreshold = 38f;
    public static float overheatThresholdVip = 37f;
    /** Battery percent of the low-battery notice (mSpLessThirty). */
    public static int lowBatteryLevel = 30;
    /** First hour of the evening report window (21, 22, 23). */
    public static int safeReportHour = 21;
}
