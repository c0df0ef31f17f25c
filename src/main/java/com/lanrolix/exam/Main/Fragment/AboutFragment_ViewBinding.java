/*
 * Binds the three about rows into AboutFragment's fields and clears them again on unbind.
 */
package com.lanrolix.exam.Main.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrolix.exam.R;

public class AboutFragment_ViewBinding implements Unbinder {
    private AboutFragment target;

    public AboutFragment_ViewBinding(AboutFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing from the layout or is not a
        // TextView.
        target.tvVersions = Utils.findRequiredViewAsType(source, R.id.tv_about_versions, "field 'tvVersions'", TextView.class);
        target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tv_about_help, "field 'tvHelp'", TextView.class);
        target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_about_contact, "field 'tvContact'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutFragment target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersions = null;
        target.tvHelp = null;
        target.tvContact = null;
    }
}
