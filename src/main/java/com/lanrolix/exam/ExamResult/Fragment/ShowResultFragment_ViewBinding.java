/*
 * Assigns ShowResultFragment's three view fields from views found by id under a root view, and
 * nulls them on unbind. Each instance binds once in its constructor and may be unbound only once.
 */
package com.lanrolix.exam.ExamResult.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.lanrolix.exam.R;

public class ShowResultFragment_ViewBinding implements Unbinder {
  private ShowResultFragment target;

  public ShowResultFragment_ViewBinding(ShowResultFragment target, View source) {
    this.target = target;

    // The field description string names the failing field if the lookup finds no view or one of
    // another type.
    target.rlQuestion = Utils.findRequiredViewAsType(source, R.id.rlv_exam, "field 'rlQuestion'", RecyclerView.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowResultFragment target = this.target;
    // The first unbind nulls target, so any later call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlQuestion = null;
    target.mMultipleStatusView = null;
    target.tvDesc = null;
  }
}
