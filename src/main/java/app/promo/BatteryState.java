/*
 * Holds the latest battery readings in two shared Info objects and pushes a saver mode's values
 * onto the device's system settings. Before its first push, applyMode saves the device's current
 * settings as the Default mode through readDeviceSettings. It then writes brightness, screen
 * timeout, ringer, Wi-Fi, Bluetooth, sync and haptics one after another. readDeviceSettings goes
 * the other way, turning the live settings into a mode. standByLabels stays null until init has
 * run.
 */
package app.promo;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.tools.doc.battery.R;

/**
 * The last battery values (info: MainActivity's receiver, state: the service's) and the push of
 * a saver mode to the device. Flight mode and mobile data cannot be set by an app and are left.
 */
public class BatteryState {
    public static Info info = new Info();
    public static Info state = new Info();
    public static int connectedOpenCount = 0;
    /** Screen-off timeouts in ms; a mode's standbytime is an index into this and standByLabels. */
    public static int[] standByTimes = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    public static String[] standByLabels;

    public static void init(Context context) {
        // Read from resources so the labels follow the device's language.
        standByLabels = context.getResources().getStringArray(R.array.stand_by_labels);
    }

    /** The body needs neither flag (the one caller passes false, true). */
    public static void applyMode(Context context, Advance_Mode_data mode, boolean flagA, boolean flagB) {
        applyMode(context, mode);
    }

    /**
     * Before the first push ever, the device's settings are kept as the Default mode's value.
     * Each setting is tried on its own, so a missing permission skips only that one.
     */
    public static void applyMode(Context context, Advance_Mode_data mode) {
        if (mode == null) {
            return;
        }
        // The snapshot is taken before anything is written, so the saved Default holds the
        // settings as they were before the app changed them.
        if (!ModePreferences.hasDefaultModeValue(context)) {
            ModePreferences.setDefaultModeValue(context, readDeviceSettings(context));
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // Automatic brightness is switched off first so that the fixed value written next is
            // the one the screen uses.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            // Percent to the 0..255 range: 40 gives 40 * 255 / 100 = 102, and the clamp turns 120
            // (306) into 255.
            int brightness = Math.max(0, Math.min(255, mode.getBrightness() * 255 / 100));
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
        }
        try {
            int index = mode.getStandbytime();
            // An index outside 0..6 leaves the timeout as it is; index 2 writes 60000 ms.
            if (index >= 0 && index < standByTimes.length) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, standByTimes[index]);
            }
        } catch (Exception e) {
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Mute wins when both mute and vibrate are set; with neither the ringer goes back to
            // normal.
            if (mode.isMute()) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (mode.isVibrate()) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } catch (Exception e) {
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(mode.isWifi());
        } catch (Exception e) {
        }
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Bluetooth is only switched when its state differs from the mode's, so an adapter
            // already in the right state gets no call.
            if (adapter != null && adapter.isEnabled() != mode.isBluetooth()) {
                if (mode.isBluetooth()) {
                    adapter.enable();
                } else {
                    adapter.disable();
                }
            }
        } catch (Exception e) {
        }
        try {
            // The account-wide auto-sync switch, not one account's.
            ContentResolver.setMasterSyncAutomatically(mode.isSynch());
        } catch (Exception e) {
        }
        try {
            // A null tactile value leaves haptic feedback untouched.
            if (mode.getTactile() != null) {
                Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED,
                        mode.getTactile() ? 1 : 0);
            }
        } catch (Exception e) {
        }
    }

    /** The device's settings as they are now, as a mode with the Default mode's id -5. */
    public static Advance_Mode_data readDeviceSettings(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Advance_Mode_data mode = new Advance_Mode_data();
        mode.setId(ModePreferences.DEFAULT_MODE_ID);
        mode.setName(context.getString(R.string.mode_default));
        // 0..255 back to percent, with 128 when unset: 128 * 100 / 255 = 50.
        mode.setBrightness(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255);
        int timeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // Picks the largest listed timeout not above the device's. 45000 ms gives index 1 (30000),
        // anything under 15000 gives 0, and anything over 1800000 gives 6.
        int index = 0;
        for (int i = 0; i < standByTimes.length; i++) {
            if (standByTimes[i] <= timeout) {
                index = i;
            }
        }
        mode.setStandbytime(index);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Mute and vibrate come from one ringer mode, so at most one of them is true; normal
        // leaves both false.
        if (audioManager != null) {
            mode.setMute(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
            mode.setVibrate(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi reads as off when there is no Wi-Fi service.
        mode.setWifi(wifiManager != null && wifiManager.isWifiEnabled());
        try {
            // When reading the adapter throws, bluetooth stays as the new object had it.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            mode.setBluetooth(adapter != null && adapter.isEnabled());
        } catch (Exception e) {
        }
        mode.setSynch(ContentResolver.getMasterSyncAutomatically());
        mode.setTactile(Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0);
        // Flight mode and mobile data are recorded, though applyMode writes neither back. An unset
        // "mobile_data" counts as on.
        mode.setFlight_mode(Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
        mode.setMobiledata(Settings.Global.getInt(resolver, "mobile_data", 1) != 0);
        return mode;
    }

    /** Reached only when BatterySettings.isWidgetEnabled; there is no widget to update. */
    public static void update(Context context, Drawable icon, boolean flagA, boolean flagB) {
    }

    /** Battery values of one broadcast; temperature in tenths of a degree, voltage in mV. */
    public static class Info {
        private int level;
        private int scale;
        private int status;
        private int health;
        private int plugged;
        private int temperature;
        private int voltage;
        private String technology;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getHealth() {
            return health;
        }

        public void setHealth(int health) {
            this.health = health;
        }

        public int getPlugged() {
            return plugged;
        }

        public void setPlugged(int plugged) {
            this.plugged = plugged;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public int getVoltage() {
            return voltage;
        }

        public void setVoltage(int voltage) {
            this.voltage = voltage;
        }

        public String getTechnology() {
            return technology;
        }

        public void setTechnology(String technology) {
            this.technology = technology;
        }
    }
}
