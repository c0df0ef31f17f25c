/*
 * Hosts three pages for one exam (summary, tester list with filter, and analysis) in one
 * container, and switches among them by hiding and showing. initListeners reads the exam from the
 * "Result" intent extra, adds all three fragments with a shared FExamID query argument, then shows
 * the summary page. After that, only the show methods change which page is visible. The fragments
 * call back into it through those public show methods and the toolbar visibility setters.
 */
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

public class ResultListActivity extends ToolbarActivity {

    /**
     * Assigned in initListeners before addFragments, which needs it.
     */
    private FragmentManager fragmentManager;

    /**
     * Created with the activity, so the same instances exist before any transaction and are the
     * ones that handleClick and the fragments reach.
     */
    public SearchTestFragment searchFragment = new SearchTestFragment();
    public AnalysisFragment jobTitleFragment = new AnalysisFragment();
    public ResultInfoFragment resultInfoFragment = new ResultInfoFragment();

    /**
     * Builds a one-condition query and gives the same Bundle to searchFragment and
     * jobTitleFragment; resultInfoFragment gets no arguments and reads the intent itself. For
     * examId 7, QueryString is [{"Left":"FExamID","Logic":"=","Right":7}].
     */
    private void addFragments(int examId) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        JsonArray querySet = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("Left", "FExamID");
        m.addProperty("Logic", "=");
        m.addProperty("Right", examId);
        querySet.add(m);

        Bundle bundle = new Bundle();
        bundle.putString("QueryString", querySet.toString());

        searchFragment.setArguments(bundle);
        jobTitleFragment.setArguments(bundle);

        // All three pages go into fl_container at once. Hiding and showing, not replacement,
        // decides which page is visible, so each page keeps its state while hidden.
        mTransaction.add(R.id.fl_container, searchFragment);
        mTransaction.add(R.id.fl_container, jobTitleFragment);
        mTransaction.add(R.id.fl_container, resultInfoFragment);

        // The commit runs later, but transactions run in order, so the hides in showExamInfo's
        // transaction apply after the adds.
        mTransaction.commit();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        fragmentManager = getSupportFragmentManager();
        // The "Result" extra must be present; its FID keys the queries on these pages.
        ExamPaperBean examPaper = getIntent().getParcelableExtra("Result");
        int examId = examPaper.FID;
        addFragments(examId);
        // Called right after the adds so that only the summary page is visible at first.
        showExamInfo();

    }

    @Override
    protected void handleClick(View v) {
        // Back checks resultInfoFragment, then jobTitleFragment, then searchFragment, and the
        // first whose isVisible() is true decides. On resultInfoFragment it finishes the activity; on
        // either other page it returns to the exam info page. If none is true, nothing happens.
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                if (resultInfoFragment.isVisible()) {
                    finish();
                } else if (jobTitleFragment.isVisible()) {
                    showExamInfo();
                } else if (searchFragment.isVisible()) {
                    showExamInfo();
                }

                break;

            // Only showTesterResults makes the right button visible, and loadDepartments runs only while
            // searchFragment.isVisible() holds.
            case R.id.tv_right:
                if (searchFragment.isVisible()) {
                    searchFragment.loadDepartments();
                }
                break;
            default:
                break;
        }
    }


    /**
     * The three show methods share one shape. They call hide on the other two fragments and show on the
     * named one, set the toolbar, then call mTransaction.commit(). Only showTesterResults shows the
     * right button, labelled 筛选.
     */
    public void showExamInfo() {

        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (searchFragment != null) {
            mTransaction.hide(searchFragment);
        }
        if (jobTitleFragment != null) {
            mTransaction.hide(jobTitleFragment);
        }
        if (resultInfoFragment != null) {
            mTransaction.show(resultInfoFragment);
        }

        setTitleText("考场信息");
        setRightVisible(false);
        mTransaction.commit();
    }


    public void showTesterResults() {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (resultInfoFragment != null) {
            mTransaction.hide(resultInfoFragment);
        }
        if (jobTitleFragment != null) {
            mTransaction.hide(jobTitleFragment);
        }
        if (searchFragment != null) {
            mTransaction.show(searchFragment);
        }
        setTitleText("考生成绩");
        setRightVisible(true);
        setRightText("筛选");
        mTransaction.commit();
    }

    public void showJobTitleStats() {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (resultInfoFragment != null) {
            mTransaction.hide(resultInfoFragment);
        }
        if (searchFragment != null) {
            mTransaction.hide(searchFragment);
        }
        if (jobTitleFragment != null) {
            mTransaction.show(jobTitleFragment);
        }
        setTitleText("职称统计");
        setRightVisible(false);
        mTransaction.commit();

    }

}
