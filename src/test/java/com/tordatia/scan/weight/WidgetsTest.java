/*
 * Tests the custom widgets of the weight package, using a CropActivity only as their host. It
 * covers two countdown views, a progress bar, a bottom pop view with capped height, a recording
 * dialog, and a ViewPager subclass whose height follows its pages and whose paging can be turned
 * off. Time moves only through the main looper's idleFor, and layout is forced with exact measure
 * specs so widths and heights can be read back.
 */
package com.tordatia.scan.weight;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tordatia.scan.R;
import com.tordatia.scan.view.sonview.tool.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity act;
    /**
     * Counts calls to the CountdownsView listener that countdowns() sets, so each test can check
     * how often the end was reported.
     */
    private int finished;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The view is measured with exact specs and then laid out at the origin, so getWidth and
     * getHeight return the given sizes.
     */
    private static void layout(View v, int w, int h) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String hms(View v) {
        return text(v, R.id.hourid) + ":" + text(v, R.id.minuteid) + ":" + text(v, R.id.secondid);
    }

    /**
     * Converts dp to pixels with the display density, rounding half up. At density 1, 118 dp gives
     * 118.
     */
    private int dp(float dp) {
        return (int) (dp * act.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Targets use the real System.currentTimeMillis(), timers Robolectric's clock: 500 ms margin.
    @Test
    public void countdownViewShowsTimeLeftThenZeros() {
        CountdownView view = new CountdownView(act);
        act.setContentView(view);
        // 3_725_500 ms is 1 h 2 min 5.5 s. After one second 4.5 s of the last minute remain, and
        // the display reads 01:02:04, so the seconds are cut, not rounded.
        view.setlongtime(System.currentTimeMillis() + 3_725_500);
        idleFor(1_000);
        assertEquals("01:02:04", hms(view));
        // Running well past the target leaves every field at 00.
        idleFor(3_725_000);
        assertEquals("00:00:00", hms(view));
    }

    private CountdownsView countdowns() {
        CountdownsView view = new CountdownsView(act);
        act.setContentView(view);
        view.setListener(() -> finished++);
        return view;
    }

    @Test
    public void countdownsViewShowsMillisAndTellsListenerAtEnd() {
        CountdownsView view = countdowns();
        // Five and a half seconds ahead, one second later 4.5 s remain: the seconds field reads 04
        // and the millis field falls between 101 and 500.
        view.setlongtime(System.currentTimeMillis() + 5_500);
        idleFor(1_000);
        assertEquals("00:00:04", hms(view));
        int millis = Integer.parseInt(text(view, R.id.millisid));
        assertTrue(millis > 100 && millis <= 500);
        // Another 100 ms lowers the millis field by exactly 100, and the listener has not been
        // called yet.
        idleFor(100);
        assertEquals(millis - 100, Integer.parseInt(text(view, R.id.millisid)));
        assertEquals(0, finished);
        // Five more seconds pass the end: the listener is called once, and every field, millis
        // included, reads 00.
        idleFor(5_000);
        assertEquals(1, finished);
        assertEquals("00:00:00:00", hms(view) + ":" + text(view, R.id.millisid));
    }

    @Test
    public void countdownsViewNewTargetCancelsRunningTimer() {
        CountdownsView view = countdowns();
        view.setlongtime(System.currentTimeMillis() + 2_000);
        idleFor(1_000);
        // The new target, 10.5 s ahead, replaces the 2 s one. The old end passes without a call,
        // two seconds later 8 seconds show, and the single call comes after 8.5 s more.
        view.setlongtime(System.currentTimeMillis() + 10_500);
        idleFor(2_000);
        assertEquals(0, finished);
        assertEquals("00:00:08", hms(view));
        idleFor(8_500);
        assertEquals(1, finished);
    }

    @Test
    public void countdownsViewStopsWhenItLeavesTheScreen() {
        CountdownsView view = countdowns();
        view.setlongtime(System.currentTimeMillis() + 2_500);
        idleFor(1_000);
        // Replacing the content view detaches the countdown, which must stop. Three more seconds
        // pass with no listener call, and the display stays at 00:00:01.
        act.setContentView(new View(act));
        idleFor(3_000);
        assertEquals(0, finished);
        assertEquals("00:00:01", hms(view));
    }

    @Test
    public void progressBarTakesShareOfLaidOutWidth() {
        Progress progress = new Progress(act);
        act.setContentView(progress);
        layout(progress, 400, 40);
        // Layout runs again after setprogress because the bar's width is taken from the laid-out
        // width. 50 on a 400 px bar gives 200.
        progress.setprogress(50);
        layout(progress, 400, 40);
        assertEquals(200, progress.findViewById(R.id.rl).getWidth());
    }

    @Test
    public void bottomPopViewCapsHeightAtTwoThirdsOfScreen() {
        BottomPopView pop = new BottomPopView(act);
        int screen = act.getResources().getDisplayMetrics().heightPixels;
        // The child asks for twice the screen height, and the view is measured with an unspecified
        // height. The result is capped at screen * 2 / 3, using integer division.
        pop.addView(new View(act), new ViewGroup.LayoutParams(-1, screen * 2));
        act.setContentView(pop);
        pop.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals(screen * 2 / 3, pop.getMeasuredHeight());
    }

    @Test
    public void recordingDialogButtonsDismissAndNotify() {
        List<String> calls = new ArrayList<>();
        StartupRecordingDialog dialog = new StartupRecordingDialog(act,
                new StartupRecordingDialog.PopDialogListener() {
                    @Override public void onCloseClick() { calls.add("close"); }
                    @Override public void onOverAudio() { calls.add("over"); }
                });
        // Each button dismisses the shown dialog and calls its own listener method once, in the
        // order close then over.
        for (int button : new int[]{R.id.imgv_audio_view_close, R.id.txtv_over}) {
            dialog.show();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            shown.findViewById(button).performClick();
            assertFalse(shown.isShowing());
        }
        assertEquals(List.of("close", "over"), calls);

        // the caller's own dismiss and isShowing reach the sheet on show
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
    }

    private FullViewViewPager pager() {
        RelativeLayout parent = new RelativeLayout(act);
        FullViewViewPager pager = new FullViewViewPager(act);
        // The pager gets a wrap_content height inside a RelativeLayout, so its measured height
        // comes from its own rules and not from the parent.
        parent.addView(pager, new RelativeLayout.LayoutParams(-1, -2));
        act.setContentView(parent);
        return pager;
    }

    private static void layoutParent(View pager) {
        // The parent is laid out at 480x2000, tall enough that none of the expected pager heights
        // is clipped.
        layout((View) pager.getParent(), 480, 2000);
    }

    private View page(int h) {
        View v = new View(act);
        v.setMinimumHeight(h);
        return v;
    }

    @Test
    public void pagerHeightFollowsViewOfCurrentPage() {
        FullViewViewPager pager = pager();
        // Page views with minimum heights 250 and 410 are registered. resetHeight(current, 2) then
        // makes the pager take the height of the current page's view.
        pager.setObjectForPosition(page(250), 0);
        pager.setObjectForPosition(page(410), 1);
        for (int current : new int[]{0, 1}) {
            pager.resetHeight(current, 2);
            layoutParent(pager);
            assertEquals(current == 0 ? 250 : 410, pager.getHeight());
        }
    }

    @Test
    public void pagerWithoutPageViewsSizesByItemCountOrEmpty() {
        FullViewViewPager empty = pager();
        // With no page views and no resetHeight, the pager falls back to 330 dp.
        layoutParent(empty);
        assertEquals(dp(330), empty.getHeight());
        FullViewViewPager pager = pager();
        // With three items and no page views, the height is 3 * 118 dp + 20 dp. At density 1 that
        // is 374.
        pager.resetHeight(0, 3);
        layoutParent(pager);
        assertEquals(3 * dp(118) + dp(20), pager.getHeight());
    }

    @Test
    public void pagerWithScrollingOffConsumesSwipeWithoutPaging() {
        FullViewViewPager pager = pager();
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
            @Override public Object instantiateItem(ViewGroup c, int p) {
                View v = new View(act);
                c.addView(v);
                return v;
            }
            @Override public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        layoutParent(pager);
        // The same swipe runs twice from page 0, first with scrolling on and then off. It reaches
        // page 1 only when scrolling is on, but onTouchEvent reports the event as handled both
        // times.
        for (boolean scrollable : new boolean[]{true, false}) {
            pager.setCurrentItem(0, false);
            pager.setScrollble(scrollable);
            for (int i = 0; i < 5; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // The x position moves 400, 325, 250, 175, 100 at 10 ms steps, a 300 px swipe to
                // the left.
                assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, i * 10L, action, 400 - 75 * i, 300, 0)));
            }
            idleFor(1_000);
            assertEquals(scrollable ? 1 : 0, pager.getCurrentItem());
        }
    }
}
