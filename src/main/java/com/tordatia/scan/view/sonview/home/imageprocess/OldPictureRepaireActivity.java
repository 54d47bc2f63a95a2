/*
 * Holds the intent extra key and the two int values that tell this screen which of its two repair
 * modes to open in.
 */
package com.tordatia.scan.view.sonview.home.imageprocess;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 照片修复：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class OldPictureRepaireActivity extends BaseActivity {
    public static String PARAM_PROGRESS_TYPE = "progress_type";
    public static int VALUE_OLD_PIC_REPAIR = 1;     // 老照片修复
    public static int VALUE_BLURED_PIC_REPAIR = 2;  // 模糊图片修复
}
