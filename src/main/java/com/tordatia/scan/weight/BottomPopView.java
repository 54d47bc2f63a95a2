/*
 * A RelativeLayout whose height is capped at two thirds of the display height: onMeasure swaps the
 * parent's height spec for an AT_MOST limit, so shorter content wraps and taller content is held
 * to the cap.
 */
package com.tordatia.scan.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class BottomPopView extends RelativeLayout {
    public BottomPopView(Context context) {
        super(context);
    }

    public BottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        if(context != null){
            // On a display 1920 px tall the cap is 1920 × 2 / 3 = 1280 px, whatever height the
            // parent asked for.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getScreenHeight(context) * 2 / 3, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
