// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Bars of all data sets with their values on top, the left axis with five steps and the x labels
 * under the groups. Tapping a bar shows the marker for it; tapping elsewhere hides it.
 * No zooming or dragging.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return getData();
    }

    /** Lays the i-th bars of all sets side by side into group i (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        getBarData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IBarDataSet set : getBarData().getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    @Override
    protected void calcContent() {
        super.calcContent();
        BarData data = getBarData();
        float half = data.getBarWidth() / 2f;
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - half : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() + half : xAxis.getAxisMaximum();
        yMin = axisLeft.isStartAtZero() ? 0f : Math.min(0f, data.getYMin());
        float range = Math.max(data.getYMax(), yMin) - yMin;
        yMax = yMin + (range > 0 ? range * (1f + axisLeft.getSpaceTop() / 100f) : 1f);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            content.left += paint.measureText(yLabel(yMax)) + dp(5);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            content.bottom -= dp(xAxis.getTextSize()) + dp(5);
        }
    }

    private String yLabel(float value) {
        return Utils.formatNumber(value, (yMax - yMin) / 5f >= 1f ? 0 : 1, true);
    }

    private float xPx(float x) {
        return content.left + (x - xMin) / (xMax > xMin ? xMax - xMin : 1f) * content.width();
    }

    private float yPx(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        BarData data = getBarData();
        paint.setStrokeWidth(dp(1));
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            // The left axis always gets six labels at five equal steps from yMin to yMax, whereas
            // the library rounds its step from the axis label count.
            for (int k = 0; k <= 5; k++) {
                float value = yMin + k * (yMax - yMin) / 5f;
                float y = yPx(value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(yLabel(value), content.left - dp(3), y + paint.getTextSize() / 3f, paint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
        }
        // Only the right axis line is drawn here; in the library an enabled right axis also draws
        // its labels and grid lines.
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        float half = data.getBarWidth() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(data.getValueTextSize()));
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = yPx(Math.max(e.getY(), 0f));
                paint.setColor(set.getColor(i));
                canvas.drawRect(xPx(e.getX() - half), top, xPx(e.getX() + half), yPx(Math.min(e.getY(), 0f)), paint);
                paint.setColor(data.getValueTextColor());
                // A value label is drawn over every bar, whereas the library draws values only for
                // data sets that have value drawing enabled.
                canvas.drawText(formatValue(e.getY(), e, s), xPx(e.getX()), top - dp(3), paint);
            }
        }
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, data);
        }
    }

    /** One label per group, centred under the i-th bars of all sets; its value is i. */
    private void drawXAxis(Canvas canvas, BarData data) {
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (data.getDataSetCount() == 0) {
            return;
        }
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        paint.setTextSize(dp(xAxis.getTextSize()));
        for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            float sum = 0;
            int count = 0;
            for (IBarDataSet set : data.getDataSets()) {
                if (i < set.getEntryCount()) {
                    sum += set.getEntryForIndex(i).getX();
                    count++;
                }
            }
            float x = xPx(sum / count);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(Color.BLACK);
                // The formatter receives the group index i, whereas the library passes the axis
                // position of each label.
                String label = formatter != null ? formatter.getFormattedValue(i, xAxis) : Utils.formatNumber(i, 0, false);
                canvas.drawText(label, x, content.bottom + dp(3) + paint.getTextSize(), paint);
            }
        }
    }

    /** A tap on a bar highlights it (marker above the bar); a tap elsewhere clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || getBarData() == null) {
            return true;
        }
        calcContent();
        BarData data = getBarData();
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // Tapping the bar that is already highlighted keeps its marker shown, whereas the
                // library clears the highlight when the same value is tapped again.
                if (event.getX() >= xPx(e.getX() - half) && event.getX() <= xPx(e.getX() + half)) {
                    highlight(e, s, xPx(e.getX()), yPx(Math.max(e.getY(), 0f)));
                    return true;
                }
            }
        }
        highlight(null, 0, 0f, 0f);
        return true;
    }
}
