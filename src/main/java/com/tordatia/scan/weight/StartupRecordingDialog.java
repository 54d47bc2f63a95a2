/*
 * A bottom-sheet style dialog shown while audio is recorded, with a close button, a finish button
 * and a sliding indicator. The constructor builds an inner Dialog, gives it the layout and pins
 * its window full-width to the bottom. Both buttons dismiss it and then call the matching
 * PopDialogListener method. show() also restarts the indicator animation.
 */
package com.tordatia.scan.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.tordatia.scan.R;

/**
 * 录音
 */
public class StartupRecordingDialog extends Dialog {

    /**
     * The visible window is this inner dialog with the bottom-sheet style. show(), dismiss() and
     * isShowing() act on the inner dialog, not the outer one.
     */
    private Dialog dialog;

    /**
     * May be null; each button click checks it before calling it.
     */
    private PopDialogListener mListener;


    public StartupRecordingDialog(Context context, PopDialogListener mListener) {
        super(context);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        this.mListener = mListener;
        init(context);
    }

    private void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_audio_recording, null);
        dialog.setContentView(layout);


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity with MATCH_PARENT width makes the window span the screen along its lower
        // edge, while its height wraps the layout.
        lp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        dialogWindow.setAttributes(lp);

        // Touching outside the sheet does not close it.
        dialog.setCanceledOnTouchOutside(false);

        layout.findViewById(R.id.imgv_audio_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs with the sheet already hidden.
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onCloseClick();
                }
            }
        });
        layout.findViewById(R.id.txtv_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOverAudio();
                }
            }
        });


        mImageView = layout.findViewById(R.id.txtv_audio_view_recording);
        // Slides the indicator 150 px right and back every 1.5 s. An INFINITE repeat count makes it
        // repeat forever.
        mAnimation = new TranslateAnimation(0f, 150f, 0f, 0f);
        mAnimation.setDuration(1500);//设置动画持续时间
        mAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        mAnimation.setRepeatMode(Animation.REVERSE);
        mImageView.setAnimation(mAnimation);
        mAnimation.startNow();
    }

    ImageView mImageView;
    private TranslateAnimation mAnimation;

    @Override
    public void show() {
        dialog.show();
        // The animation is attached and started again on each show, so the indicator moves from
        // its start every time the sheet opens.
        mImageView.setAnimation(mAnimation);
        mAnimation.startNow();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }


    public interface PopDialogListener {
        void onCloseClick();

        void onOverAudio();
    }
}
