/*
 * Binds the two views of BaseListFragment by id from the inflated layout and throws, naming the
 * field, if either view is missing or of another type. unbind() sets both fields to null and
 * throws if it is called a second time.
 */
package com.lanrolix.exam.Global.UI;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanrolix.exam.R;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseListFragment target = this.target;
    // target is set to null on the first call, so a repeated unbind finds null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultipleStatusView = null;
    target.mRecyclerView = null;
  }
}
