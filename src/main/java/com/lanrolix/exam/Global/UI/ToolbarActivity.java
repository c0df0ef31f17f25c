/*
 * Activity base that supplies a shared toolbar with a back button, a centered title and right-hand
 * text, plus a frame where subclasses put their own content. It implements initToolbar to set that
 * layout as the content view and to look up its parts. The back button and the right text both
 * report clicks to this activity, so those clicks reach the subclass's handleClick. Subclasses
 * still supply listeners, data and click handling.
 */
package com.lanrolix.exam.Global.UI;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrolix.exam.R;

public abstract class ToolbarActivity extends BaseActivity {
    private ImageButton backButton;
    protected TextView titleView;
    protected TextView rightTextView;
    protected RelativeLayout toolbarLayout;
    private FrameLayout container;

    /**
     * @param title
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * @param view
     */
    public void addView(View view) {
        // Clearing first means the frame holds only the latest view, so a second addView call
        // replaces the content rather than stacking it.
        container.removeAllViews();
        container.addView(view);
    }

    public void setRightText(String content) {
        rightTextView.setText(content);
    }

    public void setBackVisible(boolean b) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the toolbar.
        backButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setRightVisible(boolean b) {
        rightTextView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initToolbar() {
        // Runs first in BaseActivity.onCreate, so these fields are set before initViews and the
        // later steps. Calling the setters before onCreate throws NullPointerException because the
        // fields are still null.
        setContentView(R.layout.activity_toolbar);
        backButton = (ImageButton) findViewById(R.id.ibtn_left_back);
        titleView = (TextView) findViewById(R.id.tv_center_title);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        container = (FrameLayout) findViewById(R.id.fl_container);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_toolbar);
        backButton.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected abstract void initListeners();

    @Override
    protected abstract void initData();

    @Override
    protected abstract void handleClick(View v);
}
