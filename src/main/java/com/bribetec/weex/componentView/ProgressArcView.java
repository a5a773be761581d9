/*
 * Draws the arc slider and turns touches into step numbers. Property setters store values, and
 * those that change the drawing call invalidate. onDraw derives a radius from the view size, then
 * draws an optional background disc, the full arc, the completed part over it, the point and
 * centred text. progressAt uses the same radius to map a finger back to a step. onTouchEvent uses
 * it to report moves and releases. Every count set through setProgressCount is clamped to
 * 0..totalCounter.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.utils.WXResourceUtils;

/**
 * Host view of the arc slider: an arc from startingSlice to endingSlice (degrees, clockwise from
 * three o'clock) split into totalCounter steps, of which progressCount are drawn in the completed
 * colour. Dragging the point reports the step under the finger through onProgress, and releasing
 * it through onProgressEnd; a tap without a drag is a click. With autoProgress the arc follows the
 * finger, otherwise only the page's progressCounter moves it.
 */
public class ProgressArcView extends WXFrameLayout {

    public interface OnProgressListener {
        void onProgress(float progress);

        void onProgressEnd(float progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private OnProgressListener onProgressListener;
    private boolean autoProgress = true;
    private int backgroundRadius;
    private int circleBackgroundColor = Color.TRANSPARENT;
    private boolean clockwise = true;
    private int completedColor = Color.parseColor("#3DA5FF");
    /**
     * Only the sign matters: a positive value gives round stroke ends, and zero or below gives
     * flat ones.
     */
    private int cornerRadius;
    /**
     * With the default start of 135 the arc spans 270 degrees.
     */
    private int endingSlice = 405;
    private int inCompletedColor = Color.parseColor("#E5E5E5");
    private int gesturePadding;
    private Bitmap pointBitmap;
    private int pointColor = Color.WHITE;
    private boolean pointShow = true;
    private int progressCount;
    private int startingSlice = 135;
    private String text = "";
    private int textColor = Color.BLACK;
    private int textSize = 14;
    private int thickness = 10;
    private int totalCounter = 100;
    private int pointRadius = 10;
    /**
     * Set once a move has landed on the arc since the last down. dragProgress holds that move's
     * step and is reported on release.
     */
    private boolean dragging;
    private float dragProgress;

    public ProgressArcView(Context context) {
        super(context);
        // A frame layout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
    }

    public void setOnProgressListener(OnProgressListener listener) { this.onProgressListener = listener; }
    public void setAutoProgress(boolean autoProgress) { this.autoProgress = autoProgress; }
    public void setBackgroundRadius(int backgroundRadius) { this.backgroundRadius = backgroundRadius; invalidate(); }
    public void setCircleBackgroundColor(String color) { this.circleBackgroundColor = WXResourceUtils.getColor(color, circleBackgroundColor); invalidate(); }
    public void setClockwise(boolean clockwise) { this.clockwise = clockwise; invalidate(); }
    public void setCompletedColor(String color) { this.completedColor = WXResourceUtils.getColor(color, completedColor); invalidate(); }
    public void setCornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; invalidate(); }
    public void setEndingSlice(int endingSlice) { this.endingSlice = endingSlice; invalidate(); }
    public void setInCompletedColor(String color) { this.inCompletedColor = WXResourceUtils.getColor(color, inCompletedColor); invalidate(); }
    /**
     * This only widens the touch band, so no redraw is needed.
     */
    public void setGesturePadding(int gesturePadding) { this.gesturePadding = gesturePadding; }
    public void setPointBitmap(Bitmap pointBitmap) { this.pointBitmap = pointBitmap; invalidate(); }
    public void setPointColor(String color) { this.pointColor = WXResourceUtils.getColor(color, pointColor); invalidate(); }
    public void setPointShow(boolean pointShow) { this.pointShow = pointShow; invalidate(); }
    /**
     * With totalCounter 100, 150 becomes 100 and -5 becomes 0.
     */
    public void setProgressCount(int progressCount) { this.progressCount = clamp(progressCount); invalidate(); }
    public void setStartingSlice(int startingSlice) { this.startingSlice = startingSlice; invalidate(); }
    public void setText(String text) { this.text = text == null ? "" : text; invalidate(); }
    public void setTextColor(String color) { this.textColor = WXResourceUtils.getColor(color, textColor); invalidate(); }
    public void setTextSize(int textSize) { this.textSize = textSize; invalidate(); }
    public void setThickness(int thickness) { this.thickness = thickness; invalidate(); }
    /**
     * Values below 1 become 1, so division by totalCounter never divides by zero. The current
     * count is re-clamped to the new total.
     */
    public void setTotalCounter(int totalCounter) { this.totalCounter = Math.max(1, totalCounter); setProgressCount(progressCount); }
    public void setPointRadius(int pointRadius) { this.pointRadius = pointRadius; invalidate(); }

    private int clamp(int count) {
        return Math.max(0, Math.min(totalCounter, count));
    }

    /**
     * End minus start, wrapped into (0, 360]. For 135 to 45, -90 becomes 270; equal angles give a
     * full circle.
     */
    private float sweep() {
        float sweep = endingSlice - startingSlice;
        return sweep <= 0 ? sweep + 360 : sweep;
    }

    /** Angle (degrees, canvas convention) of the given number of steps along the arc. */
    private float angleOf(float count) {
        // With defaults and 25 of 100 steps, clockwise gives 135 + 67.5 = 202.5 and
        // counter-clockwise gives 135 + 270 - 67.5 = 337.5.
        float fraction = count / totalCounter;
        return clockwise ? startingSlice + sweep() * fraction : startingSlice + sweep() - sweep() * fraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insets by half the stroke or the point radius, whichever is larger, plus the left
        // padding. A 200x300 view with thickness 10, point 10 and no padding gives 100 - 10 = 90.
        float radius = Math.min(cx, cy) - Math.max(thickness / 2f, pointRadius) - getPaddingLeft();
        // A view too small for the inset draws nothing, not even the text.
        if (radius <= 0) {
            return;
        }
        // Transparent doubles as "no background". A backgroundRadius of 0 or less falls back to
        // the arc radius.
        if (circleBackgroundColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circleBackgroundColor);
            canvas.drawCircle(cx, cy, backgroundRadius > 0 ? backgroundRadius : radius, paint);
        }
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setStrokeCap(cornerRadius > 0 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setColor(inCompletedColor);
        // The whole sweep is drawn in the incomplete colour first so the completed arc covers part
        // of it.
        canvas.drawArc(arcRect, startingSlice, sweep(), false, paint);
        // For example, a sweep of 270 with 40 of 100 steps gives 108 degrees.
        float done = sweep() * progressCount / totalCounter;
        paint.setColor(completedColor);
        // Counter-clockwise progress is anchored at the arc's end and grows back toward the start.
        // 108 done starts at 135 + 270 - 108 = 297.
        canvas.drawArc(arcRect, clockwise ? startingSlice : startingSlice + sweep() - done, done, false, paint);
        if (pointShow) {
            // Canvas degrees with y pointing down, so cos and sin place the point on the arc
            // directly.
            double angle = Math.toRadians(angleOf(progressCount));
            float px = (float) (cx + radius * Math.cos(angle));
            float py = (float) (cy + radius * Math.sin(angle));
            if (pointBitmap != null) {
                // The bitmap is centred on the point, while pointRadius still sizes the inset and
                // the touch band.
                canvas.drawBitmap(pointBitmap, px - pointBitmap.getWidth() / 2f, py - pointBitmap.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pointColor);
                canvas.drawCircle(px, py, pointRadius, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // textSize is treated as sp and scaled to pixels.
        paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so shifting by half of descent plus ascent centres the glyphs
        // vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /** The step under a touch point, or -1 when the point is off the arc's band. */
    float progressAt(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Same radius as onDraw, so the touch band follows the drawn arc.
        float radius = Math.min(cx, cy) - Math.max(thickness / 2f, pointRadius) - getPaddingLeft();
        double distance = Math.hypot(x - cx, y - cy);
        // Thickness 10, point 10 and padding 0 accept touches within 15 px either side of the arc
        // line.
        float band = thickness / 2f + pointRadius + gesturePadding;
        if (Math.abs(distance - radius) > band) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        // Normalised to [0, 360) even when atan2 is negative. A touch at twelve o'clock (-90) with
        // start 135 gives (-225 + 360) % 360 = 135.
        double fromStart = ((angle - startingSlice) % 360 + 360) % 360;
        // Touches in the gap between end and start are rejected.
        if (fromStart > sweep()) {
            return -1;
        }
        float fraction = (float) (fromStart / sweep());
        if (!clockwise) {
            fraction = 1 - fraction;
        }
        // Rounded to the nearest step: 135 of 270 degrees with 100 steps gives 50.
        // Counter-clockwise mirrors it, so 25% along returns 75.
        return Math.round(fraction * totalCounter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what delivers the move and up events that follow.
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float progress = progressAt(event.getX(), event.getY());
                // Off-band moves are ignored but still consumed, and dragProgress keeps the last
                // valid step.
                if (progress >= 0) {
                    dragging = true;
                    dragProgress = progress;
                    if (autoProgress) {
                        // The cast loses nothing, because progressAt returns a whole number.
                        setProgressCount((int) progress);
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onProgress(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release with no move ever on the band counts as a click, even if the finger
                // moved elsewhere.
                if (dragging) {
                    dragging = false;
                    if (onProgressListener != null) {
                        onProgressListener.onProgressEnd(dragProgress);
                    }
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends without onProgressEnd or a click.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
