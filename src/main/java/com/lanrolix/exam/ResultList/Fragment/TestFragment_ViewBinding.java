/*
 * Binds the three views that TestFragment marks with @BindView, and clears them again. The
 * constructor looks up each one by ID in the given root view and checks its type, failing if a
 * view is missing or has the wrong type. unbind sets the fields back to null.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanrolix.exam.R;

public class TestFragment_ViewBinding implements Unbinder {
  private TestFragment target;

  public TestFragment_ViewBinding(TestFragment target, View source) {
    this.target = target;

    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.tvPersonNumber = Utils.findRequiredViewAsType(source, R.id.tv_personNumber, "field 'tvPersonNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    TestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes a second unbind call throw.
    this.target = null;

    target.mMultipleStatusView = null;
    target.mRecyclerView = null;
    target.tvPersonNumber = null;
  }
}
