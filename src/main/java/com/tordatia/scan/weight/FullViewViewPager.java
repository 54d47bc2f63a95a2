/*
 * A ViewPager whose height follows its content. Pages are registered by position through
 * setObjectForPosition, and resetHeight records the current page and the item count. onMeasure
 * measures the current page with unlimited height and forces that height exactly. When no page is
 * measured it falls back to a height from the item count, or to a fixed empty-state height when
 * the count is zero. It never intercepts touches from its pages, and setScrollble(false) makes it
 * swallow its own touches so pages do not turn.
 */
package com.tordatia.scan.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.tordatia.scan.utils.AppUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Description : 自适应高度的ViewPager 设置高度后，就会固定高度
 */


public class FullViewViewPager extends ViewPager {
    private String TAG = "print.FullViewViewPager";
    private int height = 0;
    /**
     * Keyed by page position; a second put for the same position replaces the earlier view.
     */
    private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<Integer, View>();//每个page所包含的view
    private int itemCount;//item数量
    private int current;//当前fragment索引

    private boolean scrollble = true;

    public FullViewViewPager(Context context) {
        super(context);
    }

    public FullViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches with the page views, so a swipe turns pages only when no
        // page view consumes it.
        return false;
    }

    int itemHeight = AppUtils.dp2px(getContext(), 118.0F);
    int emptyHeight = AppUtils.dp2px(getContext(), 330.0F);
    int bucangHeight = AppUtils.dp2px(getContext(), 20.0F);
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mChildrenViews.size()>current)
        {
            View child =  mChildrenViews.get(current);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
            Log.d(TAG, "onMeasure.height 111 : " + height);
        }
        int itemHeight = AppUtils.dp2px(getContext(), 118.0F);
        // With no measured page height, 3 items give 3 × 118 dp + 20 dp = 374 dp; a count of zero
        // forces 330 dp even over a measured height.
        if(itemCount > 0 && height == 0){
            height = itemCount * itemHeight + bucangHeight;
            Log.d(TAG, "onMeasure.height : " + height + " , itemCount : " + itemCount);
        }else if(itemCount == 0){
            height = emptyHeight;
            Log.d(TAG, "onMeasure.height : " + height + " , emptyHeight : " + emptyHeight);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    public void resetHeight(int current,int itemCount)
    {
        this.current = current;
        this.itemCount = itemCount;
        if( mChildrenViews.size()>current )
        {

            // The cast means the pager must sit in a RelativeLayout, and the height written is the
            // one left by the last measure.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if(layoutParams == null){
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }else {
                layoutParams.height = height;
            }
            Log.d(TAG, "resetHeight.height : " + layoutParams.height);
            setLayoutParams(layoutParams);
        }
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁止滑动时消费触摸事件，不翻页
        if (!scrollble) {
            return true;
        }
        return super.onTouchEvent(ev);

    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;

    }

}
