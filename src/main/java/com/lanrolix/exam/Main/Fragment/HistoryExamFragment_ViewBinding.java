/*
 * Connects HistoryExamFragment's two view fields to views found by ID under the given root and
 * clears them again on unbind; a missing or wrongly typed view makes the lookup throw.
 */
package com.lanrolix.exam.Main.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanrolix.exam.R;

public class HistoryExamFragment_ViewBinding implements Unbinder {
  private HistoryExamFragment target;

  public HistoryExamFragment_ViewBinding(HistoryExamFragment target, View source) {
    this.target = target;

    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryExamFragment target = this.target;
    // A second unbind throws instead of passing silently; once the fields are null, the fragment's
    // handler skips its UI work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultipleStatusView = null;
    target.mRecyclerView = null;
  }
}
