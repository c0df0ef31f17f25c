/*
 * Shows an exam analysis report as two grouped bar charts and one pie chart. The base loader
 * fetches the report from a URL built from the stored user ID and the "QueryString" fragment
 * argument. initViews puts the chart layout into the container. When data arrives, onDataLoaded
 * either shows the empty state or passes the report to bindCharts, which splits it into per-series
 * lists for ChartHelper.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.AnaylsisBean;
import com.lanrolix.exam.Global.UI.BaseLoadFragment;
import com.lanrolix.exam.Global.util.ChartHelper;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalysisFragment extends BaseLoadFragment<AnaylsisBean> {
    private BarChart passPercentChart;
    private BarChart passNumberChart;
    private PieChart ratioPieChart;
    /**
     * Walks FPassRate by index and reads FPercent and FPassNum at the same index, so both must be
     * at least as long as FPassRate. Each row adds one category with three values; for example,
     * two rows give two bar groups, each with an excellent, a pass and a fail bar.
     */
    private void bindCharts(AnaylsisBean report) {
        List<String> percentNames = new ArrayList<String>();
        List<Float> percentValues1 = new ArrayList<Float>();
        List<Float> percentValues2 = new ArrayList<Float>();
        List<Float> percentValues3 = new ArrayList<Float>();

        List<String> countNames = new ArrayList<String>();
        List<Float> countValues1 = new ArrayList<Float>();
        List<Float> countValues2 = new ArrayList<Float>();
        List<Float> countValues3 = new ArrayList<Float>();

        // Insertion order keeps the pie slices in report order, and a repeated FName overwrites
        // the earlier ratio.
        Map<String, Float> pieMap = new LinkedHashMap<String, Float>();

        for (int i = 0; i < report.FPassRate.size(); i++) {
            AnaylsisBean.PassRateBean item = report.FPassRate.get(i);
            AnaylsisBean.PercentBean pie = report.FPercent.get(i);
            AnaylsisBean.PassNumBean passNum = report.FPassNum.get(i);

            percentNames.add(item.FName);
            percentValues1.add(item.FExcellentRate);
            percentValues2.add(item.FPassRate);
            percentValues3.add(item.FFailRate);

            countNames.add(passNum.FName);
            countValues1.add(passNum.FExcellentQty);
            countValues2.add(passNum.FPassQty);
            countValues3.add(passNum.FFailQty);

            pieMap.put(pie.FName, pie.FPersonRatio);
        }

        ChartHelper.initBarChart(passPercentChart, percentNames, percentValues1, percentValues2, percentValues3, "优秀率", "及格率", "不合格率");
        ChartHelper.initBarChart(passNumberChart, countNames, countValues1, countValues2, countValues3, "优秀数", "及格数", "不合格数");
        ChartHelper.initPieChart(ratioPieChart, pieMap, "各职业占比", true);

    }
    @Override
    protected String getUrl() {
        // A missing stored user ID falls back to 0, which is still sent in the URL.
        int id = (Integer) PreferenceUtils.getPreference("UserID", 0);
        return ApiUrls.jobTitleReportUrl + id + "&QueryString=" + getArguments().getString("QueryString");
    }

    @Override
    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.fragment_analysis_chart, null);
        passPercentChart = (BarChart) view.findViewById(R.id.bc_passPercent);
        ratioPieChart = (PieChart) view.findViewById(R.id.pieChart);
        passNumberChart = (BarChart) view.findViewById(R.id.bc_passNumber);
        // Clearing the container first keeps a second initViews call from stacking another chart
        // layout.
        flContainer.removeAllViews();
        flContainer.addView(view);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDataLoaded() {
        // Emptiness is judged on FPassNum alone, and only a non-empty report is bound to the
        // charts.
        if(data.FPassNum.size()<1){
            mMultipleStatusView.showEmpty();
        }else{
            mMultipleStatusView.showContent();
            bindCharts(data);
        }
    }
}
