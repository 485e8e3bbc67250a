// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * What both axes share. The fields are read by LineChart when it draws.
 */
public class AxisBase extends ComponentBase {
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidth = 1f;
    protected int textColor = Color.BLACK;
    protected float minimum = Float.NaN;
    protected float maximum = Float.NaN;
    protected int labelCount = 6;
    protected float granularity = 0f;
    protected float labelOffset = 0f;
    protected AxisValueFormatter formatter;

    /** Draw grid lines at the labels or not. */
    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Width of the axis line, in dp. */
    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    /** Formatter of the labels. */
    public void setValueFormatter(AxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    /** Axis minimum; without it the data's smallest value is used. */
    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    /** Axis maximum; without it the data's largest value is used. */
    public void setAxisMaximum(float maximum) {
        this.maximum = maximum;
    }

    /** Label text colour. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Gap between the labels and the drawing area, in pixels. */
    public void setLabelOffset(float offset) {
        this.labelOffset = offset;
    }

    public String getLabel(float value) {
        if (formatter != null) {
            return formatter.format(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public float getGranularity() {
        return granularity;
    }

    public float getLabelOffset() {
        return labelOffset;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }
}
