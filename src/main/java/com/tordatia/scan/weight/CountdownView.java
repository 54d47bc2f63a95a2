/*
 * A countdown display with hour, minute and second fields that counts down to an absolute
 * epoch-millisecond target. setlongtime stores the target and starts a CountDownTimer that ticks
 * once a second. Each tick splits the remaining milliseconds into two-digit strings through the
 * get*id helpers, and at the end all three fields show 00. Detaching the view from its window
 * cancels the timer.
 */
package com.tordatia.scan.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordatia.scan.R;

public class CountdownView extends FrameLayout {
    private TextView hourid;    // 小时
    private TextView minuteid;  // 分钟
    private TextView secondid;  // 秒
    private CountDownTimer timer;
    /**
     * Target moment in epoch milliseconds, compared against System.currentTimeMillis(); it is 0
     * until setlongtime runs.
     */
    private long time = 0;//时间

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_countdown, this, true);
        hourid = findViewById(R.id.hourid);
        minuteid = findViewById(R.id.minuteid);
        secondid = findViewById(R.id.secondid);
    }

    public long gettimelong() {
        return time - System.currentTimeMillis();
    }

    public void setlongtime(final long time) {
        this.time = time;
        long msInvervalTime = time - System.currentTimeMillis();
        // A target at or before now starts no timer, so the fields are not touched.
        if (msInvervalTime > 0) {
            if (timer != null) {
                // Only the first future target starts a timer; later calls change the stored time
                // but not the end of the countdown already running.
                return;
            }
            // The length is read again from the stored target rather than reusing msInvervalTime,
            // and ticks come every 1000 ms.
            timer = new CountDownTimer(gettimelong(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    hourid.setText(gethourid(millisUntilFinished));
                    minuteid.setText(getminuteid(millisUntilFinished));
                    secondid.setText(getsecondid(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    hourid.setText("00");
                    minuteid.setText("00");
                    secondid.setText("00");
                }
            }.start();
        }
    }

    /**
     * A countdown stops with the view, so it does not keep the view after its screen has gone.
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
        // Hours are not wrapped at 24: 90,061,000 ms gives 25, shown as 25, while 3,600,000 ms
        // gives 01.
        int h = (int) (millisUntilFinished / 1000 / 60 / 60);
        if (h < 10) {
            return "0" + h;
        }
        return h + "";
    }

    //分
    public String getminuteid(long millisUntilFinished) {
        // Seconds mod 3600, then divided by 60: 90,061,000 ms is 90,061 s, 90,061 % 3600 = 61, and
        // 61 / 60 = 1, shown as 01.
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
}
