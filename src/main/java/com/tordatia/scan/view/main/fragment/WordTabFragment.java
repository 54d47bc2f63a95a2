/*
 * Shows a banner carousel, a search entry, a file-count label and three tabs, each backed by a
 * PictureSecFragment filtered by type ("all", "img", "word") inside a FullViewViewPager. When a
 * tab is selected, the pager is resized to that child's item count and the count label is
 * refreshed from it. onResume consumes a one-shot page request stored in SharedUtil. The EventBus
 * subscription lasts only from onResume to onPause. Banner clicks and the startActivity(type, …)
 * overloads route to feature screens, with storage permission checks through EasyPermissions,
 * where request code 2 launches WordMergeActivity from the value/value2 fields.
 */
package com.tordatia.scan.view.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.tordatia.scan.R;
import com.tordatia.scan.adapter.FileFragmentPagerAdapter;
import com.tordatia.scan.entity.FirstEvent;
import com.tordatia.scan.utils.SharedUtil;
import com.tordatia.scan.view.main.activity.MainActivity;
import com.tordatia.scan.view.sonview.home.SizedetailsActivity;
import com.tordatia.scan.view.sonview.home.WordSearchActivity;
import com.tordatia.scan.view.sonview.home.merge.WordMergeActivity;
import com.tordatia.scan.view.sonview.home.pidscan.PhotoMakeSelectCameraActivity;
import com.tordatia.scan.view.sonview.home.trans.AudioTransActivity;
import com.tordatia.scan.view.sonview.my.MembersActivity;
import com.tordatia.scan.view.sonview.my.login.OneKeyLoginActivity;
import com.tordatia.scan.weight.FullViewViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WordTabFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static String TAG = "print." + WordTabFragment.class.getSimpleName();

    public  ConvenientBanner mConvenientBanner;// 顶部轮播图

    /**
     * Index i holds the child for tab i, in the same order as titles and types, so a tab position
     * can be used directly as an index here.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FullViewViewPager mViewpager;
    private MagicIndicator magicIndicator;
    TabLayout mTabLayout;
    TextView etKeyword;
    ImageView ivSearch;

    /**
     * titles and types are parallel: index 0 is the "all" tab, 1 is images and 2 is files.
     */
    private String[] titles = {"全部", "照片", "文件"};
    public String[] types = {"all", "img", "word"};

    /**
     * Both storage permissions must be granted before banner slides 2 and 3 or a type-2
     * startActivity go ahead.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    // 文件转换类型与文件筛选类型，供 startWordConvert 使用
    private int value;
    /**
     * value2 ends up as -1 when type 2 comes through the two-argument startActivity, and as 6 from
     * banner slide 3.
     */
    private int value2;

    TextView tvFileCount; // 文件个数
    ImageView ivHg;// 皇冠


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "WordTabFragment.onCreateView...");
        // The inflated root is cached in mView, so a second call reuses it and skips the setup
        // below. It is detached from its old parent first because a view can have only one parent,
        // and the three children are never added to fragments twice.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            Log.d(TAG, "WordTabFragment.return mView");
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_word, container, false);
        mConvenientBanner = mView.findViewById(R.id.convenientBanner);
        etKeyword = mView.findViewById(R.id.et_keyword);
        ivSearch = mView.findViewById(R.id.iv_search);
        mViewpager = mView.findViewById(R.id.viewpager);
        mTabLayout = mView.findViewById(R.id.tab);
        tvFileCount = mView.findViewById(R.id.tv_file_count);
        ivHg = mView.findViewById(R.id.iv_hg);
        // Each child gets its filter type, the shared pager and its own tab index, matching the
        // titles order.
        PictureSecFragment secpictureFragment = PictureSecFragment.getInstance(types[0], mViewpager,0);
        fragments.add(secpictureFragment);
        PictureSecFragment pictureFragment = PictureSecFragment.getInstance(types[1], mViewpager,1);
        fragments.add(pictureFragment);
        PictureSecFragment wordFragment = PictureSecFragment.getInstance(types[2], mViewpager,2);
        fragments.add(wordFragment);

        FileFragmentPagerAdapter myViewPagerAdapter = new FileFragmentPagerAdapter(Arrays.asList(titles),fragments, getChildFragmentManager());
        mViewpager.setAdapter(myViewPagerAdapter);
        // With three pages, a limit of two lets the pager keep the other two pages alive around
        // whichever one is current.
        mViewpager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewpager);
        View tableSub;
        ViewGroup.MarginLayoutParams margeLayoutParams;
        // The TabLayout's first child is the strip holding the tab views, so this loop gives each
        // tab a right margin of 50 px and requests a new layout to apply it.
        for ( int i=0;i<mTabLayout.getTabCount();i++ ) {
            tableSub = ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i);
            margeLayoutParams = (ViewGroup.MarginLayoutParams) tableSub.getLayoutParams();
            margeLayoutParams.setMargins( 0,0,50,0 );
            tableSub.requestLayout();
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                Log.d(TAG,"addOnTabSelectedListener.pos : " + pos);
                // The pager height is reset to the chosen child's item count before switching, so
                // the pager fits the new page's content.
                mViewpager.resetHeight(pos,((PictureSecFragment)fragments.get(pos)).getItemSize() );
                mViewpager.setCurrentItem(pos);


                // The label comes from the newly selected child, so it always matches the visible
                // tab.
                String label = ((PictureSecFragment)fragments.get(pos)).getTotalLabel();
                tvFileCount.setText(label);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The keyword field works only as a click target here; both it and the search icon open
        // WordSearchActivity.
        etKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WordSearchActivity.class));
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WordSearchActivity.class));
            }
        });
        Log.d(TAG, "WordTabFragment.return mView 2");
        initView();
        return mView;
    }

    /**
     * Returns to the "all" tab and resizes the pager for it, but leaves tvFileCount as it is. It
     * must be called only after onCreateView, because mViewpager is used here without a null
     * check.
     */
    public void resetSelect() {
        mViewpager.resetHeight(0,((PictureSecFragment)fragments.get(0)).getItemSize() );
        mViewpager.setCurrentItem(0);
    }

    /**
     * Wires the crown icon and the banner carousel, which both need the views found in
     * onCreateView.
     */
    private void initView() {
        ivHg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null "userID" in SharedUtil is treated as signed in; otherwise the user is
                // sent to OneKeyLoginActivity with a prompt.
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 设置轮播布局
        List<Integer> images = new ArrayList<>();
        //添加本地图片
        images.add(R.drawable.w_banner1);
        images.add(R.drawable.w_banner2);
        images.add(R.drawable.w_banner3);
        images.add(R.drawable.w_banner4);
        images.add(R.drawable.w_banner5);
        // Five local drawables are shown through HomeFragment.LocalImageHolderView and turn every
        // 5000 ms.
        mConvenientBanner.setPages(new CBViewHolderCreator<HomeFragment.LocalImageHolderView>() {
            @Override
            public HomeFragment.LocalImageHolderView createHolder() {
                return new HomeFragment.LocalImageHolderView();
            }
        }, images)
                .startTurning(5000)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (SharedUtil.getString("userID")!=null) {
                            // Banner slides map to screens as follows: 0 and 1 open membership, 2
                            // asks for storage under code 11 before the ID-photo camera, 3 goes to
                            // conversion and 4 opens size details.
                            if (position == 0 || position == 1) {
                                startActivity(new Intent(getActivity(), MembersActivity.class));
                            } else if (position == 2) {
                                getPermissionread(PhotoMakeSelectCameraActivity.class, 11);
                            } else if (position == 3) {
                                // The fields are set before getPermissionread because
                                // startWordConvert reads value and value2 from the fields, not
                                // from arguments, both right away and after a later grant.
                                value = WordMergeActivity.VALUE_PIC_PDF;
                                value2 = 6;
                                getPermissionread(WordMergeActivity.class, 2);
                            } else if (position == 4) {
                                // This goes through startActivity(3, 1) and then startActivity(3,
                                // 1, -1), which opens SizedetailsActivity with sizeType 1.
                                startActivity(3, 1);
                            }
                        } else {
                            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                            Toast.makeText(getContext(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    public void showPage(int page) {
        Log.d(TAG, "WordTabFragment.showPage.page : " + page );
        // Calls that arrive before onCreateView has built the pager are ignored.
        if (mViewpager == null ) {
            Log.d(TAG, "WordTabFragment.showPage.mViewpager null return. " );
            return;
        }
        // VALUE_SHOW_IMAGE selects page 0; every other value selects page 2, the file page.
        if (page == MainActivity.VALUE_SHOW_IMAGE ) {
            Log.d(TAG, "WordTabFragment.showPage.mViewpager mViewpager.setCurrentItem(0). " );
            mViewpager.setCurrentItem(0);
            // The posted FirstEvent lets other subscribers know which page's content to load.
            EventBus.getDefault().post( new FirstEvent("picture_load"));
        } else {
            Log.d(TAG, "WordTabFragment.showPage.mViewpager mViewpager.setCurrentItem(2). " );
            mViewpager.setCurrentItem(2);
            EventBus.getDefault().post( new FirstEvent("word_load"));
        }
    }

    /**
     * The cached root view, built once and reused across view recreation by onCreateView.
     */
    private View mView;

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "WordTabFragment.onResume..." );
        // Registration is paired with the unregister in onPause, so events reach this fragment
        // only while it is resumed.
        EventBus.getDefault().register(this);
        // A stored page request is used once. For example, VALUE_SHOW_WORD selects page 2, posts
        // "word_load" and then stores VALUE_SHOW_NONE, so the next resume does not switch pages
        // again.
        int page = SharedUtil.getInt( MainActivity.PARAM_SHOW_PAGE );
        if ( page == MainActivity.VALUE_SHOW_IMAGE || page == MainActivity.VALUE_SHOW_WORD) {
            showPage(page);
            SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE,MainActivity.VALUE_SHOW_NONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "WordTabFragment.onPause..." );
        EventBus.getDefault().unregister(this);
        // Reports the end of the page view to Baidu Mobile Statistics under the label
        // "MyFragment".
        StatService.onPageEnd(getContext(),"MyFragment");
    }

    /**
     * Both subscriber methods receive every FirstEvent; this one only logs it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMessage(FirstEvent event) {
        Log.d(TAG, "eventBusMessage.event : " + event.getMsg() );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        Log.d(TAG, "onEventMainThread.getSymbol : " + event.getSymbol() );
        // Only "word_scan_completed" with symbol "all" refreshes the label. It always reads from
        // tab 0's child, whichever tab is showing.
        if (event.getMsg().equals(  "word_scan_completed") &&  "all".equals(event.getSymbol())) {
            String label = ((PictureSecFragment)fragments.get(0)).getTotalLabel();
            tvFileCount.setText(label);
        }
    }

    /**
     * Fills in -1 for value2.
     */
    public void startActivity(int type, int value) {
        startActivity( type, value, -1);
    }

    /**
     * Dispatches on type: 1 opens the camera scan with serviceType, 2 stores the fields and goes
     * through the permission check to conversion, 3 opens size details and 4 opens audio
     * transcription, both with sizeType. Any other type does nothing.
     */
    public void startActivity(int type, int value,int value2) {
        Log.d(TAG, "startActivity.type : " + type + " , value : " + value );
        if (type == 1) {
            // 拍照扫描
            Intent intent = new Intent(getActivity(), CameraFileScanActivity.class);
            intent.putExtra("serviceType", value);
            startActivity(intent);
        } else if ( type == 2) {
            // The fields are stored here because startWordConvert and onPermissionsGranted read
            // the fields, not these parameters.
            this.value = value;
            this.value2 = value2;
            getPermissionread(WordMergeActivity.class, 2,value,value2);
        } else if ( type == 3) {
            Intent intent = new Intent(getActivity(), SizedetailsActivity.class);
            intent.putExtra("sizeType", value);
            startActivity(intent);
        } else if ( type == 4) {
            Intent intent = new Intent(getActivity(), AudioTransActivity.class);
            intent.putExtra("sizeType", value);
            startActivity(intent);
        }
    }

    /**
     * Passes 0 for both value and value2.
     */
    private void getPermissionread(Class activity, int requestCode ) {
        getPermissionread(activity,requestCode,0,0);
    }

    /**
     * If both permissions are already held, code 2 goes to conversion and any other code opens the
     * given activity. Otherwise a request is made, and the result comes back through
     * onRequestPermissionsResult.
     */
    private void getPermissionread(Class activity, int requestCode,int value,int value2) {
        //通过EasyPermissions的hasPermissions判断是否已经有权限
        if (EasyPermissions.hasPermissions(requireContext(), mPermissionList)) {
            Log.d(TAG,"getPermissionread.requstcode : " + requestCode);
            if ( requestCode != 2) {
                startActivity(new Intent(getContext(), activity));
            } else {
                startWordConvert();
            }
        } else {
            //没有权限则对其进行请求
            EasyPermissions.requestPermissions(this, "需要授权才能访问", requestCode, mPermissionList);
        }
    }

    /**
     * It relies on value and value2 having been set earlier by a banner click or a type-2
     * startActivity.
     */
    public void startWordConvert() {
        Intent intent = new Intent(getActivity(), WordMergeActivity.class);
        intent.putExtra(WordMergeActivity.PARAM_FILE_CONVRT_TYPE, value);
        intent.putExtra(WordMergeActivity.PARAM_FILE_FILTER_TYPE, value2);
        startActivity(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "打印>>>>全部授权------------->");
        // Request code 2 goes on to the conversion and code 11, asked only by banner slide 2, to
        // the ID scan.
        if (requestCode == 2) {
            startWordConvert();
        } else if (requestCode == 11) {
            startActivity(new Intent(getContext(), PhotoMakeSelectCameraActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把授权结果交给 EasyPermissions，由它回调 onPermissionsGranted/onPermissionsDenied
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, getClass().getSimpleName() + ">>>>-------拒绝或者部分授权------>");
        // A denial for code 2 shows a settings prompt with a general rationale. Any other code,
        // such as 11 from the banner, shows the storage rationale and tags the settings dialog
        // with request code 3.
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
}
