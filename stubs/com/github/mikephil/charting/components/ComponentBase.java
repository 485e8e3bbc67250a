// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.components;

/**
 * A part of the chart that can be switched off.
 */
public class ComponentBase {
    protected boolean enabled = true;

    /** Enabled or not; a disabled component is not drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
