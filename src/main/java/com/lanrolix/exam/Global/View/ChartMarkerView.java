/*
 * Chart marker that shows the highlighted entry's value in an ArrowTextView bubble above the
 * touched point. The chart library calls refreshContent with each highlighted entry before drawing
 * and uses getOffset to place the marker.
 */
package com.lanrolix.exam.Global.View;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.lanrolix.exam.R;

public class ChartMarkerView extends MarkerView {
	private ArrowTextView contentView;

	public ChartMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		contentView = (ArrowTextView) findViewById(R.id.tvContent);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// Candle entries show their high value and any other entry shows its y value, both
		// formatted with no decimals and with digit grouping.
		if (e instanceof com.github.mikephil.charting.data.CandleEntry) {
			com.github.mikephil.charting.data.CandleEntry ce = (com.github.mikephil.charting.data.CandleEntry) e;
			contentView.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
		} else {
			contentView.setText("" + Utils.formatNumber(e.getY(), 0, true));
		}
		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffset() {
		// Moving left by half the width and up by the full height centers the bubble over the
		// point, with its bottom edge, where the arrow tip is drawn, resting on it.
		return new MPPointF(-(getWidth() / 2), -getHeight());
	}
}
