package com.tordatia.scan.view.sonview.home.makegif;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * GIF制作：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class MakeGifActivity extends BaseActivity {
}
