/*
 * Robolectric tests of three things: the hourly battery trend that the service stores under
 * "sp_battery_state", RankListActivity's list (a trend chart row, then apps by today's foreground
 * time), and BatteryInfo's per-app shares. The hour of day is faked by moving the default time
 * zone with TestSupport.atHour before each broadcast. The fields are filled in order: setUp sets
 * app, and openRankList sets list, which row and appName then read.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.csr.RankListActivity;
import com.brivanix.kuaiya.battermanager.bean.data.BatteryInfo;
import com.brivanix.kuaiya.battermanager.bean.data.BatterySipper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimeZone;

import app.promo.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Today's battery trend recorded by the service, and the apps ranked by today's use. */
@RunWith(RobolectricTestRunner.class)
public class TrendAndRankTest {
    private Application app;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        TestSupport.startService();
    }

    @Test
    public void rankListShowsTodaysTrendAndTheAppsHighestShareFirst() throws Exception {
        // The service stamps each reading with the hour of the current default time zone, so 80 is
        // stored at hour 9 and 70 at hour 10.
        TestSupport.atHour(9);
        TestSupport.send(TestSupport.battery(80));
        TestSupport.atHour(10);
        TestSupport.send(TestSupport.battery(70));
        TestSupport.installApp("com.example.mail", "Mail", 0);
        TestSupport.addUsage("com.example.mail", 600000);
        TestSupport.installApp("com.example.maps", "Maps", 0);
        // Foreground times are 600000 ms (10 min) for Mail, 3000000 ms (50 min) for Maps and 1000
        // ms (1 s) for Clock.
        TestSupport.addUsage("com.example.maps", 3000000);
        TestSupport.installApp("com.example.clock", "Clock", 0);
        TestSupport.addUsage("com.example.clock", 1000);

        openRankList();
        // Three items are the chart row at 0 plus Maps and Mail, so Clock, with 1 s of 3,601 s in
        // all, gets no row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Maps", appName(1));
        assertEquals("Mail", appName(2));
        LineChart chart = (LineChart) row(0).findViewById(R.id.lineChart);
        // LineChart keeps its data in a private field named data, which is read here by
        // reflection.
        Field data = LineChart.class.getDeclaredField("data");
        data.setAccessible(true);
        StringBuilder points = new StringBuilder();
        for (Entry entry : ((LineData) data.get(chart)).getDataSets().get(0).getEntries()) {
            points.append((int) entry.getX()).append(',').append((int) entry.getY()).append(';');
        }
        // Each entry prints as hour,level, so the two readings give the points (9,80) and (10,70).
        assertEquals("9,80;10,70;", points.toString());
    }

    @Test
    public void trendKeepsOnePointPerHourAndStartsAfreshOnANewDay() {
        TestSupport.atHour(23);
        TestSupport.send(TestSupport.battery(90));
        TestSupport.send(TestSupport.battery(88));
        // Two readings in the same hour leave one point, and the later value 88 replaces 90.
        assertEquals("23,88", trend());

        // atHour set a fixed GMT offset with no daylight saving, so the raw offset plus 2 moves
        // the clock from 23 to 1 of the next day, and the stored trend restarts with just that
        // point.
        int offsetHours = TimeZone.getDefault().getRawOffset() / 3600000;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offsetHours + 2)));
        TestSupport.send(TestSupport.battery(85));
        assertEquals("1,85", trend());
    }

    @Test
    public void shareIsTheAppsPartOfAllForegroundTimeAndTheMinimumIsKept() {
        TestSupport.installApp("com.example.mail", "Mail", 0);
        TestSupport.addUsage("com.example.mail", 100000);
        TestSupport.installApp("com.example.maps", "Maps", 0);
        TestSupport.addUsage("com.example.maps", 600000);
        TestSupport.installApp("com.example.chat", "Chat", 0);
        TestSupport.addUsage("com.example.chat", 300000);
        BatteryInfo info = new BatteryInfo(app);
        // The total is 1000000 ms, so Mail's 100000 ms is exactly 10 % and still appears in the
        // list.
        info.setMinPercentOfTotal(10);
        StringBuilder shares = new StringBuilder();
        for (BatterySipper sipper : info.getBatteryStats()) {
            shares.append(sipper.getName()).append(' ').append(sipper.getPercentOfTotal()).append(';');
        }
        // The list is sorted by share, highest first; for example Maps has 600000 / 1000000 =
        // 60.0.
        assertEquals("Maps 60.0;Chat 30.0;Mail 10.0;", shares.toString());
    }

    private String trend() {
        return PrefsHelper.getString(app, "sp_battery_state", "");
    }


    /** RankListActivity ranks on a worker thread and attaches its adapter on the main thread. */
    private void openRankList() throws InterruptedException {
        list = (RecyclerView) Robolectric.setupActivity(RankListActivity.class).findViewById(R.id.recyclerview);
        // The loop tries at most 500 times, sleeping 10 ms each time (about 5 s), and idles the
        // main looper so the adapter posted from the worker thread gets attached. If it never
        // attaches, the adapter stays null and the item-count assertion fails with a
        // NullPointerException.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String appName(int position) {
        return ((TextView) row(position).findViewById(R.id.app_name)).getText().toString();
    }

    private View row(int position) {
        // With no window the RecyclerView is never laid out, so it is measured and laid out by
        // hand. The 20000 px height lets every position be bound, because
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
