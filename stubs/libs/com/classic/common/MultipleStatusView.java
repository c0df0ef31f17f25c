// Stand-in for MultipleStatusView (com.classic.common): only the members this app calls.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either its XML children (the content) or one status view built in code. The error and
 * no-network views call the retry listener when tapped.
 */
public class MultipleStatusView extends RelativeLayout {

    /**
     * Each status view here is a plain TextView showing one of these fixed texts, whereas the
     * library inflates a layout for each status, which an app can replace through XML attributes.
     */
    private static final String[] STATUS_TEXTS = {"加载中...", "暂无数据", "加载失败,点击重试", "网络不可用,点击重试"};

    private final List<View> contentViews = new ArrayList<>();
    private final TextView[] statusViews = new TextView[STATUS_TEXTS.length];
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showLoading() {
        showStatus(0);
    }

    public void showEmpty() {
        showStatus(1);
    }

    public void showError() {
        showStatus(2);
    }

    public void showNoNetwork() {
        showStatus(3);
    }

    public void showContent() {
        showStatus(-1);
    }

    /**
     * Shows the status view at index, building it on first use, or the content when index is -1.
     */
    private void showStatus(int index) {
        if (index >= 0 && statusViews[index] == null) {
            TextView view = new TextView(getContext());
            view.setText(STATUS_TEXTS[index]);
            view.setGravity(Gravity.CENTER);
            if (index >= 2) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRetryClickListener != null) {
                            onRetryClickListener.onClick(v);
                        }
                    }
                });
            }
            statusViews[index] = view;
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < statusViews.length; i++) {
            if (statusViews[i] != null) {
                statusViews[i].setVisibility(i == index ? VISIBLE : GONE);
            }
        }
        for (View view : contentViews) {
            view.setVisibility(index == -1 ? VISIBLE : GONE);
        }
    }
}
