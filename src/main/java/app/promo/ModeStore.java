/*
 * Builds the list of saver modes: four fixed modes made here from string resources, then the
 * Default mode from ModePreferences, then custom modes kept as one JSON string under
 * KEY_CUSTOM_MODES in the shared settings file. Every read rebuilds the list from scratch. Every
 * add or delete loads the stored JSON, edits the list and writes the whole list back, so no mode
 * data is cached between calls. getInstance must run first because it sets the context that every
 * method uses.
 */
package app.promo;

import android.content.Context;

import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.doc.battery.R;

import java.util.ArrayList;

/**
 * The saver modes: the built-in ones (-1 super power saving, -2 prolong, -3 general, -4 sleep,
 * -5 default) and then the custom ones, kept as a JSON list in PrefsHelper.
 */
public class ModeStore {
    public static final String KEY_CUSTOM_MODES = "custom_modes_json";
    private static ModeStore instance;
    private Context context;

    /** The store keeps no state but the context, which each call renews. */
    public static ModeStore getInstance(Context context) {
        if (instance == null) {
            instance = new ModeStore();
        }
        // The application context is kept when there is one, so the static instance does not hold
        // on to the passed activity; each call replaces the previous context.
        instance.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return instance;
    }

    /** A new list each call, so a caller may remove from it. */
    public ArrayList<Advance_Mode_data> getModes() {
        ArrayList<Advance_Mode_data> modes = new ArrayList<>();
        // Arguments follow newMode's order: mute, vibrate, wifi, bluetooth, mobile data, sync,
        // tactile, brightness, standby time. For example, the general mode (-3) turns vibrate,
        // wifi, mobile data, sync and tactile on, leaves mute and bluetooth off, and sets
        // brightness 50 and standby time 2.
        modes.add(newMode(-1, context.getString(R.string.Super_Power_Saving_Mode),
                false, false, false, false, false, false, false, 10, 0));
        modes.add(newMode(-2, context.getString(R.string.mode_prolong),
                false, false, false, false, true, false, false, 30, 1));
        modes.add(newMode(-3, context.getString(R.string.mode_general),
                false, true, true, false, true, true, true, 50, 2));
        modes.add(newMode(-4, context.getString(R.string.Sleep_Mode),
                true, false, false, false, false, false, false, 10, 0));
        modes.add(ModePreferences.getDefaultModeValue(context));
        // Custom modes come after the built-in ones, so getMode returns the built-in mode when a
        // custom mode shares its id.
        modes.addAll(getCustomModes());
        return modes;
    }

    /** An unknown id gives the Default mode. */
    public Advance_Mode_data getMode(int id) {
        ArrayList<Advance_Mode_data> modes = getModes();
        for (int i = 0; i < modes.size(); i++) {
            if (modes.get(i).getId() == id) {
                return modes.get(i);
            }
        }
        return ModePreferences.getDefaultModeValue(context);
    }

    public void deleteMode(Advance_Mode_data mode) {
        ArrayList<Advance_Mode_data> customModes = getCustomModes();
        // Walking backwards keeps the indexes valid after a removal, so every stored mode with
        // this id is removed. An id with no custom match, such as a built-in one, leaves the list
        // unchanged, and it is saved back as it was.
        for (int i = customModes.size() - 1; i >= 0; i--) {
            if (customModes.get(i).getId() == mode.getId()) {
                customModes.remove(i);
            }
        }
        saveCustomModes(customModes);
    }

    public void addMode(Advance_Mode_data mode) {
        // Ids are not checked, so adding an id that is already stored keeps both entries, and
        // deleteMode later removes both.
        ArrayList<Advance_Mode_data> customModes = getCustomModes();
        customModes.add(mode);
        saveCustomModes(customModes);
    }

    private ArrayList<Advance_Mode_data> getCustomModes() {
        String json = PrefsHelper.getString(context, KEY_CUSTOM_MODES, null);
        if (json == null) {
            return new ArrayList<>();
        }
        ArrayList<Advance_Mode_data> modes = new Gson().fromJson(json,
                new TypeToken<ArrayList<Advance_Mode_data>>() {
                }.getType());
        // A stored value that Gson reads as null gives an empty list, so callers can always add to
        // the result.
        return modes == null ? new ArrayList<Advance_Mode_data>() : modes;
    }

    private void saveCustomModes(ArrayList<Advance_Mode_data> modes) {
        PrefsHelper.putString(context, KEY_CUSTOM_MODES, new Gson().toJson(modes));
    }

    private static Advance_Mode_data newMode(int id, String name, boolean mute, boolean vibrate,
                                             boolean wifi, boolean bluetooth, boolean mobiledata,
                                             boolean synch, boolean tactile, int brightness,
                                             int standbytime) {
        Advance_Mode_data mode = new Advance_Mode_data();
        mode.setId(id);
        mode.setName(name);
        mode.setMute(mute);
        mode.setVibrate(vibrate);
        // Flight mode is off in every mode built here; newMode has no parameter for it.
        mode.setFlight_mode(false);
        mode.setWifi(wifi);
        mode.setBluetooth(bluetooth);
        mode.setMobiledata(mobiledata);
        mode.setSynch(synch);
        mode.setTactile(tactile);
        mode.setBrightness(brightness);
        mode.setStandbytime(standbytime);
        return mode;
    }
}
