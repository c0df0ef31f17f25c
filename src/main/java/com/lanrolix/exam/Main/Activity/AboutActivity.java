/*
 * Hosts an about page and a help page in one container, keeping both fragments alive and toggling
 * their visibility. initListeners takes the support FragmentManager and shows aboutFragment first.
 * The back arrow closes the screen from the about page or returns from help to about.
 */
package com.lanrolix.exam.Main.Activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Main.Fragment.AboutFragment;
import com.lanrolix.exam.Main.Fragment.HelpFragment;
import com.lanrolix.exam.R;

public class AboutActivity extends ToolbarActivity {
    public AboutFragment aboutFragment =new AboutFragment();
    public HelpFragment helpFragment = new HelpFragment();
    private FragmentManager fragmentManager;
    /**
     *  显示当前Fragment
     * @param from 要隐藏的Fragment, 可为null
     * @param to 要显示的Fragment
     */
    public void switchFragment(Fragment from,Fragment to) {
        // Each call commits one transaction: from is hidden when given, and to is added to
        // fl_container on first use and only shown afterwards, so neither fragment is recreated on
        // later switches.
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        if(from!=null){
            fragmentTransaction.hide(from);
        }
        if (!to.isAdded()){
            fragmentTransaction.add(R.id.fl_container,to);
        } else {
            fragmentTransaction.show(to);
        }
        fragmentTransaction.commit();
    }


    @Override
    protected void handleClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_left_back:
                if (aboutFragment.isVisible()){
                    finish();
                    break;
                }
                if (helpFragment.isVisible()){
                    switchFragment(helpFragment,aboutFragment);
                }
                break;

        }
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListeners() {
        setTitleText("关于软件");
        setBackVisible(true);
        // Must be set before switchFragment runs, since switchFragment uses it without a null
        // check.
        fragmentManager=getSupportFragmentManager();
        switchFragment(null,aboutFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
