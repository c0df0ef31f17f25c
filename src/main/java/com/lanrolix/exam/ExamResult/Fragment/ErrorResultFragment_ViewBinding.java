/*
 * Connects ErrorResultFragment's three view fields to views found by id under a given root view,
 * and clears them again on unbind. The constructor does the lookups, and unbind must be called at
 * most once per instance.
 */
package com.lanrolix.exam.ExamResult.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.lanrolix.exam.R;

public class ErrorResultFragment_ViewBinding implements Unbinder {
  private ErrorResultFragment target;

  public ErrorResultFragment_ViewBinding(ErrorResultFragment target, View source) {
    this.target = target;

    // The quoted field name is passed to the lookup to describe which field failed if the view is
    // missing or of another type.
    target.rlQuestion = Utils.findRequiredViewAsType(source, R.id.rlv_exam, "field 'rlQuestion'", RecyclerView.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorResultFragment target = this.target;
    // A second unbind throws, because target is nulled right below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlQuestion = null;
    target.mMultipleStatusView = null;
    target.tvDesc = null;
  }
}
