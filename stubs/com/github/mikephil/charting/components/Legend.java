// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.components;

/**
 * The chart's legend. This stand-in keeps only its enabled flag and draws no legend.
 */
public class Legend extends ComponentBase {
}
