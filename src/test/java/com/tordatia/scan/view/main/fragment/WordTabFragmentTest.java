/*
 * Drives the main screen's files tab under Robolectric. Each test writes files into the app's
 * Pictures and "Word" external folders, starts MainActivity, clicks the files tab button and calls
 * settle before reading the lists. The tab holds a ViewPager with three PictureSecFragment pages,
 * found through the tab's child fragment manager by tags built from the pager id and page index.
 * As the first test's counts show, page 0 lists both folders, page 1 the pictures and page 2 the
 * Word folder. The helpers read rows, file names and the tab's count label off those pages for the
 * tests on refresh, recreation, opening, deleting, renaming, search, the banner and a page
 * requested through SharedUtil.
 */
package com.tordatia.scan.view.main.fragment;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.tordatia.scan.TestUtil.assertStarted;
import static com.tordatia.scan.TestUtil.grantStorage;
import static com.tordatia.scan.TestUtil.resetFileProvider;
import static com.tordatia.scan.TestUtil.settle;
import static com.tordatia.scan.TestUtil.signIn;
import static com.tordatia.scan.TestUtil.tapSlide;
import static com.tordatia.scan.TestUtil.writeFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tordatia.scan.R;
import com.tordatia.scan.entity.FileEntity;
import com.tordatia.scan.utils.SharedUtil;
import com.tordatia.scan.view.main.activity.MainActivity;
import com.tordatia.scan.view.sonview.home.SizedetailsActivity;
import com.tordatia.scan.view.sonview.home.WordSearchActivity;
import com.tordatia.scan.view.sonview.home.merge.WordMergeActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PhotoMakeSelectCameraActivity;
import com.tordatia.scan.view.sonview.my.MembersActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The files tab: three pages over the app's Pictures and Word folders.
 */
@RunWith(RobolectricTestRunner.class)
public class WordTabFragmentTest {
    private File pictures;
    private File word;
    /**
     * The controller is kept so a test can recreate, pause or resume the same activity. After a
     * recreate, activity must be read from it again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        resetFileProvider();
        // Both folders come from the application's own external files dirs, so files written here
        // land where the tab loads from.
        pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        word = RuntimeEnvironment.getApplication().getExternalFilesDir("Word");
    }

    /**
     * setup() takes the activity through create, start and resume. The click switches to the files
     * tab, whose fragment the helpers look up by tag "tab1". settle then lets the folder loads
     * finish before any assertion reads a list.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.txtv_tab_file).performClick();
        settle();
    }

    private WordTabFragment tab() {
        return (WordTabFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    private PictureSecFragment fragment(int index) {
        // The tag joins the pager's view id with the page index, so indexes 0 to 2 pick the three
        // pages.
        return (PictureSecFragment) tab().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    private View page(int index) {
        return fragment(index).getView();
    }

    private int count(int page) {
        return ((RecyclerView) page(page).findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition gives a holder only for rows that have been laid out, so
     * callers only read the first few positions.
     */
    private View row(int page, int position) {
        RecyclerView list = page(page).findViewById(R.id.recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int page, int position) {
        return ((TextView) row(page, position).findViewById(R.id.txtv_filename)).getText().toString();
    }

    /**
     * The count label belongs to the tab, not to a page, and it follows the selected page, as the
     * switch between tabs in the first test shows.
     */
    private String label() {
        return ((TextView) tab().getView().findViewById(R.id.tv_file_count)).getText().toString();
    }

    @Test
    public void pagesListFilesNewestFirstWithCounts() throws Exception {
        // The third argument decides the order: the list is expected with the largest value first.
        // That gives b.png (3_000_000), then c.pdf (2_000_000), then a.jpg (1_000_000), so page 0
        // mixes both folders.
        writeFile(pictures, "a.jpg", 1_000_000L);
        writeFile(pictures, "b.png", 3_000_000L);
        writeFile(word, "c.pdf", 2_000_000L);
        start();
        assertEquals("所有文档(3)", label());
        assertEquals("b.png", name(0, 0));
        assertEquals("c.pdf", name(0, 1));
        assertEquals("a.jpg", name(0, 2));
        // The time column is compared with FileEntity's own formatted date for the same file, so
        // the test does not fix the date format.
        assertEquals(new FileEntity(new File(word, "c.pdf")).getFmtDate(),
                ((TextView) row(0, 1).findViewById(R.id.txtv_time)).getText().toString());
        // The icon is checked through the resource id the drawable was created from: a pdf row
        // shows icon_pdf.
        assertEquals(R.drawable.icon_pdf, shadowOf(((ImageView) row(0, 1)
                .findViewById(R.id.imgv_thumb)).getDrawable()).getCreatedFromResId());

        TabLayout tabs = tab().getView().findViewById(R.id.tab);
        // Selecting tab 1 moves the pager to page 1, and the label switches to the picture count,
        // 2 of the 3 files.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, ((ViewPager) tab().getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("图片(2)", label());
        assertEquals("b.png", name(1, 0));
        assertEquals(2, ((RecyclerView) page(1).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Tab 2 lists only the Word folder, so its count is 1.
        tabs.getTabAt(2).select();
        settle();
        assertEquals("文档(1)", label());
        assertEquals("c.pdf", name(2, 0));
    }

    @Test
    public void emptyFoldersShowNoDocuments() {
        start();
        // With both folders empty, the no-data text is visible, the list is gone and the label
        // shows a count of 0.
        TextView empty = page(0).findViewById(R.id.tv_no_date);
        assertEquals("未发现文档", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, page(0).findViewById(R.id.recyclerview).getVisibility());
        assertEquals("所有文档(0)", label());
    }

    @Test
    public void pullToRefreshReloadsTheFolder() throws Exception {
        start();
        // The file is written after start, so it shows up on page 2 only if the refresh reloads
        // the folder.
        writeFile(word, "new.docx", 5_000_000L);
        SwipeRefreshLayout refresh = page(2).findViewById(R.id.swipe_refresh_layout);
        refresh.setRefreshing(true);
        // what the layout calls when the user pulls down
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        settle();
        assertEquals("new.docx", name(2, 0));
        assertFalse(refresh.isRefreshing());

        // two loads of the all page at once still list each file once
        fragment(0).reloadData();
        fragment(0).reloadData();
        settle();
        assertEquals(1, count(0));
    }

    @Test
    public void recreatedTabListsAndCountsAgain() throws Exception {
        writeFile(pictures, "a.jpg", 1_000_000L);
        start();
        // recreate destroys and rebuilds the activity. The new activity's tab has to be clicked
        // again, and the new fragments must list and count from scratch.
        controller.recreate();
        activity = controller.get();
        activity.findViewById(R.id.txtv_tab_file).performClick();
        settle();
        assertEquals("a.jpg", name(0, 0));
        ((TabLayout) tab().getView().findViewById(R.id.tab)).getTabAt(1).select();
        settle();
        assertEquals("图片(1)", label());
    }

    @Test
    public void tapOpensTheFileThroughTheProvider() throws Exception {
        writeFile(pictures, "scan.png", 1_000_000L);
        start();
        row(0, 0).performClick();
        // A tap is expected to start ACTION_VIEW with a content uri under the app's provider
        // authority, the file's mime type and the read grant flag set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.tordatia.scan.provider", intent.getData().getAuthority());
        assertEquals("image/png", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // With checkActivities(true), Robolectric fails a start that no activity can handle. The
        // second tap is expected to end in the toast instead of an exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(0, 0).performClick();
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressDeletesAfterConfirmation() throws Exception {
        File keep = writeFile(word, "keep.doc", 1_000_000L);
        File gone = writeFile(word, "gone.doc", 2_000_000L);
        start();
        // Page 2 is newest first, so gone.doc (2_000_000) is row 0. The long press plus the
        // positive button delete it, leaving keep.doc as the only row.
        row(2, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals("keep.doc", name(2, 0));
        assertEquals(1, ((RecyclerView) page(2).findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // the file went away behind the list's back: the delete fails and says so
        keep.delete();
        row(2, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除失败,请重新操作!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnTheNameRenamesTheFile() throws Exception {
        File old = writeFile(pictures, "old.png", 1_000_000L);
        start();
        // Clicking the name text, not the row, opens a dialog whose view is the edit text. The new
        // name is typed without its extension, and the file ends up as holiday.png, keeping .png.
        row(1, 0).findViewById(R.id.txtv_filename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(old.exists());
        assertTrue(new File(pictures, "holiday.png").exists());
        assertEquals("holiday.png", name(1, 0));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the file is scanned again, not copied into the gallery
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void searchOpensTheSearchScreen() {
        start();
        // Both the keyword field and the search icon start the search screen.
        tab().getView().findViewById(R.id.et_keyword).performClick();
        assertStarted(activity, WordSearchActivity.class);
        tab().getView().findViewById(R.id.iv_search).performClick();
        assertStarted(activity, WordSearchActivity.class);
    }

    @Test
    public void bannerAndCrownNeedSignIn() {
        start();
        View banner = tab().getView().findViewById(R.id.convenientBanner);
        // Before sign-in, the crown and banner slide 2 both lead to the login screen, and the
        // crown also shows the sign-in toast.
        tab().getView().findViewById(R.id.iv_hg).performClick();
        assertStarted(activity, OneKeyLoginActivity.class);
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        tapSlide(banner, 2);
        assertStarted(activity, OneKeyLoginActivity.class);

        // After signIn(false), the crown and slide 1 open the members screen, and slide 4 opens
        // the size details screen with sizeType 1.
        signIn(false);
        tab().getView().findViewById(R.id.iv_hg).performClick();
        assertStarted(activity, MembersActivity.class);
        tapSlide(banner, 1);
        assertStarted(activity, MembersActivity.class);
        tapSlide(banner, 4);
        assertStarted(activity, SizedetailsActivity.class, "sizeType", 1);
        // without storage permission the slide asks first; the grant goes on to the conversion
        tapSlide(banner, 3);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The request covers read and write storage. Its grant is passed to the tab's
        // onRequestPermissionsResult with request code 2, and the conversion screen then starts
        // with VALUE_PIC_PDF and filter type 6.
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        tab().onRequestPermissionsResult(2, storage, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertStarted(activity, WordMergeActivity.class, WordMergeActivity.PARAM_FILE_CONVRT_TYPE,
                WordMergeActivity.VALUE_PIC_PDF, WordMergeActivity.PARAM_FILE_FILTER_TYPE, 6);
        tapSlide(banner, 2);
        // Slide 2 goes through request code 11, and its grant starts the photo type selection
        // screen.
        tab().onRequestPermissionsResult(11, storage, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertStarted(activity, PhotoMakeSelectCameraActivity.class);
        grantStorage();
        // Once storage is granted up front, slide 2 starts that screen directly with no request.
        tapSlide(banner, 2);
        assertStarted(activity, PhotoMakeSelectCameraActivity.class);
        // The tab's own startActivity overload is called directly, and its type and filter
        // arguments reach the conversion screen's extras unchanged.
        tab().startActivity(2, WordMergeActivity.VALUE_WORD_PDF, 0);
        assertStarted(activity, WordMergeActivity.class, WordMergeActivity.PARAM_FILE_CONVRT_TYPE,
                WordMergeActivity.VALUE_WORD_PDF, WordMergeActivity.PARAM_FILE_FILTER_TYPE, 0);
    }

    @Test
    public void pendingPageIsShownOnceAndReloaded() throws Exception {
        start();
        writeFile(word, "converted.pdf", 1_000_000L);
        // A pending page is stored under PARAM_SHOW_PAGE while the home tab is showing. Pause and
        // resume make the activity switch to the files tab on page 2 and reset the value to
        // VALUE_SHOW_NONE, so it is honoured only once. The page also reloads, so the file written
        // after start appears.
        SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_WORD);
        activity.findViewById(R.id.txtv_tab_home).performClick();
        controller.pause().resume();
        assertEquals(MainActivity.VALUE_SHOW_NONE, SharedUtil.getInt(MainActivity.PARAM_SHOW_PAGE));
        settle();
        assertTrue(tab().isVisible());
        assertEquals(2, ((ViewPager) tab().getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("converted.pdf", name(2, 0));
    }
}
