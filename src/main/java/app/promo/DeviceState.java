package app.promo;

import android.content.Context;
import android.media.AudioManager;

/**
 * What the user is doing with the device right now.
 */
public class DeviceState {

    /** True during a phone call or a VoIP call, when no popup should come up. */
    public static boolean isBusy(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        int mode = audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
