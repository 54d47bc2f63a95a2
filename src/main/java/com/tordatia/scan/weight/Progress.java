/*
 * A horizontal progress bar: an inner layout from view_progress whose width is a percentage of
 * this view's own width. onSizeChanged records the laid-out size, and setprogress scales the bar
 * to it.
 */
package com.tordatia.scan.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatia.scan.R;

public class Progress extends RelativeLayout {
    private TextView number; //进度数字的控件
    private RelativeLayout rl; // 底部进度条
    private ViewGroup.LayoutParams params; // 底部条的宽度参数
    private int screenWidth;
    private int screenHeight;

    public Progress(Context context) {
        this(context, null);
    }

    public Progress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Progress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        Log.d("print", getClass().getSimpleName() + ">>>>----宽高--------->" + screenWidth + " " + screenHeight);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress, this, true);
        number = findViewById(R.id.number);
        rl = findViewById(R.id.rl);
        params = rl.getLayoutParams();
        // The bar starts 10 px wide before any progress is set.
        params.width = 10;
        rl.setLayoutParams(params);
    }

    public void setprogress(int progress) {
        if (screenWidth == 0) {
            // Until onSizeChanged runs, the width is 0 and 600 px is used instead; progress 50
            // then gives 300 px.
            screenWidth = 600;
        }
        if (rl != null) {
            Log.d("print", getClass().getSimpleName() + ">>>>-------j------>" + screenWidth * progress / 100);

            // Multiplying before dividing keeps integer precision: 720 × 33 / 100 = 237, whereas
            // 33 / 100 first would give 0.
            params.width = (screenWidth * progress / 100);
            rl.setLayoutParams(params);
        }
    }
}
