package com.brivanix.kuaiya.battermanager.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen.
 */
public class BaseActivity extends AppCompatActivity {
}
