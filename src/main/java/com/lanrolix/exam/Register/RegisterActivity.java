/*
 * Hosts the registration form: initListeners sets up the toolbar with the register title and a
 * back button but no right button, then places a RegisterFragment in fl_container; pressing back
 * closes the activity.
 */
package com.lanrolix.exam.Register;

import android.view.View;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.R;

public class RegisterActivity extends ToolbarActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        setRightVisible(false);
        setBackVisible(true);
        setTitleText(getString(R.string.login_register));
        RegisterFragment editFragment = new RegisterFragment();
        // Using replace removes anything already in the container before the form is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, editFragment).commit();
    }

    @Override

    protected void handleClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_left_back: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }
}
