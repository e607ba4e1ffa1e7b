package com.mibetec.directormodule;

import android.support.v7.app.AppCompatActivity;

/**
 * The parent of MainView and the report screens.
 */
public class BaseActivity extends AppCompatActivity {
}
