// Stand-in for the MPAndroidChart library (not served in the called, obfuscated form): own code.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    /** Colour of the axis line. */
    public void a(int color) {
        this.axisLineColor = color;
    }

    /** Draw the axis line or not. */
    public void b(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** Step between two labels; 0 spreads the label count evenly. */
    public void f(float granularity) {
        this.granularity = granularity;
    }

    public void a(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
