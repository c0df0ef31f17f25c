/*
 * Configures MPAndroidChart charts for display: grouped three-series bar charts and percentage pie
 * charts. initBarChart styles the legend, axes and tap marker, then hands the data to
 * updateBarChart. updateBarChart either refills the chart's existing three data sets or creates
 * them, and lays the bars out in groups before the chart animates and redraws. initPieChart sets
 * center text, rotation and an optional legend, then fillPieChart turns a label-to-value map into
 * slices colored from the shared palette.
 */
package com.lanrolix.exam.Global.util;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.lanrolix.exam.Global.View.ChartMarkerView;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChartHelper {

    /**
     * Eight pastel slice colors; when there are more slices than colors, MPAndroidChart cycles
     * back to the first color.
     */
    public static final int[] colors = {Color.rgb(181, 194, 202), Color.rgb(129, 216, 200), Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223), Color.rgb(195, 221, 155), Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189), Color.rgb(172, 217, 243)};

    /**
     * 初始化柱状图样式
     */
    public static void initBarChart(BarChart barChart, List<String> xValues, List<Float> yValues, List<Float> yValues2, List<Float> yValues3, String label1, String label2, String label3) {
        barChart.getDescription().setEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setExtraBottomOffset(10);
        barChart.setExtraTopOffset(30);
        barChart.setDragEnabled(true);

        // Tapping a bar shows a ChartMarkerView inflated from custom_marker_view.
        barChart.setMarker(new ChartMarkerView(barChart.getContext(), R.layout.custom_marker_view));

        com.github.mikephil.charting.components.Legend l = barChart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setDirection(com.github.mikephil.charting.components.Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setFormSize(20f);
        l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
        l.setTextSize(16f);

        com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Centered labels with granularity 1 and IndexAxisValueFormatter map x position i to
        // xValues[i], so each name sits under its bar group. The label count equals the number of
        // groups.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawLabels(true);
        xAxis.setLabelCount(xValues.size());
        xAxis.setTextSize(16f);
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(xValues));

        com.github.mikephil.charting.components.YAxis leftAxis = barChart.getAxisLeft();
        // Bars grow from zero, and setSpaceTop leaves 10 percent of the axis range free above the
        // highest value.
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextSize(14f);
        leftAxis.setSpaceTop(10f);
        leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        com.github.mikephil.charting.components.YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        // Data must be in place before animateXY and invalidate, which act on the chart's current
        // data.
        updateBarChart(barChart, xValues, yValues, yValues2, yValues3, label1, label2, label3);

        barChart.animateXY(2000, 2000);

        barChart.invalidate();
    }

    private static void fillPieChart(PieChart chart, Map<String, Float> statusMap) {
        ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
        Set<Map.Entry<String, Float>> set = statusMap.entrySet();
        // Slices follow the map's iteration order, so a LinkedHashMap keeps insertion order. Each
        // value passes through toString and Float.valueOf, so a null value throws
        // NullPointerException.
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            PieEntry entry2 = new PieEntry(Float.valueOf(entry.getValue().toString()), entry.getKey().toString());
            pieEntries.add(entry2);
        }
        //定义饼图描述类
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        // These leader-line settings take effect because values are placed outside the slices
        // below.
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineColor(Color.BLUE);
        //饼图描述标签放在外部
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData pieData = new PieData(dataSet);
        // PercentFormatter appends a percent sign. Combined with setUsePercentValues(true) in
        // initPieChart, each label shows the slice's share of the total.
        pieData.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.DKGRAY);
        chart.setData(pieData);
        // Clears any slice selected from earlier data before redrawing.
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * 初始化饼状图
     */
    public static void initPieChart(PieChart chart, Map<String, Float> map, String centralText, boolean setLegend) {
        // Percent mode makes the chart convert each value to its share of the sum before it is
        // formatted.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(20f, 15f, 20f, 15f);

        chart.setCenterText(centralText);
        chart.setCenterTextSize(22f);

        chart.setDrawCenterText(true);
        //图表偏移方向
        chart.setRotationAngle(120f);

        com.github.mikephil.charting.components.Legend l = chart.getLegend();
        if (setLegend) {
            l.setEnabled(true);
            l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
            l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
            l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setDirection(com.github.mikephil.charting.components.Legend.LegendDirection.LEFT_TO_RIGHT);
            l.setTextSize(18f);
        } else {
            l.setEnabled(false);
        }
        // Data is filled last so the animation plays on the new slices.
        ChartHelper.fillPieChart(chart, map);
        chart.animateY(1500, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * 配置表格数据
     */
    private static void updateBarChart(BarChart chart, List<String> xValues, List<Float> yValues, List<Float> yValues2, List<Float> yValues3, String label1, String label2, String label3) {
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        ArrayList<BarEntry> values2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> values3 = new ArrayList<BarEntry>();

        // Each yValues list must hold at least xValues.size() items, or get(i) throws. Bar i of
        // every series starts at x=i until groupBars moves it.
        for (int i = 0; i < xValues.size(); i++) {
            values.add(new BarEntry(i, yValues.get(i)));
            values2.add(new BarEntry(i, yValues2.get(i)));
            values3.add(new BarEntry(i, yValues3.get(i)));
        }
        BarDataSet set1;
        BarDataSet set2;
        BarDataSet set3;
        // When the chart already has data, the first three data sets are refilled in place,
        // keeping the labels and colors from the first call. This branch relies on all three sets
        // having been created by an earlier call.
        if (chart.getData() != null && ((BarData) chart.getData()).getDataSetCount() > 0) {
            set1 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(0);
            set2 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(1);
            set3 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(2);
            set1.setValues(values);
            set2.setValues(values2);
            set3.setValues(values3);
            ((BarData) chart.getData()).notifyDataChanged();
            // Both notifications are needed: the data recomputes its bounds, then the chart
            // recomputes its layout.
            chart.notifyDataSetChanged();
        } else {
            // 创建柱状图数据源对象，包括组名，和组内每个具体变量的高度值
            set1 = new BarDataSet(values, label1);
            set2 = new BarDataSet(values2, label2);
            set3 = new BarDataSet(values3, label3);

            // 设置每组条的颜色
            set1.setColor(ContextCompat.getColor(chart.getContext(), R.color.color_blue));
            set2.setColor(ContextCompat.getColor(chart.getContext(), R.color.color_green));
            set3.setColor(ContextCompat.getColor(chart.getContext(), R.color.color_red));

            List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(12f);//柱状图中文字大小
            data.setBarWidth(5f);
            chart.setData(data);
        }
        // This runs in both branches, so every bar ends up 0.3 wide regardless of the width set
        // when the data was created.
        chart.getBarData().setBarWidth(0.3f);

        chart.getXAxis().setAxisMinimum(0f);
        // The axis end is the per-group value from getBarData().getGroupWidth(0.05f, 0.02f) times the group
        // count, so it grows linearly with xValues.size().
        chart.getXAxis().setAxisMaximum(
                chart.getBarData().getGroupWidth(
                        0.05f, 0.02f) * xValues.size());
        // With bar width 0.3, bar space 0.02 and group space 0.05, MPAndroidChart's group width is
        // 3 × (0.3 + 0.02) + 0.05 = 1.01. Four groups therefore span 0 to 4.04, and groupBars
        // starts group i at x = i × 1.01.
        chart.groupBars(0f, 0.05f,
                0.02f);
    }
}
