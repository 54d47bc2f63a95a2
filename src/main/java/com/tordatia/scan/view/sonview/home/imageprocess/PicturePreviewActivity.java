/*
 * Declares two intent extra keys, a file path and an action type, for starting this screen.
 */
package com.tordatia.scan.view.sonview.home.imageprocess;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 图片预览：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class PicturePreviewActivity extends BaseActivity {
    public static String PARMA_FILE_PATH = "file_path";
    public static String PARMA_ACTION_TYPE = "action_type";
}
