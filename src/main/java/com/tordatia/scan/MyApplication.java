package com.tordatia.scan;

import android.app.Application;

import com.tordatia.scan.utils.SharedUtil;

/**
 * Gives SharedUtil the application Context it reads and writes through.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedUtil.init(this);
    }
}
