package app.promo;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Makes a screen's Toolbar its support action bar.
 */
public class ToolbarUtil {

    /** Title and support action bar, no up arrow (the main screen). */
    public static void setup(String title, Toolbar toolbar, AppCompatActivity activity) {
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /** Title and support action bar with an up arrow that finishes the activity. */
    public static void setToolbarTitle(int titleRes, Toolbar toolbar, final AppCompatActivity activity) {
        toolbar.setTitle(titleRes);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleRes);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Set after setSupportActionBar, which installs its own navigation listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
