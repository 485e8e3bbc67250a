// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.components;

/**
 * A vertical axis, left or right.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    /** How many labels; force is kept only, labels are always spread evenly. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.labelPosition = position;
    }

    /** Space above the largest value, in percent; kept only. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public YAxisLabelPosition getLabelPosition() {
        return labelPosition;
    }
}
