// Stand-in for andremion's CounterFab: a FloatingActionButton that draws a count as a small
// round badge with text at its top right corner; no badge when the count is 0.
package com.andremion.counterfab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class CounterFab extends FloatingActionButton {
    /** Counts above this show as "99+". */
    private static final int MAX_COUNT = 99;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentBounds = new Rect();
    private final Rect textBounds = new Rect();
    private final float minRadius;
    private final float textPadding;
    private int count;

    public CounterFab(Context context) {
        this(context, null);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        minRadius = 10 * density;
        textPadding = 3 * density;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFD32F2F);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the count the badge shows; 0 (or less) hides the badge.
     */
    public void setCount(int count) {
        count = Math.max(0, count);
        if (count == this.count) {
            return;
        }
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        String text = count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float radius = Math.max(minRadius, textPaint.measureText(text) / 2 + textPadding);
        getMeasuredContentRect(contentBounds);
        // Inside the button's top right corner, so the view's bounds never clip it.
        float cx = Math.min(contentBounds.right, getWidth()) - radius;
        float cy = Math.max(contentBounds.top, 0) + radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawText(text, cx, cy - textBounds.exactCenterY(), textPaint);
    }
}
