/*
 * Shows the stored profile of the signed-in user and routes each row to an editor screen. Values
 * come only from preferences: loadUserInfo reads them into fields and views. It runs in
 * initListeners and again in every onResume, so a value saved by an editor such as EditTelActivity
 * appears when the user comes back. handleClick builds a Bundle on each tap and picks the target
 * activity and Flag for the row.
 */
package com.lanrolix.exam.Main.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;

/**
 * 个人资料修改
 */
public class EditUserActivity extends ToolbarActivity {
    /**
     * Display views assigned in initView; loadUserInfo writes into all of them, so it must not run
     * before initView.
     */
    TextView nameText,telText,hospitalText,  deptText,diyDeptText,jobTitleText;
    /**
     * Cached preference values; realName and diyDeptName are also passed as the "Value" extra to
     * the free-text editor.
     */
    private String tel,realName,hospitalName,deptName,jobTitleName,diyDeptName;

    /**
     * Every key defaults to an empty string, so missing data shows as blank, except the custom
     * department, which shows "无" when empty or absent.
     */
    private void loadUserInfo(){
        tel=(String)PreferenceUtils.getPreference("Tel","");
        realName=(String)PreferenceUtils.getPreference("RealName","");
        hospitalName = (String)PreferenceUtils.getPreference("HospitalName","");
        deptName=(String)PreferenceUtils.getPreference("DeptName","");
        jobTitleName=(String)PreferenceUtils.getPreference("JobTitleName","");
        diyDeptName=(String)PreferenceUtils.getPreference("DiyDept","");
        nameText.setText(realName);
        telText.setText(tel);
        hospitalText.setText(hospitalName);
        deptText.setText(deptName);
        jobTitleText.setText(jobTitleName);
        if (diyDeptName!=null&&!TextUtils.isEmpty(diyDeptName)){
            diyDeptText.setText(diyDeptName);
        } else {
            diyDeptText.setText("无");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    protected void handleClick(View v) {
        // Flag is read together with the target class. For EditUserNoSelActivity, 1 is the name
        // and 3 the custom department, each with its current Value. For EditUserSelActivity, 1, 2
        // and 3 are job title, hospital and department, sent without a Value.
        Bundle bundle=new Bundle();
         switch (v.getId()){
             case R.id.tr_edit_name://修改姓名
                 bundle.putInt("Flag",1);
                 bundle.putString("Value",realName);
                 launchActivity(bundle, EditUserNoSelActivity.class);
                 break;
             case R.id.tr_edit_jobtitle://修改职称
                bundle.putInt("Flag",1);
                 launchActivity(bundle, EditUserSelActivity.class);
                         break;
             case R.id.tr_edit_hospital://修改医院
                bundle.putInt("Flag",2);
                 launchActivity(bundle, EditUserSelActivity.class);
                         break;
             case R.id.tr_edit_dept://修改科室
                 bundle.putInt("Flag",3);
                 launchActivity(bundle, EditUserSelActivity.class);
                         break;
             case R.id.tr_edit_diyDept://修改自定义科室
                 bundle.putInt("Flag",3);
                 bundle.putString("Value",diyDeptName);
                 launchActivity(bundle, EditUserNoSelActivity.class);
                 break;
             // Password and phone edits open their own screens with no extras, so the bundle goes
             // unused for them.
             case R.id.tv_editPass://修改密码
                 launchActivity(EditPassActivity.class);
                         break;
             case R.id.tr_edit_phone://修改手机
                 launchActivity(EditTelActivity.class);
                         break;
             case R.id.ibtn_left_back:
                 finish();
                 break;

         }
    }

    @Override
    protected void initData() {}



    public View initView() {
        View personShowView = View.inflate(this, R.layout.fragment_personedit, null);
        nameText= (TextView) personShowView.findViewById(R.id.tv_Name);
        telText= (TextView) personShowView.findViewById(R.id.tv_phone);
        hospitalText= (TextView) personShowView.findViewById(R.id.tv_hospital);
        deptText= (TextView) personShowView.findViewById(R.id.tv_dept);
        diyDeptText= (TextView) personShowView.findViewById(R.id.tv_diyDept);
        jobTitleText= (TextView) personShowView.findViewById(R.id.tv_jobTitle);
        personShowView.findViewById(R.id.tr_edit_name).setOnClickListener(this);
        personShowView.findViewById(R.id.tr_edit_phone).setOnClickListener(this);
        personShowView.findViewById(R.id.tr_edit_hospital).setOnClickListener(this);
        personShowView.findViewById(R.id.tr_edit_jobtitle).setOnClickListener(this);
        personShowView.findViewById(R.id.tr_edit_dept).setOnClickListener(this);
         personShowView.findViewById(R.id.tr_edit_diyDept).setOnClickListener(this);
        personShowView.findViewById(R.id.tv_editPass).setOnClickListener(this);
        return personShowView;
    }

    @Override
    protected void initListeners() {
        // addView(initView()) has to come before loadUserInfo, which writes into the views
        // initView assigns; onResume then loads the same data once more.
        setTitleText(getString(R.string.text_person_info));
        addView(initView());
        loadUserInfo();

    }


}
