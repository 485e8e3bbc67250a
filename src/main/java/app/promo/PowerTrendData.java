package app.promo;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * The rank list's trend chart data: today's levels and the line that leads up to them.
 */
public class PowerTrendData extends LineData {
    private float valueTextSize;

    public PowerTrendData(LineDataSet set1, LineDataSet set2) {
        super(set1, set2);
    }

    /** Size of the value texts; kept only, the chart's sets draw no values. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }
}
