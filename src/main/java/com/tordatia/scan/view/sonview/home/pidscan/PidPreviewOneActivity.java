/*
 * Declares the intent extra keys under which a caller passes one file path and a title.
 */
package com.tordatia.scan.view.sonview.home.pidscan;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 证件预览：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class PidPreviewOneActivity extends BaseActivity {
    public static String PARAM_FILE_APTH = "file_path";
    public static String PARAM_TITLE = "title";
}
