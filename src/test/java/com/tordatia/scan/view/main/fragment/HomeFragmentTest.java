/*
 * Each test starts MainActivity, takes the home fragment by its tag tab0, and taps its views or
 * banner pages. It then reads the started intents back from Robolectric one at a time, in order.
 * Sign-in and membership come only from TestUtil.signIn, and storage permission from
 * TestUtil.grantStorage. A test that skips grantStorage exercises the permission request path
 * instead: it calls onRequestPermissionsResult by hand with the request code that the tapped tile
 * uses.
 */
package com.tordatia.scan.view.main.fragment;

import static com.tordatia.scan.TestUtil.grantStorage;
import static com.tordatia.scan.TestUtil.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.tordatia.scan.R;
import com.tordatia.scan.TestUtil;
import com.tordatia.scan.view.main.activity.MainActivity;
import com.tordatia.scan.view.sonview.home.SizedetailsActivity;
import com.tordatia.scan.view.sonview.home.addwatermark.AddwatermarkActivity;
import com.tordatia.scan.view.sonview.home.imageprocess.OldPictureRepaireActivity;
import com.tordatia.scan.view.sonview.home.makegif.MakeGifActivity;
import com.tordatia.scan.view.sonview.home.merge.WordMergeActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PhotoMakeSelectCameraActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PidScanActivity;
import com.tordatia.scan.view.sonview.home.removewatermark.CancelwatermarkActivity;
import com.tordatia.scan.view.sonview.home.trans.WordTransActivity;
import com.tordatia.scan.view.sonview.my.MembersActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;
import com.tordatia.scan.view.sonview.tool.CompressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab: banner, tiles and privilege image behind the login-and-membership gate.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Short names for the extra keys the checks read back. Values are compared as int extras, with
     * -99 when a key is missing.
     */
    private static final String CONVERT = WordMergeActivity.PARAM_FILE_CONVRT_TYPE;
    private static final String FILTER = WordMergeActivity.PARAM_FILE_FILTER_TYPE;
    private static final String ACTION = CameraCommonActivity.PARAM_ACTION_TYPE;
    private static final String REPAIR = OldPictureRepaireActivity.PARAM_PROGRESS_TYPE;
    /**
     * The two permissions, in this order, that tiles request and that results are reported for.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity activity;
    private HomeFragment home;

    /**
     * Tests that need sign-in or permission call signIn and grantStorage before this, so that
     * state is in place when the activity is set up.
     */
    private void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private void tap(int id) {
        home.getView().findViewById(id).performClick();
    }

    private void tapSlide(int position) {
        TestUtil.tapSlide(home.getView().findViewById(R.id.convenientBanner), position);
    }

    /**
     * Takes the next started intent off the queue, so each call checks the screen that follows the
     * previous one.
     */
    private void assertStarted(Class<?> screen, Object... extras) {
        TestUtil.assertStarted(activity, screen, extras);
    }

    /**
     * Signed out, a tile opens the login screen and shows the toast without starting anything
     * else, and the first banner page also leads to login.
     */
    @Test
    public void signedOutTilesAndBannerOpenLogin() {
        start();
        tap(R.id.iv_znsm);
        assertStarted(OneKeyLoginActivity.class);
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapSlide(0);
        assertStarted(OneKeyLoginActivity.class);
    }

    /**
     * Signed in but not a member, and with permission granted, the GIF tile opens the members
     * screen and nothing else.
     */
    @Test
    public void signedInNonMemberIsSentToMembers() {
        signIn(false);
        grantStorage();
        start();
        tap(R.id.lly_gifzz);
        assertStarted(MembersActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Walks every home tile and then each banner page, with one assertStarted per tap, so the tap
     * order must match the intent order. Filter extras: 0 for VALUE_WORD_PDF and VALUE_WORD_PIC, 6
     * for VALUE_PIC_PDF and 4 for VALUE_PDF_WORD. The size details tile passes sizeType 1.
     */
    @Test
    public void memberWithPermissionStartsEachScreen() {
        signIn(true);
        grantStorage();
        start();
        tap(R.id.iv_znsm);
        assertStarted(CameraCommonActivity.class, ACTION, CameraCommonActivity.VALUE_ACTION_FILE_SCAN);
        tap(R.id.iv_zjsm);
        assertStarted(PhotoMakeSelectCameraActivity.class);
        tap(R.id.iv_wdzh);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_WORD_PDF, FILTER, 0);
        tap(R.id.iv_tpzpdf);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_PIC_PDF, FILTER, 6);
        tap(R.id.lly_pdfzword);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_PDF_WORD, FILTER, 4);
        tap(R.id.lly_wdztp);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_WORD_PIC, FILTER, 0);
        tap(R.id.lly_pzjz);
        assertStarted(SizedetailsActivity.class, "sizeType", 1);
        tap(R.id.lly_pzfy);
        assertStarted(CameraCommonActivity.class, ACTION, CameraCommonActivity.VALUE_ACTION_CAPTURE_TRANS);
        tap(R.id.lly_wdfy);
        assertStarted(WordTransActivity.class);
        tap(R.id.lly_tpys);
        assertStarted(CompressActivity.class);
        tap(R.id.lly_lzpxf);
        assertStarted(OldPictureRepaireActivity.class, REPAIR, OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        tap(R.id.lly_mhtpxf);
        assertStarted(OldPictureRepaireActivity.class, REPAIR, OldPictureRepaireActivity.VALUE_BLURED_PIC_REPAIR);
        tap(R.id.lly_plsy);
        assertStarted(AddwatermarkActivity.class);
        tap(R.id.lly_gifzz);
        assertStarted(MakeGifActivity.class);
        tap(R.id.lly_qsy);
        assertStarted(CancelwatermarkActivity.class);
        // The voice translation tile starts no screen, even for a member with permission.
        tap(R.id.lly_yyfy);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Banner pages 0 to 4 lead to MembersActivity, picture-to-PDF WordMergeActivity,
        // PidScanActivity, SizedetailsActivity and the file-scan CameraCommonActivity.
        tapSlide(0);
        assertStarted(MembersActivity.class);
        tapSlide(1);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_PIC_PDF, FILTER, 6);
        tapSlide(2);
        assertStarted(PidScanActivity.class);
        tapSlide(3);
        assertStarted(SizedetailsActivity.class, "sizeType", 1);
        tapSlide(4);
        assertStarted(CameraCommonActivity.class, ACTION, CameraCommonActivity.VALUE_ACTION_FILE_SCAN);
        // Calling the fragment's startActivity with 2, VALUE_PDF_WORD and 4 must give the same
        // intent as the PDF-to-Word tile.
        home.startActivity(2, WordMergeActivity.VALUE_PDF_WORD, 4);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_PDF_WORD, FILTER, 4);
    }

    /**
     * A member without storage permission gets a request for both permissions on tapping a tile. A
     * granted result with that tile's request code then starts its screen, extras included. A
     * denied result opens the easypermissions settings dialog holder.
     */
    @Test
    public void withoutPermissionTheTileAsksThenGoesOnOrOffersSettings() {
        signIn(true);
        start();
        tap(R.id.iv_tpzpdf);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        grant(2);
        assertStarted(WordMergeActivity.class, CONVERT, WordMergeActivity.VALUE_PIC_PDF, FILTER, 6);

        // the screens that the caller picks or that need extras open after the grant too
        tap(R.id.iv_zjsm);
        // A tap only requests permission, and nothing starts until the grant result arrives with
        // that tile's code, 12 for the ID photo tile.
        grant(12);
        assertStarted(PhotoMakeSelectCameraActivity.class);
        tap(R.id.lly_lzpxf);
        grant(14);
        assertStarted(OldPictureRepaireActivity.class, REPAIR, OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        tap(R.id.lly_mhtpxf);
        grant(15);
        assertStarted(OldPictureRepaireActivity.class, REPAIR, OldPictureRepaireActivity.VALUE_BLURED_PIC_REPAIR);
        tapSlide(2);
        grant(12);
        assertStarted(PidScanActivity.class);

        // Both entries denied for request code 5, with no tap before it, still lead to the
        // settings dialog holder.
        int denied = PackageManager.PERMISSION_DENIED;
        home.onRequestPermissionsResult(5, STORAGE, new int[]{denied, denied});
        assertStarted(pub.devrel.easypermissions.AppSettingsDialogHolderActivity.class);
    }

    /**
     * Reports both storage permissions granted for the given request code, as the system would
     * after its dialog.
     */
    private void grant(int code) {
        int granted = PackageManager.PERMISSION_GRANTED;
        home.onRequestPermissionsResult(code, STORAGE, new int[]{granted, granted});
    }

    /**
     * Signed out, the privilege image leads to login with the toast. Once signed in, even as a
     * non-member, it opens the members screen.
     */
    @Test
    public void privilegeImageOpensMembersOnlyWhenSignedIn() {
        start();
        tap(R.id.imgv_open_privilege);
        assertStarted(OneKeyLoginActivity.class);
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        signIn(false);
        tap(R.id.imgv_open_privilege);
        assertStarted(MembersActivity.class);
    }

    /**
     * With no prior signIn, the membership time and title labels are INVISIBLE rather than GONE,
     * and the privilege image shows my_open_privilege.
     */
    @Test
    public void nonMemberLabelsAreHiddenOnResume() {
        start();
        assertEquals(View.INVISIBLE, home.getView().findViewById(R.id.txtv_mm_time).getVisibility());
        assertEquals(View.INVISIBLE, home.getView().findViewById(R.id.txtv_mm_title).getVisibility());
        ImageView privilege = home.getView().findViewById(R.id.imgv_open_privilege);
        assertEquals(R.drawable.my_open_privilege, shadowOf(privilege.getDrawable()).getCreatedFromResId());
    }
}
