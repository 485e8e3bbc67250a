// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * One line of the chart: its points and how it is drawn. Sizes are in dp.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency dependency = YAxis.AxisDependency.LEFT;
    private float lineWidth = 1f;
    private int lineColor = Color.BLACK;
    private float[] dash;
    private float dashPhase;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private float circleRadius = 4f;
    private int circleColor = Color.BLACK;
    private boolean drawCircleHole = true;
    private int circleHoleColor = Color.WHITE;
    private boolean highlightEnabled = true;
    private float highlightLineWidth = 1f;
    private int highlightColor = Color.GRAY;
    private boolean drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Which y axis scales this set. */
    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.dependency = dependency;
    }

    /** Line width. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    /** Line colour. */
    public void setColor(int color) {
        this.lineColor = color;
    }

    /** Dashed line: dash length, gap length, phase. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dash = new float[]{lineLength, spaceLength};
        this.dashPhase = phase;
    }

    /** Draw the values next to the points or not; kept only. */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    /** Draw a circle at each point or not. */
    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /** Circle radius. */
    public void setCircleRadius(float radius) {
        this.circleRadius = radius;
    }

    /** Circle colour. */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /** Draw a hole in each circle or not. */
    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    /** Colour of the circle hole. */
    public void setCircleHoleColor(int color) {
        this.circleHoleColor = color;
    }

    /** Highlight on touch; kept only. */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /** Highlight line width; kept only. */
    public void setHighlightLineWidth(float width) {
        this.highlightLineWidth = width;
    }

    /** Highlight colour; kept only. */
    public void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    /** Fill the area under the line or not. */
    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** What fills the area under the line. */
    public void setFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public YAxis.AxisDependency getDependency() {
        return dependency;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float[] getDash() {
        return dash;
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public Drawable getFillDrawable() {
        return fillDrawable;
    }
}
