/*
 * Adds up the file sizes in the app's internal and external cache directories and shows the total.
 * On Clean it deletes everything inside both directories, records the click in the settings file,
 * and restarts MainActivity with flags telling it to go on to cooling.
 */
package com.brivanix.kuaiya.battermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.MainActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.PrefsHelper;

import java.io.File;

/**
 * Junk is this app's own cache (internal and external): shows its size; Clean empties it and
 * goes back to MainActivity, which then opens the cooler.
 */
public class JunkCleanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        // getExternalCacheDir can be null when shared storage is unavailable; sizeOf counts null
        // as 0.
        long size = sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir());
        TextView sizeView = (TextView) findViewById(R.id.junk_size);
        if (size > 0) {
            sizeView.setText(getString(R.string.junk_size, Formatter.formatFileSize(this, size)));
        } else {
            sizeView.setText(R.string.junk_nothing);
        }

        Button cleanButton = (Button) findViewById(R.id.junk_button);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteContents(getCacheDir());
                deleteContents(getExternalCacheDir());
                PrefsHelper.putBoolean("isClick_junk_clean", true);
                // CLEAR_TOP without SINGLE_TOP: MainActivity is made anew with these extras.
                Intent intent = new Intent(JunkCleanActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isCleanToCool", true);
                intent.putExtra("isJunClean", true);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * A file adds its length. A directory adds the sizes of its children, found by recursion, and
     * counts nothing for itself. A null file, or a directory that cannot be listed, gives 0.
     */
    public static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before it is deleted because File.delete does not remove a
                // non-empty directory. The two cache directories themselves are kept.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
