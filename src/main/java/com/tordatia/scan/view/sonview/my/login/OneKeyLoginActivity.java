// Stand-in for the one-key sign-in screen (a sign-in service, not rebuilt): see README.
// It never signs anyone in: nothing here sets "userID".
package com.tordatia.scan.view.sonview.my.login;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tordatia.scan.view.main.activity.BaseActivity;

public class OneKeyLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂不能登录");
        setContentView(textView);
    }
}
