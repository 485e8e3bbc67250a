package app.promo;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * Labels of the trend chart's y axis: the battery level in percent, e.g. 50 gives "50%".
 */
public class LevelAxisFormatter implements AxisValueFormatter {
    @Override
    public String format(float value) {
        return (int) value + "%";
    }
}
