/*
 * Plain holder for one mode's settings, with a getter and setter per field. Gson writes and reads
 * the private fields by name, so each field name is a key in the stored JSON. Renaming a field
 * makes saved modes lose that value on load. ModeStore keeps the modes, and BatteryState.applyMode
 * pushes one to the device.
 */
package com.brivanix.kuaiya.battermanager.bean.data;

/**
 * A power-saving mode, kept as JSON by Gson. brightness is a percent; standbytime is an index
 * into BatteryState.standByTimes and BatteryState.standByLabels. A null tactile leaves haptic
 * feedback as it is.
 */
public class Advance_Mode_data {
    /**
     * Key by which ModeStore.getMode finds the mode; custom modes take theirs from
     * ModePreferences.getCustomModeId.
     */
    private int id;
    private String name;
    private boolean mute;
    private boolean vibrate;
    private boolean flight_mode;
    private boolean wifi;
    private boolean bluetooth;
    private boolean mobiledata;
    private boolean synch;
    /**
     * Boxed, so JSON without this value reads back as null rather than false.
     */
    private Boolean tactile;
    /**
     * Set straight from the editor's SeekBar progress.
     */
    private int brightness;
    /**
     * The editor never stores a negative index here.
     */
    private int standbytime;

    /**
     * Explicit no-argument constructor that Gson and the editor use to create an empty mode.
     */
    public Advance_Mode_data() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isFlight_mode() {
        return flight_mode;
    }

    public void setFlight_mode(boolean flight_mode) {
        this.flight_mode = flight_mode;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public boolean isMobiledata() {
        return mobiledata;
    }

    public void setMobiledata(boolean mobiledata) {
        this.mobiledata = mobiledata;
    }

    public boolean isSynch() {
        return synch;
    }

    public void setSynch(boolean synch) {
        this.synch = synch;
    }

    public Boolean getTactile() {
        return tactile;
    }

    public void setTactile(Boolean tactile) {
        this.tactile = tactile;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getStandbytime() {
        return standbytime;
    }

    public void setStandbytime(int standbytime) {
        this.standbytime = standbytime;
    }
}
