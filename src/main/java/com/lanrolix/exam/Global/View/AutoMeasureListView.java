/*
 * ListView that ignores the height limit from its parent and measures tall enough for every row,
 * so it can sit inside a scrolling container.
 */
package com.lanrolix.exam.Global.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class AutoMeasureListView extends ListView {
	public AutoMeasureListView(Context context) {
		super(context);
	}

	public AutoMeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoMeasureListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
		// bits hold the mode.
		int height = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, height);
	}
}
