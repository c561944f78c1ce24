// Stand-in for the SlideUnlockView library widget, which no package registry serves: a thumb dragged to the track's end unlocks.
package com.kaku.sldv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideUnlockView extends View {
    public interface SlidingTipListener {
        void onSlidFinish();
    }

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SlidingTipListener listener;
    private float thumbX;
    private float grabOffset;
    private boolean dragging;

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x55ffffff);
        thumb.setColor(0xffffffff);
    }

    public void setSlidingTipListener(SlidingTipListener listener) {
        this.listener = listener;
    }

    private float end() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, track);
        canvas.drawCircle(thumbX + r, r, r, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = event.getX() >= thumbX && event.getX() <= thumbX + getHeight();
                grabOffset = event.getX() - thumbX;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = Math.max(0, Math.min(end(), event.getX() - grabOffset));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean unlocked = dragging && event.getActionMasked() == MotionEvent.ACTION_UP && thumbX >= end();
                dragging = false;
                thumbX = 0;
                invalidate();
                if (unlocked && listener != null) {
                    listener.onSlidFinish();
                }
                return true;
        }
        return false;
    }
}
