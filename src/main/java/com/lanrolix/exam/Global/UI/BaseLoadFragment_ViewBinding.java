/*
 * Looks up the container and the status view by id when the layout is bound and throws, naming the
 * field, if either is missing or of the wrong type; unbind() clears both fields and refuses a
 * second call.
 */
package com.lanrolix.exam.Global.UI;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.lanrolix.exam.R;

public class BaseLoadFragment_ViewBinding implements Unbinder {
  private BaseLoadFragment target;

  public BaseLoadFragment_ViewBinding(BaseLoadFragment target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'flContainer'", FrameLayout.class);
    target.mMultipleStatusView = Utils.findRequiredViewAsType(source, R.id.multipleStatusView, "field 'mMultipleStatusView'", MultipleStatusView.class);
  }

  @Override
  public void unbind() {
    BaseLoadFragment target = this.target;
    // target is set to null on the first call, so a repeated unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.mMultipleStatusView = null;
  }
}
