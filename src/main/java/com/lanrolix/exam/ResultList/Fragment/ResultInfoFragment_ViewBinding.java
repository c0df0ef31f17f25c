/*
 * Connects ResultInfoFragment's annotated fields and click methods to the views of its layout, and
 * undoes that in unbind. The constructor looks up each TextView by id in source. If a view is
 * missing or of the wrong type, the lookup fails with the quoted field name in its message. For
 * the two clickable labels it also installs a listener that calls the fragment's handler. unbind
 * works once: it clears the target reference first, so a second call throws, then nulls every
 * field and removes both listeners.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrolix.exam.R;

public class ResultInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ResultInfoFragment target;

  /**
   * Kept so unbind can remove the click listener from the tv_analysis view after the fragment's
   * field is nulled.
   */
  private View viewAnalysis;

  private View viewTester;

  public ResultInfoFragment_ViewBinding(final ResultInfoFragment target, View source) {
    this.target = target;

    View view;
    target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_examName, "field 'tvExamName'", TextView.class);
    target.tvTotalPerson = Utils.findRequiredViewAsType(source, R.id.tv_totalPerson, "field 'tvTotalPerson'", TextView.class);
    target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tv_totalScore, "field 'tvTotalScore'", TextView.class);
    target.tvExcellentPerson = Utils.findRequiredViewAsType(source, R.id.tv_excellentPerson, "field 'tvExcellentPerson'", TextView.class);
    target.tvExcellentScore = Utils.findRequiredViewAsType(source, R.id.tv_excellentScore, "field 'tvExcellentScore'", TextView.class);
    target.tvPassPerson = Utils.findRequiredViewAsType(source, R.id.tv_passPerson, "field 'tvPassPerson'", TextView.class);
    target.tvPassScore = Utils.findRequiredViewAsType(source, R.id.tv_passScore, "field 'tvPassScore'", TextView.class);
    target.tvFailPerson = Utils.findRequiredViewAsType(source, R.id.tv_failPerson, "field 'tvFailPerson'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvBeginDate = Utils.findRequiredViewAsType(source, R.id.tv_beginDate, "field 'tvBeginDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_endDate, "field 'tvEndDate'", TextView.class);
    // A view with both a field and a click method is looked up once untyped and then cast for the
    // field, so the failure text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_analysis, "field 'tvAnalysis' and method 'ShowJobTitleAnalysis'");
    target.tvAnalysis = Utils.castView(view, R.id.tv_analysis, "field 'tvAnalysis'", TextView.class);
    viewAnalysis = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap
    // switches the page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ShowJobTitleAnalysis(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tester, "field 'tvTester' and method 'ShowTesterResult'");
    target.tvTester = Utils.castView(view, R.id.tv_tester, "field 'tvTester'", TextView.class);
    viewTester = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ShowTesterResult(v);
      }
    });
  }

  @Override
  public void unbind() {
    ResultInfoFragment target = this.target;
    // A second unbind throws instead of passing silently over views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvExamName = null;
    target.tvTotalPerson = null;
    target.tvTotalScore = null;
    target.tvExcellentPerson = null;
    target.tvExcellentScore = null;
    target.tvPassPerson = null;
    target.tvPassScore = null;
    target.tvFailPerson = null;
    target.tvDuration = null;
    target.tvBeginDate = null;
    target.tvEndDate = null;
    target.tvAnalysis = null;
    target.tvTester = null;

    // Listeners are removed through the saved views rather than target.tvAnalysis or
    // target.tvTester, because those fields were nulled just above.
    viewAnalysis.setOnClickListener(null);
    viewAnalysis = null;
    viewTester.setOnClickListener(null);
    viewTester = null;
  }
}
