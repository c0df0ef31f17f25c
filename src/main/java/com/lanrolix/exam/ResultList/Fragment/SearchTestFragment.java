/*
 * Lists the testers of one exam next to a filter drawer and rebuilds the list's query from the
 * drawer's fields. loadData puts a TestFragment into fl_contentView with a base URL built from the
 * "QueryString" argument and the exam id. SearchTester later replaces that URL with a JSON array
 * of Left/Logic/Right conditions and refreshes the list. Departments come from loadDepartments,
 * which fetches the item list on a background thread and hands the result to messageHandler to
 * build the picker and open the drawer. The fragment also listens to the drawer so it can hide the
 * activity's toolbar buttons while the drawer is open.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.BaseItemBean;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.Bean.ItemBean;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.R;
import com.lanrolix.exam.ResultList.ResultListActivity;

public class SearchTestFragment extends LazyFragment implements DrawerLayout.DrawerListener {

    private ResultListActivity activity;

    /**
     * Created with the fragment and kept for its lifetime; loadData attaches this instance and
     * SearchTester reconfigures the same one, so setBaseUrl and onRefresh act on the list being
     * shown.
     */
    private TestFragment testFragment = new TestFragment();
    /**
     * Set only by the picker's select listener, and stays set until another department is picked,
     * even after etDept is cleared.
     */
    private BaseItemBean selectedDept;
    /**
     * Null until the first successful department load; ShowDeptPickerView uses that to choose
     * between loading and showing.
     */
    private OptionsPickerView deptPicker;
    /**
     * Filled by loadData from the "Result" extra.
     */
    private ExamPaperBean examPaper;
    /**
     * Values for Message.what; 0 stays free for a message that neither callback has filled in.
     */
    private final int msgShowPicker = 1;
    private final int msgShowError = 2;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.fl_contentView)
    FrameLayout flView;
    @BindView(R.id.et_tester)
    EditText etTester;
    @BindView(R.id.et_hospital)
    EditText etHospital;
    @BindView(R.id.et_dept)
    EditText etDept;

    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.rb_pass)
    RadioButton rbPass;
    @BindView(R.id.rb_fail)
    RadioButton rbFail;

    @OnClick(R.id.btn_search)
    public void SearchTester(View view) {
        // Each field is trimmed, so a field holding only spaces counts as empty and adds no
        // condition.
        String testerName = etTester.getText().toString().trim();
        String hospitalName = etHospital.getText().toString().trim();
        String deptName = etDept.getText().toString().trim();
        ExamPaperBean examPaper = getActivity().getIntent().getParcelableExtra("Result");
        // Each condition is an object {Left: column, Logic: operator, Right: value}, and the exam
        // condition always comes first. For example, exam 12 with tester text abc gives
        // [{"Left":"FExamID","Logic":"=","Right":12},{"Left":"FUserName","Logic":"like","Right":"abc"}].
        JsonArray querySet = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("Left", "FExamID");
        m.addProperty("Logic", "=");
        m.addProperty("Right", examPaper.FID);
        querySet.add(m);

        if (!TextUtils.isEmpty(testerName)) {
            m = new JsonObject();
            m.addProperty("Left", "FUserName");
            m.addProperty("Logic", "like");
            m.addProperty("Right", testerName);
            querySet.add(m);
        }

        if (!TextUtils.isEmpty(hospitalName)) {
            m = new JsonObject();
            m.addProperty("Left", "FHospitalName");
            m.addProperty("Logic", "like");
            m.addProperty("Right", hospitalName);
            querySet.add(m);
        }

        // The department condition uses the picked id, not the typed text, and needs both text in
        // etDept and a picked department. Text with no pick adds nothing.
        if (!TextUtils.isEmpty(deptName)) {
            if (selectedDept != null) {
                m = new JsonObject();
                m.addProperty("Left", "FDeptID");
                m.addProperty("Logic", "=");
                m.addProperty("Right", selectedDept.FItemID);
                querySet.add(m);
            }
        }

        // Pass maps to FResult >= 1 and fail to FResult = 0; with rbAll checked, no result
        // condition is added.
        if (rbPass.isChecked()){
            m = new JsonObject();
            m.addProperty("Left", "FResult");
            m.addProperty("Logic", ">=");
            m.addProperty("Right",1);
            querySet.add(m);
        }else if(rbFail.isChecked()){
            m = new JsonObject();
            m.addProperty("Left", "FResult");
            m.addProperty("Logic", "=");
            m.addProperty("Right",0);
            querySet.add(m);
        }

        // The array's JSON text is appended to testerListUrl and replaces the base URL set in
        // loadData.
        testFragment.setBaseUrl(ApiUrls.testerListUrl + querySet.toString());
        testFragment.onRefresh();
        // Closing the drawer fires onDrawerClosed, which shows the toolbar buttons again.
        drawerLayout.closeDrawers();


    }

    /**
     * Shows the delete drawable at the right end of ed only while ed holds non-blank text.
     * setCompoundDrawables uses the drawable's bounds, which is why setBounds is called first with
     * the drawable's minimum size.
     */
    private void updateClearIcon(EditText ed) {
        String text = ed.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ed.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable clearIcon = getResources().getDrawable(R.drawable.ic_delete);
            clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
            // The right padding of 10 keeps the icon off the edge, and the touch listener
            // subtracts getPaddingRight when it locates the icon.
            ed.setPadding(0, 0, 10, 0);
            ed.setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @OnClick(R.id.et_dept)
    public void ShowDeptPickerView(View view) {
        // The picker is built when 筛选 loads the departments. A drawer opened by a swipe, or after a
        // failed load, has none yet: the departments load now, and a further tap picks.
        if (deptPicker == null) {
            loadDepartments();
        } else {
            deptPicker.show();
        }
    }

    @Override
    protected void initView() {
        // The activity is stored before initListeners runs, because the drawer callbacks
        // registered there use it.
        activity = (ResultListActivity) getActivity();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tester_drawerlayout;
    }


    /**
     * Created without a Looper, so it binds to the thread that constructs this fragment.
     * handleMessage touches views and relies on that being the UI thread. It dismisses the loading
     * dialog on every message, so each loadDepartments must send exactly one.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch so the dialog closes whatever the outcome, including a
            // message whose what is 0.
            LoadingDialog.dismiss();
            switch (msg.what) {
                case msgShowPicker:
                    ItemBean item = (ItemBean) msg.obj;
                    // showDeptPicker only builds the picker; the picker itself appears on the next
                    // tap on etDept.
                    drawerLayout.openDrawer(Gravity.LEFT);
                    showDeptPicker(item);
                    break;
                case msgShowError:
                    // The text from onError is shown unchanged in a dialog.
                    AppUtils.showMessageDialog(getContext(), (String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new picker on each successful load and replaces any earlier one. The select
     * listener captures this item, so options1 indexes the same DeptList the picker was given.
     */
    private void showDeptPicker(final ItemBean item) {
        deptPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picker has a single column, so only options1 is read.
                selectedDept = item.DeptList.get(options1);
                etDept.setText(selectedDept.getPickerViewText());
            }
        })
                .setTitleText("请选择")
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.info_font))
                .isDialog(true)
                .build();
        // Given one list, the picker shows a single column built from the items'
        // getPickerViewText.
        deptPicker.setPicker(item.DeptList);
    }

    private void initListeners() {
        // Registering this fragment routes drawer events to its DrawerListener methods.
        drawerLayout.addDrawerListener(this);
        etDept.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including setText from the picker or from the clear
                // tap, so the icon follows the field's content.
                updateClearIcon(etDept);
            }
        });
        // tapping the clear icon on the right edge empties the field
        etDept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right drawable in left, top, right, bottom order; it is null
                // while the field is blank.
                Drawable clearIcon = etDept.getCompoundDrawables()[2];
                if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as on the icon when its x lies within one icon width to the
                    // left of the right padding. With width 400, padding 10 and icon 40, that
                    // means x > 350.
                    if (event.getX() > etDept.getWidth() - etDept.getPaddingRight() -
                            clearIcon.getIntrinsicWidth())
                        etDept.setText("");
                }
                // Returning false lets the EditText handle the touch as well, so focus and the
                // click listener still receive it.
                return false;
            }
        });
    }

    /**
     * onDrawerOpened hides the back and right buttons and onDrawerClosed shows them again, so the
     * toolbar cannot switch pages or start loadDepartments in between.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        activity.setBackVisible(false);
        activity.setRightVisible(false);
    }

    /**
     * No action is needed while the drawer slides.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.setBackVisible(true);
        activity.setRightVisible(true);
    }

    @Override
    protected void loadData() {
        examPaper = getActivity().getIntent().getParcelableExtra("Result");
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // For exam 12 the URL is testerListUrl, then the QueryString JSON, then "&ExamID=12".
        testFragment.setBaseUrl(ApiUrls.testerListUrl + getArguments().getString("QueryString") + "&ExamID=" + examPaper.FID);
        // This uses the activity's manager, which finds fl_contentView among the activity's views,
        // including this fragment's layout.
        fragmentManager.beginTransaction().replace(R.id.fl_contentView, testFragment).commit();
    }

    // Loads the department list in the background, then opens the filter drawer.
    public void loadDepartments() {
        // Only messageHandler closes this dialog, so the message below has to be sent on every
        // path.
        LoadingDialog.show(getContext(), "下载中");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                    // Sent once Http.get returns. If neither onError nor onSuccess has set
                    // what by then, as with onProgress, it stays 0 and the handler only dismisses
                    // the dialog.
                    final Message message = Message.obtain();
                    // The callbacks only fill in message and touch no views; view work is left to
                    // messageHandler.
                    Http.get(ApiUrls.baseItemUrl, new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            message.what = msgShowError;
                            message.obj = errorMessage;
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The result is parsed here on the background thread, so the handler
                            // receives a ready ItemBean.
                            ItemBean itemBean = AppUtils.fromJson(result, ItemBean.class);
                            message.what = msgShowPicker;
                            message.obj = itemBean;

                        }
                    });
                    // sendMessage queues the message on the handler's thread, where what and obj
                    // are read.
                    messageHandler.sendMessage(message);
            }
        });
    }

    /**
     * No action is needed when the drawer state changes.
     */
    @Override
    public void onDrawerStateChanged(int newState) {

    }
}
