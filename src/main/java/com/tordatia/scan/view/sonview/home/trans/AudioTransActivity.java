package com.tordatia.scan.view.sonview.home.trans;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 语音翻译：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class AudioTransActivity extends BaseActivity {
}
