// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.formatter;

/**
 * Turns an axis value into the label drawn next to the axis.
 */
public interface AxisValueFormatter {
    String format(float value);
}
