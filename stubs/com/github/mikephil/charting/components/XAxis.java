// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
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
    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    /** Draw the axis line or not. */
    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** Step between two labels; 0 spreads the label count evenly. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
