package com.lanrolix.exam.Main.Activity;

import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.x;
import android.view.View;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Main.Fragment.AboutFragment;
import com.lanrolix.exam.Main.Fragment.HelpFragment;
import com.lanrolix.exam.R;

public class AboutActivity extends ToolbarActivity {
    public AboutFragment aboutFragment =new AboutFragment();
    public HelpFragment helpFragment = new HelpFragment();
    private r fragmentManager;
    /**
     *  显示当前Fragment
     * @param from 要隐藏的Fragment, 可为null
     * @param to 要显示的Fragment
     */
    public void switchFragment(m from,m to) {
        x fragmentTransaction=fragmentManager.a();

        if(from!=null){
            fragmentTransaction.b(from);
        }
        if (!to.n()){
            fragmentTransaction.a(R.id.fl_container,to);
        } else {
            fragmentTransaction.c(to);
        }
        fragmentTransaction.b();
    }


    @Override
    protected void handleClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_left_back:
                // aboutFragment is checked first; when that check holds, the screen closes and
                // helpFragment is never checked.
                if (aboutFragment.o()){
                    finish();
                    break;
                }
                if (helpFragment.o()){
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
        // switchFragment uses fragmentManager, so it must be set before the first switch.
        fragmentManager=e();
        // from is null because nothing is hidden on the first switch.
        switchFragment(null,aboutFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
