/*
 * Image view that blinks through a view animation. startTimer fades it between full and 20%
 * opacity, 500 ms each way, and the blinking continues until stopTimer clears the animation.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Bluetooth icon that blinks while reconnecting
 */
public class LoopPicture extends AppCompatImageView {

    public LoopPicture(Context context) {
        super(context);
    }

    public LoopPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        // REVERSE with INFINITE makes each full blink last 1 s: 1 to 0.2, then back to 1.
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    public void stopTimer() {
        clearAnimation();
    }
}
