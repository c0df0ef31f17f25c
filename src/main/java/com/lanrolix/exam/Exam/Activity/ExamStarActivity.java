/*
 * Runs a timed exam: the paper comes in the intent's "Exam" extra, an ExamQuestionFragment shows
 * it in fl_container, and that fragment can hand back a paper through onPaperReady. startCountdown
 * sets the remaining hours, minutes and seconds, and a Timer posts a tick to the main-thread
 * handler each second, which counts down and writes the time as the title. Submission starts from
 * the toolbar's confirm dialog or from the countdown reaching zero; it builds the answer JSON on a
 * background thread, posts it, and reports back to the handler as message 2 (success plus who
 * submitted) or 3 (error text). A successful user submission opens the result screen at once,
 * while a timed one first shows a notice that cannot be dismissed.
 */
package com.lanrolix.exam.Exam.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrolix.exam.ExamResult.ExamResultActivity;
import com.lanrolix.exam.Exam.Fragment.ExamQuestionFragment;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：正式考试界面
 */

public class ExamStarActivity extends ToolbarActivity implements ExamQuestionFragment.PaperListener {

    //Class
    private ExamPaperBean examPaper;

    //Field
    private int hours=-1, minutes=-1, seconds=-1;

    //Countdown
    Timer countdownTimer;
    /**
     * Set by startCountdown and released when the countdown reaches zero, the result opens or the
     * screen is destroyed. The timer only posts message 1 each second and never touches the UI
     * from its own thread.
     */
    TimerTask countdownTask;

    //Handler
    private Handler handler = new Handler() {
        // Message codes: 1 is a countdown tick, 2 a successful upload and 3 an error to toast; any
        // other code only closes the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            // Every message but a countdown tick closes the loading dialog first, so the submit
            // spinner stays up until its result arrives.
            if (msg.what != 1) LoadingDialog.dismiss();
            switch(msg.what){
                case 1:
                    updateCountdown();
                    break;
                case 2:
                    // obj is the flag given to submitExam: true when the user confirmed the
                    // submission, false when the countdown ran out.
                    if ((Boolean) msg.obj) {
                        goToResult();
                    } else {
                        showTimeUpDialog();
                    }
                    break;
                case 3:
                    // obj holds the network error, the server's msg from ReturnMsg, or a
                    // JSONException message.
                    ToastUtil.show((String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tapping the toolbar submit text leads here; the paper is uploaded only after the user
     * confirms.
     */
    private void showSubmitDialog() {
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(ExamStarActivity.this, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f);
        cbDialogBuilder
                .setCancelable(true)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("确定提交试卷吗")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .showCancelButton(true)
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        // Only which 0, the confirm button, submits; other values do nothing here.
                        switch (which) {
                            case 0:
                                // true marks a user submission, so on success the handler goes
                                // straight to the result.
                                submitExam(true);
                                break;
                        }
                    }
                });
        Dialog cbDialog = cbDialogBuilder.create();
        cbDialog.show();
    }

    // Counts the remaining time down by one second and shows it; submits when it reaches zero
    private void updateCountdown() {
        // Every branch writes each part under 10 with a leading "0", so the title reads HH:MM:SS;
        // in this branch hours is always written as "0" + 0.
        if (hours==0) {
            if (minutes==0) {
                if (seconds==0) {
                    // Reaching 0:0:0 submits with false, so a successful upload shows the time-up
                    // dialog first; cancelling the timer stops further ticks.
                    submitExam(false);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if (countdownTask != null) {
                        countdownTask = null;
                    }
                } else {
                    seconds--;
                    if (seconds>=10)
                        setTitleText("0" + hours + ":0" + minutes + ":" + seconds);
                    else
                        setTitleText("0" + hours + ":0" + minutes + ":0" + seconds);
                }
            }else {
                // Borrows a minute, e.g. 0:10:00 becomes 0:09:59 and shows "00:09:59".
                if (seconds==0) {
                    seconds=59;
                    minutes--;
                    if (minutes>=10)
                        setTitleText("0" + hours + ":" + minutes + ":" + seconds);
                    else
                        setTitleText("0" + hours + ":0" + minutes + ":" + seconds);
                }else {
                    seconds--;
                    if (seconds>=10) {
                        if (minutes>=10)
                            setTitleText("0" + hours + ":" + minutes + ":" + seconds);
                        else
                            setTitleText("0" + hours + ":0" + minutes + ":" + seconds);
                    }else {
                        if (minutes>=10)
                            setTitleText("0" + hours + ":" + minutes + ":0" + seconds);
                        else
                            setTitleText("0" + hours + ":0" + minutes + ":0" + seconds);
                    }
                }
            }
        }else {
            if (minutes==0) {
                if (seconds==0) {
                    // Borrows an hour, e.g. 1:00:00 becomes 0:59:59 and shows "00:59:59".
                    minutes=59;
                    seconds=59;
                    hours--;
                    if (hours>=10) {
                        if (seconds>=10)
                            setTitleText(hours + ":" + minutes + ":" + seconds);
                        else
                            setTitleText(hours + ":" + minutes + ":0" + seconds);
                    }else {
                        if (seconds>=10)
                            setTitleText("0" + hours + ":" + minutes + ":" + seconds);
                        else
                            setTitleText("0" + hours + ":" + minutes + ":0" + seconds);
                    }
                }else {
                    // Minutes is 0 here and is written as ":0" + 0, e.g. 2:00:05 shows "02:00:04".
                    seconds--;
                    if (hours>=10) {
                        if (seconds>=10)
                            setTitleText(hours + ":0" + minutes + ":" + seconds);
                        else
                            setTitleText(hours + ":0" + minutes + ":0" + seconds);
                    }else {
                        if (seconds>=10)
                            setTitleText("0" + hours + ":0" + minutes + ":" + seconds);
                        else
                            setTitleText("0" + hours + ":0" + minutes + ":0" + seconds);
                    }
                }
            }else {
                // Borrows a minute while hours stay, e.g. 12:30:00 becomes 12:29:59.
                if (seconds==0) {
                    seconds=59;
                    minutes--;
                    if (hours>=10) {
                        if (seconds>=10) {
                            if (minutes>=10)
                                setTitleText(hours + ":" + minutes + ":" + seconds);
                            else
                                setTitleText(hours + ":0" + minutes + ":" + seconds);
                        }else {
                            if (minutes>=10)
                                setTitleText(hours + ":" + minutes + ":0" + seconds);
                            else
                                setTitleText(hours + ":0" + minutes + ":0" + seconds);
                        }
                    }else {
                        if (seconds>=10) {
                            if (minutes >= 10)
                                setTitleText("0" + hours + ":" + minutes + ":" + seconds);
                            else
                                setTitleText("0" + hours + ":0" + minutes + ":" + seconds);
                        }else {
                            if (minutes>=10)
                                setTitleText("0" + hours + ":" + minutes + ":0" + seconds);
                            else
                                setTitleText("0" + hours + ":0" + minutes + ":0" + seconds);
                        }
                    }
                }else {
                    // Plain one-second step, e.g. 3:05:09 shows "03:05:08".
                    seconds--;
                    if (hours>=10) {
                        if (seconds>=10) {
                            if (minutes>=10)
                                setTitleText(hours + ":" + minutes + ":" + seconds);
                            else
                                setTitleText(hours + ":0" + minutes + ":" + seconds);
                        }else {
                            if (minutes>=10)
                                setTitleText(hours + ":" + minutes + ":0" + seconds);
                            else
                                setTitleText(hours + ":0" + minutes + ":0" + seconds);
                        }
                    }else {
                        if (seconds>=10) {
                            if (minutes >= 10)
                                setTitleText("0" + hours + ":" + minutes + ":" + seconds);
                            else
                                setTitleText("0" + hours + ":0" + minutes + ":" + seconds);
                        }else {
                            if (minutes>=10)
                                setTitleText("0" + hours + ":" + minutes + ":0" + seconds);
                            else
                                setTitleText("0" + hours + ":0" + minutes + ":0" + seconds);
                        }
                    }
                }

            }
        }
    }

    /**
     * Reached only after a timed submission succeeded; setCancelable(false) leaves confirm as the
     * only way out, and confirm opens the result.
     */
    private void showTimeUpDialog() {
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(ExamStarActivity.this, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f);
        cbDialogBuilder
                .setCancelable(false)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle("温馨提示")
                .setMessage("考试时间已到或切屏次数已超过,自动提交")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                goToResult();
                                break;
                        }
                    }
                });
        Dialog cbDialog = cbDialogBuilder.create();
        cbDialog.show();
    }

    /**
     * finish() removes the exam screen, so going back from the result does not return to the
     * paper. The countdown stops here, so it does not submit again at the deadline.
     */
    private void goToResult() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // ExamID is the paper's FID, the same id the upload sends as FExamID.
        Bundle bundle = new Bundle();
        bundle.putInt("ExamID",examPaper.FID);
        launchActivity(bundle,ExamResultActivity.class);
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        //Get data bundle
        examPaper = (ExamPaperBean) getIntent().getExtras().get("Exam");

        // This activity implements the fragment's PaperListener, so the fragment can hand its
        // paper back through onPaperReady.
        ExamQuestionFragment fragment = new ExamQuestionFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                showSubmitDialog();
                break;
        }
    }

    @Override
    public void onPaperReady(ExamPaperBean paper) {
        // Both the upload and the result screen read this field, so the paper stored here last is
        // the one submitted.
        this.examPaper = paper;
    }

    /**
     * state travels unchanged to message 2 and chooses between the result screen and the time-up
     * dialog; the loading dialog opens on the calling thread and closes when the handler gets any
     * non-tick message.
     */
    public void submitExam(final boolean state){
        LoadingDialog.show(ExamStarActivity.this,"请稍候...");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Message.obtain starts with what 0; the callbacks below set what and obj.
                final Message msg = Message.obtain();
                try {
                    JSONObject json = new JSONObject();
                    JsonObject jsonElementExam = new JsonObject();
                    jsonElementExam.addProperty("FExamID", examPaper.FID);
                    jsonElementExam.addProperty("FBeginDate", examPaper.FUserBeginDate);
                    JsonArray jsonElementQuestions = new JsonArray();
                    JsonArray jsonElementOptions = new JsonArray();
                    // Each question adds one QuestionData entry, and each of its options adds one
                    // flat OptionData entry tied back by FQuestionID; two questions of four
                    // options give 2 question entries and 8 option entries.
                    for(int i=0;i<examPaper.FQuestions.size();i++){
                        QuesionOptionBean question = examPaper.FQuestions.get(i);
                        for(int j=0;j<question.FOptions.size();j++){
                            QuesionOptionBean.OptionBean option = question.FOptions.get(j);
                            JsonObject jsonElementOption = new JsonObject();
                            jsonElementOption.addProperty("FQuestionID",question.FQuestionID);
                            jsonElementOption.addProperty("FOptionID",option.FItemID);
                            jsonElementOption.addProperty("FOrder",option.FOrderNumber);
                            // The boolean selection goes out as 1 or 0.
                            if(option.FIsSelect)
                                jsonElementOption.addProperty("FIsSelect",1);
                            else
                                jsonElementOption.addProperty("FIsSelect",0);
                            jsonElementOptions.add(jsonElementOption);
                        }
                        JsonObject jsonElementQuestion = new JsonObject();
                        jsonElementQuestion.addProperty("FQuestionID",question.FQuestionID);
                        jsonElementQuestion.addProperty("FOrder",question.FOrder);
                        jsonElementQuestion.addProperty("FScore",question.FSubjectScore);
                        jsonElementQuestions.add(jsonElementQuestion);
                    }
                    // UserID comes from preferences and defaults to 0 when none is stored.
                    json.put("UserID", (int)PreferenceUtils.getPreference("UserID",0));
                    json.put("ExamData",jsonElementExam);
                    json.put("QuestionData",jsonElementQuestions);
                    json.put("OptionData",jsonElementOptions);
                    // The message is sent once Http.post returns and carries the what and obj that
                    // a callback has set by then; progress reports are ignored.
                    Http.post(ApiUrls.uploadAnswerUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String error) {
                            msg.what = 3;
                            msg.obj = error;
                        }

                        @Override
                        public void onSuccess(String result) {
                            ReturnMsg returnMsg = AppUtils.fromJson(result, ReturnMsg.class);
                            // success from the parsed ReturnMsg decides between message 2 and an
                            // error toast with the server's msg.
                            if (returnMsg.success) {
                                msg.what = 2;
                                msg.obj = state;
                            } else {
                                msg.what = 3;
                                msg.obj = returnMsg.msg;
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A JSONException from building the request becomes an error toast through
                    // message 3.
                    e.printStackTrace();
                    msg.what = 3;
                    msg.obj = e.getLocalizedMessage();
                }
                // Sending moves the outcome to the main thread, where the handler closes the
                // loading dialog and acts on it.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * duration is in minutes and is turned into milliseconds for splitDuration, e.g. 90 becomes
     * 5,400,000 ms; list items 0, 1 and 2 are read as hours, minutes and seconds.
     */
    public void startCountdown(int duration) {
        ArrayList<Integer> list = AppUtils.splitDuration((long) (duration * 60 * 1000));
        // Only the first call, while all three are still -1, takes the new duration; a later call
        // resumes from the time left.
        if(hours==-1&&minutes==-1&&seconds==-1){
            hours=list.get(0);
            minutes=list.get(1);
            seconds=list.get(2);
        }
        // This first title is not zero-padded, e.g. "1:30:0", until the first tick rewrites it.
        setTitleText(hours + ":" + minutes + ":" + seconds);
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        countdownTimer = new Timer();
        // The zero delay runs the first tick at once, so one second comes off right away; after
        // that a tick comes every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left by the back key stops its countdown, which would otherwise submit and
        // show its dialogs on this destroyed activity at the deadline.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
