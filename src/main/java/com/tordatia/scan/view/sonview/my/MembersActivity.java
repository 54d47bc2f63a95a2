// Stand-in for the membership purchase screen (a billing service, not rebuilt): see README.
// It always answers unpaid: nothing here sets "ismember".
package com.tordatia.scan.view.sonview.my;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.tordatia.scan.view.main.activity.BaseActivity;

public class MembersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂不能开通会员");
        setContentView(textView);
    }
}
