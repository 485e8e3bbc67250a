// Stand-in for the material-preferences library (not served): own code on the framework SwitchPreference.
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A framework SwitchPreference.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
