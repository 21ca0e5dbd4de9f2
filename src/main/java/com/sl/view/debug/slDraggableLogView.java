package com.sl.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import app.callback.StringListener;

/**
 * 日志窗口: the newest log line on top, dragged around by touch.
 */
public class slDraggableLogView extends TextView implements StringListener {
    // Only the newest lines are kept.
    private static final int MAX_CHARS = 8000;
    private float mLastX;
    private float mLastY;

    public slDraggableLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Log lines come from any thread, so they are added on the view's own thread.
     */
    @Override
    public void onString(String line) {
        post(() -> {
            CharSequence text = line + "\n" + getText();
            setText(text.length() > MAX_CHARS ? text.subSequence(0, MAX_CHARS) : text);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
