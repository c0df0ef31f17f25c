/*
 * Lets the user edit one profile field and save it to the server. The field is chosen by the
 * starting intent's "Flag" extra: name, phone, or the FDiyDept field. initListeners builds the
 * view, reads the Flag and Value extras and labels the page. initData wires the clear icon and the
 * text watcher. A save tap goes through confirmAndSave, which checks the input and asks for
 * confirmation. updateUserField then posts JSON on a background thread, caches the returned user
 * in preferences and hands a Message to the handler, which closes the page on success or shows the
 * error text.
 */
package com.lanrolix.exam.Main.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.Bean.UserBean;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;

import org.json.JSONObject;

public class EditUserNoSelActivity extends ToolbarActivity {

    /**
     * Flag values read from the intent; 1 is also the default when no Flag extra is given, and the
     * third case (FDiyDept) is matched as the bare literal 3 in both switches.
     */
    private final int typeName = 1;
    private final int typePhone = 2;
    // 视图变量标签
    private TextView labelView, descView;
    // 视图中可编辑内容框
    private EditText contentEdit;
    // 页面布局传递参数所携带的标签识别值
    private int flagType;

    // Handler消息处理器
    private Handler handler = new Handler() {
        // Dismisses the loading dialog for every message, then closes the page for 0x1 or shows
        // msg.obj as text for 0x2; any other what value only dismisses the dialog.
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 0x1:
                    // 用户状态数据更新成功
                    finish();
                    break;
                case 0x2:
                    // 出现错误
                    AppUtils.showMessageDialog(EditUserNoSelActivity.this, (String) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // 页面数据更新方法
    private void updateUserField(final String field, final String value) {
        // This dialog is dismissed only in the handler, so every path of the background task below
        // has to end in handler.sendMessage.
        LoadingDialog.show(this, "正在更新中...");

        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Filled in by the request callback or the catch block; it is sent once Http.post
                // has returned, carrying whatever what and obj it holds at that point.
                final Message message = new Message();
                try {
                    // Falls back to 0 when no UserID has been stored; the cast assumes the stored
                    // value is an Integer.
                    int userID = (Integer) PreferenceUtils.getPreference("UserID", 0);
                    JSONObject json = new JSONObject();
                    json.put("UserID", userID);
                    json.put("FieldName", field);
                    json.put("UpdateValue", value);
                    json.put("FCode", "");

                    Http.post(ApiUrls.editUserInfoUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int flag, String error) {
                            message.what = 0x2;
                            message.obj = error;
                        }

                        @Override
                        public void onSuccess(String res) {
                            // On success, returnValue holds the updated user as JSON, and all
                            // eight cached profile preferences are overwritten from it so they
                            // match the server's copy, not only the edited field.
                            ReturnMsg returnMsg = AppUtils.fromJson(res, ReturnMsg.class);
                            if (returnMsg.success) {
                                // 更新成功，保存状态
                                UserBean user = AppUtils.fromJson(returnMsg.returnValue, UserBean.class);
                                PreferenceUtils.putPreference("UserName", user.FUserName);
                                PreferenceUtils.putPreference("UserID", user.FID);
                                PreferenceUtils.putPreference("RealName", user.FName);
                                PreferenceUtils.putPreference("Tel", user.FTel);
                                PreferenceUtils.putPreference("DeptName", user.FDeptName);
                                PreferenceUtils.putPreference("HospitalName", user.FHospitalName);
                                PreferenceUtils.putPreference("JobTitleName", user.FProTitleName);
                                PreferenceUtils.putPreference("DiyDept", user.FDiyDept);

                                message.what = 0x1;
                                message.obj = returnMsg.msg;
                            } else {
                                message.what = 0x2;
                                message.obj = returnMsg.msg;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures while building the JSON or posting become a 0x2 message with the
                    // exception text, so the loading dialog still gets dismissed.
                    e.printStackTrace();
                    message.what = 0x2;
                    message.obj = e.getLocalizedMessage();
                }

                // Hands the result to the handler, which does the UI work (finish or dialog).
                handler.sendMessage(message);
            }
        });
    }

    // 根据编辑框内容显示或隐藏右侧清除图标
    private void refreshClearIcon() {
        // 如果编辑框中没有内容
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            // Clearing every compound drawable also empties the right slot the touch listener
            // checks, so taps on an empty field never try to clear it.
            contentEdit.setCompoundDrawables(null, null, null, null);
        } else {
            // 有内容
            Drawable drawable = getResources().getDrawable(R.drawable.ic_delete);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon gets its
            // minimum width and height here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
            contentEdit.setCompoundDrawables(null, null, drawable, null);
            // Right padding is 10 px; the touch hit test subtracts this padding to find the icon's
            // left edge.
            contentEdit.setPadding(0, 0, 10, 0);
        }
    }

    // 确认更改保存
    private void confirmAndSave(){
        // Trimmed, so input made only of spaces counts as empty and is rejected before any dialog
        // appears.
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("不可为空...");
            return;
        }

        new com.zhl.cbdialog.CBDialogBuilder(this, com.zhl.cbdialog.CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8F)
                .setCancelable(true)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("确定修改吗")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .showCancelButton(true)
                .setDialogAnimation(com.zhl.cbdialog.CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new com.zhl.cbdialog.CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        // Only which == 0 starts a request; any other button value falls through
                        // without saving.
                        switch (which) {
                            case 0:
                                // 确认按钮
                                switch (flagType) {
                                    case typeName:
                                        updateUserField("FName", content);
                                        break;
                                    case typePhone:
                                        // 对电话的号码进行一次验证
                                        if (!AppUtils.isValidPhone(content)) {
                                            ToastUtil.show("温馨提示:手机号码格式输入不正确...");
                                            return;
                                        }
                                        updateUserField("FTel", content);
                                        break;
                                    // Flag 3 saves to FDiyDept; an unknown Flag value matches no
                                    // case and sends nothing.
                                    case 3:
                                        updateUserField("FDiyDept", content);
                                        break;
                                }
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void handleClick(View v) {
        // Save goes through the confirmation flow; the toolbar back button closes without saving.
        switch (v.getId()) {
            case R.id.btn_save:
                // 保存更新个人信息
                confirmAndSave();
                break;
            case R.id.ibtn_left_back:
                // 返回
                finish();
                break;
        }
    }

    /**
     * Inflated with no parent; initListeners passes it to addView and relies on this method to
     * assign labelView, contentEdit and descView.
     */
    public View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_useredit, null);
        labelView = contentView.findViewById(R.id.tv_label);
        contentEdit = contentView.findViewById(R.id.et_content);
        descView = contentView.findViewById(R.id.tv_desc);

        Button btnSave = contentView.findViewById(R.id.btn_save);
        // The activity is passed as the OnClickListener, so save taps arrive at handleClick with
        // the btn_save id.
        btnSave.setOnClickListener(this);
        return contentView;
    }

    /**
     * Uses contentEdit, which is only assigned when initListeners calls createContentView, so that
     * call must happen before this method runs.
     */
    @Override
    protected void initData() {
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            // 点击右侧清除图标时清空内容
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
                // top, right, bottom).
                Drawable drawable = contentEdit.getCompoundDrawables()[2];
                // 如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                // 如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Hit test for the clear icon: with width 600, right padding 10 and a 48 px icon,
                // a release at x greater than 542 empties the field.
                if (event.getX() > contentEdit.getWidth()
                        - contentEdit.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    contentEdit.setText("");
                }
                // Always returns false, so the EditText still gets the touch for focus and cursor
                // placement, even when the text was cleared.
                return false;
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear icon, so the
                // icon disappears as soon as the field is empty.
                refreshClearIcon();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Must come first, because the lines below use the views that createContentView assigns.
        addView(createContentView());
        Intent intent = getIntent();
        // 获取传递过来的标识
        flagType = intent.getIntExtra("Flag", 1);
        String value = intent.getStringExtra("Value");
        contentEdit.setText(value);
        // The trimmed length is never more than the text length, so the selection index is always
        // in range.
        contentEdit.setSelection(contentEdit.getText().toString().trim().length());

        // 根据type类型的不同设置页面具体控件的显示内容
        switch (flagType) {
            case typeName:
                labelView.setText(getString(R.string.person_name));
                descView.setText(getString(R.string.desc_name));
                break;
            case typePhone:
                labelView.setText(getString(R.string.person_phone));
                descView.setText(getString(R.string.desc_tel));
                break;
            case 3:
                labelView.setText(getString(R.string.person_diyDept));
                descView.setText(getString(R.string.desc_diyDept));
                break;
        }

        // Sets the icon for the prefilled value.
        refreshClearIcon();

        setBackVisible(true);
        setRightVisible(false);
        setTitleText("基础资料修改");
    }
}
