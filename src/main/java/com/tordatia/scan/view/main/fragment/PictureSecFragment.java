/*
 * Lists the files of one pager page, taking them from the app's Pictures folder, its Word folder,
 * or both merged, as the page title picks. reloadData empties the current list, shows the progress
 * bar and reads the folders on a background thread, then posts MSG_REFRESH_VIEW to the handler.
 * The handler fills the adapter, toggles the empty state, may resize the pager and posts a
 * FirstEvent with a count label. Loads start from onActivityCreated, pull-to-refresh, a successful
 * delete or rename, and "picture_load" or "word_load" events received while attached. allList is
 * assigned by the worker thread and read by the handler and getItemSize.
 */
package com.tordatia.scan.view.main.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tordatia.scan.R;
import com.tordatia.scan.adapter.ListDividerItemDecoration;
import com.tordatia.scan.adapter.PictureAdapter;
import com.tordatia.scan.entity.FileEntity;
import com.tordatia.scan.entity.FirstEvent;
import com.tordatia.scan.utils.FileUtils;
import com.tordatia.scan.utils.Showdiog;
import com.tordatia.scan.weight.FullViewViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureSecFragment extends Fragment implements PictureAdapter.OnPictureLongClickListener
{

    private static String TAG = "print.PictureSecFragment";
    PictureAdapter mPictureAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView tv_no_date;
    private ImageView icon_novisitor;

    /**
     * Cached after the first inflate, so a later onCreateView returns the same view instead of
     * building a new one.
     */
    View mView;
    private String mTitle;
    /**
     * The list shown by the adapter; emptied at the start of each reloadData and replaced by the
     * worker thread once the folders are read.
     */
    private List<FileEntity> allList;
    /**
     * Filled only when the title matches neither "img" nor "word", as a source for the merged
     * list.
     */
    private List<FileEntity> wordList;
    private List<FileEntity> pictureList;

    /**
     * Comes from getInstance, or from the container in onCreateView; used to resize the pager and
     * to select page 0.
     */
    FullViewViewPager mViewpager;
    int mIndex;

    /**
     * Shown while a load runs and hidden again by the handler.
     */
    private ProgressBar bufferid;

    /**
     * Stores the title and index both in the argument bundle and in fields. mTitle picks what
     * reloadData lists: titles containing "img" list pictures, those containing "word" list the
     * Word folder, and anything else merges both. The pager is a plain field; onCreateView takes
     * it from the container and the title and index from the bundle, so a page the system
     * recreates gets them back.
     */
    public static PictureSecFragment getInstance(String title, FullViewViewPager viewpager, int index) {
        PictureSecFragment sf = new PictureSecFragment();
        Bundle bundle = new Bundle();
        bundle.putString("str", title);
        bundle.putInt("index", index);
        sf.mTitle = title;
        sf.mViewpager = viewpager;
        sf.mIndex = index;
        sf.setArguments(bundle);
        return sf;
    }


    /**
     * Reads 0 before the first load finishes and while a reload is running, because reloadData
     * clears allList first; the handler passes this count to the pager's resetHeight.
     */
    public int getItemSize() {

        int count = 0;
        if (allList != null) {
            count = allList.size();
        }

        Log.d(TAG, "getItemSize.allList : " + count);

        return count;
    }

    /**
     * Uses exact matches on mTitle. Anything other than "all" or "word" is labelled as pictures,
     * for example "img" with 4 files gives "图片(4)".
     */
    public String getTotalLabel() {

        int count = 0;
        if (allList != null && allList.size() != 0) {
            count = allList.size();
        }

        if (mTitle.equals("all")) {
            return "所有文档(" + count + ")";
        } else if (mTitle.equals("word")) {
            return "文档(" + count + ")";
        }

        return "图片(" + count + ")";
    }


    /**
     * Inflates only once: on a later call the cached view is removed from its old parent and
     * returned, since a view can have only one parent. On the first call the title and index come
     * from the arguments, the container becomes the pager, and the view is registered for this
     * page's position. The list's own vertical scrolling and nested scrolling are turned off, so
     * the list never scrolls by itself.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "PictureSecFragment.onCreateView.mTitle :" + mTitle);

        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }

            Log.d(TAG, "PictureSecFragment.return mView");

            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_sec_picture, container, false);
        mTitle = getArguments().getString("str");
        mIndex = getArguments().getInt("index");
        // Precondition: the container must be a FullViewViewPager, or this cast throws.
        mViewpager = (FullViewViewPager) container;

        mViewpager.setObjectForPosition(mView, mIndex);

        mRecyclerView = mView.findViewById(R.id.recyclerview);
        mRecyclerView.setNestedScrollingEnabled(false);

        mSwipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);


        LinearLayoutManager llm = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        llm.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        Drawable divider = getResources().getDrawable(R.drawable.divider_list_shape);
        mRecyclerView.addItemDecoration(new ListDividerItemDecoration(divider));

        // The adapter reports clicks, long clicks and rename requests back to this fragment.
        mPictureAdapter = new PictureAdapter(getActivity(), this, mTitle);
        mRecyclerView.setAdapter(mPictureAdapter);

        tv_no_date = mView.findViewById(R.id.tv_no_date);
        icon_novisitor = mView.findViewById(R.id.image_no_visitor);

        bufferid = mView.findViewById(R.id.bufferid);

        // The spinner started by the pull is turned off in the handler once the new list arrives.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.d(TAG, "mSwipeRefreshLayout.onRefresh ... ");

                reloadData();
            }
        });

        Log.d(TAG, "PictureSecFragment.onCreateView.mView 2");

        return mView;
    }

    /**
     * Asks for confirmation before deleting. OK deletes the file at the entity's path; on success
     * the list reloads, and on failure only a toast shows and the list stays as it was. Cancel
     * does nothing.
     */
    @Override
    public void onLongClick(final FileEntity fileEntity) {

        Log.d(TAG, "PictureSecFragment.onLongClick :" + fileEntity.getFileName());


        new Showdiog().showDelConfirmDialog(getActivity(), new Showdiog.OnClickListenerEdit() {
            @Override
            public void onOkClick(String msg) {

                if (!FileUtils.deleteSingleFile(fileEntity.getFilePath())) {
                    Toast.makeText(getActivity(), "删除失败,请重新操作!", Toast.LENGTH_LONG).show();
                } else {
                    reloadData();

                }
            }

            @Override
            public void onCancel() {

            }
        }, fileEntity.getFileName());

    }

    /**
     * The dialog hands back the new name as msg, and FileUtils.fileRename returns the new path, or
     * null on failure. Only a non-null path leads on to the media scan and the reload.
     */
    @Override
    public void onRenameClick(final FileEntity fileEntity) {

        new Showdiog().showFileRenameDialog(getActivity(), new Showdiog.OnClickListenerEdit() {
            @Override
            public void onOkClick(String msg) {

                String newFileName = msg;

                Log.d(TAG, "onOkClick.newFileName : " + newFileName);

                Log.d(TAG, "onOkClick.oldFileName : " + fileEntity.getFilePath());

                String newFilePath =
                        FileUtils.fileRename(fileEntity.getFilePath(), newFileName);
                if (newFilePath == null) {
                    Toast.makeText(getActivity(), "修改失败,请重新操作!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();

                File file = new File(newFilePath);

                // Asks the media scanner to scan the new path, so other apps can see the file
                // under the new name.
                MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, null);


                // Also sends the broadcast form of the scan request for the same file.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                scanIntent.setData(Uri.fromFile(file));

                getActivity().sendBroadcast(scanIntent);

                reloadData();

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Opens the file in another app with ACTION_VIEW and a MIME type taken from the path. From
     * Android N on, a content URI from the app's FileProvider authority is used, because file URIs
     * passed to other apps fail there; older versions use a plain file URI. The read-grant flag
     * lets the viewer open the content URI. If no app handles the type, a toast is shown in place
     * of the crash.
     */
    @Override
    public void onItemClick(FileEntity fileEntity) {

        Log.d(TAG, "onItemClick ...");

        String mimeType = FileUtils.getMIMEType(fileEntity.getFilePath());

        Log.d(TAG, "onItemClick.mimeType :" + mimeType + " , fileEntity.path :" + fileEntity.getFilePath());


        File file = new File(fileEntity.getFilePath());
        Uri myURI = null;
        Log.d(TAG, "onItemClick SDK_INT :" + Build.VERSION.SDK_INT + " , BuildConfig.APPLICATION_ID : com.tordatia.scan");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            myURI = FileProvider.getUriForFile(getActivity(), "com.tordatia.scan.provider", file);

        } else {

            myURI = Uri.fromFile(file.getAbsoluteFile());

        }

        Intent i = new Intent();

        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(myURI, mimeType);

        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The first load starts here, after onCreateView, because reloadData needs bufferid to exist.
     * The argument read into id is only logged.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        Log.d(TAG, "PictureSecFragment.onActivityCreated.mView.mTitle : " + mTitle);

        Bundle arguments = getArguments();
        String id = arguments.getString("str");


        Log.d(TAG, "onActivityCreated.id : " + id);

        reloadData();

    }

    /**
     * Preconditions: the view must exist, because bufferid is used, and the fragment must be
     * attached, because getActivity is used. The title is matched with contains here, so "img"
     * lists Pictures, "word" lists the Word folder, and "all" merges both.
     */
    public void reloadData() {

        Log.d(TAG, "PictureSecFragment.reloadData...");

        if (allList != null) {

            allList.clear();

        }

        bufferid.setVisibility(View.VISIBLE);
        // The worker reads folders through the application, which outlives this page.
        final Context context = getActivity().getApplicationContext();

        new Thread() {

            @Override
            public void run() {

                super.run();

                Log.d(TAG, "onActivityCreated.run : " + mTitle);

                if (mTitle != null && mTitle.contains("img")) {

                    Log.d(TAG, "onActivityCreated.run.img ");

                    File pictureFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                    allList = FileUtils.listFileSortByModifyTime(pictureFolder.getAbsolutePath(), null);

                    Log.d(TAG, "pictureFolder : " + pictureFolder.getAbsolutePath());

                } else if (mTitle != null && mTitle.contains("word")) {

                    Log.d(TAG, "onActivityCreated.run.word ");

                    File wordFolder = context.getExternalFilesDir("Word");

                    allList = FileUtils.listFileSortByModifyTime(wordFolder.getAbsolutePath(), null);

                } else {

                    Log.d(TAG, "onActivityCreated.run.word ");

                    File wordFolder = context.getExternalFilesDir("Word");
                    wordList = FileUtils.listFileSortByModifyTime(wordFolder.getAbsolutePath(), null);
                    File pictureFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    pictureList = FileUtils.listFileSortByModifyTime(pictureFolder.getAbsolutePath(), null);


                    // Each load merges into a list of its own and hands it over only when it is
                    // sorted, so loads that overlap never touch the same list.
                    List<FileEntity> mergedList = new ArrayList<>();
                    mergedList.addAll(wordList);
                    mergedList.addAll(pictureList);

                    // newest first
                    Collections.sort(mergedList, new Comparator<FileEntity>() {
                        @Override
                        public int compare(FileEntity lhs, FileEntity rhs) {
                            if (lhs.getModifyTime() < rhs.getModifyTime()) {
                                return 1;
                            } else if (lhs.getModifyTime() == rhs.getModifyTime()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                    allList = mergedList;

                    Log.d(TAG, "wordFolder : " + wordFolder.getAbsolutePath());


                }


                Log.d(TAG, "onCreateView.allList.size : " + allList.size());

                // The views are updated through the handler, because only the main thread may
                // touch them.
                Message message = handler.obtainMessage(MSG_REFRESH_VIEW);
                handler.sendMessage(message);
            }
        }.start();


    }

    /**
     * Id of the only message the handler acts on.
     */
    private final int MSG_REFRESH_VIEW = 1001;

    /**
     * Built with no looper argument, so it uses the looper of the thread that creates the
     * fragment, and handleMessage runs on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.what == MSG_REFRESH_VIEW) {

                Log.d(TAG, "msg.what.MSG_REFRESH_VIEW : " + mIndex);

                mSwipeRefreshLayout.setRefreshing(false);

                // The adapter gets the new list before the branch, so an empty result also
                // replaces the old rows.
                mPictureAdapter.setData(allList);

                bufferid.setVisibility(View.GONE);

                int count = 0;
                // A null or empty list shows the empty-state text and icon, hides the list, and
                // leaves count at 0.
                if (allList != null && allList.size() != 0) {

                    tv_no_date.setVisibility(View.GONE);
                    icon_novisitor.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);

                    mPictureAdapter.setData(allList);
                    count = allList.size();

                    Log.d(TAG, "onCreateView.allList.mIndex : " + mIndex);

                    // Only the first page resizes the pager to its item count and selects page 0,
                    // and only while the pager shows it, so a page picked meanwhile stays.
                    if (mIndex == 0 && mViewpager.getCurrentItem() == 0) {
                        mViewpager.resetHeight(0, getItemSize());
                        mViewpager.setCurrentItem(0);
                    }

                    Log.d(TAG, "onCreateView.allList.size : " + allList.size());

                } else {

                    tv_no_date.setText("未发现文档");
                    tv_no_date.setVisibility(View.VISIBLE);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);


                    Log.d(TAG, "onCreateView.allList.size 0 ");

                }


                // The symbol follows getTotalLabel except for "all", which sends no count. For
                // example, a "word" page with 3 files sends "文档(3)". The message
                // "word_scan_completed" matches neither string in onMsgEvent, so a page's own post
                // never starts another load.
                FirstEvent fEvent = new FirstEvent("word_scan_completed");

                if (mTitle.equals("all")) {

                    fEvent.setSymbol("all");

                } else if (mTitle.equals("word")) {

                    fEvent.setSymbol("文档" + "(" + count + ")");

                } else {

                    fEvent.setSymbol("图片" + "(" + count + ")");

                }


                Log.d(TAG, "onCreateView.allList.EventBus.getDefault().post.count : " + count);

                EventBus.getDefault().post(fEvent);

            }


        }
    };


    /**
     * Runs on the main thread. Every attached page gets the event, so one "picture_load" or
     * "word_load" reloads all of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {

        Log.d(TAG, "PictureSecFragment.onMsgEvent.msg : " + event.getMsg());

        if (event.getMsg().equals("picture_load") || event.getMsg().equals("word_load")) {

            reloadData();
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(TAG, "PictureSecFragment.onAttach.mView.mTitle : " + mTitle);

        // EventBus throws if the same object is registered twice, so each attach must be paired
        // with the unregister in onDetach.
        EventBus.getDefault().register(this);


    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.d(TAG, "PictureSecFragment.onDetach.mView.mTitle : " + mTitle);

        EventBus.getDefault().unregister(this);
    }

}
