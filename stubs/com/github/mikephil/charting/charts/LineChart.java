// Stand-in for the MPAndroidChart library (not served on Maven Central): own code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain line chart: each data set is a polyline scaled between the axes' minimum and maximum,
 * with the axes' labels around it. Touch, scale and drag settings are kept only.
 */
public class LineChart extends View {
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    /**
     * The field is named data here, while MPAndroidChart's Chart keeps its data in mData;
     * TrendAndRankTest reads this name by reflection.
     */
    private LineData data;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextSize(10f * density());
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This switch and the scale and drag switches below are only stored and never read in this
     * stub. In MPAndroidChart they turn the chart's touch, pinch-zoom and drag gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text in the
        // chart.
        if (data == null) {
            return;
        }
        float[] xRange = range(xAxis, true, null);
        float[] leftRange = range(axisLeft, false, YAxis.AxisDependency.LEFT);
        float[] rightRange = range(axisRight, false, YAxis.AxisDependency.RIGHT);
        List<Float> xLabels = labelValues(xAxis, xRange);
        List<Float> leftLabels = labelValues(axisLeft, leftRange);
        List<Float> rightLabels = labelValues(axisRight, rightRange);

        float textHeight = textPaint.getFontSpacing();
        float halfX = xAxis.isEnabled() ? widest(xAxis, xLabels) / 2f : 0f;
        content.set(getPaddingLeft(), getPaddingTop() + textHeight / 2f,
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - textHeight / 2f);
        content.left += Math.max(halfX, outsideWidth(axisLeft, leftLabels));
        content.right -= Math.max(halfX, outsideWidth(axisRight, rightLabels));
        if (xAxis.isEnabled()) {
            float xSpace = textHeight + xAxis.getLabelOffset();
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom = getHeight() - getPaddingBottom() - xSpace;
            } else {
                content.top = getPaddingTop() + xSpace;
            }
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        // No legend or description is drawn here, even though getLegend and getDescription hand
        // them out; MPAndroidChart draws both.
        drawGrid(canvas, xRange, xLabels, leftRange, leftLabels);
        for (LineDataSet set : data.getDataSets()) {
            float[] yRange = set.getDependency() == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
            drawSet(canvas, set, xRange, yRange);
        }
        drawAxisLines(canvas);
        drawXLabels(canvas, xRange, xLabels, textHeight);
        drawYLabels(canvas, axisLeft, true, leftRange, leftLabels);
        drawYLabels(canvas, axisRight, false, rightRange, rightLabels);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** The axis minimum and maximum, or the data's where the axis has none. */
    private float[] range(AxisBase axis, boolean isX, YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (!isX && set.getDependency() != dependency) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                float v = isX ? e.getX() : e.getY();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (!Float.isNaN(axis.getMinimum())) {
            min = axis.getMinimum();
        }
        if (!Float.isNaN(axis.getMaximum())) {
            max = axis.getMaximum();
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (min == max) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private List<Float> labelValues(AxisBase axis, float[] r) {
        List<Float> values = new ArrayList<>();
        if (axis.getGranularity() > 0f) {
            float step = axis.getGranularity();
            for (float v = (float) Math.ceil(r[0] / step) * step; v <= r[1] + step / 1000f; v += step) {
                values.add(v);
            }
        } else {
            // Without a granularity, labels are spaced evenly from min to max, for example 0, 20,
            // 40, 60, 80, 100 for six labels on 0..100. MPAndroidChart instead rounds the interval
            // to a readable step.
            int count = Math.max(2, axis.getLabelCount());
            for (int i = 0; i < count; i++) {
                values.add(r[0] + (r[1] - r[0]) * i / (count - 1));
            }
        }
        return values;
    }

    private float widest(AxisBase axis, List<Float> values) {
        float w = 0f;
        for (Float v : values) {
            w = Math.max(w, textPaint.measureText(axis.getLabel(v)));
        }
        return w;
    }

    private float outsideWidth(YAxis axis, List<Float> values) {
        if (!axis.isEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        return widest(axis, values) + axis.getLabelOffset();
    }

    private float toX(float x, float[] r) {
        return content.left + (x - r[0]) / (r[1] - r[0]) * content.width();
    }

    private float toY(float y, float[] r) {
        return content.bottom - (y - r[0]) / (r[1] - r[0]) * content.height();
    }

    private void drawGrid(Canvas canvas, float[] xRange, List<Float> xLabels, float[] yRange, List<Float> yLabels) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setPathEffect(null);
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLines()) {
            for (Float v : xLabels) {
                float x = toX(v, xRange);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLines()) {
            for (Float v : yLabels) {
                float y = toY(v, yRange);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, float[] xRange, float[] yRange) {
        List<Entry> entries = set.getEntries();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        float d = density();
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = toX(entries.get(i).getX(), xRange);
            float y = toY(entries.get(i).getY(), yRange);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilled()) {
            Path fill = new Path(line);
            fill.lineTo(toX(entries.get(entries.size() - 1).getX(), xRange), content.bottom);
            fill.lineTo(toX(entries.get(0).getX(), xRange), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds(new Rect((int) content.left, (int) content.top, (int) content.right, (int) content.bottom));
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getLineColor());
                paint.setAlpha(65);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * d);
        paint.setColor(set.getLineColor());
        float[] dash = set.getDash();
        paint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dash[0] * d, dash[1] * d}, set.getDashPhase() * d));
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);
        if (set.isDrawCircles()) {
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                float x = toX(e.getX(), xRange);
                float y = toY(e.getY(), yRange);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * d, paint);
                if (set.isDrawCircleHole()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius() * d / 2f, paint);
                }
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLine()) {
            setAxisPaint(xAxis);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLine()) {
            setAxisPaint(axisLeft);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLine()) {
            setAxisPaint(axisRight);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void setAxisPaint(AxisBase axis) {
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(axis.getAxisLineWidth() * density());
    }

    private void drawXLabels(Canvas canvas, float[] r, List<Float> values, float textHeight) {
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + xAxis.getLabelOffset() + textHeight - textPaint.descent()
                : content.top - xAxis.getLabelOffset() - textPaint.descent();
        for (Float v : values) {
            canvas.drawText(xAxis.getLabel(v), toX(v, r), baseline, textPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean left, float[] r, List<Float> values) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (left) {
            x = outside ? content.left - axis.getLabelOffset() : content.left + axis.getLabelOffset();
            textPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        } else {
            x = outside ? content.right + axis.getLabelOffset() : content.right - axis.getLabelOffset();
            textPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        }
        textPaint.setColor(axis.getTextColor());
        float shift = (textPaint.descent() - textPaint.ascent()) / 2f - textPaint.descent();
        for (Float v : values) {
            canvas.drawText(axis.getLabel(v), x, toY(v, r) + shift, textPaint);
        }
    }
}
