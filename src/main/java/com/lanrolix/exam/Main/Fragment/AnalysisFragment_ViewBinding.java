/*
 * Attaches a debouncing click listener that forwards clicks on the job-title button to
 * AnalysisFragment.onClick, and removes it on unbind.
 */
package com.lanrolix.exam.Main.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrolix.exam.R;

public class AnalysisFragment_ViewBinding implements Unbinder {
    private AnalysisFragment target;
    private View jobTitleView;

    public AnalysisFragment_ViewBinding(final AnalysisFragment target, View source) {
        this.target = target;

        jobTitleView = Utils.findRequiredView(source, R.id.btn_jobTitle, "method 'onClick'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handed
        // back to the main thread, damping double taps.
        jobTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listener drops its reference to the fragment; a second unbind throws
        // because target is already null.
        jobTitleView.setOnClickListener(null);
        jobTitleView = null;
    }
}
