/*
 * Hosts ScannerFragment under a toolbar: initListeners sets the title and puts a new fragment in
 * fl_container, and the toolbar's back button finishes the activity.
 */
package com.lanrolix.exam.QRcode;

import android.view.View;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.QRcode.Fragment.ScannerFragment;
import com.lanrolix.exam.R;

public class ScannerActivity extends ToolbarActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void handleClick(View view) {
        // Only the back button is handled; any other view id is ignored.
        switch (view.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    @Override
    protected void initListeners() {
        setTitleText("二维码");

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new ScannerFragment())
                .commit();
    }
}
