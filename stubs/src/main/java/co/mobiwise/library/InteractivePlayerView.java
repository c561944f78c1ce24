// Stand-in for the InteractivePlayerView library widget, which no package registry serves: a round cover with a
// progress ring above three action buttons; a tap on an action reports its number (1..3) to the listener.
package co.mobiwise.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class InteractivePlayerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] selected = new boolean[3];
    private OnActionClickedListener listener;
    private Drawable cover, action3Normal, action3Selected;
    private int progress, max;

    /**
     * Layout attributes go to View only, so the library's own XML attributes, such as the cover
     * and action images, have no effect here.
     */
    public InteractivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) { this.progress = progress; invalidate(); }
    public void setMax(int max) { this.max = max; invalidate(); }
    public void setAction1Selected(boolean on) { selected[0] = on; invalidate(); }
    public void setAction2Selected(boolean on) { selected[1] = on; invalidate(); }
    public void setAction3Selected(boolean on) { selected[2] = on; invalidate(); }

    public void setActionThreeImage(int normalRes, int selectedRes) {
        action3Normal = getResources().getDrawable(normalRes);
        action3Selected = getResources().getDrawable(selectedRes);
        invalidate();
    }

    public void setCoverDrawable(int res) {
        cover = getResources().getDrawable(res);
        invalidate();
    }

    /** Loads the cover from a content or file URI now; a missing image leaves the view without a cover. */
    public void setCoverURL(String url) {
        // Images are read through the content resolver only, with none of the network fetching
        // that the library does for web addresses.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(url));
            cover = Drawable.createFromStream(in, url);
            in.close();
        } catch (IOException e) {
            cover = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), third = getHeight() / 3f, cx = w / 2, cy = third;
        float r = Math.min(w, 2 * third) / 2 - 8;
        RectF ring = new RectF(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0x55ffffff);
        canvas.drawOval(ring, paint);
        paint.setColor(0xffffffff);
        canvas.drawArc(ring, -90, max > 0 ? 360f * Math.min(progress, max) / max : 0, false, paint);
        if (cover != null) {
            Path clip = new Path();
            clip.addCircle(cx, cy, r - 8, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            cover.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
            cover.draw(canvas);
            canvas.restore();
        }
        float ar = Math.min(w / 3, third) * 0.3f;
        for (int i = 0; i < 3; i++) {
            float ax = w * (2 * i + 1) / 6, ay = 2.5f * third;
            paint.setStyle(selected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected[i] ? 0xffff4081 : 0xffffffff);
            canvas.drawCircle(ax, ay, ar, paint);
            Drawable icon = i == 2 ? (selected[2] ? action3Selected : action3Normal) : null;
            if (icon != null) {
                icon.setBounds((int) (ax - ar * 0.7f), (int) (ay - ar * 0.7f), (int) (ax + ar * 0.7f), (int) (ay + ar * 0.7f));
                icon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getY() < getHeight() * 2f / 3) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onActionClicked(Math.min(3, 1 + (int) (3 * event.getX() / getWidth())));
        }
        return true;
    }
}
