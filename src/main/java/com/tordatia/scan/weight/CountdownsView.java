/*
 * A countdown display with hour, minute, second and millisecond fields that counts down to an
 * absolute epoch-millisecond target. setlongtime stores the target and replaces any running
 * CountDownTimer with a new one ticking every 100 ms. Each tick splits the remaining milliseconds
 * through the get*id helpers. The finish sets every field to 00 and then calls the registered
 * listener. Detaching the view from its window cancels the timer.
 */
package com.tordatia.scan.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordatia.scan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CountdownsView extends FrameLayout {
    private String TAG = "print.CountdownsView";
    private TextView hourid;    //时
    private TextView minuteid;  //分
    private TextView secondid;  //秒
    private TextView millisid;  //毫秒
    private CountDownTimer timer;

    private long time = 0;  //时间

    private OnCountdownsViewListener mListener;

    public CountdownsView(Context context) {
        this(context, null);
    }

    public CountdownsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Callback for the moment the countdown reaches zero; it is set through setListener and held
     * in mListener.
     */
    public interface OnCountdownsViewListener {
        void onFinish();
    }

    public void setListener(OnCountdownsViewListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_countdowns, this, true);
        hourid = findViewById(R.id.hourid);
        minuteid = findViewById(R.id.minuteid);
        secondid = findViewById(R.id.secondid);
        millisid = findViewById(R.id.millisid);
    }

    public long gettimelong() {
        return time - System.currentTimeMillis();
    }

    public void setlongtime(final long time) {
        this.time = time;
        Log.d("print", "setlongtime.time : " + time);
        long msInvervalTime = time - System.currentTimeMillis();
        // A target at or before now leaves any current timer running and starts none.
        if (msInvervalTime > 0) {
            if (timer != null) {
                // Each new future target restarts the countdown from scratch, so two timers of
                // this view never update the same fields.
                timer.cancel();
                timer = null;
            }
            // A 100 ms interval lets the milliseconds field change visibly, and the timer length
            // is read again from the stored target.
            timer = new CountDownTimer(gettimelong(), 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    Date date = new Date();
                    format.format(date);
                    hourid.setText(gethourid(millisUntilFinished));
                    minuteid.setText(getminuteid(millisUntilFinished));
                    secondid.setText(getsecondid(millisUntilFinished));
                    millisid.setText(getmillid(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    hourid.setText("00");
                    minuteid.setText("00");
                    secondid.setText("00");
                    millisid.setText("00");
                    // The listener is optional; with none set, the finish only resets the fields.
                    if (null != mListener) {
                        mListener.onFinish();
                    }
                }
            }.start();
        }
    }

    /**
     * A countdown stops with the view, so it neither keeps the view nor tells the listener after
     * its screen has gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    //小时
    public String gethourid(long millisUntilFinished) {
        // Hours are total hours, not wrapped at a day, so a target 30 hours away shows 30.
        int h = (int) (millisUntilFinished / 1000 / 60 / 60);
        if (h < 10) {
            return "0" + h;
        }
        return h + "";
    }

    //分
    public String getminuteid(long millisUntilFinished) {
        int m = (int) (millisUntilFinished / 1000 % (60 * 60) / 60);
        if (m < 10) {
            return "0" + m;
        }
        return m + "";
    }

    //秒
    public String getsecondid(long millisUntilFinished) {
        int s = (int) (millisUntilFinished / 1000 % 60);
        if (s < 10) {
            return "0" + s;
        }
        return s + "";
    }

    //毫秒
    public String getmillid(long millisUntilFinished) {
        // Remainder below one second, padded only to two digits: 5 ms shows 05, 50 shows 50 and
        // 500 shows 500.
        int m = (int) (millisUntilFinished % 1000);
        if (m < 10) {
            return "0" + m;
        }
        return m + "";
    }
}
