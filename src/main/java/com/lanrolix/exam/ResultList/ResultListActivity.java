package com.lanrolix.exam.ResultList;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.R;
import com.lanrolix.exam.ResultList.Fragment.AnalysisFragment;
import com.lanrolix.exam.ResultList.Fragment.ResultInfoFragment;
import com.lanrolix.exam.ResultList.Fragment.SearchTestFragment;

/**
 * Hosts resultInfoFragment, searchFragment and jobTitleFragment in one container and switches
 * among them. The launching intent must carry an ExamPaperBean under "Result", or reading FID in
 * initListeners throws.
 */
public class ResultListActivity extends ToolbarActivity {

    private FragmentManager fragmentManager;

    public SearchTestFragment searchFragment = new SearchTestFragment();
    public AnalysisFragment jobTitleFragment = new AnalysisFragment();
    public ResultInfoFragment resultInfoFragment = new ResultInfoFragment();

    /**
     * All three fragments go into the same fl_container in one transaction. showExamInfo, called
     * right after, picks the one on view. Only searchFragment and jobTitleFragment get the filter
     * Bundle; resultInfoFragment reads the intent itself.
     */
    private void addFragments(int examId) {
        FragmentTransaction mTransaction = fragmentManager.a();
        // The filter is a JSON array of {Left, Logic, Right} conditions. For examId 42 it becomes
        // [{"Left":"FExamID","Logic":"=","Right":42}].
        JsonArray querySet = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("Left", "FExamID");
        m.addProperty("Logic", "=");
        m.addProperty("Right", examId);
        querySet.a(m);

        Bundle bundle = new Bundle();
        bundle.putString("QueryString", querySet.toString());

        // Both fragments are given this same Bundle instance.
        searchFragment.g(bundle);
        jobTitleFragment.g(bundle);

        mTransaction.a(R.id.fl_container, searchFragment);
        mTransaction.a(R.id.fl_container, jobTitleFragment);
        mTransaction.a(R.id.fl_container, resultInfoFragment);

        mTransaction.b();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Must be set before addFragments and showExamInfo, which both use fragmentManager.
        fragmentManager = e();
        ExamPaperBean examPaper = getIntent().getParcelableExtra("Result");
        int examId = examPaper.FID;
        addFragments(examId);
        showExamInfo();

    }

    @Override
    protected void handleClick(View v) {
        // Back checks resultInfoFragment, then jobTitleFragment, then searchFragment, and the
        // first whose o() is true decides. On resultInfoFragment it finishes the activity; on
        // either other page it returns to the exam info page. If none is true, nothing happens.
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                if (resultInfoFragment.o()) {
                    finish();
                } else if (jobTitleFragment.o()) {
                    showExamInfo();
                } else if (searchFragment.o()) {
                    showExamInfo();
                }

                break;

            // Only showTesterResults makes the right button visible, and lazyLoad runs only while
            // searchFragment.o() holds.
            case R.id.tv_right:
                if (searchFragment.o()) {
                    searchFragment.lazyLoad();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The three show methods share one shape. They call b on the other two fragments and c on the
     * named one, set the toolbar, then call mTransaction.b(). Only showTesterResults shows the
     * right button, labelled 筛选.
     */
    public void showExamInfo() {

        FragmentTransaction mTransaction = fragmentManager.a();
        if (searchFragment != null) {
            mTransaction.b(searchFragment);
        }
        if (jobTitleFragment != null) {
            mTransaction.b(jobTitleFragment);
        }
        if (resultInfoFragment != null) {
            mTransaction.c(resultInfoFragment);
        }

        setTitleText("考场信息");
        setRightVisible(false);
        mTransaction.b();
    }


    public void showTesterResults() {
        FragmentTransaction mTransaction = fragmentManager.a();
        if (resultInfoFragment != null) {
            mTransaction.b(resultInfoFragment);
        }
        if (jobTitleFragment != null) {
            mTransaction.b(jobTitleFragment);
        }
        if (searchFragment != null) {
            mTransaction.c(searchFragment);
        }
        setTitleText("考生成绩");
        setRightVisible(true);
        setRightText("筛选");
        mTransaction.b();
    }

    public void showJobTitleStats() {
        FragmentTransaction mTransaction = fragmentManager.a();
        if (resultInfoFragment != null) {
            mTransaction.b(resultInfoFragment);
        }
        if (searchFragment != null) {
            mTransaction.b(searchFragment);
        }
        if (jobTitleFragment != null) {
            mTransaction.c(jobTitleFragment);
        }
        setTitleText("职称统计");
        setRightVisible(false);
        mTransaction.b();

    }

}
