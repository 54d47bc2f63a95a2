/*
 * A search screen: the user types a keyword, and matching files from two app-specific external
 * folders are listed newest first. Tapping a row opens that file in another app. onCreate wires
 * the views and listeners, then runs onsearch once. onsearch hides the keyboard, reads the text,
 * shows the progress bar and calls searchaddress. A worker thread builds and sorts the results,
 * stores them in allList and posts MSG_REFRESH_VIEW. The handler then updates the views on the
 * main thread. allList is the one piece of state shared between the worker and the handler.
 */
package com.tordatia.scan.view.sonview.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.BuildConfig;
import com.tordatia.scan.R;
import com.tordatia.scan.adapter.ListDividerItemDecoration;
import com.tordatia.scan.adapter.PictureAdapter;
import com.tordatia.scan.entity.FileEntity;
import com.tordatia.scan.utils.FileUtils;
import com.tordatia.scan.view.main.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordSearchActivity extends BaseActivity {
    /**
     * Tag for most log calls here; the editor and focus listeners log under "print" instead.
     */
    private  String TAG = "print.WordSearchActivity";
    private EditText searchedittext;
    private ImageView ivSearch;
    private RecyclerView recyclerView;
    private PictureAdapter adapter;

    /**
     * Holds the latest finished search result. It is written by the worker thread and read by the
     * handler after the message arrives, and it is null until a search has completed.
     */
    private List<FileEntity> allList;
    private TextView tv_no_date;
    private ImageView icon_novisitor;

    /**
     * Progress indicator shown while a search runs; the handler hides it when results arrive, and
     * gaining focus also hides it.
     */
    private ProgressBar bufferid;
    private String searchname;

    /**
     * Message code the worker posts when results are ready; the handler ignores any other code.
     */
    private final int MSG_REFRESH_VIEW  = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面的布局
        setContentView(R.layout.activity_search_word);
        Window window = getWindow();
        //透明状态栏，内容延伸到状态栏下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the translucent flag lets setStatusBarColor below take effect, while
            // LAYOUT_FULLSCREEN lets content draw beneath the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This call replaces the flags set just above, so LAYOUT_FULLSCREEN is repeated with
            // the light-status-bar flag; leaving it out would stop content drawing under the bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置为白底黑字
                window.getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Without DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores the transparent color set on
            // the next line.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Versions before Lollipop cannot set a bar color, so they fall back to the
            // translucent status flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivSearch = findViewById(R.id.iv_search);
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);

        bufferid = findViewById(R.id.bufferid);

        recyclerView = findViewById(R.id.rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only item clicks act in this listener; the long-click and rename callbacks do nothing.
        adapter = new PictureAdapter(this, new PictureAdapter.OnPictureLongClickListener() {
            @Override
            public void onLongClick(FileEntity fileEntity) {
            }

            @Override
            public void onItemClick(FileEntity fileEntity) {
                // The MIME type derived from the path goes on the intent, so the system offers
                // apps that handle that type.
                String mimeType = FileUtils.getMIMEType(fileEntity.getFilePath());
                Log.d(TAG, "onItemClick.mimeType :"+mimeType + " , fileEntity.path :" + fileEntity.getFilePath());
                File file = new File(fileEntity.getFilePath());
                Log.d(TAG, "onItemClick SDK_INT :"+Build.VERSION.SDK_INT + " , BuildConfig.APPLICATION_ID : "+BuildConfig.APPLICATION_ID);
                Uri data;
                // 适配 24 以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // android 7.0以上的方式：
                    data = FileProvider.getUriForFile(WordSearchActivity.this, BuildConfig.APPLICATION_ID + ".provider", file);
                } else {
                    data = Uri.fromFile(file.getAbsoluteFile());
                }

                Intent intent = new Intent();
                // The read grant lets the receiving app open the content URI; NEW_TASK starts it
                // as a separate task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);//设置意图动作为查看
                intent.setDataAndType(data, mimeType);//设置意图的数据和类型

                // If no installed app handles this MIME type, the exception is caught and a toast
                // is shown instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(WordSearchActivity.this, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRenameClick(FileEntity fileEntity) {

            }
        }, "all");
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Drawable drawable = getResources().getDrawable(R.drawable.divider_list_shape);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(drawable));
        recyclerView.setAdapter(adapter);




        searchedittext = findViewById(R.id.searchedittext);
        searchedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Searches with whatever text the field holds at creation; if it is empty, onsearch only
        // shows a toast and returns.
        onsearch();
        searchedittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /**
             * 键盘监听,主要是监听搜索按钮
             */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Here this is the anonymous listener, and getSimpleName of an anonymous class
                    // is an empty string.
                    Log.d("print",this.getClass().getSimpleName()+">>>>-----"+ "回车--搜索------>"+actionId);
                    onsearch();
                }
                return false;
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onsearch();
            }
        });

        //添加焦点事件
        searchedittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the field to edit hides the results and the progress bar. onsearch
                // clears focus first, so a running search is not hidden by this branch.
                if(hasFocus){
                    Log.d("print",this.getClass().getSimpleName()+">>>>-----"+ "获得焦点-------->");
                    recyclerView.setVisibility(View.GONE);
                    bufferid.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }else{
                    Log.d("print",this.getClass().getSimpleName()+">>>>-----"+ "失去焦点-------->");
                }
            }
        });

        // The focus listener is already attached here, so this request runs the gained-focus
        // branch.
        searchedittext.requestFocus();
    }


    /**
     * A Handler built with no arguments binds to the looper of the creating thread. The activity
     * is created on the main thread, so handleMessage may touch views.
     */
    Handler  handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == MSG_REFRESH_VIEW){
                Log.d(TAG,"handleMessage.msg.what : "+msg.what + " , allList : "+allList);
                bufferid.setVisibility(View.GONE);
                // A non-null, non-empty list shows the list; a null or empty one shows the
                // empty-state image. In that empty case tv_no_date stays hidden from onsearch.
                if( allList != null && allList.size() != 0 ) {
                    tv_no_date.setVisibility(View.GONE);
                    icon_novisitor.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter receives the same list object the worker published.
                    adapter.setData(allList);
                }else{//刷新页面的空状态
                    icon_novisitor.setImageResource(R.drawable.icon_search_no_ata);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        }
    };

    public void onsearch() {
        // Clearing focus here only hits the logging branch of the focus listener, and the keyboard
        // is then closed by window token.
        searchedittext.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchedittext.getWindowToken(), 0);
        searchname = searchedittext.getText().toString();
        Log.d(TAG,"onsearch.searchname : "+searchname);

        // TextUtils.isEmpty is true only for null or zero length, so a keyword of spaces such as "
        // " still runs a search.
        if (TextUtils.isEmpty(searchname)){
            Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_LONG).show();
            return;
        }
        // Net effect of these steps: the list and both empty-state views are hidden and the
        // progress bar is shown until the handler responds.
        recyclerView.setVisibility(View.VISIBLE);
        tv_no_date.setVisibility(View.GONE);
        icon_novisitor.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        bufferid.setVisibility(View.VISIBLE);
        searchaddress(searchname);
    }

    /**
     * Folder scanning runs on a new thread so the main thread stays responsive; the keyword
     * parameter is captured by the anonymous thread.
     */
    public void searchaddress(String keyword) {
        Log.d(TAG, "PictureSecFragment.searchaddress : " + keyword);
        bufferid.setVisibility(View.VISIBLE);

        new Thread(){
            public void run(){
                super.run();
                Log.d(TAG,"onActivityCreated.run.word ");
                // Results come from the app-specific "Word" folder and the app's Pictures folder,
                // both filtered by the same keyword.
                File wordFolder = getExternalFilesDir("Word");
                List<FileEntity> wordList = FileUtils.listFileSortByKeyword(wordFolder.getAbsolutePath(),keyword);

                List<FileEntity> pictureList  = FileUtils.listFileSortByKeyword(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(),keyword);

                // Each search fills a list of its own and hands it over only when it is sorted, so
                // the list on show and other searches' lists are never touched here.
                List<FileEntity> foundList = new ArrayList<>();
                foundList.addAll(wordList);
                foundList.addAll(pictureList);


                // 按修改时间倒序排列
                Collections.sort(foundList, new Comparator<FileEntity>() {
                    @Override
                    public int compare(FileEntity f1, FileEntity f2) {
                        if (f1.getModifyTime() < f2.getModifyTime()){
                            return 1;
                        }else if( f1.getModifyTime() == f2.getModifyTime() ){
                            return 0;
                        }else{
                            return -1;
                        }
                    }
                });
                // allList is published before the message is sent, so the handler sees the new
                // list when it runs.
                allList = foundList;
                Log.d(TAG,"wordFolder : "+wordFolder.getAbsolutePath());

                // obtainMessage takes a pooled Message with what preset, and sendMessage queues it
                // for the main thread.
                Message  message = handler.obtainMessage(MSG_REFRESH_VIEW);
                handler.sendMessage(message);
            }
        }.start();

    }
}
