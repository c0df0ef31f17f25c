// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Slices in entry order clockwise from the rotation angle, with a white hole holding the centre
 * text, the entry labels inside the slices and the values inside or outside (with a line).
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Values are then drawn as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Angle in degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            labels.add(set.getEntryForIndex(i).getLabel());
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = getData().getDataSetByIndex(0);
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(content.width(), content.height()) / 2f - dp(set.getSelectionShift());
        if (outside) {
            radius /= 1f + set.getValueLinePart1Length();
        }
        if (radius <= 0) {
            return;
        }
        float cx = content.centerX();
        float cy = content.centerY();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float textSize = dp(getData().getValueTextSize());
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total > 0 ? e.getY() / total * 360f : 0f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(oval, angle + gap / 2f, sweep - gap, true, paint);
            }
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float value = usePercentValues ? (total > 0 ? e.getY() / total * 100f : 0f) : e.getY();
            String text = formatValue(value, e, 0);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            canvas.drawText(e.getLabel(), cx + cos * radius * 0.75f, cy + sin * radius * 0.75f, paint);
            paint.setColor(getData().getValueTextColor());
            if (outside) {
                float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float end = radius * (1f + set.getValueLinePart1Length());
                float x2 = cx + cos * end;
                float y2 = cy + sin * end;
                float x3 = x2 + Math.signum(cos) * radius * set.getValueLinePart2Length();
                paint.setColor(set.getValueLineColor());
                canvas.drawLine(cx + cos * start, cy + sin * start, x2, y2, paint);
                canvas.drawLine(x2, y2, x3, y2, paint);
                paint.setColor(getData().getValueTextColor());
                paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x3 + (cos >= 0 ? dp(2) : -dp(2)), y2 + textSize / 3f, paint);
            } else {
                canvas.drawText(text, cx + cos * radius * 0.75f, cy + sin * radius * 0.75f + textSize, paint);
            }
            angle += sweep;
        }
        paint.setColor(Color.WHITE);
        // Only the white hole at half the radius is drawn here, while MPAndroidChart's PieChart by
        // default also draws a translucent ring around the hole, out to 55% of the radius, which
        // this stub leaves out.
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(centerTextSize));
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3f, paint);
        }
    }
}
