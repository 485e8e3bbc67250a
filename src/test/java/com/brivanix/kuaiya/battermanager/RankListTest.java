/*
 * Opens the app usage ranking screen over fake installed apps and usage totals, then waits for its
 * list to load on a background worker. Rows are read by binding fresh view holders straight from
 * the adapter. Position 0 of the adapter holds the system-app checkbox, and rows with view type 0
 * are apps.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.csr.RankListActivity;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void firstOpeningListsEveryAppTopFirstAndTheBoxLeavesOutSystemApps() throws InterruptedException {
        TestSupport.installApp("com.example.alpha", "Alpha", 0);
        TestSupport.addUsage("com.example.alpha", 40 * 60000L);
        TestSupport.installApp("com.example.system1", "System one", ApplicationInfo.FLAG_SYSTEM);
        TestSupport.addUsage("com.example.system1", 25 * 60000L);
        TestSupport.installApp("com.example.system2", "System two", ApplicationInfo.FLAG_SYSTEM);
        TestSupport.addUsage("com.example.system2", 20 * 60000L);
        // The app's own package is given usage time but is absent from the expected list.
        TestSupport.addUsage(app.getPackageName(), 10 * 60000L);
        TestSupport.installApp("com.example.system3", "System three", ApplicationInfo.FLAG_SYSTEM);
        TestSupport.addUsage("com.example.system3", 5 * 60000L);
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recyclerview);

        RecyclerView.Adapter adapter = await(list, null);
        // Rows are expected in descending usage order: 40, 25, 20 and 5 minutes.
        assertEquals(Arrays.asList("Alpha", "System one", "System two", "System three"), names(list, adapter));
        CheckBox box = (CheckBox) holder(list, adapter, 0).itemView.findViewById(R.id.cb_brl);
        assertFalse(box.isChecked());

        // Ticking the box is expected to reload the list with a new adapter that keeps only the
        // non-system app, with the box shown ticked.
        box.performClick();
        adapter = await(list, adapter);
        assertEquals(Arrays.asList("Alpha"), names(list, adapter));
        assertTrue(((CheckBox) holder(list, adapter, 0).itemView.findViewById(R.id.cb_brl)).isChecked());
    }

    @Test
    public void aRowsStopReadsOnTheBlueScreenAndOpensTheAppsDetails() throws InterruptedException {
        TestSupport.installApp("com.example.alpha", "Alpha", 0);
        TestSupport.addUsage("com.example.alpha", 40 * 60000L);
        RankListActivity rank = Robolectric.buildActivity(RankListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) rank.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = await(list, null);
        // Position 1 is the first app row, here Alpha's.
        TextView stop = (TextView) holder(list, adapter, 1).itemView.findViewById(R.id.stop_btn);

        Bitmap background = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_main_layer_blue);
        // The stop label's colour must differ from the blue background's top-left pixel so it
        // stays readable on that screen.
        assertNotEquals(background.getPixel(0, 0), stop.getCurrentTextColor());
        stop.performClick();
        // The start is recorded on the application, not on the activity.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is addressed with a package URI naming Alpha.
        assertEquals("package:com.example.alpha", details.getDataString());
    }

    @Test
    public void leavingWhileTheListLoadsClosesItsDialog() {
        ActivityController<RankListActivity> controller = Robolectric.buildActivity(RankListActivity.class).setup();
        // The latest dialog is the loading dialog the screen opened during setup.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Still loading, as on a phone where the worker takes longer than here.
        loading.show();
        // Taking the activity through to destroy must dismiss the dialog.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    /**
     * Polls the main looper every 10 ms, up to 500 times (about 5 s), until the list holds an
     * adapter other than previous. The loading worker sets a new adapter when it finishes, so
     * passing the old one waits for the next load.
     */
    private static RecyclerView.Adapter await(RecyclerView list, RecyclerView.Adapter previous) throws InterruptedException {
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter() == previous); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        // Fails if the wait ran out before a new adapter appeared.
        assertNotSame(previous, list.getAdapter());
        return list.getAdapter();
    }

    private static List<String> names(RecyclerView list, RecyclerView.Adapter adapter) {
        List<String> names = new ArrayList<String>();
        // Starts at 1 to skip position 0, and collects only view type 0 so non-app rows are left
        // out.
        for (int position = 1; position < adapter.getItemCount(); position++) {
            if (adapter.getItemViewType(position) == 0) {
                TextView name = (TextView) holder(list, adapter, position).itemView.findViewById(R.id.app_name);
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Creates and binds a holder for one position without any layout, so rows off screen can be
     * read too. The raw adapter type makes the call unchecked.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder holder(RecyclerView list, RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
