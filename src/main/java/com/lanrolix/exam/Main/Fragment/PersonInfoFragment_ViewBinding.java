/*
 * Binds PersonInfoFragment's two text fields and five click targets to views found by ID under the
 * given root. Each clickable view gets a listener that calls the matching fragment method, and the
 * view is kept in a field so that unbind can take the listener off again. unbind may run only
 * once, and it throws on a second call.
 */
package com.lanrolix.exam.Main.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrolix.exam.R;

public class PersonInfoFragment_ViewBinding implements Unbinder {
  private PersonInfoFragment target;

  /**
   * Kept only so unbind can detach this view's listener; the same holds for the four view fields
   * below.
   */
  private View viewEditUser;

  private View viewExam;

  private View viewIdea;

  private View viewAbout;

  private View viewExit;

  public PersonInfoFragment_ViewBinding(final PersonInfoFragment target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_editUser, "method 'entryEditUserInfo'");
    viewEditUser = view;
    // DebouncingOnClickListener drops repeat clicks until the main thread has handled the first
    // one, so a quick double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryEditUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exam, "method 'entryExam'");
    viewExam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryExam();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_idea, "method 'entryIdeaPage'");
    viewIdea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryIdeaPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'entryAboutPage'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryAboutPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'exitUser'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitUser();
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvHospital = null;

    // Removing the listeners drops their reference to the fragment, so these views no longer keep
    // it reachable or call into it after unbinding.
    viewEditUser.setOnClickListener(null);
    viewEditUser = null;
    viewExam.setOnClickListener(null);
    viewExam = null;
    viewIdea.setOnClickListener(null);
    viewIdea = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}
