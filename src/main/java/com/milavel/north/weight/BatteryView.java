/*
 * Draws a battery gauge with one paint colour: a stroked body, a solid cap on the right, and a
 * filled bar whose length follows the level. setPower and setColor both invalidate, so onDraw
 * repaints with the new values.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a battery outline with a cap and fills it to the given level (0-100) in the given colour.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power = 100;
    private int color = Color.parseColor("#999999");

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        // The level is clamped to 0..100, so 150 draws a full bar and -5 draws none.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 22 x 11 dp, which is 44 x 22 px at density 2, unless the parent's measure spec
        // fixes or caps the size.
        setMeasuredDimension(resolveSize((int) (22 * d), widthMeasureSpec), resolveSize((int) (11 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Stroke and cap scale with the view: at 44 x 22 px the stroke is 2.2 px and the cap about
        // 3.7 px. The floors of 1 and 2 px keep tiny views visible.
        float stroke = Math.max(1f, h / 10f);
        float cap = Math.max(2f, w / 12f);
        float l = getPaddingLeft(), t = getPaddingTop();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float half = stroke / 2;
        // The outline is inset by half the stroke, so the line stays inside the padding box.
        canvas.drawRect(l + half, t + half, l + w - cap - half, t + h - half, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(l + w - cap, t + h / 4, l + w, t + h * 3 / 4, paint);
        // The fill leaves a gap of 1.5 strokes on each side; with power 50 and inner 30 px the bar
        // is 15 px long.
        float inner = w - cap - stroke * 3;
        if (power > 0 && inner > 0) {
            canvas.drawRect(l + stroke * 1.5f, t + stroke * 1.5f, l + stroke * 1.5f + inner * power / 100f, t + h - stroke * 1.5f, paint);
        }
    }
}
