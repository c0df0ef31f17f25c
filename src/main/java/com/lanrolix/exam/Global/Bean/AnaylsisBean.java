/*
 * Holds three lists of per-item exam statistics, each entry keyed by FID and FName: pass, fail and
 * excellent counts; the same as rates; and a person ratio.
 */
package com.lanrolix.exam.Global.Bean;

import java.util.List;

/**
 * 类描述：AnaylsisBean
 */
public class AnaylsisBean {

    public List<PassNumBean> FPassNum;
    public List<PassRateBean> FPassRate;
    public List<PercentBean> FPercent;

    public static class PassNumBean {

        public int FID;
        public String FName;
        /**
         * Boxed Float, so these counts can be null, unlike the primitive rates in PassRateBean,
         * which default to 0.
         */
        public Float FPassQty;
        public Float FFailQty;

        public Float FExcellentQty;

    }

    public static class PassRateBean {

        public int FID;
        public String FName;
        public float FPassRate;
        public float FFailRate;
        public float FExcellentRate;
    }

    public static class PercentBean {

        public int FID;
        public String FName;
        public float FPersonRatio;
    }
}
