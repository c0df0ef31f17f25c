/*
 * Lets the user change one profile field (job title, hospital or department), chosen by the "Flag"
 * intent extra, through pickers filled from item data the base loader fetches. Once data arrives,
 * onDataLoaded labels the screen, flattens the region tree into parallel city and area lists, and
 * builds the region, department and job-title pickers. The hospital picker is built only after a
 * region is picked and that region's hospitals have loaded. Saving asks for confirmation, posts
 * the chosen ID in the background, caches the returned user in preferences and finishes the
 * activity. Background results reach the UI as uiHandler messages.
 */
package com.lanrolix.exam.Main.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.BaseItemBean;
import com.lanrolix.exam.Global.Bean.HospitalBean;
import com.lanrolix.exam.Global.Bean.ItemBean;
import com.lanrolix.exam.Global.Bean.RegionBean;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.Bean.UserBean;
import com.lanrolix.exam.Global.UI.BaseLoadFragment;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoEditFragment extends BaseLoadFragment<ItemBean> implements View.OnClickListener {
    private TableRow regionRow;
    private EditText regionEdit;
    private EditText contentEdit;
    private TextView labelView;
    private TextView descView;
    /**
     * 1 is job title, 2 is hospital and 3 is department. Any other value sets no labels, makes a
     * content click do nothing and makes a confirmed save send nothing.
     */
    private int editType;
    /**
     * The three selected fields are set only by the picker callbacks, and confirmAndSave reads the
     * one that matches editType.
     */
    private BaseItemBean selectedDept;
    private BaseItemBean selectedJobTitle;
    private HospitalBean selectedHospital;

    private OptionsPickerView hospitalPicker;
    private OptionsPickerView deptPicker;
    private OptionsPickerView jobTitlePicker;

    /**
     * Null until a hospital load succeeds, and reset to null at the start of every load. onClick
     * uses null to refuse to open the hospital picker.
     */
    private ArrayList<HospitalBean> hospitalList;
    /**
     * cityList and areaList below are indexed in parallel with data.RegionList: cityList[p] holds
     * province p's cities, and areaList[p][c] holds the areas of city c in that province.
     */
    private OptionsPickerView regionPicker;
    //城市
    private ArrayList<ArrayList<RegionBean>> cityList = new ArrayList<>();//城市
    //地区
    private ArrayList<ArrayList<ArrayList<RegionBean>>> areaList = new ArrayList<>();//地区

    @Override
    protected String getUrl() {
        // The base fragment loads this into data, which supplies RegionList, DeptList and
        // ProTitleList.
        return ApiUrls.baseItemUrl;
    }

    @Override
    protected void initViews() {
        View v = View.inflate(getContext(), R.layout.fragment_usereditsel, null);
        regionRow = v.findViewById(R.id.tr_edit_region);
        regionEdit = v.findViewById(R.id.et_edit_region);
        contentEdit = v.findViewById(R.id.et_edit_content);
        labelView = v.findViewById(R.id.et_edit_label);
        descView = v.findViewById(R.id.tv_desc);
        v.findViewById(R.id.btn_save).setOnClickListener(this);
        // The inflated layout goes into the base fragment's flContainer, and all later view
        // lookups use its fields.
        flContainer.addView(v);
    }

    @Override
    protected void initListeners() {
        contentEdit.setOnClickListener(this);
        regionEdit.setOnClickListener(this);
    }

    @Override
    protected void onDataLoaded() {
        // The mode is read only after data arrives, so editType is 0 (no action) until then. A
        // missing extra defaults to 1, job title.
        editType = getActivity().getIntent().getIntExtra("Flag", 1);
        // The region row is hidden first and shown only in hospital mode, where a region must be
        // picked before a hospital.
        regionRow.setVisibility(View.GONE);
        switch (editType) {
            case 1:
                labelView.setText(getString(R.string.person_jobtitle));
                descView.setText(getString(R.string.desc_jobtitle));
                break;
            case 2:
                labelView.setText(getString(R.string.person_hospital));
                descView.setText(getString(R.string.desc_hospital));
                regionRow.setVisibility(View.VISIBLE);
                break;
            case 3:
                labelView.setText(getString(R.string.person_dept));
                descView.setText(getString(R.string.desc_dept));
                break;
            default:
                break;
        }

        // The region lists must exist before initRegionPicker hands them to its picker. All three
        // pickers are built whatever the mode.
        buildRegionData(data.RegionList);
        initRegionPicker();
        initDeptPicker();
        initJobTitlePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            confirmAndSave();
        } else if (v.getId() == R.id.et_edit_content) {
            switch (editType) {
                case 1:
                    jobTitlePicker.show();
                    break;
                case 2:
                    // hospitalList is null until a region has been picked and its hospitals have
                    // loaded, so the user is told to pick a region first.
                    if (hospitalList == null) {
                        ToastUtil.show("请选择省、市、区...");
                    } else {
                        hospitalPicker.show();
                    }
                    break;
                case 3:
                    deptPicker.show();
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.et_edit_region) {
            regionPicker.show();
        }
    }

    /**
     * Message codes passed from background work to uiHandler. Any other value falls to the default
     * branch, which only dismisses the dialog.
     */
    private final int MSG_FINISH = 1;
    private final int MSG_ERROR = 2;
    private final int MSG_LOAD_HOSPITAL = 3;
    /**
     * Bound to the looper of the thread that constructs the fragment. Each message first dismisses
     * the loading dialog opened by updateField or loadHospitals.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                case MSG_ERROR:
                    // msg.obj is a String here, because both error paths store error text.
                    AppUtils.showMessageDialog(getContext(), (String) msg.obj);
                    break;
                case MSG_FINISH:
                    getActivity().finish();
                    break;
                case MSG_LOAD_HOSPITAL:
                    // The picker is rebuilt on each successful load, so it shows the hospitalList
                    // just fetched.
                    initHospitalPicker();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Posts one field change for the stored user as JSON (UserID, FieldName, UpdateValue, empty
     * FCode) to editUserInfoUrl on a background thread, then reports through uiHandler. For
     * example, updateField("FDeptID", "12") sends FieldName "FDeptID" with UpdateValue "12".
     */
    private void updateField(final String fieldName, final String value) {
        LoadingDialog.show(getContext(), "正在更新中...");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // One Message is filled by whichever callback runs and sent once at the end. It is
                // final so the anonymous callback can fill it.
                final Message message = new Message();
                try {
                    int userID = (int) PreferenceUtils.getPreference("UserID", 0);
                    JSONObject object = new JSONObject();
                    object.put("UserID", userID);
                    object.put("FieldName", fieldName);
                    object.put("UpdateValue", value);
                    object.put("FCode", "");
                    // The message is sent right after Http.post returns, carrying whatever the
                    // callback set by then. onProgress sets nothing.
                    Http.post(ApiUrls.editUserInfoUrl, object.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String error) {
                            message.what = MSG_ERROR;
                            message.obj = error;
                        }

                        @Override
                        public void onSuccess(String json) {
                            ReturnMsg returnMsg = AppUtils.fromJson(json, ReturnMsg.class);
                            // On success the returned user replaces the cached profile in
                            // preferences, UserID included, so later requests use the ID the
                            // server returned.
                            if (returnMsg.success) {
                                UserBean userBean = AppUtils.fromJson(returnMsg.returnValue, UserBean.class);
                                PreferenceUtils.putPreference("UserName", userBean.FUserName);
                                PreferenceUtils.putPreference("UserID", userBean.FID);
                                PreferenceUtils.putPreference("RealName", userBean.FName);
                                PreferenceUtils.putPreference("Tel", userBean.FTel);

                                PreferenceUtils.putPreference("DeptName", userBean.FDeptName);
                                PreferenceUtils.putPreference("HospitalName", userBean.FHospitalName);
                                PreferenceUtils.putPreference("JobTitleName", userBean.FProTitleName);

                                message.what = MSG_FINISH;
                                message.obj = returnMsg.msg;
                            } else {
                                message.what = MSG_ERROR;
                                message.obj = returnMsg.msg;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while building the JSON or making the request becomes an error
                    // message carrying the exception's text.
                    message.what = MSG_ERROR;
                    message.obj = e.getLocalizedMessage();
                }
                uiHandler.sendMessage(message);
            }
        });
    }

    /**
     * 处理省列表，市，区列表
     * 处理逻辑，遇到没有区的城市，就用该城市本身站位
     *
     * @param AreaList 省列表
     */
    private void buildRegionData(final ArrayList<RegionBean> AreaList) {
        // Walks provinces and then their cities, copying each city's name and ID into a new
        // RegionBean. cityList and areaList gain one entry per province, in AreaList's order.
        for (int i = 0; i < AreaList.size(); i++) {//遍历省
            ArrayList<RegionBean> cities = new ArrayList<>();
            ArrayList<ArrayList<RegionBean>> areas = new ArrayList<>();
            for (int c = 0; c < AreaList.get(i).FCities.size(); c++) {//遍历城市
                RegionBean city = new RegionBean();
                city.FName = (AreaList.get(i).FCities.get(c).FName);
                city.FItemID = (AreaList.get(i).FCities.get(c).FItemID);
                cities.add(city);//添加城市
                ArrayList<RegionBean> areas1 = new ArrayList<>();
                // A city with a null or empty area list gets itself as its only area, so the third
                // picker column is never empty. Example: a province with city X (areas A, B) and
                // city Y (no areas) gives cities [X, Y] and areas [[A, B], [Y]]. Picking Y then
                // sends Y's own FItemID as the area ID.
                if (AreaList.get(i).FCities.get(c).FArea == null || AreaList.get(i).FCities.get(c).FArea.size() == 0) {//该地方为空了，还是需要添加站位
                    RegionBean area = new RegionBean();
                    area.FName = (AreaList.get(i).FCities.get(c).FName);
                    area.FItemID = (AreaList.get(i).FCities.get(c).FItemID);
                    areas1.add(area);
                } else {
                    for (int j = 0; j < AreaList.get(i).FCities.get(c).FArea.size(); j++) {//该城市所有地区列表
                        RegionBean area = new RegionBean();
                        area.FName = (AreaList.get(i).FCities.get(c).FArea.get(j).FName);
                        area.FItemID = (AreaList.get(i).FCities.get(c).FArea.get(j).FItemID);
                        areas1.add(area);
                    }
                }
                areas.add(areas1);
            }
            // A list is added even for a province with no cities, which keeps indexes aligned with
            // AreaList.
            cityList.add(cities);
            areaList.add(areas);
        }
    }

    private void confirmAndSave() {
        String region = regionEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The content field is filled by the picker callbacks and cleared when a new region is
        // picked. An empty value stops here, before any dialog.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("不可为空...");
            return;
        }
        new CBDialogBuilder(getContext(), CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(true)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("确定修改吗")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .showCancelButton(true)
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int position) {
                        // Position 0 sends the update for the current mode, with the picked item's
                        // ID as text. Position 1 and any mode outside 1 to 3 send nothing.
                        switch (position) {
                            case 0:
                                switch (editType) {
                                    case 1:
                                        updateField("FProTitleID", selectedJobTitle.FItemID + "");
                                        break;
                                    case 2:
                                        updateField("FHospitalID", selectedHospital.FID + "");
                                        break;
                                    case 3:
                                        updateField("FDeptID", selectedDept.FItemID + "");
                                        break;
                                }
                                break;
                            case 1:
                                break;
                        }
                    }
                }).create().show();
    }


    /*==================== 三级联动级联选择器相关开始 ================*/
    private void initJobTitlePicker() {
        jobTitlePicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes ProTitleList directly, because the picker was given that list
                // as its only column.
                selectedJobTitle = data.ProTitleList.get(options1);
                contentEdit.setText(selectedJobTitle.getPickerViewText());
            }
        })

                .setTitleText("请选择")

                .setTextColorCenter(Color.BLACK)

                .setContentTextSize(20)

                .isCenterLabel(false)

                .setDividerColor(UserInfoEditFragment.this.getResources().getColor(R.color.info_font))
                .isDialog(true)
                .build();
        jobTitlePicker.setPicker(data.ProTitleList);
    }

    private void initDeptPicker() {
        deptPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // As with job titles, options1 indexes DeptList, the single column passed to this
                // picker.
                selectedDept = data.DeptList.get(options1);
                contentEdit.setText(selectedDept.getPickerViewText());
            }
        })

                .setTitleText("请选择")

                .setTextColorCenter(Color.BLACK)

                .setContentTextSize(20)

                .isCenterLabel(false)

                .setDividerColor(UserInfoEditFragment.this.getResources().getColor(R.color.info_font))
                .isDialog(true)
                .build();
        deptPicker.setPicker(data.DeptList);
    }


    private void initHospitalPicker() {
        hospitalPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Reads the current hospitalList, the list this picker was last rebuilt from
                // through MSG_LOAD_HOSPITAL.
                selectedHospital = hospitalList.get(options1);
                contentEdit.setText(selectedHospital.getPickerViewText());
            }
        })

                .setTitleText("请选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        hospitalPicker.setPicker(hospitalList);
    }

    private void initRegionPicker() {
        regionPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indexes address data.RegionList, cityList and areaList in parallel,
                // which buildRegionData ensures by building them in the same order. For example,
                // indexes (0, 1, 0) with province P, city Y and placeholder area Y show "P/Y/Y".
                RegionBean province = data.RegionList.get(options1);
                RegionBean city = cityList.get(options1).get(options2);
                RegionBean area = areaList.get(options1).get(options2).get(options3);
                String region = province.FName + "/" + city.FName + "/" + area.FName;
                regionEdit.setText(region);
                // Clearing the content drops a hospital picked for the previous region, so save is
                // refused until a new one is chosen.
                contentEdit.setText("");
                // 拿到 选择的地区ID, 加载该地区的医院列表
                int areaID = area.FItemID;
                loadHospitals(areaID);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(true)
                .build();
        // Passing three parallel lists links the columns. The city column shows cityList[province]
        // and the area column shows areaList[province][city].
        regionPicker.setPicker(data.RegionList, cityList, areaList);

    }

    /**
     * Fetches the hospitals for one area ID on a background thread. On success it stores them in
     * hospitalList and asks uiHandler to build the hospital picker. On error the error text is
     * shown.
     */
    private void loadHospitals(final int areaId) {
        // Cleared first, so a content click refuses the hospital picker while this load runs or
        // after it fails.
        hospitalList = null;
        LoadingDialog.show(getContext(), "加载中...");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Message message = new Message();
                Http.get(ApiUrls.hospitalByAreaUrl + areaId, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int code, String error) {
                        message.what = MSG_ERROR;
                        message.obj = error;
                    }

                    @Override
                    public void onSuccess(String json) {
                        hospitalList = AppUtils.fromJson(json, new TypeToken<ArrayList<HospitalBean>>() {
                        }.getType());
                        message.what = MSG_LOAD_HOSPITAL;
                    }
                });
                // Sent after Http.get returns, carrying whatever the callback set. If neither
                // callback ran, what stays 0 and the handler only dismisses the dialog.
                uiHandler.sendMessage(message);
            }
        });
    }

}
