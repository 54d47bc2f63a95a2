/*
 * This activity shows a live back-camera preview behind a horizontal list of document kinds. The
 * "make" button opens a capture screen for the selected kind, after login and membership checks.
 * onCreate reads the action and document type from the launch intent and builds a title; init
 * fills the list and starts Camera2, either at once or when the TextureView's surface becomes
 * available. initCamera2 checks permissions, sizes the preview from the largest output size and
 * opens the camera; onOpened then calls takePreview, which creates one session holding both the
 * preview surface and a JPEG ImageReader. A captured JPEG is rotated, saved and sent to cropping
 * or image preview, and gallery and crop results are routed in onActivityResult; rest releases the
 * camera on pause, destroy and surface loss, and onResume runs init again.
 */
package com.tordatia.scan.view.sonview.home.pidscan;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.adapter.PidAdapter;
import com.tordatia.scan.entity.PidEntity;
import com.tordatia.scan.utils.AppUtils;
import com.tordatia.scan.utils.DateUtil;
import com.tordatia.scan.utils.FileUtils;
import com.tordatia.scan.utils.SDCardUtil;
import com.tordatia.scan.utils.SharedUtil;
import com.tordatia.scan.utils.StringUtil;
import com.tordatia.scan.view.main.fragment.CameraCommonActivity;
import com.tordatia.scan.view.main.fragment.CameraSfzActivity;
import com.tordatia.scan.view.main.fragment.CameraYhkActivity;
import com.tordatia.scan.view.main.fragment.camera.AutoFitTextureView;
import com.tordatia.scan.view.sonview.home.imageprocess.PicturePreviewActivity;
import com.tordatia.scan.view.sonview.home.trans.PictureTransActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;
import com.tordatia.scan.view.sonview.tool.CompressPreviewActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that onRequestPermissionsResult can pass grant
 * and deny outcomes back to onPermissionsGranted and onPermissionsDenied.
 */
public class PhotoMakeSelectCameraActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks{

    private static String TAG = "print";


    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(0, 180 );
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }
    private static final SparseIntArray ORIENTATIONS1 = new SparseIntArray();
    static {
        ORIENTATIONS1.append(0, 180);
        ORIENTATIONS1.append(1, 90);
        ORIENTATIONS1.append(2, 180);
        ORIENTATIONS1.append(3, 270);
    }
    /**
     * Shows the document kinds built in init; an item click stores the clicked entry in pidEntity
     * and swaps the large preview image.
     */
    PidAdapter adapter;

    private TextView txtvMake;
    private RecyclerView recyView;

    /**================相机权限=请求码===================**/
    String mFlashCameraId;
    /**
     * initCamera2 sets this view's aspect ratio and configureTransform sets its matrix; its
     * SurfaceTexture is the preview target in takePreview.
     */
    AutoFitTextureView previewView;
    Surface previewSurface;
    /**
     * initCamera2 goes on only when all three permissions are held; otherwise it requests all
     * three under REQUEST_CODE_CAMERA.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private final int REQUEST_CODE_CAMERA = 2001;
    /**
     * Request code for the Matisse picker started by callGallery; its result is handled in
     * onActivityResult.
     */
    private static final int REQUEST_GALLERY = 101;
    /**
     * Request code for the system crop activity started by crop; on success the cropped image is
     * in mCropImageFile.
     */
    private static final int REQUEST_CROP = 102;
    public static String PARAM_ACTION_TYPE = "action_type";
    public static String PARAM_PID_TYPE = "pid_type";
    public static int VALUE_ACTION_CAPTURE_TRANS = 100; // 拍照翻译接入
    public static int VALUE_ACTION_FILE_SCAN = 101;     // 文件扫描接入
    public static int VALUE_ACTION_PID_SCAN = 102;     // 证件扫描接入
    public static int VALUE_ACTION_PIC_PROGRESS = 103;     // 图片处理接入
    /**
     * Compared against the VALUE_ACTION_* constants in onActivityResult and in the image listener
     * to decide where a picture goes next.
     */
    private int mActionType = 0;    // 标示操作类型， 由启动参数决定
    /**
     * Types 1, 3 and 6 are handled as two-image documents in callGallery and onActivityResult;
     * every other type uses one image.
     */
    private int mPidType = 0;
    private String mTitle = "证件扫描";           // 标题， 如果是文件类型扫描使用的是此标题

    /**
     * crop assigns a new file here before it launches the crop activity, and the REQUEST_CROP
     * branch reads it; if the crop is not accepted, the file is deleted.
     */
    private File mCropImageFile;                         // 裁剪的文件

    /**
     * In the two-image crop flow, an empty firstImagePath means the next cropped result becomes
     * the first image, and an empty secImagePath means the flow waits for a second crop.
     */
    private String firstImagePath = "", secImagePath = "";


    /**
     * A value of 1 picks camera "0" and rotates captured JPEGs by +90 degrees; any other value
     * picks camera "1" and rotates by -90.
     */
    int type = 1;
    /**================相机=============**/
    private CameraManager mCameraManager;               //摄像头管理器
    private String mCameraID;                           //摄像头Id 0 为后  1 为前
    /**
     * initCamera2 sets this to a derived width by a fixed height of 1080. The ImageReader, the
     * preview buffer size, the view aspect ratio and configureTransform all read it.
     */
    private Size photoSize;
    /**
     * Runs on the "Camera2" HandlerThread made in initCamera2. It carries session callbacks, the
     * repeating preview request and still captures; rest quits its looper.
     */
    private Handler childHandler;                       // 相机处理事件
    /**
     * Bound to the main looper, so openCamera state callbacks and image-available callbacks run on
     * the UI thread and can touch views directly.
     */
    private Handler mainHandler;
    private ImageReader mImageReader;                   //图片读取器
    private CameraCaptureSession mCameraCaptureSession;
    private CameraDevice mCameraDevice;
    /**
     * takePreview creates this builder with the preview surface as target, and onConfigured
     * completes it with continuous autofocus before it starts repeating.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private ImageView iv_show;

    private ImageView ivPreviewBig;
    /**
     * The document kind the make button acts on. init sets it to the first list entry, and item
     * clicks replace it.
     */
    private PidEntity pidEntity;
    /**
     * Read in initCamera2 to choose whether the aspect ratio passed to previewView is width:height
     * or the swapped pair.
     */
    int displayRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_make_select);

        Window window = getWindow();
        // On Lollipop and later, content is laid out under a transparent status bar; on older
        // versions the translucent flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById( R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyView = findViewById(R.id.rcy_pid);
        ivPreviewBig = findViewById(R.id.iv_preview_big);
        txtvMake = findViewById(R.id.txtv_make);
        // A horizontal strip, so the document kinds scroll sideways above the preview.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyView.setLayoutManager(linearLayoutManager);
        adapter = new PidAdapter(this);
        recyView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PidAdapter.OnItemClickListener() {
            @Override
            public void onClick(PidEntity dataBean) {
                Log.d(TAG, "adapter.setOnItemClickListener.dataBean : "+dataBean.name);
                // Remembering the entry here is what makes the make button launch the matching
                // capture screen.
                pidEntity = dataBean;

                ivPreviewBig.setImageResource(dataBean.previewDrawableId);
            }
        });
        // initView must run here for two reasons. It assigns mCameraManager, which getCameraId
        // below needs, and it calls init, which needs the adapter created just above.
        initView();
        /*************************************************************/
        Intent intent = getIntent();
        // A missing action extra falls back to capture-and-translate.
        mActionType = intent.getIntExtra(PARAM_ACTION_TYPE, VALUE_ACTION_CAPTURE_TRANS);
        if( mActionType == VALUE_ACTION_PID_SCAN){
            // For document scan, a missing type falls back to 1. The title is a type-specific
            // prefix joined to DateUtil's date name; unlisted types keep the default mTitle.
            mPidType = intent.getIntExtra(PARAM_PID_TYPE, 1);
            String date = DateUtil.getDateAsName();
            if( mPidType == 1)
                mTitle = "身份证_"+date;
            else if( mPidType == 5)
                mTitle = "房产证_"+date;
            else if( mPidType == 2)
                mTitle = "户口本_"+date;
            else if( mPidType == 4)
                mTitle = "护照_"+date;
            else if( mPidType == 3)
                mTitle = "户口本拼接_"+date;
            else if( mPidType == 6)
                mTitle = "银行卡_"+date;
            else if( mPidType == 7)
                mTitle = "营业执照_"+date;
        }
        else if( mActionType == VALUE_ACTION_PIC_PROGRESS){
            // For image processing, a missing type falls back to 10002; this value is later sent
            // to PicturePreviewActivity as its action type.
            mPidType = intent.getIntExtra(PARAM_PID_TYPE, 10002);
        }
        Log.d(TAG, "mActionType : "+mActionType+" , mTitle : "+mTitle+", mPidType: "+mPidType);
        try {
            // mFlashCameraId stays null when no back camera has a flash; setFlashlight then
            // does nothing. Preview uses mCameraID, not this value.
            mFlashCameraId = getCameraId();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // The capture screen is chosen from pidEntity.pidType: type 1 uses CameraSfzActivity, type
        // 6 uses CameraYhkActivity, and any other type uses CameraCommonActivity. Each receives
        // the document-scan action and the selected type.
        txtvMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null stored userID counts as not logged in: the login screen opens and the
                // click ends there.
                if( SharedUtil.getString("userID")==null){
                    
                    startActivity(new Intent(PhotoMakeSelectCameraActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(PhotoMakeSelectCameraActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When the membership check fails, the click ends without starting a capture
                // screen.
                if (!AppUtils.checkLoginAndMember(PhotoMakeSelectCameraActivity.this)){
                    return ;
                }
                Log.d(TAG, "txtvMake.setOnClickListener.pidEntity.pidType : "+ pidEntity.pidType +" , pidEntity : "+pidEntity.name);
                Intent intent = new Intent(PhotoMakeSelectCameraActivity.this, CameraCommonActivity.class);
                if( pidEntity.pidType == 1) {
                    intent = new Intent(PhotoMakeSelectCameraActivity.this, CameraSfzActivity.class);
                }
                else if( pidEntity.pidType == 6) {
                    intent = new Intent(PhotoMakeSelectCameraActivity.this, CameraYhkActivity.class);
                }
                intent.putExtra( CameraCommonActivity.PARAM_ACTION_TYPE ,  CameraCommonActivity.VALUE_ACTION_PID_SCAN);
                intent.putExtra( CameraCommonActivity.PARAM_PID_TYPE ,  pidEntity.pidType);
                startActivity( intent);
            }
        });

    }


    /**
     * 获得有闪光灯的摄像头的id
     *
     * @return 有闪光灯的摄像头的id
     */
    private String getCameraId() throws CameraAccessException {
        // Walks the IDs in the order CameraManager lists them and returns the first back-facing
        // camera that reports a flash, or null if none does. The null checks are needed because a
        // characteristic may be absent, and unboxing a null Boolean or Integer would throw.
        for (String cameraId : mCameraManager.getCameraIdList()) {

            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
            //检查是否有闪光灯
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

            if (flashAvailable != null && flashAvailable &&
                    facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return cameraId;
            }
        }
        return null;
    }

    /**
     * 开关闪光灯
     * @param isChecked 是否打开闪光灯
     */
    public void setFlashlight(boolean isChecked) {
        // Locking on the activity makes concurrent toggles run one at a time. A
        // CameraAccessException from setTorchMode is dropped, so the torch state stays as it was.
        synchronized (this) {
            if (mFlashCameraId == null) {
                return;
            }
            try {
                mCameraManager.setTorchMode(mFlashCameraId, isChecked);
            } catch (CameraAccessException ignored) {

            }
        }
    }

    /**
     * Builds a matrix for the preview TextureView from the current display rotation. It returns
     * early if the view or photoSize is missing, for example when the surface size changes before
     * initCamera2 has set photoSize. At ROTATION_0 the matrix stays identity.
     */
    private void configureTransform( int viewWidth, int viewHeight) {
        if (null == previewView || null == photoSize ) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle uses photoSize with width and height swapped, then in landscape it
        // is centred on the view before the rect-to-rect mapping.
        RectF bufferRect = new RectF(0, 0, photoSize.getHeight(), photoSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger of the two ratios makes the preview fill the view. For example, a
            // 2400x1080 view with a 1920x1080 photoSize gives max(1080/1080, 2400/1920) = 1.25.
            float scale = Math
                    .max((float) viewHeight / photoSize.getHeight(), (float) viewWidth / photoSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // Rotation values 1 and 3 give 90*(1-2) = -90 degrees for ROTATION_90 and 90*(3-2) =
            // +90 degrees for ROTATION_270.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }else if( Surface.ROTATION_180 == rotation){
            // Upside-down display: the preview is only turned by half a turn around the view
            // centre, with no scaling.
            matrix.postRotate(180, centerX, centerY);
        }

        previewView.setTransform(matrix);
    }

    /**
     * Returns the SurfaceTexture output sizes of mCameraID, largest area first, or null on
     * CameraAccessException, which initCamera2 reports as a failure to open the camera.
     */
    public List<Size> getCameraOutputSizes() {
        try {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mCameraID);
            StreamConfigurationMap streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            List<Size> sizes = Arrays.asList(streamConfigurationMap.getOutputSizes(SurfaceTexture.class));
            // 按面积从大到小排列
            Collections.sort(sizes, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    // Orders by area, smallest first; the reverse below turns this into largest
                    // first. For example, 4000x3000 (12,000,000) ends up before 1920x1080
                    // (2,073,600).
                    return lhs.getWidth() * lhs.getHeight() - rhs.getWidth() * rhs.getHeight();
                }
            });
            Collections.reverse(sizes);
            return sizes;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initView() {
        //获取camera服务
        mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        previewView = findViewById(R.id.preview_view);

        init();
    }

    /**
     * Runs from onCreate through initView and again from every onResume. Each run rebuilds the
     * list, selects its first entry again, and either opens the camera or waits for the surface.
     */
    public void init() {
        Log.d(TAG, "init ... ");
        List<PidEntity> datas = new ArrayList<>();

        datas.add(new PidEntity("身份证", 1, true, R.drawable.ps_icon_sfz, R.drawable.ps_icon_sfz_chk,
                R.drawable.icon_preview_sfz));

        datas.add(new PidEntity("护照", 4, false, R.drawable.ps_icon_hz, R.drawable.ps_icon_hz_chk,
                R.drawable.icon_preview_hz));

        datas.add(new PidEntity("户口本", 2, false, R.drawable.ps_icon_hkb, R.drawable.ps_icon_hkb,
                R.drawable.icon_preview_hkb));

        datas.add(new PidEntity("户口本拼接", 3,  false, R.drawable.ps_icon_hkbpj, R.drawable.ps_icon_hkbpj_chk,
                R.drawable.icon_preview_hkbpj));

        datas.add(new PidEntity("银行卡", 6, false, R.drawable.ps_icon_yhk, R.drawable.ps_icon_yhk_chk,
                R.drawable.icon_preview_yhk));

        datas.add(new PidEntity("营业执照", 7, false, R.drawable.ps_icon_yyzz, R.drawable.ps_icon_yyzz_chk,
                R.drawable.icon_preview_yyzz));

        datas.add(new PidEntity("房产证", 5,  false, R.drawable.ps_icon_fcz, R.drawable.ps_icon_fcz_chk,
                R.drawable.icon_preview_fcz));
        // Resetting here means that after each resume the make button acts on the first entry
        // again until another item is clicked.
        pidEntity = datas.get(0);
        adapter.setDatas( datas);
        // After a pause the surface usually still exists, so the camera can reopen at once. On
        // first launch the surface may not exist yet, and the listener opens the camera when it
        // becomes available; a later init replaces any earlier listener.
        if (previewView.isAvailable()) {
            initCamera2();
        } else {
            previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    Log.d(TAG, "onSurfaceTextureAvailable ... ");
                    initCamera2();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    // Re-applies the preview matrix for the new view size.
                    configureTransform(width, height);
                    Log.d(TAG, "onSurfaceTextureSizeChanged ... ");
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    // The camera loses its output surface here, so the device, session, reader and
                    // thread are released before the texture is freed.
                    rest();
                    Log.d(TAG, "onSurfaceTextureDestroyed ... ");
                    // Returning true lets the TextureView release the SurfaceTexture.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    Log.d(TAG, "onSurfaceTextureUpdated ... ");
                }
            });

        }
    }

    /**
     * Closes the device before the session and nulls both, then closes the image reader and stops
     * the camera thread that initCamera2 made, so repeated calls are harmless. It runs from
     * onPause, onDestroy and when the texture is destroyed; initCamera2 makes them anew.
     */
    public void rest(){
        Log.d(TAG, "rest..." );
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
        }
        if (childHandler != null) {
            // quitSafely lets messages already due on the camera thread finish before the looper
            // stops.
            childHandler.getLooper().quitSafely();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume..." );
        // Reopens what onPause released. On first launch onCreate has already run init once, so
        // this is the second call.
        init();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera whenever the activity leaves the foreground; onResume opens it again
        // through init.
        rest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart..." );
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop..." );

    }

    /**
     * openCamera delivers these callbacks on mainHandler.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // The device must be stored before takePreview, which uses mCameraDevice to build the
            // request and session.
            mCameraDevice = camera;
            Log.d(TAG, "stateCallback.onOpened" );
            takePreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Only the device that was lost is closed; a newer one opened meanwhile stays.
            camera.close();
            if (camera == mCameraDevice) {
                mCameraDevice = null;
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // The failed device is closed and the user sees a toast; nothing here retries the
            // open.
            camera.close();
            Toast.makeText(PhotoMakeSelectCameraActivity.this,
                    "摄像头开启失败", Toast.LENGTH_SHORT).show();

        }
    };

    // 初始化相机预览，没有权限时先申请权限
    private void initCamera2() {
        Log.d(TAG, "initCamera2..." );
        // Without every permission in mPermissionList, the request at the bottom runs instead; a
        // later grant comes back through onPermissionsGranted, which calls this method again.
        if (EasyPermissions.hasPermissions(this, mPermissionList)) {
            if( type== 1) {
                mCameraID = "0";
            }
            else{
                mCameraID = "1";
            }
            Log.d("print",getClass().getSimpleName() + ">>>>-----initCamera2-------->" +  mCameraID);
            //获取摄像头支持的配置属性
            List<Size> outputSizeList = getCameraOutputSizes();
            if (outputSizeList == null) {
                Toast.makeText(this, "摄像头开启失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The first entry is the largest output size because getCameraOutputSizes sorts by
            // area, largest first.
            Size first = outputSizeList.get(0);
            // 按最大输出尺寸的宽高比换算出高为1080时的宽
            BigDecimal orignal =  new BigDecimal("1080");
            BigDecimal b1 =  new BigDecimal(first.getHeight());
            BigDecimal b2 =  new BigDecimal(first.getWidth());
            BigDecimal  bb = b2.multiply(orignal);
            // Width is set to the largest size's width times 1080, divided by its height, rounded
            // half-up to a whole number. For example, a largest size of 4000x2250 gives
            // 4000*1080/2250 = 1920, so photoSize becomes 1920x1080.
            BigDecimal  bx = bb.divide(b1,0, BigDecimal.ROUND_HALF_UP);

            String wd = bx.toString();
            Log.d("print",getClass().getSimpleName() + ">>>>------------->" + wd);

            photoSize = new  Size( Integer.parseInt(wd), 1080);
            Log.d("print",getClass().getSimpleName() + ">>>>--------宽高----->" + photoSize.getWidth() +" "+ photoSize.getHeight());

            // Each call starts a new camera thread; rest quits the previous one through
            // childHandler's looper.
            HandlerThread handlerThread = new HandlerThread("Camera2");
            handlerThread.start();
            //获取Handler
            childHandler = new Handler(handlerThread.getLooper());
            mainHandler = new Handler(getMainLooper());
            //获得ImageReader
            mImageReader = ImageReader.newInstance(photoSize.getWidth(), photoSize.getHeight(), ImageFormat.JPEG, 1);
            //ImageReader 图片可用的回调处理
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    Log.d("print",  "ActivityCompat.mCameraManager.onImageAvailable ... ");
                    // Closing the device as soon as a shot arrives stops the preview before the
                    // image is processed.
                    mCameraDevice.close();
                    iv_show.setVisibility(View.VISIBLE);
                    //获取捕获的照片数据
                    Image image = imageReader.acquireNextImage();
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    //生成相应的Bitmap
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Matrix matrix = new Matrix();
                    // The rotation follows the same type switch that chose the camera ID: +90
                    // degrees for camera "0", -90 otherwise.
                    if( type== 1) {
                        matrix.setRotate(90);
                    }
                    else{
                        matrix.setRotate(-90);
                    }

                    // Copies the decoded JPEG through the rotation matrix. With filtering on, the
                    // rotated bitmap is smoothed.
                    Bitmap  bShow =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if ( bShow != null ){
                        String path = SDCardUtil.savePhotoToAPP(bShow, PhotoMakeSelectCameraActivity.this, true);

                        // Image processing skips cropping: the saved file opens straight in the
                        // picture preview and this activity finishes. Every other action goes
                        // through crop.
                        if ( mActionType == VALUE_ACTION_PIC_PROGRESS ) {
                            // 保存图片后跳转预览图片页面
                            Intent intent = new Intent(PhotoMakeSelectCameraActivity.this, PicturePreviewActivity.class);
                            intent.putExtra(PicturePreviewActivity.PARMA_FILE_PATH, path);
                            intent.putExtra(PicturePreviewActivity.PARMA_ACTION_TYPE, mPidType);
                            startActivity( intent );
                            finish();
                            return ;
                        }
                        crop( path );
                    }

                }
            }, mainHandler);
            // If the display is turned to landscape, the aspect ratio is width:height of
            // photoSize; in portrait the pair is swapped to match the upright view.
            displayRotation = getWindowManager().getDefaultDisplay().getOrientation();
            if (displayRotation != Surface.ROTATION_0 && displayRotation != Surface.ROTATION_180) {
                previewView.setAspectRation(photoSize.getWidth(), photoSize.getHeight());
            } else {
                previewView.setAspectRation(photoSize.getHeight(), photoSize.getWidth() );
            }
            configureTransform( previewView.getWidth(),  previewView.getHeight());
            try {
                Log.d("print",  "initCamera2 ..." );
                // openCamera needs the CAMERA permission at the moment of the call; if it has been
                // revoked since the check above, the method returns without opening.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Log.d("print",  "ActivityCompat.checkSelfPermission return ! ");
                    return;
                }
                //打开相机，第一个参数指示打开哪个摄像头，第二个参数stateCallback为相机的状态回调接口，第三个参数用于指定Handler
                Log.d("print",  "ActivityCompat.mCameraManager.openCamera... ");
                // The result arrives in stateCallback on the main thread; onOpened then starts the
                // preview.
                mCameraManager.openCamera( mCameraID, stateCallback, mainHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                Log.d("print",  "ActivityCompat.mCameraManager.CameraAccessException : "+e.getLocalizedMessage());
            }

        } else {
            EasyPermissions.requestPermissions(this, "需要授权才能访问摄像头", REQUEST_CODE_CAMERA, mPermissionList);
        }
        return ;
    }

    /**
     * Builds the preview request and a capture session that holds both the preview surface and the
     * ImageReader surface, since a session can only send output to surfaces it was created with.
     */
    private void takePreview() {
        try {
            Log.d(TAG,  "takePreview ... ");
            //创建预览需要的CaptureRequest.Builder
            SurfaceTexture surfaceTexture = previewView.getSurfaceTexture();
            // The texture can already be gone if onOpened arrives after the view was destroyed;
            // the method then stops without a session.
            if( surfaceTexture == null){
                Log.d(TAG,  "surfaceTexture is null return !!! ");
                return ;
            }
            // The buffer is set to photoSize so the preview frames share the aspect ratio of the
            // JPEG reader.
            surfaceTexture.setDefaultBufferSize(photoSize.getWidth(), photoSize.getHeight());
            previewSurface = new Surface(surfaceTexture);

            previewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            //将SurfaceView的surface作为CaptureRequest.Builder的目标
            previewRequestBuilder.addTarget(previewSurface);
            //创建相机捕获会话，第一个参数是捕获数据的输出Surface列表，第二个参数是CameraCaptureSession的状态回调接口，当它创建好后会回调onConfigured方法，第三个参数用来确定Callback在哪个线程执行，为null的话就在当前线程执行
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // rest may have closed and cleared the device while the session was still
                    // being configured; in that case the session is not stored or started.
                    if (null == mCameraDevice) {
                        return;
                    }
                    mCameraCaptureSession = session;

                    Log.d(TAG,  "mCameraDevice.onConfigured !!! ");
                    try {
                        // Continuous-picture autofocus keeps the preview focused without a
                        // separate trigger request.
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest
                                .CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        CaptureRequest previewRequest = previewRequestBuilder.build();
                        //设置预览时连续捕获图像数据
                        mCameraCaptureSession.setRepeatingRequest(previewRequest, null, childHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                     // Configuration failure shows a toast only; no preview runs until init opens
                     // the camera again.
                     Toast.makeText(PhotoMakeSelectCameraActivity.this, "配置失败", Toast.LENGTH_SHORT).show();

                }
            }, childHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Uri> mSelected;
        switch ( requestCode ){
            // Matisse returns the chosen Uris under "extra_result_selection". Each branch converts
            // them to file paths with SDCardUtil.getphonepath before opening the next screen.
            case REQUEST_GALLERY:

                if (resultCode == RESULT_OK && data != null) {
                    if( mActionType == VALUE_ACTION_PID_SCAN){
                        // Single-image document types accept exactly one selection and open the
                        // one-image preview with the title.
                        if( mPidType != 1 && mPidType != 3 && mPidType != 6) {
                            mSelected = data.getParcelableArrayListExtra("extra_result_selection");
                            Log.d(TAG, "mSelected.size ： " + mSelected.size());
                            if ( mSelected != null && mSelected.size() == 1) {
                                firstImagePath = SDCardUtil.getphonepath(this, mSelected.get(0));
                                Log.d(TAG, "firstImagePath ： " + firstImagePath);
                                Intent intent = new Intent(PhotoMakeSelectCameraActivity.this, PidPreviewOneActivity.class);
                                intent.putExtra(PidPreviewOneActivity.PARAM_FILE_APTH, firstImagePath);
                                intent.putExtra(PidPreviewOneActivity.PARAM_TITLE, mTitle);
                                startActivity(intent);
                            }

                        }
                        else {
                            // Two-image types 1, 3 and 6 need exactly two images. One image shows
                            // a warning, and two open the two-image preview in the order they were
                            // picked.
                            mSelected = data.getParcelableArrayListExtra("extra_result_selection");
                            Log.d("OnActivityResult ", "mSelected.size : "+mSelected.size());
                            if( mSelected == null || mSelected.size()==1){
                                Toast.makeText(PhotoMakeSelectCameraActivity.this, "必须要两张图片", Toast.LENGTH_SHORT).show();
                            }
                            else if( mSelected.size() == 2){
                                firstImagePath = SDCardUtil.getphonepath(this, mSelected.get(0));
                                secImagePath = SDCardUtil.getphonepath(this, mSelected.get(1));
                                Intent intent = new Intent(this, PidPreviewTwoActivity.class);
                                intent.putExtra(PidPreviewTwoActivity.PARAM_FILE_APTH, firstImagePath);
                                intent.putExtra(PidPreviewTwoActivity.PARAM_FILE_APTH2, secImagePath);
                                intent.putExtra(PidPreviewTwoActivity.PARAM_TITLE, mTitle);
                                startActivity(intent);
                            }
                        }

                    }
                    else if( mActionType == VALUE_ACTION_CAPTURE_TRANS ) {
                        // Capture-and-translate sends the one chosen image straight to the
                        // translation screen, without cropping.
                        mSelected = data.getParcelableArrayListExtra("extra_result_selection");
                        Log.d(TAG, "mSelected.size ： " + mSelected.size());
                        if ( mSelected != null && mSelected.size() == 1) {

                            firstImagePath = SDCardUtil.getphonepath(this, mSelected.get(0));

                            Intent intent = new Intent(PhotoMakeSelectCameraActivity.this, PictureTransActivity.class);
                            intent.putExtra(PictureTransActivity.PARAM_FILE_PATH, firstImagePath);
                            startActivity(intent);
                        }
                    }
                    else if( mActionType == VALUE_ACTION_FILE_SCAN ) {
                        mSelected = data.getParcelableArrayListExtra("extra_result_selection");
                        Log.d(TAG, "mSelected.size ： " + mSelected.size());
                        if ( mSelected != null && mSelected.size() == 1) {

                            firstImagePath = SDCardUtil.getphonepath(this, mSelected.get(0));

                            // File scan crops the image first; the REQUEST_CROP branch then opens
                            // the compress preview.
                            crop( firstImagePath );

                        }
                    }
                    else if( mActionType == VALUE_ACTION_PIC_PROGRESS ){
                        // 跳转预览图片页面
                        mSelected = data.getParcelableArrayListExtra("extra_result_selection");
                        // Image processing takes the first selected image and passes mPidType as
                        // the preview's action type.
                        firstImagePath = SDCardUtil.getphonepath(this, mSelected.get(0));
                        Intent intent = new Intent(PhotoMakeSelectCameraActivity.this, PicturePreviewActivity.class);
                        intent.putExtra(PicturePreviewActivity.PARMA_FILE_PATH, firstImagePath);
                        intent.putExtra(PicturePreviewActivity.PARMA_ACTION_TYPE, mPidType);
                        startActivity( intent );
                    }
                    Log.d(TAG, "onActivityResult.mActionType : "+mActionType);

                }
                break;
            case REQUEST_CROP:
                if( resultCode == RESULT_OK ){
                    Log.d(TAG, ">>>>------裁剪成功------->" + mCropImageFile.getPath()+" , mActionType : "+mActionType);

                    // The crop activity wrote its output to mCropImageFile, so the path comes from
                    // that file and not from the returned Intent.
                    String rePath = mCropImageFile.getPath();
                    Intent intent = null;
                    try {
                        if (mActionType == VALUE_ACTION_CAPTURE_TRANS) {
                            Log.d(TAG, ">>>>------REQUEST_CROP.VALUE_ACTION_CAPTURE_TRANS------->");
                            intent = new Intent(PhotoMakeSelectCameraActivity.this, PictureTransActivity.class);
                            intent.putExtra(PictureTransActivity.PARAM_FILE_PATH, rePath);
                        } else if (mActionType == VALUE_ACTION_FILE_SCAN) {
                            intent = new Intent(PhotoMakeSelectCameraActivity.this, CompressPreviewActivity.class);
                            intent.putExtra(CompressPreviewActivity.PARAM_FILE_APTH, rePath);
                            Log.d(TAG, ">>>>------REQUEST_CROP.VALUE_ACTION_FILE_SCAN------->");
                        } else if (mActionType == VALUE_ACTION_PID_SCAN) {
                            // For two-image types, the first accepted crop fills firstImagePath
                            // and the method returns to wait for another. The second crop fills
                            // secImagePath and opens the two-image preview with both paths and the
                            // title.
                            if (mPidType == 1 || mPidType == 3 || mPidType == 6) {

                                if (StringUtil.isEmpty(firstImagePath)) {
                                    firstImagePath = rePath;
                                } else {
                                    secImagePath = rePath;
                                }
                                Log.d(TAG, ">>>>------firstImagePath : " + firstImagePath);
                                Log.d(TAG, ">>>>------secImagePath : " + secImagePath);
                                if (StringUtil.isEmpty(secImagePath)) {
                                    Log.d(TAG, "startActivity.twoIntent. 只拍了第一张, 继续拍第二张  ");
                                    return;
                                } else {
                                    Log.d(TAG, "startActivity.twoIntent.mTitle : " + mTitle);
                                    intent = new Intent(this, PidPreviewTwoActivity.class);
                                    intent.putExtra(PidPreviewTwoActivity.PARAM_FILE_APTH, firstImagePath);
                                    intent.putExtra(PidPreviewTwoActivity.PARAM_FILE_APTH2, secImagePath);
                                    intent.putExtra(PidPreviewTwoActivity.PARAM_TITLE, mTitle);
                                }

                            } else {
                                // Single-image types overwrite firstImagePath with each new crop
                                // and open the one-image preview.
                                firstImagePath = rePath;

                                intent = new Intent(this, PidPreviewOneActivity.class);
                                intent.putExtra(PidPreviewOneActivity.PARAM_FILE_APTH, firstImagePath);
                                intent.putExtra(PidPreviewOneActivity.PARAM_TITLE, mTitle);
                            }
                        }

                        startActivity( intent );

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, ">>>>------------->" + e.getLocalizedMessage());
                    }
                }
                else{
                    // A cancelled or failed crop removes the output file that crop prepared.
                    FileUtils.deleteSingleFile(mCropImageFile.getAbsolutePath());
                }
                break;
        }
    }


    private void takePicture() {
        Log.d(TAG, "takePicture ... ");
        // Both the session and the device are needed; if either was released by rest, no capture
        // is sent.
        if (mCameraCaptureSession == null) {
            Log.d("print",  getClass().getSimpleName() + ">>>>-----2-------->");
            return;
        }
        if( mCameraDevice == null) {
            Log.d("print",  getClass().getSimpleName() + ">>>>-----1-------->");
            return;

        }

        try {
            //创建拍照需要的CaptureRequest.Builder
            final CaptureRequest.Builder captureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            //将ImageReader的surface作为CaptureRequest.Builder的目标
            captureRequestBuilder.addTarget(mImageReader.getSurface());
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            //自动曝光
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            CaptureRequest captureRequest = captureRequestBuilder.build();
            // The JPEG reaches mImageReader, whose listener runs on mainHandler.
            mCameraCaptureSession.capture(captureRequest, null, childHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Log.d("print",  getClass().getSimpleName() + ">>>>-----1-------->"+e);
        }
    }

    /**
     * 裁剪
     */
    private void crop(String path ){
        // Each crop gets a fresh output file; storing it in the field lets onActivityResult find
        // or delete it later.
        mCropImageFile = new File( SDCardUtil.getPhotoFileName(this, false) );
        Log.d(TAG, ">>>>---准备裁剪---------->"+mCropImageFile.getPath());
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source image is passed as a content Uri built from its file path.
        intent.setDataAndType(FileUtils.getImageContentUri(PhotoMakeSelectCameraActivity.this, new File(path)), "image/*");
        //可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        // The aspect ratio is passed as 1 to 1.2, width to height, with the height value given as
        // a double.
        intent.putExtra("aspectY", 1.2);        // 这个是宽高比
        intent.putExtra("scale", true);
        //返回数据
        intent.putExtra("return-data", false);
        Uri uri = Uri.fromFile(mCropImageFile); //图片路径
        intent.putExtra("output", uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //不启用人脸识别
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Inserts a new external-images MediaStore row named from the current time as yyyyMMddHHmmss
     * plus ".jpg", and returns its Uri; ContentResolver.insert returns null if the row cannot be
     * created.
     */
    public Uri getdownurl(Context context){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String name = format.format(date);
        name = name + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }


    private void callGallery( ){
        // The selection limit is 2 for types 1, 3 and 6, and 1 otherwise. This matches the counts
        // onActivityResult expects for REQUEST_GALLERY.
        int count = (mPidType == 1 || mPidType == 3
                || mPidType == 6 ) ? 2 : 1;
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//只显示JPEG、PNG、GIF图片
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable( count )//最大可选择数量
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Zhihu)
                .imageEngine(new PicassoEngine())
                .capture(true)     //是否有拍照功能
                .captureStrategy(new CaptureStrategy(true, getApplicationContext().getPackageName() + ".provider"))
                .forResult(REQUEST_GALLERY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy  " );
        // Releases anything that was reopened after the last pause; rest skips any resource it
        // finds null.
        rest();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted.requestCode : "+REQUEST_CODE_CAMERA );
        // Only the camera request retries; initCamera2 checks the permissions again before it
        // opens the camera.
        if (requestCode == REQUEST_CODE_CAMERA) {
            initCamera2();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把授权结果交给 EasyPermissions，由它回调 onPermissionsGranted/onPermissionsDenied
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted.onPermissionsDenied : "+REQUEST_CODE_CAMERA );
        // After a camera permission refusal, a dialog offers to open the app's system settings so
        // the permission can be granted there.
        if (requestCode == REQUEST_CODE_CAMERA) {
            //跳转到授权界面
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取拍照权限，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .build()
                    .show();
        }
    }
}
