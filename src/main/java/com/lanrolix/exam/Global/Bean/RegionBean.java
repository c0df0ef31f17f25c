/*
 * A region node that a picker view labels by FName; FCities and FArea hold child regions of this
 * same type, so regions form a nested tree.
 */
package com.lanrolix.exam.Global.Bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 类描述：RegionBean
 */

public class RegionBean implements IPickerViewData{
    public int FItemID;
    public String FName;
    public int FParentID;
    public List<RegionBean> FCities;
    public List<RegionBean> FArea;

    @Override
    public String getPickerViewText() {
        return FName;
    }
}
