package com.tordatia.scan.view.main.fragment;

import com.tordatia.scan.view.main.activity.BaseActivity;

/**
 * 银行卡拍摄：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class CameraYhkActivity extends BaseActivity {
}
