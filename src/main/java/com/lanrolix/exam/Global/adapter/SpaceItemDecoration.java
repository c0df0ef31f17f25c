package com.lanrolix.exam.Global.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 图片之间的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Views for which parent.getChildAdapterPosition(view) is negative (no position) get no offsets. Every item
		// gets space on all four sides.
		if (parent.getChildAdapterPosition(view) < 0) {
		} else {
			outRect.left = space;
			outRect.top = space;
			outRect.right = space;
			outRect.bottom = space;
		}
	}
}
