/*
 * Hosts the three bottom tabs in one container. onCreate adds the fragments under fixed tags, or
 * reuses those the fragment manager restored, wires each tab view to showTab and shows home. Index
 * i ties together tabs[i], fragments[i] and the tag "tab" + i.
 */
package com.tordatia.scan.view.main.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tordatia.scan.R;
import com.tordatia.scan.utils.SharedUtil;
import com.tordatia.scan.view.main.fragment.HomeFragment;
import com.tordatia.scan.view.main.fragment.ToolFragment;
import com.tordatia.scan.view.main.fragment.WordTabFragment;

/**
 * 主页面：首页、文件、工具三个tab，fragment只添加一次，切换时显示/隐藏
 */
public class MainActivity extends BaseActivity {

    /**
     * SharedUtil key of a files-tab page waiting to be shown; WordTabFragment shows it on resume
     * and sets it back to VALUE_SHOW_NONE, which is also what a missing key reads as.
     */
    public static final String PARAM_SHOW_PAGE = "param_show_page";
    public static final int VALUE_SHOW_NONE = 0;
    public static final int VALUE_SHOW_IMAGE = 1;
    public static final int VALUE_SHOW_WORD = 2;

    /**
     * showTab walks this array and tabs with the same index, so both must keep the same length and
     * order.
     */
    private final Fragment[] fragments = new Fragment[3];
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new View[]{findViewById(R.id.txtv_tab_home), findViewById(R.id.txtv_tab_file),
                findViewById(R.id.txtv_tab_tool)};
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After a restart the fragment manager has brought the fragments back already.
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new WordTabFragment() : new ToolFragment();
                transaction.add(R.id.fl_content, fragments[i], "tab" + i);
            }
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // commitNow runs the adds at once, so the hide and show transaction queued next finds
        // every fragment already added.
        transaction.commitNow();
        // Home is shown on every creation, including after a restart, replacing any restored
        // visibility.
        showTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page requested for the files tab is shown there.
        if (SharedUtil.getInt(PARAM_SHOW_PAGE) != VALUE_SHOW_NONE) {
            // onResume follows onCreate, so showTab(0) and then this call are queued, and the
            // files tab ends up shown.
            showTab(1);
        }
    }

    public void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Exactly one tab view ends up selected: the one at index.
            tabs[i].setSelected(i == index);
        }
        // commit is asynchronous; calls made in a row apply in order, and the last one decides
        // which tab shows.
        transaction.commit();
    }
}
