/*
 * Abstract activity base that fixes the setup order for subclasses. onCreate runs initToolbar,
 * initViews, initListeners and initData in that sequence, so each step can use what the earlier
 * steps built. The activity is its own click listener and hands every click to handleClick. It
 * also has helpers that start another activity and that look up a view with a generic return type.
 */
package com.lanrolix.exam.Global.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: ToolbarActivity calls setContentView inside initToolbar, so no view
        // can be found before this step runs.
        initToolbar();
        initViews();
        initListeners();
        initData();
    }

    /**
     * initToolbar
     */
    protected abstract void initToolbar();

    /**
     * initViews
     */
    protected abstract void initViews();

    /**
     * setListeners
     */
    protected abstract void initListeners();

    protected abstract void initData();

    /**
     * @param v v
     */
    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * @param v v
     */
    protected abstract void handleClick(View v);

    /**
     * @param bundle
     * @param clazz
     */
    protected void launchActivity(Bundle bundle, Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @param clazz
     */
    protected void launchActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * @param id
     */
    protected <T extends View> T findView(int id) {
        // The unchecked cast is only checked at the caller's assignment, so asking for the wrong
        // view type throws ClassCastException there, not here.
        return (T) super.findViewById(id);
    }
}
