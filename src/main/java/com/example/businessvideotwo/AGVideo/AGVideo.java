/*
 * Extends the JZ standard player so a screen can hear of playback progress, back-button taps and
 * completion through two optional listeners set after construction. Each hook lets the superclass
 * do its work first, except a handled back tap, and skips the listener when none is set.
 */
package com.example.businessvideotwo.AGVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

public class AGVideo extends JzvdStd {

    public interface JzVideoListener {
        void ProgressClick(long positionWhenPlaying);
        void backClick();
        void nextClick();
        void shareClick();
        void selectPartsClick();
        void speedClick();
        void throwingScreenClick();
    }

    public interface OnVideoStateListener {
        void onStateChange(int state);
    }

    private JzVideoListener jzVideoListener;
    private OnVideoStateListener onVideoStateListener;

    public AGVideo(Context context) {
        super(context);
    }

    public AGVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJzVideoListener(JzVideoListener listener) {
        jzVideoListener = listener;
    }

    public void setOnVideoStateListener(OnVideoStateListener listener) {
        onVideoStateListener = listener;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // Forwards the position on every progress tick, after the superclass has updated its own
        // display.
        if (jzVideoListener != null) jzVideoListener.ProgressClick(position);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is taken over, and only while a listener is set; every other click,
        // and back without a listener, keeps JzvdStd's handling.
        if (v == backButton && jzVideoListener != null) jzVideoListener.backClick();
        else super.onClick(v);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Reports the inherited state field as it stands after the superclass has handled
        // completion.
        if (onVideoStateListener != null) onVideoStateListener.onStateChange(state);
    }
}
