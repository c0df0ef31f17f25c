/*
 * Connects SearchTestFragment's annotated fields and two click methods to its layout, and undoes
 * that in unbind. Required views are looked up by id, with the field name in any failure message.
 * etDept gets both a field and a click listener. btn_search gets only a listener, because the
 * fragment has no field for it. unbind works once: it drops the target first, so a second call
 * throws, then nulls the fields and removes both listeners from the saved views.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrolix.exam.R;

public class SearchTestFragment_ViewBinding implements Unbinder {
  private SearchTestFragment target;

  /**
   * Kept so unbind can remove etDept's click listener after the field is nulled.
   */
  private View viewDept;

  /**
   * The search button has no field in the fragment, so this is the only reference to it.
   */
  private View viewSearch;

  public SearchTestFragment_ViewBinding(final SearchTestFragment target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.flView = Utils.findRequiredViewAsType(source, R.id.fl_contentView, "field 'flView'", FrameLayout.class);
    target.etTester = Utils.findRequiredViewAsType(source, R.id.et_tester, "field 'etTester'", EditText.class);
    target.etHospital = Utils.findRequiredViewAsType(source, R.id.et_hospital, "field 'etHospital'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_dept, "field 'etDept' and method 'ShowDeptPickerView'");
    target.etDept = Utils.castView(view, R.id.et_dept, "field 'etDept'", EditText.class);
    viewDept = view;
    // The debounced click on etDept calls ShowDeptPickerView, which either loads departments or
    // shows the picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ShowDeptPickerView(v);
      }
    });
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
    target.rbPass = Utils.findRequiredViewAsType(source, R.id.rb_pass, "field 'rbPass'", RadioButton.class);
    target.rbFail = Utils.findRequiredViewAsType(source, R.id.rb_fail, "field 'rbFail'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'SearchTester'");
    viewSearch = view;
    // The debounced click calls SearchTester, which rebuilds the query, refreshes the list and
    // closes the drawer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SearchTester(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchTestFragment target = this.target;
    // A second unbind throws instead of passing silently over cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.flView = null;
    target.etTester = null;
    target.etHospital = null;
    target.etDept = null;
    target.rbAll = null;
    target.rbPass = null;
    target.rbFail = null;

    // Listeners are removed through the saved views, because target.etDept is already null and the
    // button has no field.
    viewDept.setOnClickListener(null);
    viewDept = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
