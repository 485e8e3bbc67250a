/*
 * Builds a ranked list of per-app battery use under a header row. The header holds a battery-level
 * trend chart and a checkbox that filters out system apps. Row 0 is the chart, row 3 is a banner
 * ad once there are enough entries, and every other row maps to one sipper. The chart row reads
 * and writes excludeSystemApps on the RankListActivity passed to setActivity, and asks it to
 * reload the ranking when the checkbox toggles. Chart points come from the "sp_battery_state"
 * preference; when that is empty, the level given to setPercent is used. setSippers swaps the data
 * without notifying the RecyclerView, so the caller triggers the refresh.
 */
package com.brivanix.kuaiya.battermanager.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.csr.RankListActivity;
import com.brivanix.kuaiya.battermanager.bean.data.BatterySipper;
import com.brivanix.kuaiya.battermanager.bean.data.Utils;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.tools.doc.battery.R;

import app.promo.AdHelper;
import app.promo.AdManager;
import app.promo.DisplayUtils;
import app.promo.HourAxisFormatter;
import app.promo.LevelAxisFormatter;
import app.promo.PowerTrendData;
import app.promo.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RankAadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<BatterySipper> sippers = null;
    /**
     * Current battery level. It is used as the chart's only point when no history is stored.
     */
    private int percent;
    private RankListActivity activity;
    /**
     * Rebuilt by buildChartData on every chart bind, then handed straight to the chart.
     */
    PowerTrendData chartData;

    /**
     * Must be called before the chart row binds, since binding reads excludeSystemApps and calls
     * loadRanking on this activity.
     */
    public void setActivity(RankListActivity activity) {
        this.activity = activity;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 2 is the chart header, type 0 an app row and type 1 the ad. For the ad type, it
        // also asks AdManager to load slot 0 when that slot is not ready yet.
        if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rank_headview, parent, false);
            holder = new ChartViewHolder(view);
        }else if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item_layout, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_ad, parent, false);
            holder = new AdRankViewHolder(view);
            if (!AdManager.getInstance(MainApplication.appContext).isAdReady(0)) {
                AdManager.getInstance(MainApplication.appContext).requestAd(0);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The order of checks matters. AdRankViewHolder is also an ItemViewHolder, so it must be
        // matched before the final branch, which treats the holder as an app row and reads
        // sippers.
        if( holder instanceof ChartViewHolder){
            ((ChartViewHolder) holder).checkBox.setChecked(activity.excludeSystemApps);
            ((ChartViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the choice back to the activity and reloads the ranking with it. The
                    // checkbox's initial state comes from the same field on each bind.
                    activity.excludeSystemApps = isChecked;
                    activity.loadRanking(isChecked);
                }
            });
            ((ChartViewHolder) holder).dateView.setText(MainApplication.getAppContext().getResources().getString(R.string.power_trend) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
            ((ChartViewHolder) holder).chart.getLegend().setEnabled(false);
            ((ChartViewHolder) holder).chart.getDescription().setEnabled(false);
            ((ChartViewHolder) holder).chart.setTouchEnabled(false);
            ((ChartViewHolder) holder).chart.setScaleEnabled(false);
            ((ChartViewHolder) holder).chart.setDragEnabled(false);
            // The Y axis is fixed to 0..100 with five labels, shown on the left only. The X axis
            // spans hours 0..24 with labels at least 4 apart, e.g. 0, 4, 8 up to 24. Touch,
            // scaling, dragging, the legend and the description are all turned off above, so the
            // chart is display-only.
            LevelAxisFormatter valueFormatter = new LevelAxisFormatter();
            YAxis leftAxis = ((ChartViewHolder) holder).chart.getAxisLeft();
            YAxis rightAxis = ((ChartViewHolder) holder).chart.getAxisRight();
            leftAxis.setDrawGridLines(false);
            rightAxis.setEnabled(false);
            leftAxis.setLabelCount(5, false);
            leftAxis.setLabelOffset(DisplayUtils.dpToPx(MainApplication.getAppContext(),4.0f));
            leftAxis.setTextColor(MainApplication.getAppContext().getResources().getColor(R.color.white_60));
            leftAxis.setValueFormatter(valueFormatter);
            leftAxis.setAxisMaximum(100f);
            leftAxis.setAxisLineWidth(0);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setAxisLineWidth(2f);
            XAxis xAxis = ((ChartViewHolder) holder).chart.getXAxis();
            xAxis.setDrawAxisLine(true);
            xAxis.setTextColor(MainApplication.getAppContext().getResources().getColor(R.color.white_60));
            xAxis.setAxisLineColor(MainApplication.getAppContext().getResources().getColor(R.color.white_60));
            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum(24f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setAxisLineWidth(1.5f);
            xAxis.setLabelOffset(DisplayUtils.dpToPx(MainApplication.getAppContext(),3.0f));
            xAxis.setGranularity(4f);
            xAxis.setValueFormatter(new HourAxisFormatter());
            ((ChartViewHolder) holder).chart.invalidate();
            // The chart data is rebuilt from stored history on each bind, so the chart reflects
            // the preference as it is at bind time.
            buildChartData();
            ((ChartViewHolder) holder).chart.setData(chartData);
        }else if(holder instanceof AdRankViewHolder){
            // getItemViewType gives type 1 only at position 3, so this test passes for every ad
            // row that exists.
            if(position == 3) {
                AdHelper.showBannerInHolder(holder, 0);
            }
        }else {
            // The chart row shifts the entries by one and the ad row by one more. Positions 1 and
            // 2 read indexes 0 and 1, and position 4 reads sippers.get(2).
            int dataPosition = position > 3 ? position - 2 : position - 1;
            final BatterySipper sipper = sippers.get(dataPosition);
            if (sipper != null) {
                ((ItemViewHolder) holder).icon.setBackgroundDrawable(sipper.getIcon());
                ((ItemViewHolder) holder).nameView.setText(sipper.getName());
                // The bar takes the truncated value and the label shows two decimals: 12.78 gives
                // progress 12 and the text "12.78%". On API 25 and up, both the bar and the label
                // are hidden, and only the icon, a larger name and the button remain.
                double percent = sipper.getPercentOfTotal();
                ((ItemViewHolder) holder).progressBar.setProgress((int) percent);
                ((ItemViewHolder) holder).batteryValue.setText(formatPercent(percent));
                //判断是否是android 7.1及以上
                if (Build.VERSION.SDK_INT >= 25){
                    ((ItemViewHolder) holder).batteryValue.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).progressBar.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).nameView.setTextSize(20.0f);
                }
                ((ItemViewHolder) holder).stopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's package name, with the row's own context, to
                        // Utils.showInstalledAppDetails.
                        Utils.showInstalledAppDetails(((ItemViewHolder) holder).nameView.getContext(), sipper.getPackageName());
                    }
                });
            }
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Mirrors getItemCount: row 0 is the chart and row 3 the ad, and all other rows are app
        // rows.
        if(position == 0){
            return 2;
        }
        else if(position == 3){
            return 1;
        }
        else
            return 0;
    }

    /**
     * Formats two decimals followed by a literal percent sign, e.g. 3.14159 becomes "3.14%".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    private String formatPercent(double percentOfTotal) {
        return String.format("%1$.2f%%", percentOfTotal);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows at all, not even the chart header.
        if(sippers == null){
            return 0;
        }
        int count = sippers.size() + 1;
        // One row for the chart, and the ad slot once the rows reach position 3. For example, 10
        // sippers give 12 rows, while 2 sippers give 3 rows and no ad.
        if(count > 3){
            count++;
        }
        return count;
    }
    public void setSippers(List<BatterySipper> sippers) {
        // Clears the previous list when it has entries, then keeps the new reference. It never
        // calls notifyDataSetChanged itself.
        if(this.sippers != null && this.sippers.size()>0){
            this.sippers.clear();
        }
        this.sippers = sippers;
    }

    /**
     * Reads "sp_battery_state" as ";"-separated "hour,level" pairs. For example, "8,90;9,85" gives
     * the points (8,90) and (9,85). An empty value gives a single point at the current hour with y
     * = percent.
     */
    private void buildChartData() {
        final long nowTime = System.currentTimeMillis();
        int startHour = (int)TimeUnit.MILLISECONDS.toHours(nowTime);

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> newValues = new ArrayList<>();

        String batteryStateStr = PrefsHelper.getString("sp_battery_state", "");
        final Calendar cal = Calendar.getInstance();
        // Hour of day from the local calendar. It is used only for the single point drawn when no
        // history is stored.
        final int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        if(batteryStateStr == null || batteryStateStr.length() == 0){
            values.add(new Entry(currentHour, percent));
        }else{
            String[] batteryStates = batteryStateStr.split(";");
            for(int i=0; i<batteryStates.length; i++){
                // Empty pieces, such as the one between two adjacent ';' separators, are skipped.
                if(batteryStates[i] == null || batteryStates[i].length() == 0){
                    continue;
                }
                // Each remaining piece must be two integers separated by a comma; anything else
                // makes parseInt or the array index throw.
                values.add(new Entry(Integer.parseInt(batteryStates[i].split(",")[0]), Integer.parseInt(batteryStates[i].split(",")[1])));
            }

        }

        // The dashed second set joins (0,0) to the first point. For example, "8,90;9,85" gives a
        // dashed line from (0,0) to (8,90), and an empty value joins (0,0) to (currentHour,
        // percent).
        newValues.add(new Entry(0,0));
        if(batteryStateStr == null || batteryStateStr.length() == 0){
            newValues.add(new Entry(currentHour, percent));
        }else{
            String[] batteryStates = batteryStateStr.split(";");
            newValues.add(new Entry(Integer.parseInt(batteryStates[0].split(",")[0]), Integer.parseInt(batteryStates[0].split(",")[1])));
        }


        // set1 is the solid white history line, with circles and a fade fill. set2 is the thin
        // gray dashed lead-in, with no circles and no value labels.
        LineDataSet set1 = new LineDataSet(values, "database");
        LineDataSet set2 = new LineDataSet(newValues, "");

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setLineWidth(1.5f);
        set1.setDrawValues(false);
        set1.setDrawCircles(true);
        set1.setDrawCircleHole(true);
        set1.setCircleRadius(3.5f);
        set1.setHighlightLineWidth(5f);
        set1.setCircleColor(Color.WHITE);
        set1.setCircleHoleColor(MainApplication.getAppContext().getResources().getColor(R.color.color_blue_41A4F4));
        set1.setColor(Color.WHITE);
        set1.setHighlightEnabled(true);
        set1.setHighlightColor(Color.rgb(244, 117, 117));
        set1.setDrawFilled(true);
        // The fill drawable is only set on API 18 and up.
        if (Build.VERSION.SDK_INT >= 18) {
            set1.setFillDrawable(ContextCompat.getDrawable(MainApplication.getAppContext(), R.drawable.fade_white));
        }
        set2.enableDashedLine(10f, 5f, 0f);
        set2.setColor(MainApplication.getAppContext().getResources().getColor(R.color.white_60));
        set2.setLineWidth(1.5f);
        set2.setDrawValues(false);
        set2.setDrawCircles(false);

        // Kept in the field so onBindViewHolder can hand it to the chart right after this method
        // returns.
        chartData = new PowerTrendData(set1,set2);
        chartData.setValueTextSize(9f);
    }
    /**
     * Caches one app row's views. The ad holder extends this class, so these lookups also run on
     * the ad layout, where ids it lacks come back null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView nameView;
        ProgressBar progressBar;
        TextView batteryValue;
        TextView stopButton;
        public ItemViewHolder(View view){
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            nameView = (TextView) view.findViewById(R.id.app_name);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            batteryValue = (TextView) view.findViewById(R.id.battery_value);
            stopButton = (TextView) view.findViewById(R.id.stop_btn);
        }
    }

    class AdRankViewHolder extends ItemViewHolder{
        public AdRankViewHolder(View view){super(view);}
    }

    /**
     * Caches the header row's chart, date label and system-apps checkbox, so each bind only
     * configures them.
     */
    class ChartViewHolder extends RecyclerView.ViewHolder{
        TextView dateView;
        LineChart chart;
        CheckBox checkBox;
        LinearLayout container;
        public ChartViewHolder(View view){
            super(view);
            chart = view.findViewById(R.id.lineChart);
            dateView = view.findViewById(R.id.tv_date);
            checkBox = view.findViewById(R.id.cb_brl);
            container = view.findViewById(R.id.ll_brl);
        }
    }
}
