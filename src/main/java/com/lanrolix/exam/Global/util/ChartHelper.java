package com.lanrolix.exam.Global.util;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.d.a_2;
import com.github.mikephil.charting.d.b_2;
import com.github.mikephil.charting.d.c;
import com.github.mikephil.charting.d.l;
import com.github.mikephil.charting.d.m;
import com.github.mikephil.charting.d.n;
import com.lanrolix.exam.Global.View.ChartMarkerView;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChartHelper {

    public static final int[] colors = {Color.rgb(181, 194, 202), Color.rgb(129, 216, 200), Color.rgb(241, 214, 145),
            Color.rgb(108, 176, 223), Color.rgb(195, 221, 155), Color.rgb(251, 215, 191),
            Color.rgb(237, 189, 189), Color.rgb(172, 217, 243)};

    /**
     * 初始化柱状图样式
     */
    public static void initBarChart(BarChart barChart, List<String> xValues, List<Float> yValues, List<Float> yValues2, List<Float> yValues3, String label1, String label2, String label3) {
        // Each of yValues, yValues2 and yValues3 must hold at least xValues.size() entries, or
        // updateBarChart throws IndexOutOfBoundsException. xValues alone sets the number of bar
        // groups.
        barChart.getDescription().e(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setExtraBottomOffset(10);
        barChart.setExtraTopOffset(30);
        barChart.setDragEnabled(true);

        barChart.setMarker(new ChartMarkerView(barChart.getContext(), R.layout.custom_marker_view));

        com.github.mikephil.charting.c.e l = barChart.getLegend();
        l.a(com.github.mikephil.charting.c.e.f.TOP);
        l.a(com.github.mikephil.charting.c.e.c.CENTER);
        l.a(com.github.mikephil.charting.c.e.d.HORIZONTAL);
        l.a(false);
        l.a(com.github.mikephil.charting.c.e.a_2.LEFT_TO_RIGHT);
        l.a(20f);
        l.a(com.github.mikephil.charting.c.e.b_2.SQUARE);
        l.f(16f);

        com.github.mikephil.charting.c.i xAxis = barChart.getXAxis();
        xAxis.a(com.github.mikephil.charting.c.i.a_2.BOTTOM);
        xAxis.e(true);
        xAxis.a(1f);
        xAxis.b(true);
        xAxis.a(false);
        xAxis.c(true);
        xAxis.d(true);
        xAxis.a(xValues.size());
        xAxis.f(16f);
        xAxis.a(new com.github.mikephil.charting.e.e(xValues));

        com.github.mikephil.charting.c.j leftAxis = barChart.getAxisLeft();
        leftAxis.f(true);
        leftAxis.d(true);
        leftAxis.b(true);
        leftAxis.a(false);
        leftAxis.f(14f);
        leftAxis.g(10f);
        leftAxis.a(com.github.mikephil.charting.c.j.b_2.OUTSIDE_CHART);

        com.github.mikephil.charting.c.j rightAxis = barChart.getAxisRight();
        rightAxis.e(false);

        // Data is set before the final invalidate, so the first redraw already includes the bars.
        updateBarChart(barChart, xValues, yValues, yValues2, yValues3, label1, label2, label3);

        barChart.a(2000, 2000);

        barChart.invalidate();
    }

    /**
     * Slices follow the map's iteration order. A null key or value throws NullPointerException at
     * toString.
     */
    private static void fillPieChart(PieChart chart, Map<String, Float> statusMap) {
        ArrayList<n> pieEntries = new ArrayList<n>();
        Set<Map.Entry<String, Float>> set = statusMap.entrySet();
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            n entry2 = new n(Float.valueOf(entry.getValue().toString()), entry.getKey().toString());
            pieEntries.add(entry2);
        }
        //定义饼图描述类
        m dataSet = new m(pieEntries, "");
        dataSet.c(3f);
        dataSet.d(5f);
        // The eight entries of colors are passed in their declared order.
        dataSet.a(colors);
        dataSet.e(80f);
        dataSet.f(0.3f);
        dataSet.g(0.4f);
        dataSet.f(Color.BLUE);
        //饼图描述标签放在外部
        dataSet.a(m.a_2.OUTSIDE_SLICE);
        l pieData = new l(dataSet);
        pieData.a(new com.github.mikephil.charting.e.f());
        pieData.b(11f);
        pieData.b(Color.DKGRAY);
        chart.setData(pieData);
        chart.a(null);
        chart.invalidate();
    }

    /**
     * 初始化饼状图
     */
    public static void initPieChart(PieChart chart, Map<String, Float> map, String centralText, boolean setLegend) {
        // Values are shown as percentages, so the map's floats need not add up to 100.
        chart.setUsePercentValues(true);
        chart.getDescription().e(false);
        chart.b(20f, 15f, 20f, 15f);

        chart.setCenterText(centralText);
        chart.setCenterTextSize(22f);

        chart.setDrawCenterText(true);
        //图表偏移方向
        chart.setRotationAngle(120f);

        com.github.mikephil.charting.c.e l = chart.getLegend();
        // When setLegend is false the legend is hidden and none of the layout settings are
        // applied.
        if (setLegend) {
            l.e(true);
            l.a(com.github.mikephil.charting.c.e.c.CENTER);
            l.a(com.github.mikephil.charting.c.e.f.TOP);
            l.a(com.github.mikephil.charting.c.e.d.HORIZONTAL);
            l.a(false);
            l.a(com.github.mikephil.charting.c.e.a_2.LEFT_TO_RIGHT);
            l.f(18f);
        } else {
            l.e(false);
        }
        // fillPieChart already calls invalidate, so the call after it runs on a filled chart.
        ChartHelper.fillPieChart(chart, map);
        chart.a(1500, com.github.mikephil.charting.a.b_2.b_3.EaseInOutQuad);
    }

    /**
     * 配置表格数据
     */
    private static void updateBarChart(BarChart chart, List<String> xValues, List<Float> yValues, List<Float> yValues2, List<Float> yValues3, String label1, String label2, String label3) {
        ArrayList<c> values = new ArrayList<c>();
        ArrayList<c> values2 = new ArrayList<c>();
        ArrayList<c> values3 = new ArrayList<c>();

        // Bars are keyed by position i. Values past xValues.size() in the y lists are ignored.
        for (int i = 0; i < xValues.size(); i++) {
            values.add(new c(i, yValues.get(i)));
            values2.add(new c(i, yValues2.get(i)));
            values3.add(new c(i, yValues3.get(i)));
        }
        b_2 set1;
        b_2 set2;
        b_2 set3;
        // Reuse path for a chart that already has data. It assumes at least three sets in this
        // order and only replaces their entries, so label1 to label3 and the colours below apply
        // only on the first call.
        if (chart.getData() != null && ((a_2) chart.getData()).d() > 0) {
            set1 = (b_2) ((a_2) chart.getData()).a(0);
            set2 = (b_2) ((a_2) chart.getData()).a(1);
            set3 = (b_2) ((a_2) chart.getData()).a(2);
            set1.a(values);
            set2.a(values2);
            set3.a(values3);
            ((a_2) chart.getData()).b();
            chart.h();
        } else {
            // 创建柱状图数据源对象，包括组名，和组内每个具体变量的高度值
            set1 = new b_2(values, label1);
            set2 = new b_2(values2, label2);
            set3 = new b_2(values3, label3);

            // 设置每组条的颜色
            set1.b(ContextCompat.getColor(chart.getContext(), R.color.color_blue));
            set2.b(ContextCompat.getColor(chart.getContext(), R.color.color_green));
            set3.b(ContextCompat.getColor(chart.getContext(), R.color.color_red));

            List<com.github.mikephil.charting.g.b.a_2> dataSets = new ArrayList<com.github.mikephil.charting.g.b.a_2>();
            dataSets.add(set1);
            dataSets.add(set2);
            dataSets.add(set3);

            // Set order here fixes indices 0, 1 and 2, which the reuse path above reads back.
            a_2 data = new a_2(dataSets);
            data.b(12f);//柱状图中文字大小
            data.a(5f);
            chart.setData(data);
        }
        chart.getBarData().a(0.3f);

        chart.getXAxis().b(0f);
        // The axis end is the per-group value from getBarData().a(0.05f, 0.02f) times the group
        // count, so it grows linearly with xValues.size().
        chart.getXAxis().c(
                chart.getBarData().a(
                        0.05f, 0.02f) * xValues.size());
        // The 0.05f and 0.02f here are the same pair used for the axis end above. Change both
        // places together.
        chart.a(0f, 0.05f,
                0.02f);
    }
}
