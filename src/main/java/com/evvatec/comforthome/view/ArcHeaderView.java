/*
 * Draws a header filled with a vertical gradient whose bottom edge bows downward in a curve.
 * onSizeChanged rebuilds the path as a rectangle covering all but the bottom arcHeight pixels and
 * sets the curve's end and control points. It also recreates the gradient for the new size and
 * requests a redraw. onDraw then appends the quadratic curve and fills the path.
 */
package com.evvatec.comforthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class ArcHeaderView extends View {
    private Paint paint;
    private Path arcPath = new Path();

    private PointF startPoint;
    private PointF endPoint;
    private PointF controlPoint;
    /**
     * Pixels at the bottom reserved for the curve; the rectangle ends this far above the view's
     * bottom edge.
     */
    private int arcHeight = 80;
    private int viewWidth;
    private int viewHeight;

    private LinearGradient gradient;
    private int startColor;
    private int endColor;


    public ArcHeaderView(Context context) {
        super(context);
        initPaints();
    }

    public ArcHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ArcHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArcHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
        startPoint = new PointF(0.0f, 0.0f);
        endPoint = new PointF(0.0f, 0.0f);
        controlPoint = new PointF(0.0f, 0.0f);
        // Gradient colours at the top and bottom of the view.
        startColor = Color.parseColor("#7C879B");
        endColor = Color.parseColor("#ACB6B8");

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // gradient stays null until the first onSizeChanged, so any earlier draw has no shader.
        paint.setShader(gradient);
        arcPath.moveTo(startPoint.x, startPoint.y);
        // The curve runs between the rectangle's lower corners; filling closes it back to the
        // start point, which makes the curved bottom.
        arcPath.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        canvas.drawPath(arcPath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        arcPath.reset();
        arcPath.moveTo(0, 0);
        arcPath.addRect(0, 0, viewWidth, viewHeight - arcHeight, Path.Direction.CCW);
        startPoint.x = 0;
        startPoint.y = viewHeight - arcHeight;
        endPoint.x = viewWidth;
        endPoint.y = viewHeight - arcHeight;
        // Example for a 1080×400 view: the rectangle reaches y=320, the ends are (0,320) and
        // (1080,320), and control is (460,480). At t=0.5 the curve is at (500,400), exactly the
        // bottom edge and 40px left of centre.
        controlPoint.x = viewWidth / 2 - 80;
        controlPoint.y = viewHeight + 80;
        // Runs top to bottom along the horizontal centre; MIRROR only affects points outside
        // 0..height.
        gradient = new LinearGradient(viewWidth / 2, 0, viewWidth / 2, viewHeight, startColor, endColor, Shader
                .TileMode.MIRROR);
        invalidate();
    }
}
