/*
 * Checks that every entry on the main screen's tools tab starts its own tool screen. The test
 * opens the tab, clicks the three entries in turn, and after each click expects the matching
 * activity to have been started.
 */
package com.tordatia.scan.view.main.fragment;

import static com.tordatia.scan.TestUtil.assertStarted;

import android.view.View;

import com.tordatia.scan.R;
import com.tordatia.scan.view.main.activity.MainActivity;
import com.tordatia.scan.view.sonview.tool.CompressActivity;
import com.tordatia.scan.view.sonview.tool.CropActivity;
import com.tordatia.scan.view.sonview.tool.SetsizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    @Test
    public void entriesOpenTheirTools() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.txtv_tab_tool).performClick();
        View tools = activity.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        // The entries and screens arrays are parallel: the entry at index i must open the screen
        // at index i, so the two arrays have to keep the same length and order.
        int[] entries = {R.id.croply, R.id.compressly, R.id.setsizely};
        Class<?>[] screens = {CropActivity.class, CompressActivity.class, SetsizeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tools.findViewById(entries[i]).performClick();
            assertStarted(activity, screens[i]);
        }
    }
}
