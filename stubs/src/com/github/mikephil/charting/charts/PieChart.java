// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts.PieChart): a View
// that draws its PieData as slices in the data set's colours with each value written on its slice,
// a hole in the middle, a legend of the x labels and the description text. Its setters may be
// called from any thread: they redraw with postInvalidate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private volatile PieData data;
    private volatile String description = "Description";
    private volatile boolean drawHole = true;
    /** Radii of the hole and of the half-transparent ring round it, in percent of the pie's radius. */
    private volatile float holeRadius = 50f;
    private volatile float transparentCircleRadius = 55f;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pieBounds = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        postInvalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        postInvalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        postInvalidate();
    }

    public void setDescription(String desc) {
        description = desc;
        postInvalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        postInvalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieData pieData = data;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        if (pieData == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            canvas.drawText("No chart data available.", getPaddingLeft() + width / 2,
                    getPaddingTop() + height / 2, textPaint);
            return;
        }

        PieDataSet dataSet = pieData.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        List<String> xVals = pieData.getXVals();

        // Legend rows on top: a colour square and the slice's x label.
        float legendText = dp(11);
        float rowHeight = legendText * 1.5f;
        textPaint.setTextSize(legendText);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float legendTop = getPaddingTop();
        for (int i = 0; i < entries.size(); i++) {
            int xIndex = entries.get(i).getXIndex();
            if (xIndex < 0 || xIndex >= xVals.size()) {
                continue;
            }
            float rowBottom = legendTop + rowHeight;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawRect(getPaddingLeft(), rowBottom - legendText, getPaddingLeft() + legendText, rowBottom,
                    slicePaint);
            textPaint.setColor(Color.DKGRAY);
            canvas.drawText(xVals.get(xIndex), getPaddingLeft() + legendText * 1.5f, rowBottom - dp(1), textPaint);
            legendTop = rowBottom;
        }

        // Description at the bottom right.
        float descriptionText = dp(9);
        float pieBottom = getPaddingTop() + height;
        String desc = description;
        if (desc != null && desc.length() > 0) {
            textPaint.setTextSize(descriptionText);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(desc, getPaddingLeft() + width - dp(4), pieBottom - dp(4), textPaint);
            pieBottom -= descriptionText + dp(6);
        }

        float pieTop = legendTop + dp(4);
        float radius = Math.min(width, pieBottom - pieTop) / 2f - dp(4);
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = (pieTop + pieBottom) / 2f;
        pieBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        float sum = pieData.getYValueSum();
        float angle = 270f;
        if (sum > 0) {
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getVal() / sum * 360f;
                slicePaint.setColor(dataSet.getColor(i));
                canvas.drawArc(pieBounds, angle, sweep, true, slicePaint);
                angle += sweep;
            }
        }

        float holeFraction = drawHole ? holeRadius / 100f : 0f;
        if (drawHole) {
            holePaint.setColor(Color.WHITE);
            holePaint.setAlpha(100);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, holePaint);
            holePaint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, radius * holeFraction, holePaint);
        }

        // Values on the middle of their slices, between the hole's edge and the rim.
        if (sum > 0) {
            textPaint.setTextSize(dp(pieData.getValueTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(pieData.getValueTextColor());
            float textRadius = radius * (1f + holeFraction) / 2f;
            angle = 270f;
            for (Entry entry : entries) {
                float sweep = entry.getVal() / sum * 360f;
                if (sweep > 0) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float x = centerX + (float) (textRadius * Math.cos(middle));
                    float y = centerY + (float) (textRadius * Math.sin(middle)) + textPaint.getTextSize() / 3f;
                    String value = pieData.getValueFormatter() != null
                            ? pieData.getValueFormatter().getFormattedValue(entry.getVal())
                            : String.valueOf(entry.getVal());
                    canvas.drawText(value, x, y, textPaint);
                }
                angle += sweep;
            }
        }
    }
}
