/*
 * Shows a help page in a WebView, with a loading dialog shown in initView and dismissed once the
 * page reports full progress.
 */
package com.lanrolix.exam.Main.Fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.R;

public class HelpFragment extends LazyFragment {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView() {
        LoadingDialog.show(getContext(),"加载中...");
    }

    @Override
    protected void loadData() {
        // JavaScript is enabled before loading, and overview mode fits the page to the view width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog is dismissed only when progress reaches 100; until then it stays on
                // screen.
                if (newProgress == 100){
                    LoadingDialog.dismiss();
                }
            }
        });
        webView.loadUrl("https://help.example/appnormal.html");
    }
}
