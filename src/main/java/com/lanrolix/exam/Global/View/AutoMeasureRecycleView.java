/*
 * RecyclerView that replaces the parent's height limit with an effectively unbounded one, so it
 * grows to fit all its content.
 */
package com.lanrolix.exam.Global.View;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoMeasureRecycleView extends RecyclerView {
	public AutoMeasureRecycleView(Context context) {
		super(context);
	}

	public AutoMeasureRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoMeasureRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Shifting right by two keeps the size within the MeasureSpec size bits; AT_MOST lets the
		// layout grow up to it.
		int sHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, sHeight);
	}
}
