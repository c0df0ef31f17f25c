/*
 * Bundles five base-data lists: regions use RegionBean, which nests cities and areas, while the
 * other four are flat BaseItemBean lists.
 */
package com.lanrolix.exam.Global.Bean;

import java.util.ArrayList;

/**
 * 类描述：ItemBean
 */

public class ItemBean {
    public ArrayList<BaseItemBean> ProfessionList;  //职业列表
    public ArrayList<BaseItemBean> DeptList;  //科室列表
    public ArrayList<BaseItemBean> ProTitleList;  //职称列表
    public ArrayList<BaseItemBean> HospitalRank;  //医院等级列表
    public ArrayList<RegionBean> RegionList;  //城市列表
}
