/*
 * Connects ExamInfoFragment's annotated view fields to the views of an inflated layout and later
 * releases them. The constructor resolves each id inside source and casts it to the field's type.
 * unbind clears every field so the fragment stops holding the views, and one binding object serves
 * a single bind and unbind cycle.
 */
package com.lanrolix.exam.Exam.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrolix.exam.R;

public class ExamInfoFragment_ViewBinding implements Unbinder {
  private ExamInfoFragment target;

  public ExamInfoFragment_ViewBinding(ExamInfoFragment target, View source) {
    this.target = target;

    // The quoted field name is only used to describe a missing or mistyped view in the error.
    target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_examName, "field 'tvExamName'", TextView.class);
    target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tv_totalScore, "field 'tvTotalScore'", TextView.class);
    target.tvExcellentScore = Utils.findRequiredViewAsType(source, R.id.tv_excellentScore, "field 'tvExcellentScore'", TextView.class);
    target.tvPassScore = Utils.findRequiredViewAsType(source, R.id.tv_passScore, "field 'tvPassScore'", TextView.class);
    target.tvEndData = Utils.findRequiredViewAsType(source, R.id.tv_endDate, "field 'tvEndData'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_examDuration, "field 'tvDuration'", TextView.class);
    target.btnTest = Utils.findRequiredViewAsType(source, R.id.btn_test, "field 'btnTest'", Button.class);
  }

  @Override
  public void unbind() {
    ExamInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the check above and throws
    // instead of silently repeating.
    this.target = null;

    target.tvExamName = null;
    target.tvTotalScore = null;
    target.tvExcellentScore = null;
    target.tvPassScore = null;
    target.tvEndData = null;
    target.tvDuration = null;
    target.btnTest = null;
  }
}
