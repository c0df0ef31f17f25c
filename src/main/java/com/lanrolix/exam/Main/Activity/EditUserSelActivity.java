/*
 * Shows UserInfoEditFragment in fl_container under a toolbar titled "基础资料修改" with a back button
 * that closes the page; initData has nothing to set up.
 */
package com.lanrolix.exam.Main.Activity;

import android.view.View;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Main.Fragment.UserInfoEditFragment;
import com.lanrolix.exam.R;

public class EditUserSelActivity extends ToolbarActivity {

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        setBackVisible(true);
        setRightVisible(false);
        setTitleText("基础资料修改");

        UserInfoEditFragment fragment = new UserInfoEditFragment();
        // replace removes any fragment already in fl_container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
