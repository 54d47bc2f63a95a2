package com.tordatia.scan.view.sonview.tool;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 图片裁剪：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class CropActivity extends BaseActivity {
}
