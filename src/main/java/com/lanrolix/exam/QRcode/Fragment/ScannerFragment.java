/*
 * Shows a QR scanner above the list of check-ins for one exam, so candidates can be checked in by
 * scanning their codes. loadData starts a background GET, and its result comes back as a Message
 * to the handler, as every scan outcome does; the handler is the only code that edits checkInList
 * and the views. A decoded code is parsed as a CheckInBean, matched against examId and posted to
 * the check-in endpoint. An accepted check-in goes to the top of the list, a rejection shows a
 * fading tip, and both restart decoding. getUrl must run before any scan, because it sets the
 * examId and userId that the scan path reads.
 */
package com.lanrolix.exam.QRcode.Fragment;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.classic.common.MultipleStatusView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.CheckInBean;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.QRcode.adapter.CheckInAdapter;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerFragment extends LazyFragment {

    @BindView(R.id.multipleStatusView)
    MultipleStatusView mMultipleStatusView;

    @BindView(R.id.tv_error)
    TextView tvError;

    @BindView(R.id.rl_check)
    RecyclerView mRecyclerView;

    private ObjectAnimator tipAnimator;

    private CheckInAdapter adapter;

    private int userId;

    private int examId;

    private com.uuzuche.lib_zxing.activity.CaptureFragment scannerFragment;

    private ArrayList<CheckInBean> checkInList = new ArrayList<>();

    /**
     * Built while the fragment is constructed, so it is bound to the looper of the thread that
     * creates the fragment. The what codes are: 1 list loaded, 2 list load failed, 3 check-in
     * accepted, 4 scan or check-in rejected. Every message closes the loading dialog, including
     * scan failures that never opened it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();

            switch (msg.what) {
                case 1:
                    // The list that the adapter shows changes here, on the main thread.
                    checkInList.addAll((List<CheckInBean>) msg.obj);
                    mMultipleStatusView.showContent();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Error code 5 selects the no-network view. Any other code, including the 4
                    // sent for a null list, selects the generic error view.
                    if (5 == msg.arg1) {
                        mMultipleStatusView.showNoNetwork();
                    } else {
                        mMultipleStatusView.showError();
                    }

                    ToastUtil.show((String) msg.obj);
                    break;
                case 3:
                    // Inserting at index 0 makes the newest check-in the first row, which the
                    // adapter numbers highest.
                    CheckInBean bean = (CheckInBean) msg.obj;
                    checkInList.add(0, bean);
                    adapter.notifyDataSetChanged();

                    // Restarts decoding so the next candidate can be scanned straight after this
                    // one; case 4 does the same after a rejection.
                    resumeScanning();
                    break;
                case 4:
                    tvError.setText((String) msg.obj);
                    // Starting the animator again restarts the fade, so each new message is fully
                    // visible at first.
                    tipAnimator.start();

                    resumeScanning();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // 二维码扫描回调
    com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback scanCallback = new com.uuzuche.lib_zxing.activity.CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String text) {
            final Message message = Message.obtain();

            try {
                final CheckInBean bean = AppUtils.fromJson(text, CheckInBean.class);

                // A null result from fromJson is treated as a code that is not a check-in code.
                if (bean != null) {
                    // examId stays 0 until getUrl has run, so codes are matched against the exam
                    // given in the intent only after the list load has started.
                    if (bean.FExamID == examId) {
                        submitCheckIn(bean, message);
                    } else {
                        message.what = 4;
                        message.obj = "签到失败,考场不对...";
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = 4;
                    message.obj = "签到失败,签到二维码错误...";
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 4;
                message.obj = "签到失败,扫描二维码失败";
                handler.sendMessage(message);
            }

        }

        @Override
        public void onAnalyzeFailed() {
            Message message = Message.obtain();
            message.what = 4;
            message.obj = "扫描二维码失败";
            handler.sendMessage(message);
        }
    };

    /**
     * 提交签到信息
     */
    private void submitCheckIn(CheckInBean bean, final Message message) throws JSONException {
        // The dialog opened here is closed by the handler when the reply message arrives. The body
        // sends the scanned candidate's ids plus userId as FCheckID, so userId must already have
        // been read by getUrl.
        LoadingDialog.show(getContext(), "签到中...");

        final JSONObject json = new JSONObject();
        json.put("FUserID", bean.FUserID);
        json.put("FExamID", bean.FExamID);
        json.put("FIdentifer", bean.FIdentifer);
        json.put("FCheckID", userId);

        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Http.post(ApiUrls.examCheckInUrl, json.toString(), new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ReturnMsg rmg = AppUtils.fromJson(result, ReturnMsg.class);

                        // On success, returnValue is parsed again as a CheckInBean, and that
                        // returned record, not the scanned one, is what goes into the list.
                        if (rmg.success) {
                            message.what = 3;
                            CheckInBean bean = AppUtils.fromJson(rmg.returnValue, CheckInBean.class);
                            message.obj = bean;
                        } else {
                            message.what = 4;
                            message.obj = rmg.msg;
                        }

                        handler.sendMessage(message);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Transport errors use the same what=4 path as server rejections, so msg
                        // is shown in the tip and scanning resumes.
                        message.what = 4;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }

    private String getUrl() {
        // Besides building the URL, this reads examId from the intent extra ExamID and userId from
        // preferences, both defaulting to 0; the scan and check-in paths depend on these side
        // effects.
        examId = getActivity().getIntent().getIntExtra("ExamID", 0);
        userId = (int) PreferenceUtils.getPreference("UserID", 0);

        JsonArray array = new JsonArray();
        JsonObject condition = new JsonObject();
        condition.addProperty("Left", "FExamID");
        condition.addProperty("Logic", "=");
        condition.addProperty("Right", examId);

        array.add(condition);

        // The filter is a JSON array holding one condition. Example: examId 12 and userId 7 give
        // checkInListUrl followed by [{"Left":"FExamID","Logic":"=","Right":12}]&UserID=7.
        return ApiUrls.checkInListUrl + array.toString() + "&UserID=" + userId;
    }

    private void resumeScanning() {
        // 重启二维码扫描
        scannerFragment.setAnalyzeCallback(scannerFragment.getAnalyzeCallback());

        com.uuzuche.lib_zxing.decoding.CaptureActivityHandler capture = ((com.uuzuche.lib_zxing.decoding.CaptureActivityHandler) scannerFragment.getHandler());
        // The capture handler may not exist yet; the restart is skipped in that case.
        if (capture != null) {
            capture.restartPreviewAndDecode();
        }
    }

    /**
     * 加载考生签到信息
     */
    private void loadCheckInList() {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The Message is obtained before the request and filled by whichever callback
                // runs.
                final Message message = Message.obtain();

                // getUrl runs here on the background thread, so examId and userId are written off
                // the main thread.
                Http.get(getUrl(), new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        List<CheckInBean> returnList = (ArrayList<CheckInBean>) AppUtils.fromJsonList(result, new com.google.gson.reflect.TypeToken<List<CheckInBean>>() {
                        }.getType());
                        if (returnList == null) {
                            // An empty body or a JSON null is no list: reported as an error.
                            onError(4, "Unexpected code " + result);
                            return;
                        }
                        // Results are appended by the handler. Retry is only offered after the
                        // error path, which adds nothing, so entries do not repeat.
                        message.obj = returnList;
                        message.what = 1;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        message.what = 2;
                        message.arg1 = errorCode;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    protected void loadData() {
        loadCheckInList();
    }

    @Override
    protected void initView() {
        //当空视图展示的时候，点击重试
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so two overlapping loads cannot both append
                // their results to the list.
                if (!AppUtils.isRepeatedClick()) {
                    loadCheckInList();
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));

        // The capture fragment gets the custom camera layout my_camera and scanCallback, and is
        // placed in fl_scanner through the activity's fragment manager.
        scannerFragment = new com.uuzuche.lib_zxing.activity.CaptureFragment();
        com.uuzuche.lib_zxing.activity.CodeUtils.setFragmentArgs(scannerFragment, R.layout.my_camera);
        scannerFragment.setAnalyzeCallback(scanCallback);

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_scanner, scannerFragment).commit();

        // The adapter shares checkInList by reference, so the handler's edits followed by
        // notifyDataSetChanged are what refresh the rows.
        adapter = new CheckInAdapter(getContext(), checkInList);
        mRecyclerView.setAdapter(adapter);

        // Fades the tip text over 5 seconds from fully opaque to invisible, stepping through 0.8,
        // 0.6, 0.4 and 0.2.
        tipAnimator = ObjectAnimator.ofFloat(tvError, "alpha", 1, 0.8f, 0.6f, 0.4f, 0.2f, 0);
        tipAnimator.setDuration(5000);
    }

}
