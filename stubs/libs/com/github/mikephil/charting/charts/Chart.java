// Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the charts: holds the data, legend, marker and offsets, and draws the legend as one
 * centred row on top. Sizes given by the app are in dp. Animations are not played.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Area left for the plot after offsets and legend; set by calcContent(). */
    protected final RectF content = new RectF();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private Entry highlighted;
    private float markerX;
    private float markerY;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;
    private T data;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Null until setData is called. */
    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Only clearing is needed here: null or an empty array hides the marker. */
    public void highlightValues(Highlight[] highs) {
        if (highs == null || highs.length == 0) {
            highlight(null, 0, 0f, 0f);
        }
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Shows the marker for e at (x, y) in pixels, or hides it when e is null. */
    protected void highlight(Entry e, int dataSetIndex, float x, float y) {
        highlighted = e;
        markerX = x;
        markerY = y;
        if (e != null && marker != null) {
            marker.refreshContent(e, new Highlight(e.getX(), e.getY(), dataSetIndex));
        }
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected String formatValue(float value, Entry e, int dataSetIndex) {
        IValueFormatter formatter = data.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, e, dataSetIndex) : Utils.formatNumber(value, 1, true);
    }

    /** Sets content to the view minus the extra offsets and the legend row. */
    protected void calcContent() {
        content.set(dp(extraLeft), dp(extraTop), getWidth() - dp(extraRight), getHeight() - dp(extraBottom));
        if (legend.isEnabled()) {
            content.top += Math.max(dp(legend.getFormSize()), dp(legend.getTextSize())) + dp(5);
        }
    }

    /** Adds a label and colour per legend item. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Draws the plot into content. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        calcContent();
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
        drawChart(canvas);
        if (marker != null && highlighted != null) {
            marker.draw(canvas, markerX, markerY);
        }
    }

    private void drawLegend(Canvas canvas) {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        float form = dp(legend.getFormSize());
        float gap = dp(5);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (String label : labels) {
            width += form + gap + paint.measureText(label) + 2 * gap;
        }
        float x = (getWidth() - width + 2 * gap) / 2f;
        float centerY = dp(extraTop) + Math.max(form, paint.getTextSize()) / 2f;
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, paint);
            x += form + gap;
            paint.setColor(Color.BLACK);
            canvas.drawText(labels.get(i), x, centerY + paint.getTextSize() / 3f, paint);
            x += paint.measureText(labels.get(i)) + 2 * gap;
        }
    }
}
