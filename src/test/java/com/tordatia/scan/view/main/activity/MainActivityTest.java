/*
 * Checks MainActivity's bottom bar. After setup, the fragments tagged tab0, tab1 and tab2 are the
 * home, word and tool fragments, with only home visible. Clicking the file and tool tabs shows the
 * matching fragment, hides the one before it and moves the selected state to the clicked tab.
 */
package com.tordatia.scan.view.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tordatia.scan.R;
import com.tordatia.scan.view.main.fragment.HomeFragment;
import com.tordatia.scan.view.main.fragment.ToolFragment;
import com.tordatia.scan.view.main.fragment.WordTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomBarShowsEachTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The same fragment objects are kept for the whole test, so the later visibility checks
        // require that switching tabs hides and shows these existing fragments rather than
        // replacing them.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        Fragment word = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        Fragment tool = activity.getSupportFragmentManager().findFragmentByTag("tab2");
        assertTrue(home instanceof HomeFragment && word instanceof WordTabFragment && tool instanceof ToolFragment);
        assertTrue(home.isVisible() && !word.isVisible() && !tool.isVisible());

        activity.findViewById(R.id.txtv_tab_file).performClick();
        // Idling the main looper lets the fragment transaction run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(word.isVisible() && !home.isVisible());
        assertTrue(activity.findViewById(R.id.txtv_tab_file).isSelected());

        activity.findViewById(R.id.txtv_tab_tool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tool.isVisible() && !word.isVisible());
        assertFalse(activity.findViewById(R.id.txtv_tab_file).isSelected());
    }
}
