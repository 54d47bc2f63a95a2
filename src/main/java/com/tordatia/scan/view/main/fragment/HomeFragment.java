/*
 * Drives the home screen: an auto-turning banner of five local images and a grid of tool entries,
 * each of which opens a feature screen. Banner taps and tile taps first pass
 * AppUtils.checkLoginAndMember, then either open a screen directly or go through
 * getPermissionread. getPermissionread checks the storage read/write permissions: with them it
 * starts the feature at once, without them it requests them under a code that onPermissionsGranted
 * later maps back to the same start method. The fields value and value2 carry the
 * WordMergeActivity convert and filter types from a tap to startWordConvert, and mPendingClass
 * carries the target screen for code 12. onResume adjusts the membership badge from the stored
 * member flag.
 */
package com.tordatia.scan.view.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordatia.scan.R;
import com.tordatia.scan.entity.FirstEvent;
import com.tordatia.scan.utils.AppUtils;
import com.tordatia.scan.utils.SharedUtil;
import com.tordatia.scan.view.sonview.home.SizedetailsActivity;
import com.tordatia.scan.view.sonview.home.addwatermark.AddwatermarkActivity;
import com.tordatia.scan.view.sonview.home.imageprocess.OldPictureRepaireActivity;
import com.tordatia.scan.view.sonview.home.makegif.MakeGifActivity;
import com.tordatia.scan.view.sonview.home.merge.WordMergeActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PhotoMakeSelectCameraActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PidScanActivity;
import com.tordatia.scan.view.sonview.home.removewatermark.CancelwatermarkActivity;
import com.tordatia.scan.view.sonview.home.trans.AudioTransActivity;
import com.tordatia.scan.view.sonview.home.trans.WordTransActivity;
import com.tordatia.scan.view.sonview.my.MembersActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;
import com.tordatia.scan.view.sonview.tool.CompressActivity;
import com.tordatia.scan.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页的fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener,EasyPermissions.PermissionCallbacks {
    /**
     * Looked up in onCreateView and filled with pages in initView, so initView must run after that
     * lookup.
     */
    public ConvenientBanner mConvenientBanner;
    public static String TAG =  "print";

    /**
     * Both storage permissions are checked and requested together, so a feature starts only when
     * every entry is held.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};



    /**
     * The member time and title texts, hidden by onResume when the stored member flag is false.
     */
    private TextView membertext, membertitle;
    private ImageView imgvOpenPrivilege;
    Handler handler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container is
        // attached by the fragment machinery, not here.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mConvenientBanner = view.findViewById(R.id.convenientBanner);
        imgvOpenPrivilege = view.findViewById(R.id.imgv_open_privilege);
        membertext = view.findViewById(R.id.txtv_mm_time);
        membertitle = view.findViewById(R.id.txtv_mm_title);

        // Four top tiles and twelve list rows share this fragment's onClick, which tells them
        // apart by view id.
        view.findViewById(R.id.iv_znsm).setOnClickListener(this);
        view.findViewById(R.id.iv_zjsm).setOnClickListener(this);
        view.findViewById(R.id.iv_wdzh).setOnClickListener(this);
        view.findViewById(R.id.iv_tpzpdf).setOnClickListener(this);

        view.findViewById(R.id.lly_pzjz).setOnClickListener(this);
        view.findViewById(R.id.lly_pzfy).setOnClickListener(this);
        view.findViewById(R.id.lly_yyfy).setOnClickListener(this);
        view.findViewById(R.id.lly_wdfy).setOnClickListener(this);
        view.findViewById(R.id.lly_pdfzword).setOnClickListener(this);
        view.findViewById(R.id.lly_wdztp).setOnClickListener(this);
        view.findViewById(R.id.lly_lzpxf).setOnClickListener(this);
        view.findViewById(R.id.lly_mhtpxf).setOnClickListener(this);
        view.findViewById(R.id.lly_plsy).setOnClickListener(this);
        view.findViewById(R.id.lly_gifzz).setOnClickListener(this);
        view.findViewById(R.id.lly_qsy).setOnClickListener(this);
        view.findViewById(R.id.lly_tpys).setOnClickListener(this);

        // The privilege image gets its own listener, so it skips the login-and-member check that
        // onClick applies to other views: a stored userID opens the membership screen, otherwise
        // the login screen opens with a toast.
        imgvOpenPrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        initView();
        return view;
    }

    /**
     * Fills the banner from five drawable ids; a page's position in onItemClick is its index in
     * this list, so reordering the list changes what each page opens.
     */
    private void initView() {
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.home_banner1);
        images.add(R.drawable.home_banner2);
        images.add(R.drawable.home_banner3);
        images.add(R.drawable.home_banner4);
        images.add(R.drawable.home_banner5);

        // Each page gets a LocalImageHolderView, pages turn every 5000 ms, and the two drawables
        // are used for the indicator dots.
        mConvenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, images
        ).startTurning(5000).setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now});
        /*轮播点击效果*/
        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A failed login or member check ends the tap without opening anything.
                if (!AppUtils.checkLoginAndMember(getActivity())) {
                    return;
                }
                // Position 0 opens membership, 1 behaves like the image-to-PDF tile, 2 opens
                // PidScanActivity through code 12, 3 opens size details with sizeType 1 and 4
                // opens the file scan through code 11.
                if (position == 0) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else if (position == 1) {
                    // These must be set before getPermissionread, because startWordConvert reads
                    // the fields both when permission is already held and later after a grant.
                    value = WordMergeActivity.VALUE_PIC_PDF;
                    value2 = 6;
                    getPermissionread(WordMergeActivity.class, 2);
                } else if (position == 2) {
                    getPermissionread(PidScanActivity.class, 12);
                } else if (position == 3) {
                    startActivity(3, 1);
                } else if (position == 4) {
                    getPermissionread(CameraCommonActivity.class, 11);
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached after a request made by getPermissionread, with the same requestCode it was
        // given.
        Log.d(TAG, "打印>>>>全部授权------------->");
        // Codes 1, 2, 5, 11, 12, 14, 15 and 43 start what their tap asked for. Any other
        // granted code is only logged.
        switch (requestCode) {
            case 1:
                Intent intent = new Intent(getContext(), AddwatermarkActivity.class);
                startActivity(intent);
                break;
            case 2:
                startWordConvert();
                break;
            case 5:
                startActivity(new Intent(getContext(), MakeGifActivity.class));
                break;
            case 11:
                startFileScan();
                break;
            case 12:
                // mPendingClass was stored when the request was made, e.g. tapping iv_zjsm then
                // granting opens PhotoMakeSelectCameraActivity, while banner position 2 opens
                // PidScanActivity.
                startActivity(new Intent(getContext(), mPendingClass));
                break;
            case 14:
                startOldPicRepaire();
                break;
            case 15:
                startBluredPicRepaire();
                break;
            case 43:
                startCaptureTrans();
                break;
        }
    }
    /**
     * Used by code 11 on both the immediate and the after-grant path; the action type extra tells
     * CameraCommonActivity to run as a file scan.
     */
    public void startFileScan() {
        Intent intent = new Intent(getContext(), CameraCommonActivity.class);
        intent.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_FILE_SCAN);
        Log.d(TAG, "onPermissionsGranted.value : " + CameraCommonActivity.VALUE_ACTION_FILE_SCAN);
        startActivity(intent);
    }
    /**
     * Same target as startBluredPicRepaire; only the PARAM_PROGRESS_TYPE value differs, choosing
     * the old-picture mode.
     */
    public void startOldPicRepaire() {
        Intent intent = new Intent(getActivity(), OldPictureRepaireActivity.class);
        intent.putExtra(OldPictureRepaireActivity.PARAM_PROGRESS_TYPE, OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        Log.d(TAG, "OldPictureRepaireActivity.value : " + OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        startActivity(intent);

    }
    /**
     * Opens OldPictureRepaireActivity in its blurred-picture mode for code 15.
     */
    public void startBluredPicRepaire() {
        Intent intent = new Intent(getActivity(), OldPictureRepaireActivity.class);
        intent.putExtra(OldPictureRepaireActivity.PARAM_PROGRESS_TYPE, OldPictureRepaireActivity.VALUE_BLURED_PIC_REPAIR);
        Log.d(TAG, "OldPictureRepaireActivity.value : " + OldPictureRepaireActivity.VALUE_BLURED_PIC_REPAIR);
        startActivity(intent);

    }
    /**
     * Code 43 start: CameraCommonActivity with the capture-translate action type.
     */
    public void startCaptureTrans() {
        Intent intent = new Intent(getActivity(), CameraCommonActivity.class);
        intent.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_CAPTURE_TRANS);
        Log.d(TAG, "onPermissionsGranted.value : " + CameraCommonActivity.VALUE_ACTION_CAPTURE_TRANS);
        startActivity(intent);

    }
    /**
     * Reads value and value2 at call time, so the last tap wins: after lly_pdfzword the extras are
     * VALUE_PDF_WORD and filter type 4.
     */
    public void startWordConvert() {
        Intent intent = new Intent(getActivity(), WordMergeActivity.class);
        intent.putExtra(WordMergeActivity.PARAM_FILE_CONVRT_TYPE, value);
        intent.putExtra(WordMergeActivity.PARAM_FILE_FILTER_TYPE, value2);
        startActivity(intent);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把授权结果交给 EasyPermissions，由它回调 onPermissionsGranted/onPermissionsDenied
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        /**
         * 权限被拒绝
         */
        Log.d(TAG, getClass().getSimpleName() + ">>>>-------拒绝或者部分授权------>");

        // Code 2 gets a general rationale and no request code; every other code gets the storage
        // rationale and request code 3. Both dialogs offer to open the app settings.
        if (requestCode == 2) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取权限，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .build()
                    .show();

        } else {
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取读写手机存储，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .setRequestCode(3)
                    .build()
                    .show();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the stored flag is false the time and title are hidden and the open-privilege image
        // is shown; when it is true this method leaves the views as they are.
        if (!SharedUtil.getBoolean("ismember")) {
            membertext.setVisibility(View.INVISIBLE);
            membertitle.setVisibility(View.INVISIBLE);
            imgvOpenPrivilege.setImageResource(R.drawable.my_open_privilege);
            Log.d(TAG, "onResume.imgvOpenPrivilege.setBackgroundResource.my_open_privilege");

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 本地图片的Holder
     */
    public static class LocalImageHolderView implements Holder<Integer> {
        /**
         * Created in createView and reused by UpdateUI, so createView must run on a holder before
         * its UpdateUI.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the whole banner page.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20));//图片的圆角的设置
            // data is a drawable resource id from initView, and Glide loads it with round corners
            // into this holder's ImageView.
            Glide.with(context).load(data).apply(mRequestOptions).into(imageView);
        }
    }


    @Override
    public void onClick(View view) {
        // Every id except imgv_open_privilege must pass the login-and-member check; a failure
        // returns before the switch.
        if (!(view.getId() == R.id.imgv_open_privilege)) {
            if (!AppUtils.checkLoginAndMember(getActivity())) {
                return;
            }
        }
        Log.d(TAG, "view.id : " + view.getId());
        switch (view.getId()) {
            case R.id.imgv_open_privilege:
                Log.d(TAG, "lly_member.userID : " + SharedUtil.getString("userID"));
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
                break;
            // lly_one_size shares the ID-photo branch: startActivity(3, 1) opens
            // SizedetailsActivity with sizeType 1.
            case R.id.lly_one_size:
            case R.id.lly_pzjz:
                /**证件照入口*/
                startActivity(3, 1);
                break;
            case R.id.lly_wdztp:
                // The four conversion entries all use code 2 and differ only in these pairs:
                // lly_wdztp VALUE_WORD_PIC/0, iv_tpzpdf VALUE_PIC_PDF/6, iv_wdzh VALUE_WORD_PDF/0,
                // lly_pdfzword VALUE_PDF_WORD/4.
                value = WordMergeActivity.VALUE_WORD_PIC;
                value2 = 0;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_gifzz:
                /**制作GIF*/
                getPermissionread(MakeGifActivity.class, 5);
                break;
            case R.id.iv_tpzpdf:
                value = WordMergeActivity.VALUE_PIC_PDF;
                value2 = 6;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.iv_wdzh:
                value = WordMergeActivity.VALUE_WORD_PDF;
                value2 = 0;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.iv_zjsm:
                //证件扫描
                getPermissionread(PhotoMakeSelectCameraActivity.class, 12);
                break;
            case R.id.iv_znsm:
                //智能扫描
                getPermissionread(CameraCommonActivity.class, 11);
                break;
            case R.id.lly_plsy:
                getPermissionread(AddwatermarkActivity.class, 1);
                break;
            case R.id.lly_qsy:
                // Watermark removal goes through cancleWater instead of getPermissionread; with
                // permissions held it opens CancelwatermarkActivity via callGallery.
                cancleWater();
                break;
            case R.id.lly_pzfy:
                // Code 43 routes to startCaptureTrans, which sets the capture-translate action on
                // CameraCommonActivity.
                getPermissionread(CameraCommonActivity.class, 43);
                break;
            case R.id.lly_yyfy:
                break;
            case R.id.lly_wdfy:
                // Word translation and compression open without a permission check.
                startActivity(new Intent(getActivity(), WordTransActivity.class));
                break;
            case R.id.lly_tpys:
                startActivity(new Intent(getActivity(), CompressActivity.class));
                break;
            case R.id.lly_pdfzword:
                value = WordMergeActivity.VALUE_PDF_WORD;
                value2 = 4;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_lzpxf:
                getPermissionread(OldPictureRepaireActivity.class, 14);
                break;
            case R.id.lly_mhtpxf:
                getPermissionread(OldPictureRepaireActivity.class, 15);
                break;

        }
    }

    /**
     * Convert type and filter type for WordMergeActivity, written by taps, banner position 1 and
     * startActivity type 2, and read only by startWordConvert.
     */
    private int value;
    private int value2;
    /** The screen a code 12 request opens once the permission is granted; the caller picks it. */
    private Class mPendingClass;

    /**
     * 水印管理
     */
    public void cancleWater() {
        // hasPermissions is true only when every entry of mPermissionList is held.
        if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
            callGallery(1);
        } else {
            EasyPermissions.requestPermissions(getActivity(), "需要授权才能访问相册", 1, mPermissionList);
        }
    }

    /**
     * Shorthand that passes 0 for both extra arguments.
     */
    private void getPermissionread(Class activity, int requestCode){
        getPermissionread(activity, requestCode, 0, 0);
    }
    private void getPermissionread(Class activity, int requestCode, int value, int value2) {
        /**
         * 检测权限，没有权限  动态获取权限
         */


        if (EasyPermissions.hasPermissions(requireContext(), mPermissionList)) {
            Log.d(TAG, "getPermissionread.requstcode : " + requestCode);
            // Codes 2, 11, 43, 14 and 15 need extras and use their own start method. Any other
            // code opens the given activity with a plain Intent.
            switch (requestCode) {
                case 2:
                    startWordConvert();
                    break;
                case 11:
                    startFileScan();
                    break;
                case 43:
                    startCaptureTrans();
                    break;
                case 14:
                    startOldPicRepaire();
                    break;
                case 15:
                    startBluredPicRepaire();
                    break;
                default:
                    Intent intent = new Intent(getContext(), activity);
                    startActivity(intent);
                    break;
            }
        } else {
            //没有权限  动态获取权限
            mPendingClass = activity;
            // The fragment is the host, so the result arrives in onRequestPermissionsResult here;
            // the requestCode is what lets onPermissionsGranted resume the same action.
            EasyPermissions.requestPermissions(this, "需要授权才能访问", requestCode, mPermissionList);
        }
    }

    /**
     * Delegates with value3 set to -1.
     */
    public void startActivity(int serviceType, int sizeType) {
        startActivity(serviceType, sizeType, -1);
    }

    public void startActivity(int serviceType, int sizeType, int value3) {
        Log.d(TAG, "startActivity.type : " + serviceType + " , value : " + sizeType);
        // serviceType 1 opens CameraFileScanActivity with sizeType under the "serviceType" key, 2
        // runs the code 2 conversion, 3 opens SizedetailsActivity and 4 opens AudioTransActivity,
        // both with a "sizeType" extra; any other value does nothing.
        if (serviceType == 1) {
            //跳转扫描页
            Intent intent = new Intent(getActivity(), CameraFileScanActivity.class);
            intent.putExtra("serviceType", sizeType);
            startActivity(intent);
        } else if (serviceType == 2) {
            // Stored in the fields because code 2 goes to startWordConvert, which opens
            // WordMergeActivity with these field values rather than with the arguments passed
            // below.
            value = sizeType;
            value2 = value3;
            getPermissionread(CameraCommonActivity.class, 2, sizeType,value3);
        } else if (serviceType == 3) {
            Intent intent = new Intent(getActivity(), SizedetailsActivity.class);
            intent.putExtra("sizeType", sizeType);
            startActivity(intent);
        } else if (serviceType == 4) {
            Intent intent = new Intent(getActivity(), AudioTransActivity.class);
            intent.putExtra("sizeType", sizeType);
            startActivity(intent);
        }
    }

    /**
     * Only clickId 1 opens a screen; any other id is ignored.
     */
    private void callGallery(int clickId) {
        switch (clickId) {
            case 1:
                Intent intent = new Intent(getContext(), CancelwatermarkActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Results from screens started here are not handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Receives FirstEvent on the main thread, non-sticky, at priority 0; the empty body means an
     * event has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onEventMainThread(FirstEvent event) {

    }
}
