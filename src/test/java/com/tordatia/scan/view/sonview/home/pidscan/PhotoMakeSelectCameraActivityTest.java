/*
 * Tests the photo type selection screen and its camera preview. Each test builds the activity
 * through start, which also runs the main looper so posted work is done, then drives taps,
 * permission results and the preview's surface listener. Cameras are added to Robolectric's
 * CameraManager with three output sizes and a flash. Private fields such as mCameraDevice,
 * photoSize and stateCallback are read by reflection to see which device is open and what size was
 * chosen. Routing checks cover which screen and extras the make button starts, depending on
 * sign-in, membership and the selected type.
 */
package com.tordatia.scan.view.sonview.home.pidscan;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.tordatia.scan.TestUtil.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.view.main.fragment.CameraCommonActivity;
import com.tordatia.scan.view.main.fragment.CameraSfzActivity;
import com.tordatia.scan.view.main.fragment.CameraYhkActivity;
import com.tordatia.scan.view.main.fragment.camera.AutoFitTextureView;
import com.tordatia.scan.view.sonview.my.MembersActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoMakeSelectCameraActivityTest {

    /**
     * The application is shared by the helpers for granting permissions, reaching the camera
     * service and reading the content resolver's inserts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsSevenTypesAndTapSelectsOne() {
        PhotoMakeSelectCameraActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rcy_pid);
        // Seven types are listed, and row 0 starts selected, as its checked icon shows.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("身份证", ((TextView) row(list, 0).findViewById(R.id.nametext)).getText().toString());
        assertEquals(R.drawable.ps_icon_sfz_chk, icon(row(list, 0)));
        assertEquals(R.drawable.ps_icon_hz, icon(row(list, 1)));

        // Tapping row 1 moves the checked icon to it, unchecks row 0 and swaps the large preview
        // image.
        row(list, 1).performClick();
        idle();
        assertEquals(R.drawable.ps_icon_hz_chk, icon(row(list, 1)));
        assertEquals(R.drawable.ps_icon_sfz, icon(row(list, 0)));
        ImageView preview = activity.findViewById(R.id.iv_preview_big);
        assertEquals(R.drawable.icon_preview_hz, shadowOf(preview.getDrawable()).getCreatedFromResId());

        // The close button finishes the activity.
        activity.findViewById(R.id.imgclose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void makeRoutesBySignInMembershipAndType() {
        PhotoMakeSelectCameraActivity activity = start();
        View make = activity.findViewById(R.id.txtv_make);
        RecyclerView list = activity.findViewById(R.id.rcy_pid);

        // Without sign-in, make opens the login screen with the sign-in toast. signIn(false) leads
        // to the members screen, and only signIn(true) reaches a camera screen.
        make.performClick();
        idle();
        assertEquals(OneKeyLoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        signIn(false);
        make.performClick();
        idle();
        assertEquals(MembersActivity.class.getName(), next(activity).getComponent().getClassName());

        signIn(true);
        make.performClick();
        idle();
        // With the default row 0 selected, make opens CameraSfzActivity with pid type 1.
        assertCamera(next(activity), CameraSfzActivity.class, 1);

        // Row 4 routes to CameraYhkActivity with type 6, and row 1 to CameraCommonActivity with
        // type 4.
        row(list, 4).performClick();
        idle();
        make.performClick();
        idle();
        assertCamera(next(activity), CameraYhkActivity.class, 6);

        row(list, 1).performClick();
        idle();
        make.performClick();
        idle();
        assertCamera(next(activity), CameraCommonActivity.class, 4);
    }

    @Test
    public void previewOpensBackCameraSizedFromLargestOutput() {
        // Permissions are granted before start, so the surface callback opens the camera at once
        // instead of asking.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        PhotoMakeSelectCameraActivity activity = start();
        textureAvailable(activity);

        CameraDevice device = ReflectionHelpers.getField(activity, "mCameraDevice");
        assertEquals("0", device.getId());
        Size photoSize = ReflectionHelpers.getField(activity, "photoSize");
        // The outputs are 1920x1080, 4032x3024 and 640x480. The largest, 4032x3024, is 4:3, and
        // the chosen 1440x1080 keeps that ratio, so the 16:9 size is not used.
        assertEquals(new Size(1440, 1080), photoSize);
        // Portrait display: the view is given height:width, i.e. 1080:1440.
        AutoFitTextureView preview = activity.findViewById(R.id.preview_view);
        // The view is measured with an exact 1440x1440. Keeping the 1080:1440 ratio, it ends up
        // 1080 wide and 1440 high.
        int spec = View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY);
        preview.measure(spec, spec);
        assertEquals(1080, preview.getMeasuredWidth());
        assertEquals(1440, preview.getMeasuredHeight());
    }

    @Test
    public void previewWithoutPermissionAsksThenDenialOffersSettings() {
        PhotoMakeSelectCameraActivity activity = start();
        textureAvailable(activity);

        // Without permissions, the surface callback requests storage read, storage write and
        // camera together with request code 2001.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2001, request.requestCode);
        String[] perms = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA};
        assertArrayEquals(perms, request.requestedPermissions);

        int denied = PackageManager.PERMISSION_DENIED;
        // When all three are denied, the EasyPermissions library's settings dialog is started as
        // an activity.
        activity.onRequestPermissionsResult(2001, perms, new int[]{denied, denied, denied});
        idle();
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity",
                next(activity).getComponent().getClassName());
    }

    @Test
    public void cameraOpenedAgainAfterGrantKeepsTheNewerDevice() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        PhotoMakeSelectCameraActivity activity = start();
        textureAvailable(activity);
        // The permissions are granted only after the request, and the result is then delivered, so
        // the camera opens from the grant path.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(2001, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA},
                new int[]{granted, granted, granted});
        idle();
        CameraDevice first = ReflectionHelpers.getField(activity, "mCameraDevice");
        // what onResume's init does when the texture is still there
        textureAvailable(activity);
        CameraDevice second = ReflectionHelpers.getField(activity, "mCameraDevice");
        assertNotSame(first, second);
        // the camera service then drops the older device
        CameraDevice.StateCallback callback = ReflectionHelpers.getField(activity, "stateCallback");
        // The older device's disconnect must not clear the field that now holds the newer device.
        callback.onDisconnected(first);
        assertSame(second, ReflectionHelpers.getField(activity, "mCameraDevice"));
    }

    @Test
    public void flashlightSwitchesTorchOfBackCameraWithFlash() {
        // A front camera with a flash comes first; the torch must go to the back one.
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        PhotoMakeSelectCameraActivity activity = start();

        // The torch for camera "0", the back one, is switched on and then off.
        activity.setFlashlight(true);
        assertTrue(shadowOf(cameraManager()).getTorchMode("0"));
        activity.setFlashlight(false);
        assertFalse(shadowOf(cameraManager()).getTorchMode("0"));
    }

    @Test
    public void getdownurlInsertsTimestampedJpegIntoMediaStore() {
        PhotoMakeSelectCameraActivity activity = start();
        // getdownurl makes exactly one insert into the external images table. The insert has a
        // 14-digit display name ending in .jpg and a date taken, and the returned uri lies under
        // that table.
        Uri uri = activity.getdownurl(app);

        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("\\d{14}\\.jpg"));
        assertTrue(values.containsKey(MediaStore.MediaColumns.DATE_TAKEN));
    }

    /**
     * setup() runs create, start and resume, and idle then runs the tasks those steps posted to
     * the main looper.
     */
    private PhotoMakeSelectCameraActivity start() {
        PhotoMakeSelectCameraActivity activity =
                Robolectric.buildActivity(PhotoMakeSelectCameraActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Robolectric's TextureView never gets a surface, so hand the view's listener one. */
    private void textureAvailable(PhotoMakeSelectCameraActivity activity) {
        AutoFitTextureView preview = activity.findViewById(R.id.preview_view);
        // A 1080x1440 surface is handed to the view's own listener, the same way the system would
        // deliver one.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        idle();
    }

    private void addCamera(String id, int facing) {
        // Every added camera gets the same three output sizes and an available flash. Only the
        // facing differs.
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(chars).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(new Size(1920, 1080))
                        .addOutputSize(new Size(4032, 3024))
                        .addOutputSize(new Size(640, 480))
                        .build());
        shadowOf(chars).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(chars).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager()).addCamera(id, chars);
    }

    private CameraManager cameraManager() {
        return (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Missing extras read as -1, so an intent without the action type or pid type fails the
     * checks.
     */
    private static void assertCamera(Intent intent, Class<?> screen, int pidType) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(CameraCommonActivity.VALUE_ACTION_PID_SCAN,
                intent.getIntExtra(CameraCommonActivity.PARAM_ACTION_TYPE, -1));
        assertEquals(pidType, intent.getIntExtra(CameraCommonActivity.PARAM_PID_TYPE, -1));
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int icon(View row) {
        ImageView icon = row.findViewById(R.id.appicon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Intent next(PhotoMakeSelectCameraActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Runs every task due on the main looper, so clicks that post their work have taken effect
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
