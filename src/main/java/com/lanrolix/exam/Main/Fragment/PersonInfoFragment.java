/*
 * Profile tab that shows the stored real name and hospital name and opens other screens from its
 * rows. Clicks are wired through @OnClick, so initView and loadData have nothing to do, and the
 * text is filled in from onResume instead. The exit button asks for confirmation before it closes
 * every activity and opens the login screen.
 */
package com.lanrolix.exam.Main.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.Main.Activity.AboutActivity;
import com.lanrolix.exam.Main.Activity.EditUserActivity;
import com.lanrolix.exam.Main.Activity.IdeaActivity;
import com.lanrolix.exam.Main.Activity.MyselftExamActivity;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

public class PersonInfoFragment extends LazyFragment{

	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_hospital)
	TextView tvHospital;

	/**
	 * Read again on every onResume() call, so edits saved elsewhere show on return. Missing keys show as
	 * empty text. A stored value that is not a String throws on the cast.
	 */
	private void showUserInfo(){
		String realName = (String) PreferenceUtils.getPreference("RealName","");
		String hospitalName = (String) PreferenceUtils.getPreference("HospitalName","");
		tvName.setText(realName);
		tvHospital.setText(hospitalName);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_person;
	}

	/**
	 * 打开对应的页面，封装
	 * @param targetClass
	 */
	protected void openPage(Class<?> targetClass){
		// Explicit intent with no extras; each click handler below only picks the target class.
		Intent i = new Intent(getActivity(),targetClass);
		startActivity(i);
	}



	@Override
	protected void loadData() {
	}

	/**
	 * 点击病人信息进入页面
	 */
	@OnClick(R.id.rl_editUser)
	public void entryEditUserInfo(){
		openPage(EditUserActivity.class);

	}

	@OnClick(R.id.tv_exam)
	public void entryExam(){
		openPage(MyselftExamActivity.class);
	}

	@OnClick(R.id.tv_idea)
	public void entryIdeaPage(){
		openPage(IdeaActivity.class);
	}

	@OnClick(R.id.tv_about)
	public void entryAboutPage(){
		openPage(AboutActivity.class);
	}

	@OnClick(R.id.btn_exit)
	public void exitUser(){
		new CBDialogBuilder(getContext(),CBDialogBuilder.DIALOG_STYLE_NORMAL,0.8f)
				.setCancelable(true)
				.showCancelButton(true)
				.setCustomIcon(R.drawable.ic_hint_message)
				.setTitle("温馨提示")
				.setMessage("是否退出当前账户")
				.setConfirmButtonText("确认")
				.setCancelButtonText("取消")
				.setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
				.setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
					@Override
					public void onDialogbtnClick(Context context, Dialog dialog, int which) {
						// Only button index 0 logs out; any other index leaves the current account
						// in place.
						switch (which) {
							case 0:
								BaseApplication.finishAllActivities();
								openPage(LoginActivity.class);
								break;
							default:
								break;
						}
					}
				}).create().show();

	}

	@Override
	public void onResume() {
		super.onResume();
		showUserInfo();
	}

}
