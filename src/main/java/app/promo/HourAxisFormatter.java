package app.promo;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * Labels of the trend chart's x axis: the hour of the day, e.g. 8 gives "8:00".
 */
public class HourAxisFormatter implements AxisValueFormatter {
    @Override
    public String format(float value) {
        return (int) value + ":00";
    }
}
