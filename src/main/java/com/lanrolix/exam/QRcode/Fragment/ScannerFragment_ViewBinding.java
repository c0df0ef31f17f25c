/*
 * Binds the three ScannerFragment view fields to views found by id in the inflated layout, and
 * clears them again on unbind. findRequiredViewAsType fails when a view is missing or has another
 * type, and names the field in its message.
 */
package com.lanrolix.exam.QRcode.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.lanrolix.exam.R;

public class ScannerFragment_ViewBinding implements Unbinder {
    private ScannerFragment target;

    public ScannerFragment_ViewBinding(ScannerFragment target, View source) {
        this.target = target;

        target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ScannerFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {

            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMultipleStatusView = null;
        target.tvError = null;
        target.mRecyclerView = null;
    }
}
