/*
 * Re-exports the extra keys and action values of PhotoMakeSelectCameraActivity under this class's
 * name. The fields are non-final and are copied when this class is initialized.
 */
package com.tordatia.scan.view.main.fragment;

import com.tordatia.scan.view.main.activity.BaseActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PhotoMakeSelectCameraActivity;

/**
 * 拍照扫描：本部分只启动此页面，页面本身的功能不在这部分代码中
 */
public class CameraCommonActivity extends BaseActivity {
    public static String PARAM_ACTION_TYPE = PhotoMakeSelectCameraActivity.PARAM_ACTION_TYPE;
    public static String PARAM_PID_TYPE = PhotoMakeSelectCameraActivity.PARAM_PID_TYPE;
    public static int VALUE_ACTION_CAPTURE_TRANS = PhotoMakeSelectCameraActivity.VALUE_ACTION_CAPTURE_TRANS;
    public static int VALUE_ACTION_FILE_SCAN = PhotoMakeSelectCameraActivity.VALUE_ACTION_FILE_SCAN;
    public static int VALUE_ACTION_PID_SCAN = PhotoMakeSelectCameraActivity.VALUE_ACTION_PID_SCAN;
}
