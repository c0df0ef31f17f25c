package com.lanrolix.exam.Global.View;

import android.content.Context;

import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.f.c;
import com.github.mikephil.charting.j.e;
import com.github.mikephil.charting.j.i;
import com.lanrolix.exam.R;

public class ChartMarkerView extends h {
	private ArrowTextView contentView;

	public ChartMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// The layout passed in must hold a view with id tvContent of type ArrowTextView, or the
		// cast fails.
		contentView = (ArrowTextView) findViewById(R.id.tvContent);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void a(k e, c highlight) {
		if (e instanceof com.github.mikephil.charting.d.h) {
			com.github.mikephil.charting.d.h ce = (com.github.mikephil.charting.d.h) e;
			// Both branches show the number with 0 decimal places; only the value taken from the
			// entry differs.
			contentView.setText("" + i.a(ce.a(), 0, true));
		} else {
			contentView.setText("" + i.a(e.b(), 0, true));
		}
		super.a(e, highlight);
	}

	@Override
	public e getOffset() {
		// Shifts the marker left by half its width and up by its full height. For an 80 by 40
		// marker this gives -40, -40.
		return new e(-(getWidth() / 2), -getHeight());
	}
}
