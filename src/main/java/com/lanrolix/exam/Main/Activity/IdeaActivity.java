/*
 * Feedback screen: the user types a problem or suggestion, and a submit tap posts it, together
 * with the stored user ID and a device string, to the feedback endpoint on a background thread.
 * The request callback or the catch block fills a Message, which the handler turns into a dialog
 * with the server's or the error's text. On success the handler also empties the text box.
 */
package com.lanrolix.exam.Main.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;

import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class IdeaActivity extends ToolbarActivity {

    // 页面上文本编辑框
    private EditText ideaEdit;
    // 提交按钮
    private Button requestButton;

    // Handler消息处理器
    private Handler handler = new Handler() {
        // Checks isFinishing before any UI work, since a result can arrive after the user has left
        // the page.
        @Override
        public void handleMessage(Message msg) {
            // 页面已关闭时不再处理返回结果,已没有可显示对话框的窗口
            if (isFinishing()) {
                return;
            }
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 0x1:
                    // The box is cleared only on success, so after a failure the text is still
                    // there to resubmit.
                    ideaEdit.setText("");
                    AppUtils.showMessageDialog(IdeaActivity.this, (String) msg.obj);
                    break;
                case 0x2:
                    AppUtils.showMessageDialog(IdeaActivity.this, (String) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private void submitIdea() {
        // Input made only of spaces is rejected with a toast and no request is made.
        final String content = ideaEdit.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.show("请先填写您的遇见的问题或者建议...");
            return;
        }

        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Obtained from the shared message pool; what and obj are set by the callback or
                // the catch block before it is sent.
                final Message message = Message.obtain();
                try {
                    int userID = (Integer) PreferenceUtils.getPreference("UserID", 0);
                    JSONObject json = new JSONObject();
                    json.put("UserID", userID);
                    json.put("Idea", content);
                    // The device string is "Android__" followed by the version code, e.g. version
                    // code 12 gives "Android__12".
                    json.put("FDevice", "Android__" + AppUtils.getAppVersionCode(IdeaActivity.this));
                    Http.post(ApiUrls.feedbackUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int flag, String error) {
                            message.what = 0x2;
                            // Network errors are prefixed with the failure text so the dialog
                            // shows both the prefix and the cause.
                            message.obj = "反馈失败," + error;
                        }

                        @Override
                        public void onSuccess(String res) {
                            ReturnMsg returnMsg = AppUtils.fromJson(res, ReturnMsg.class);
                            if (returnMsg.success) {
                                // 提交成功
                                message.what = 0x1;
                                message.obj = returnMsg.msg;
                            } else {
                                message.what = 0x2;
                                message.obj = returnMsg.msg;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions while building or posting the request are reported through the
                    // same 0x2 path as server errors.
                    e.printStackTrace();
                    message.what = 0x2;
                    message.obj = "反馈失败," + e.getLocalizedMessage();
                }

                // Sent once Http.post has returned, so the message carries whatever result the
                // callback recorded by then.
                handler.sendMessage(message);
            }
        });
    }


    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request:
                // 提交反馈建议
                submitIdea();
                break;
            case R.id.ibtn_left_back:
                // 返回按钮
                finish();
                break;
        }
    }

    public View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_idea, null);
        ideaEdit = contentView.findViewById(R.id.et_idea);
        // Kept in a field so initData can attach the click listener; this means createContentView
        // must run before initData.
        requestButton = contentView.findViewById(R.id.btn_request);
        return contentView;
    }

    @Override
    protected void initData() {
        requestButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Builds and attaches the views that the rest of the class uses.
        addView(createContentView());
        setTitleText("反馈建议");
    }
}
