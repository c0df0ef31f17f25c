/*
 * Collects a new user's registration details, checks the phone number with an SMS code and posts
 * the registration. Once the base-item data is present, onDataLoaded flattens the region tree into
 * city and district lists and builds the region, department, title and rank pickers. Choosing a
 * district fetches that district's hospitals and rebuilds the hospital picker. Network work goes
 * through AppUtils.runInBackground, and results come back to handler as Message codes; handler
 * dismisses the loading dialog and then rebuilds the hospital picker, shows an error, shows the
 * success dialog, or shows the SMS reply and starts the resend countdown. Whether the hospital
 * field is filled decides whether the custom hospital and rank rows are visible and which hospital
 * fields submitRegister sends.
 */
package com.lanrolix.exam.Register;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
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
import android.widget.TableRow;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.BaseItemBean;
import com.lanrolix.exam.Global.Bean.HospitalBean;
import com.lanrolix.exam.Global.Bean.ItemBean;
import com.lanrolix.exam.Global.Bean.RegionBean;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.BaseLoadFragment;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Must be hosted by RegisterActivity, because onAttach casts the host to it and the success dialog
 * finishes it.
 */
public class RegisterFragment extends BaseLoadFragment<ItemBean> implements View.OnClickListener {

    /**
     * The region, hospital, department, title and rank inputs open pickers when clicked; the rest
     * are typed by the user.
     */
    private EditText userNameInput, realNameInput, passwordInput, confirmPasswordInput, regionInput,
            diyHospitalInput, rankInput, hospitalInput, diyDeptInput, deptInput, titleInput, smsCodeInput;
    /**
     * Rows for a hospital typed by hand and its rank; updateHospitalFields shows them only while
     * the hospital field is empty.
     */
    private TableRow diyHospitalRow, rankRow;
    private Button sendSmsButton;

    /**
     * Built ahead of time and only shown from onClick: four are built in onDataLoaded, and the
     * hospital picker is rebuilt after each district's list loads.
     */
    private OptionsPickerView regionPicker, hospitalPicker, deptPicker, titlePicker, rankPicker;
    /**
     * Set in onAttach and used to close the screen after a successful registration.
     */
    private RegisterActivity registerActivity;
    // 选项2
    private ArrayList<ArrayList<RegionBean>> city = new ArrayList<>();
    // 选项3
    private ArrayList<ArrayList<ArrayList<RegionBean>>> district = new ArrayList<>();
    /**
     * Hospitals of the chosen district. It is reset to null when a new region is picked and filled
     * by the background request, so onClick refuses to open the hospital picker until a list
     * exists.
     */
    private ArrayList<HospitalBean> hospitalList;

    /**
     * Picker results read by submitRegister. selectedHospital is cleared whenever the hospital
     * text becomes empty, which switches the request to the hand-typed hospital fields.
     */
    private HospitalBean selectedHospital;
    private BaseItemBean selectedDept;
    private BaseItemBean selectedProTitle;
    private BaseItemBean selectedRank;
    private RegionBean selectedProvince;
    private RegionBean selectedCity;
    private RegionBean selectedDistrict;
    /**
     * Created on the thread that builds the fragment, so background results can update views
     * through it; every message first dismisses the loading dialog. Code 0 rebuilds the hospital
     * picker from hospitalList, 1 shows msg.obj as an error, 2 shows the success dialog, and 3
     * shows the SMS reply and starts the 60-second resend countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 0:
                    showHospitalPicker(hospitalList, hospitalInput);
                    break;
                case 1: {
                    AppUtils.showMessageDialog(getContext(), (String) msg.obj);
                    break;
                }
                case 2: {
                    showRegisterSuccessDialog();
                    break;
                }
                case 3: {
                    AppUtils.showMessageDialog(getContext(), (String) msg.obj);
                    smsCountDown.start();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns the nested province, city and area beans into the two parallel lists the three-column
     * picker needs, so that city.get(i) and district.get(i) match data.get(i). A city with a null
     * or empty FArea gets a copy of itself as its only district, which keeps the third column from
     * being empty. For example, a province with city A (areas A1, A2) and city B (no areas) adds
     * [A, B] to city and [[A1, A2], [B]] to district.
     */
    private void buildRegionLists(ArrayList<RegionBean> data) {
        // 再顺次填充市
        for (int i = 0; i < data.size(); i++) {
            ArrayList<RegionBean> city = new ArrayList<>();
            ArrayList<ArrayList<RegionBean>> district = new ArrayList<>();
            for (int j = 0; j < data.get(i).FCities.size(); j++) {
                RegionBean bean = new RegionBean();
                bean.FName = data.get(i).FCities.get(j).FName;
                bean.FItemID = data.get(i).FCities.get(j).FItemID;
                city.add(bean);
                // 最后填充区
                ArrayList<RegionBean> dto = new ArrayList<>();
                if (data.get(i).FCities.get(j).FArea == null || data.get(i).FCities.get(j).FArea.size() == 0) {
                    RegionBean bean1 = new RegionBean();
                    bean1.FName = data.get(i).FCities.get(j).FName;
                    bean1.FItemID = data.get(i).FCities.get(j).FItemID;
                    dto.add(bean1);
                } else {
                    for (int k = 0; k < data.get(i).FCities.get(j).FArea.size(); k++) {
                        RegionBean bean2 = new RegionBean();
                        bean2.FName = data.get(i).FCities.get(j).FArea.get(k).FName;
                        bean2.FItemID = data.get(i).FCities.get(j).FArea.get(k).FItemID;
                        dto.add(bean2);
                    }
                }
                district.add(dto);
            }
            this.city.add(city);
            this.district.add(district);
        }

    }

    /**
     * Builds, but does not display, a one-column rank picker; a pick stores the bean in
     * selectedRank and writes its picker text into rankInput.
     */
    private void showRankPicker(ArrayList<BaseItemBean> rankList, EditText rankInput) {
        rankPicker = new OptionsPickerView.Builder(getContext(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            selectedRank = rankList.get(options1);
            rankInput.setText(rankList.get(options1).getPickerViewText());
        })
                .setTitleText("请选择")
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.info_font))
                .isDialog(true)
                .build();
        rankPicker.setPicker(rankList);
    }

    /**
     * Runs on every hospital text change and once after data loads. An empty field means no listed
     * hospital is chosen, so the hand-typed hospital and rank rows are shown and the icon is
     * removed. Otherwise those rows are hidden and a delete icon is drawn at the right end of the
     * field.
     */
    private void updateHospitalFields() {
        if (TextUtils.isEmpty(hospitalInput.getText().toString().trim())) {
            selectedHospital = null;
            diyHospitalRow.setVisibility(View.VISIBLE);
            rankRow.setVisibility(View.VISIBLE);
            hospitalInput.setCompoundDrawables(null, null, null, null);
        } else {
            diyHospitalRow.setVisibility(View.GONE);
            rankRow.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_delete);
            // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hospitalInput.setCompoundDrawables(null, null, drawable, null);
            // Right padding of 10 is what the touch listener in initListeners subtracts when it
            // locates the icon.
            hospitalInput.setPadding(0, 0, 10, 0);
        }
    }

    /**
     * A dialog that cannot be cancelled and has only a confirm button; confirming (button 0)
     * finishes RegisterActivity and ends the registration screen.
     */
    private void showRegisterSuccessDialog() {
        new com.zhl.cbdialog.CBDialogBuilder(getContext(), com.zhl.cbdialog.CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f).setCancelable(false)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("注册成功")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .setDialogAnimation(com.zhl.cbdialog.CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, (context, dialog, whichButton) -> {
                    switch (whichButton) {
                        case 0:
                            registerActivity.finish();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Checks the number in the user name field before any request. Empty and invalid values get
     * separate messages, and only a valid number reaches sendSmsCode.
     */
    private void requestSmsCode() {
        String userName = userNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            AppUtils.showMessageDialog(getContext(), "手机号码不可为空");
        } else if (!AppUtils.isValidPhone(userName)) {
            AppUtils.showMessageDialog(getContext(), "请填写正确的手机号码");
        } else {
            sendSmsCode(userName);
        }
    }

    /**
     * Sixty-second resend lock with one-second ticks, started by handler code 3. Each tick
     * disables the button and shows the remaining whole seconds; for example, 45000 ms left gives
     * "45s重新获取". onFinish re-enables the button with its original label, and onDestroyView cancels
     * the timer.
     */
    CountDownTimer smsCountDown = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendSmsButton.setEnabled(false);
            sendSmsButton.setText((millisUntilFinished / 1000) + "s重新获取");
        }

        @Override
        public void onFinish() {
            sendSmsButton.setEnabled(true);
            sendSmsButton.setText(getString(R.string.btn_text_getCode));
        }
    };

    /**
     * Validates in a fixed order and toasts only the first problem: phone format, SMS code
     * present, password of at least 6 characters, matching passwords, then name, region,
     * department and title, then hospital. For example, a matching password "12345" stops at the
     * length check. The hospital counts as given by a non-empty hospital field, or else by both a
     * typed hospital name and a rank.
     */
    private void submitRegister() {
        String userName = userNameInput.getText().toString().trim();
        String realName = realNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        String hospital = hospitalInput.getText().toString().trim();
        String rank = rankInput.getText().toString().trim();
        String diyHospital = diyHospitalInput.getText().toString().trim();
        String diyDept = diyDeptInput.getText().toString().trim();
        String code = smsCodeInput.getText().toString().trim();
        if (!AppUtils.isValidPhone(userName)) {
            ToastUtil.show("温馨提示:手机号码格式输入不正确...");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show("温馨提示:验证手机填写验证码...");
        } else if (password.length() < 6) {
            ToastUtil.show("温馨提示:密码过于简单,请设置6位及以上密码...");
        } else if (!password.equals(confirmPassword)) {
            ToastUtil.show("温馨提示:两次密码不一样...");
        } else if (userName.isEmpty() || realName.isEmpty() || password.isEmpty()
                || confirmPassword.isEmpty() || (selectedProvince == null || selectedCity == null
                || selectedDistrict == null) || selectedDept == null || selectedProTitle == null) {
            ToastUtil.show("温馨提示:请将基本信息填写完全...");
        } else if (TextUtils.isEmpty(hospital)
                && (TextUtils.isEmpty(diyHospital) || TextUtils.isEmpty(rank))) {
            ToastUtil.show("温馨提示:请医院信息填写完全...");
        } else {
            // The loading dialog stays until handler receives the outcome.
            LoadingDialog.show(getContext(), "提交中...");
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The callbacks and the catch block set what and obj on this pooled message,
                    // and handler turns them into a dialog on its own thread.
                    final Message msg = Message.obtain();
                    try {
                        JSONObject param = new JSONObject();
                        // The registration fields are collected in a Gson object, which is later
                        // embedded under regitInfo as a string rather than as a nested JSON
                        // object.
                        JsonObject subParam = new JsonObject();
                        subParam.addProperty("FName", realName);
                        subParam.addProperty("FPassword", password);
                        subParam.addProperty("FTel", userName);
                        subParam.addProperty("FDeptID", selectedDept.FItemID);
                        subParam.addProperty("FProTitleID", selectedProTitle.FItemID);
                        // A listed hospital is sent by its ID alone. Without one, the typed name,
                        // its rank and the chosen province, city and district IDs describe the
                        // hospital.
                        if (selectedHospital != null) {
                            subParam.addProperty("FHospitalID", selectedHospital.FID);
                        } else {
                            subParam.addProperty("FHospitalLevelID", selectedRank.FItemID);
                            subParam.addProperty("FHospitalName", diyHospital);
                            subParam.addProperty("FRegisterProvinceID", selectedProvince.FItemID);
                            subParam.addProperty("FRegisterTownID", selectedCity.FItemID);
                            subParam.addProperty("FRegisterDistrictID", selectedDistrict.FItemID);
                        }
                        // The custom department is optional and left out when blank.
                        if (!diyDept.isEmpty()) {
                            subParam.addProperty("FDiyDept", diyDept);
                        }
                        // The outer body therefore holds regitInfo as a JSON string, UserType and
                        // FCode.
                        param.put("regitInfo", subParam.toString());
                        param.put("UserType", 3);
                        param.put("FCode", code);
                        Http.post(ApiUrls.registerUrl, param.toString(), new RequestCallback() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onError(int code, String message) {
                                msg.what = 1;
                                msg.obj = message;
                            }

                            @Override
                            public void onSuccess(String value) {
                                // A reply whose success flag is false is reported like a transport
                                // error, using the server's msg.
                                ReturnMsg res = AppUtils.fromJson(value, ReturnMsg.class);
                                if (res.success) {
                                    PreferenceUtils.putPreference("UserName", userName);
                                    // 只在用户选择记住密码时保存密码
                                    PreferenceUtils.putPreference("Password",
                                            (Boolean) PreferenceUtils.getPreference("isRemember", false) ? password : "");
                                    // Code 2 makes handler show the success dialog; res.msg is
                                    // carried along, but that branch does not read it.
                                    msg.what = 2;
                                    msg.obj = res.msg;
                                } else {
                                    msg.what = 1;
                                    msg.obj = res.msg;
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception while building or sending the request is shown as an error
                        // dialog with its localized message.
                        e.printStackTrace();
                        msg.what = 1;
                        msg.obj = e.getLocalizedMessage();
                    }
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Builds the three-column province, city and district picker over data.RegionList and the
     * lists from buildRegionLists, which must already be filled. A pick records all three levels,
     * shows them as "province/city/district", clears the hospital choice and starts loading that
     * district's hospitals.
     */
    private void showRegionPicker() {
        //条件选择器
        regionPicker = new OptionsPickerView.Builder(getContext(),
                (options1, option2, options3, v) -> {
                    selectedProvince = data.RegionList.get(options1);
                    selectedCity = city.get(options1).get(option2);
                    selectedDistrict = district.get(options1).get(option2).get(options3);
                    regionInput.setText(selectedProvince.FName
                            + "/" + selectedCity.FName
                            + "/" + selectedDistrict.FName);
                    // Clearing the text fires updateHospitalFields, which drops selectedHospital
                    // and shows the custom hospital rows; nulling hospitalList blocks the old
                    // hospital picker until the new list arrives.
                    hospitalInput.setText("");
                    hospitalList = null;
                    // 根据区获取医院列表数据
                    LoadingDialog.show(getContext(), "加载中...");
                    AppUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // The district's FItemID is appended to the URL as the lookup key.
                            Http.get(ApiUrls.hospitalByAreaUrl + selectedDistrict.FItemID,
                                    new RequestCallback() {
                                        @Override
                                        public void onProgress(int progress) {

                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            msg.what = 1;
                                            msg.obj = message;
                                        }

                                        @Override
                                        public void onSuccess(String value) {
                                            // On success the parsed list replaces hospitalList,
                                            // and code 0 has handler rebuild the hospital picker
                                            // from it.
                                            hospitalList = (ArrayList<HospitalBean>) AppUtils.fromJsonList(value,
                                                    new TypeToken<ArrayList<
                                                            HospitalBean>>() {
                                                    }.getType());
                                            msg.what = 0;
                                        }
                                    });
                            handler.sendMessage(msg);
                        }
                    });
                })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        regionPicker.setPicker(data.RegionList, city, district);//三级选择器
    }

    /**
     * Builds the professional-title picker the same way as the rank picker; a pick sets
     * selectedProTitle and the text of the given input.
     */
    private void showTitlePicker(ArrayList<BaseItemBean> proTitleList, EditText proTitleInput) {
        titlePicker = new OptionsPickerView.Builder(getContext(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            selectedProTitle = proTitleList.get(options1);
            proTitleInput.setText(proTitleList.get(options1).getPickerViewText());
        })
                .setTitleText("请选择")
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.info_font))
                .isDialog(true)
                .build();
        titlePicker.setPicker(proTitleList);
    }

    /**
     * Posts the number as FMobile. Unlike submitRegister, each callback sends the message itself.
     * A successful reply uses code 3, so the countdown starts only after the server accepts the
     * request; a rejected reply or a transport error uses code 1.
     */
    private void sendSmsCode(final String mobile) {
        LoadingDialog.show(getContext(), "发送中...");
        final Message msg = Message.obtain();
        try {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    JsonObject param = new JsonObject();
                    param.addProperty("FMobile", mobile);
                    Http.post(ApiUrls.sendSmsUrl, param.toString(),
                            new RequestCallback() {
                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    msg.what = 1;
                                    msg.obj = message;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess(String value) {
                                    ReturnMsg res = AppUtils.fromJson(value, ReturnMsg.class);
                                    if (res.success) {
                                        msg.what = 3;
                                        msg.obj = res.msg;
                                    } else {
                                        msg.what = 1;
                                        msg.obj = res.msg;
                                    }
                                    handler.sendMessage(msg);
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            msg.what = 1;
            msg.obj = "发送失败," + e.getLocalizedMessage();
            handler.sendMessage(msg);
        }

    }

    /**
     * Builds the department picker the same way as the rank and title pickers; a pick sets
     * selectedDept, which submitRegister requires.
     */
    private void showDeptPicker(ArrayList<BaseItemBean> deptList, EditText deptInput) {
        deptPicker = new OptionsPickerView.Builder(getContext(), (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            selectedDept = deptList.get(options1);
            deptInput.setText(deptList.get(options1).getPickerViewText());
        })
                .setTitleText("请选择")
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.info_font))
                .isDialog(true)
                .build();
        deptPicker.setPicker(deptList);
    }

    /**
     * Rebuilt for each newly loaded hospital list. A pick stores the hospital and clears the typed
     * hospital name and rank, since a listed hospital replaces them. Writing the hospital text
     * also triggers updateHospitalFields, which hides those rows.
     */
    private void showHospitalPicker(ArrayList<HospitalBean> hospitalList, EditText hospitalInput) {
        // 条件选择器
        hospitalPicker = new OptionsPickerView.Builder(getContext(),
                (options1, option2, options3, v) -> {
                    // 返回的分别是三个级别的选中位置
                    selectedHospital = hospitalList.get(options1);
                    hospitalInput.setText(selectedHospital.getPickerViewText());
                    diyHospitalInput.setText("");
                    rankInput.setText("");
                })
                .setTitleText("请选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        hospitalPicker.setPicker(hospitalList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a RegisterActivity, this cast throws.
        this.registerActivity = (RegisterActivity) getActivity();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.baseItemUrl;
    }

    @Override
    protected void initViews() {
        // The layout is inflated without a parent and then added to the inherited flContainer.
        View view = View.inflate(getContext(), R.layout.fragment_register, null);
        userNameInput = view.findViewById(R.id.et_register_userName);
        realNameInput = view.findViewById(R.id.et_register_realName);
        passwordInput = view.findViewById(R.id.et_register_password);
        confirmPasswordInput = view.findViewById(R.id.et_register_confirmPass);
        regionInput = view.findViewById(R.id.et_register_region);
        hospitalInput = view.findViewById(R.id.et_register_hospital);
        diyHospitalInput = view.findViewById(R.id.et_register_diyHospital);
        rankInput = view.findViewById(R.id.et_register_rank);
        diyDeptInput = view.findViewById(R.id.et_register_diyDept);
        deptInput = view.findViewById(R.id.et_register_dept);
        titleInput = view.findViewById(R.id.et_register_title);
        diyHospitalRow = view.findViewById(R.id.tr_diyHospital);
        rankRow = view.findViewById(R.id.tr_rank);
        smsCodeInput = view.findViewById(R.id.et_code);
        sendSmsButton = view.findViewById(R.id.btn_sendSms);
        // Only the register and SMS buttons are wired here; the picker fields are wired in
        // initListeners.
        view.findViewById(R.id.ibtn_register).setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        flContainer.addView(view);
    }

    @Override
    protected void initListeners() {
        regionInput.setOnClickListener(this);
        hospitalInput.setOnClickListener(this);
        deptInput.setOnClickListener(this);
        titleInput.setOnClickListener(this);
        rankInput.setOnClickListener(this);
        // Clears the hospital field when a touch is released over its right-hand delete icon. With
        // a width of 600, padding of 10 and an icon 40 pixels wide, any release past x = 550
        // clears the field. Returning false leaves the event to the view's normal handling.
        hospitalInput.setOnTouchListener((v, event) -> {
            Drawable drawable = hospitalInput.getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null) {
                return false;
            }
            //如果不是抬起事件，不再处理
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            if (event.getX() > hospitalInput.getWidth()
                    - hospitalInput.getPaddingRight()
                    - drawable.getIntrinsicWidth()) {
                hospitalInput.setText("");
            }
            return false;
        });
        // Every text change, whether typed, picked or cleared, reruns updateHospitalFields, so the
        // rows, the icon and selectedHospital follow the field.
        hospitalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHospitalFields();
            }
        });
    }

    /**
     * The region lists must be built before showRegionPicker, which reads them.
     * updateHospitalFields sets the starting state: with the hospital field empty, the custom rows
     * are shown.
     */
    @Override
    protected void onDataLoaded() {
        buildRegionLists(data.RegionList);
        updateHospitalFields();
        showRegionPicker();
        showDeptPicker(data.DeptList, deptInput);
        showTitlePicker(data.ProTitleList, titleInput);
        showRankPicker(data.HospitalRank, rankInput);
    }

    /**
     * Drops queued handler messages and stops the countdown, so neither one updates views after
     * they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        smsCountDown.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sendSms:
                requestSmsCode();
                break;
            case R.id.et_register_region:
                regionPicker.show();
                break;
            case R.id.et_register_hospital:
                // hospitalList stays null until a region has been picked and its hospitals have
                // loaded.
                if (hospitalList == null)
                    ToastUtil.show("请选择省、市、区...");
                else
                    hospitalPicker.show();
                break;
            case R.id.et_register_rank:
                rankPicker.show();
                break;
            case R.id.et_register_dept:
                deptPicker.show();
                break;
            case R.id.et_register_title:
                titlePicker.show();
                break;
            case R.id.ibtn_register:
                submitRegister();
                break;
            default:
                break;
        }
    }
}
