// Stand-in for the Croller dial library widget, which no package registry serves: dragging around the centre sets progress 0..max.
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {
    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private static final int DOTS = 25;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private onProgressChangedListener listener;
    private int progress, max = 100, startOffset = 30;
    private boolean continuous = true;
    private String label = "";
    private float labelSize = 14, indicatorWidth = 7, primarySize = 3, secondarySize = 2;
    private int mainColor = 0xffeeeeee, indicatorColor = 0xff333333, primaryColor = 0xff2196f3,
            secondaryColor = 0xffbdbdbd, labelColor = 0xff000000;

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int value) {
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
        }
    }

    public void setMax(int max) { this.max = max; invalidate(); }
    public void setStartOffset(int degrees) { startOffset = degrees; invalidate(); }
    public void setIsContinuous(boolean continuous) { this.continuous = continuous; invalidate(); }
    public void setLabel(String label) { this.label = label; invalidate(); }
    public void setLabelSize(float size) { labelSize = size; invalidate(); }
    public void setLabelColor(int color) { labelColor = color; invalidate(); }
    public void setIndicatorWidth(float width) { indicatorWidth = width; invalidate(); }
    public void setIndicatorColor(int color) { indicatorColor = color; invalidate(); }
    public void setMainCircleColor(int color) { mainColor = color; invalidate(); }
    public void setProgressPrimaryColor(int color) { primaryColor = color; invalidate(); }
    public void setProgressSecondaryColor(int color) { secondaryColor = color; invalidate(); }
    public void setProgressPrimaryCircleSize(float size) { primarySize = size; invalidate(); }
    public void setProgressSecondaryCircleSize(float size) { secondarySize = size; invalidate(); }

    private float sweep() {
        return 360 - 2 * startOffset;
    }

    private float dialHeight() {
        return getHeight() - labelSize * density * 1.5f;
    }

    /** Angle of a point about the dial centre, in degrees clockwise from straight down. */
    private float angleOf(float x, float y) {
        double a = Math.toDegrees(Math.atan2(-(x - getWidth() / 2f), y - dialHeight() / 2));
        return (float) (a < 0 ? a + 360 : a);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = dialHeight() / 2, r = Math.min(getWidth(), dialHeight()) / 2 - 8 * density;
        float at = startOffset + sweep() * progress / Math.max(1, max);
        if (continuous) {
            RectF ring = new RectF(cx - r, cy - r, cx + r, cy + r);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(secondarySize * density);
            paint.setColor(secondaryColor);
            canvas.drawArc(ring, 90 + startOffset, sweep(), false, paint);
            paint.setStrokeWidth(primarySize * density);
            paint.setColor(primaryColor);
            canvas.drawArc(ring, 90 + startOffset, at - startOffset, false, paint);
            paint.setStyle(Paint.Style.FILL);
        } else {
            for (int i = 0; i < DOTS; i++) {
                float d = startOffset + sweep() * i / (DOTS - 1);
                double a = Math.toRadians(d);
                boolean reached = d <= at;
                paint.setColor(reached ? primaryColor : secondaryColor);
                canvas.drawCircle(cx - (float) Math.sin(a) * r, cy + (float) Math.cos(a) * r,
                        (reached ? primarySize : secondarySize) * density, paint);
            }
        }
        float inner = r * 0.75f;
        paint.setColor(mainColor);
        canvas.drawCircle(cx, cy, inner, paint);
        double a = Math.toRadians(at);
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(indicatorWidth * density);
        canvas.drawLine(cx - (float) Math.sin(a) * inner * 0.4f, cy + (float) Math.cos(a) * inner * 0.4f,
                cx - (float) Math.sin(a) * inner * 0.9f, cy + (float) Math.cos(a) * inner * 0.9f, paint);
        paint.setColor(labelColor);
        paint.setTextSize(labelSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, getHeight() - labelSize * density * 0.3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float a = Math.max(startOffset, Math.min(360 - startOffset, angleOf(event.getX(), event.getY())));
            setProgress(Math.round((a - startOffset) / sweep() * max));
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
