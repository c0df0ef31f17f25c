/*
 * One base-data item that a picker view lists by its FName; the other fields are plain data with
 * no logic of their own.
 */
package com.lanrolix.exam.Global.Bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 类描述：BaseItemBean
 * 项目基础数据，科室，职业，职称，医院等级
 */
public class BaseItemBean implements IPickerViewData {

    public int FItemID;
    public int FParentID;
    public String FName;
    public String FRemark;
    public String FSearchKey;
    public int FSearchType;
    public int FItemClassID;


    @Override
    public String getPickerViewText() {
        return FName;
    }
}
