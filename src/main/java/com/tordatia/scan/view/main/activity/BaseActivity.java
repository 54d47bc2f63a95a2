package com.tordatia.scan.view.main.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. The app theme has no action bar; each screen draws its own header.
 */
public class BaseActivity extends AppCompatActivity {
}
