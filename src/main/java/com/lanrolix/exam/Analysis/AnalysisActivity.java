/*
 * Lets the user pick a begin and end date, sends them as a two-condition JSON filter to a
 * statistics URL taken from the launching intent, and draws the result as two bar charts and a pie
 * chart. Tapping a date field opens one of two date pickers, and the picked day is written back
 * into that field as yyyy-MM-dd text. submitQuery runs the request on a background thread. The
 * outcome comes back to the main thread as a Message to messageHandler, which switches the
 * MultipleStatusView between its content, empty and error states. The three charts stay hidden
 * until a query returns a non-empty result.
 */
package com.lanrolix.exam.Analysis;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.classic.common.MultipleStatusView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.Bean.AnaylsisBean;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.ChartHelper;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalysisActivity extends ToolbarActivity {

    /**
     * 开始时间编辑框
     */
    private EditText beginDateInput;

    /**
     * 结束时间编辑框
     */
    private EditText endDateInput;

    /**
     * 确认查询按钮
     */
    private Button confirmButton;

    /**
     * 通过率柱状图
     */
    private BarChart passPercentChart;

    /**
     * 通过数量柱状图
     */
    private BarChart passNumberChart;

    /**
     * 占比饼形图
     */
    private PieChart pieChart;

    /**
     * 多状态切换布局
     */
    private MultipleStatusView multipleStatusView;

    /**
     * 开始时间选择器
     */
    private TimePickerView beginDatePicker;

    /**
     * 结束时间选择器
     */
    private TimePickerView endDatePicker;

    /**
     * 格式化日期字符串
     */
    private String formatDate(Date date) {
        // A new formatter is built on each call. It uses the device's default locale and time
        // zone, so the text is the picked day as seen locally, with the time of day dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(date);

        return format;
    }

    /**
     * 显示图表数据
     */
    private void showStatistics(final AnaylsisBean anaylsisBean) {
        // The charts are made visible first because initListeners and the empty-result branch of
        // messageHandler leave them GONE.
        passPercentChart.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.VISIBLE);
        passNumberChart.setVisibility(View.VISIBLE);

        // 通过率各项数据
        List<String> xValue_passRate = new ArrayList<>();
        List<Float> y1Value_excellentRate = new ArrayList<>();
        List<Float> y2Value_passRate = new ArrayList<>();
        List<Float> y3Value_failRate = new ArrayList<>();

        // 通过数量各项数据
        List<String> xValue_passNumber = new ArrayList<>();
        List<Float> y1Value_excellentNumber = new ArrayList<>();
        List<Float> y2Value_passNumber = new ArrayList<>();
        List<Float> y3Value_failNumber = new ArrayList<>();

        // 占比图数据
        Map<String, Float> map_percent = new LinkedHashMap<>();

        // The loop is driven by the size of FPassRate but reads FPercent and FPassNum at the same
        // index. The bean must therefore carry those two lists at least as long as FPassRate, with
        // entry i of each list describing the same group. Each chart takes its labels from the
        // FName of its own list.
        for (int i = 0; i < anaylsisBean.FPassRate.size(); i++) {
            AnaylsisBean.PassRateBean passRateBean = anaylsisBean.FPassRate.get(i);
            AnaylsisBean.PercentBean percentBean = anaylsisBean.FPercent.get(i);
            AnaylsisBean.PassNumBean passNumBean = anaylsisBean.FPassNum.get(i);

            xValue_passRate.add(passRateBean.FName);
            y1Value_excellentRate.add(passRateBean.FExcellentRate);
            y2Value_passRate.add(passRateBean.FPassRate);
            y3Value_failRate.add(passRateBean.FFailRate);

            xValue_passNumber.add(passNumBean.FName);
            y1Value_excellentNumber.add(passNumBean.FExcellentQty);
            y2Value_passNumber.add(passNumBean.FPassQty);
            y3Value_failNumber.add(passNumBean.FFailQty);

            map_percent.put(percentBean.FName, percentBean.FPersonRatio);
        }

        // Both bar charts take three series over one shared category axis. The three label strings
        // follow the three y lists in the same order as the call gives them.
        ChartHelper.initBarChart(passPercentChart, xValue_passRate, y1Value_excellentRate, y2Value_passRate, y3Value_failRate, "优秀率", "及格率", "不合格率");

        ChartHelper.initBarChart(passNumberChart, xValue_passNumber, y1Value_excellentNumber, y2Value_passNumber, y3Value_failNumber, "优秀数", "及格数", "不合格数");

        ChartHelper.initPieChart(pieChart, map_percent, "各职业占比", true);
    }

    /**
     * The Handler is created during construction without a Looper argument, so it binds to the
     * main thread's looper and handleMessage runs where views may be touched. A what of 1 carries
     * an AnaylsisBean and a what of 2 carries an error string. Any other what falls through
     * without dismissing the loading dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialog.dismiss();

                    AnaylsisBean anaylsisBean = (AnaylsisBean) msg.obj;

                    // Emptiness is judged by FPassNum alone, while showStatistics iterates over
                    // FPassRate.
                    if (anaylsisBean.FPassNum.size() > 0) {
                        multipleStatusView.showContent();
                        showStatistics(anaylsisBean);
                    } else {
                        // Hiding the charts here clears any charts left over from an earlier
                        // successful query.
                        passPercentChart.setVisibility(View.GONE);
                        pieChart.setVisibility(View.GONE);
                        passNumberChart.setVisibility(View.GONE);

                        multipleStatusView.showEmpty();
                    }

                    break;
                case 2:
                    LoadingDialog.dismiss();
                    String errorMessage = (String) msg.obj;
                    ToastUtil.show(errorMessage);
                    multipleStatusView.showError();
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 提交查询
     */
    private void submitQuery() {
        // Both values come from the fields that the pickers fill. They are read on the main thread
        // and kept as finals because the Runnable below uses them on a background thread.
        final String beginDate = beginDateInput.getText().toString().trim();
        final String endDate = endDateInput.getText().toString().trim();

        // Only emptiness is checked. The two strings are sent as they are, in whichever order the
        // user picked them.
        if (!beginDate.isEmpty() && !endDate.isEmpty()) {
            LoadingDialog.show(this, "加载中...");

            // The network call runs off the main thread, and its result reaches the UI only
            // through messageHandler.
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    JsonArray array = new JsonArray();

                    // Both conditions compare FExamBeginDate, using >= against the begin date and
                    // < against the end date. The range sent is therefore half-open: the begin
                    // bound is inclusive and the end bound is strict.
                    JsonObject beginCondition = new JsonObject();
                    beginCondition.addProperty("Left", "FExamBeginDate");
                    beginCondition.addProperty("Logic", ">=");
                    beginCondition.addProperty("Right", beginDate);

                    JsonObject endCondition = new JsonObject();
                    endCondition.addProperty("Left", "FExamBeginDate");
                    endCondition.addProperty("Logic", "<");
                    endCondition.addProperty("Right", endDate);

                    array.add(beginCondition);
                    array.add(endCondition);

                    // The message is sent once Http.get returns, carrying whatever the callback
                    // has filled in by then. onProgress leaves what at 0, which handleMessage does
                    // not act on, so the loading dialog is not dismissed on that path.
                    final Message message = Message.obtain();

                    // The user id is appended directly to the intent's Url extra, so that extra
                    // must end where the id belongs. It is followed by the QueryString parameter
                    // holding the array text, e.g.
                    // [{"Left":"FExamBeginDate","Logic":">=","Right":"..."},{"Left":"FExamBeginDate","Logic":"<","Right":"..."}].
                    int userId = (int) PreferenceUtils.getPreference("UserID", 0);
                    Http.get(getIntent().getStringExtra("Url") + userId + "&QueryString=" + array.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            message.what = 2;
                            message.obj = errorMsg;
                        }

                        @Override
                        public void onSuccess(String json) {
                            AnaylsisBean anaylsisBean = AppUtils.fromJson(json, AnaylsisBean.class);
                            message.what = 1;
                            message.obj = anaylsisBean;
                        }
                    });
                    messageHandler.sendMessage(message);
                }
            });
        } else {
            ToastUtil.show("请选择起始日期或结束日期...");
        }
    }

    /**
     * 初始化开始时间选择器
     */
    private void initBeginDatePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 2, 28);

        // The chosen date is written into beginDateInput through formatDate. In the custom layout,
        // finish calls returnData before dismiss so the picked date reaches onTimeSelect. Cancel
        // only dismisses, which leaves the field unchanged.
        beginDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                beginDateInput.setText(formatDate(date));
            }
        }).setDate(selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishTextView = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView cancelImageView = (ImageView) v.findViewById(R.id.iv_cancel);

                        finishTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beginDatePicker.returnData();
                                beginDatePicker.dismiss();
                            }
                        });

                        cancelImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beginDatePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.info_font))
                .build();

    }

    /**
     * 初始化结束时间选择器
     */
    private void initEndDatePicker() {
        // Mirrors initBeginDatePicker but writes into endDateInput and drives endDatePicker.
        // Nothing ties this picker's choice to the begin picker's choice.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        endDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endDateInput.setText(formatDate(date));
            }
        }).setDate(selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finishTextView = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView cancelImageView = (ImageView) v.findViewById(R.id.iv_cancel);

                        finishTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endDatePicker.returnData();
                                endDatePicker.dismiss();
                            }
                        });

                        cancelImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endDatePicker.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.info_font))
                .build();
    }

    @Override
    protected void handleClick(View view) {
        // The date fields act as buttons here: a tap opens a picker rather than editing text.
        // These cases depend on initListeners having already built both pickers.
        switch (view.getId()) {
            case R.id.et_analysis_begin:
                beginDatePicker.show();
                break;
            case R.id.et_analysis_end:
                endDatePicker.show();
                break;
            case R.id.btn_analysis_confirm:
                submitQuery();
                break;
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    /**
     * Inflates the layout and binds every view field used elsewhere. It must run before initData
     * and showStatistics, because both dereference these fields.
     */
    public View createContentView() {
        View contentView = View.inflate(this, R.layout.activity_analysis, null);

        beginDateInput = (EditText) contentView.findViewById(R.id.et_analysis_begin);
        endDateInput = (EditText) contentView.findViewById(R.id.et_analysis_end);

        confirmButton = (Button) contentView.findViewById(R.id.btn_analysis_confirm);

        passPercentChart = (BarChart) contentView.findViewById(R.id.bc_passPercent);
        pieChart = (PieChart) contentView.findViewById(R.id.pieChart);
        passNumberChart = (BarChart) contentView.findViewById(R.id.bc_passNumber);

        multipleStatusView = (MultipleStatusView) contentView.findViewById(R.id.multipleStatusView);

        return contentView;
    }

    @Override
    protected void initData() {
        // The activity itself is passed as the listener, and these are the ids that handleClick
        // switches on.
        confirmButton.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        beginDateInput.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Content is added and both pickers are built here. The charts start hidden until a query
        // returns data.
        addView(createContentView());

        initBeginDatePicker();
        initEndDatePicker();

        setTitleText("统计分析");

        passPercentChart.setVisibility(View.GONE);
        pieChart.setVisibility(View.GONE);
        passNumberChart.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any result message still queued, so that handleMessage doesn't touch views or the
        // loading dialog after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
