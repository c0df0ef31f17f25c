/*
 * One hospital record that a picker view labels by FHospitalName, with its province, town,
 * district and level each stored as an ID plus a name.
 */
package com.lanrolix.exam.Global.Bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 类描述：HospitalBean
 */

public class
HospitalBean  implements IPickerViewData{

    public int FID;
    public String FHospitalName;
    public int FProvinceID;
    public String FProvinceName;
    public int FTownID;
    public String FTownName;
    public int FDistrictID;
    public String FDistrictName;
    public int FLevelID;
    public String FLevelName;
    public String FNumber;
    public String FSpell;
    public String FRemark;
    /**
     * A plain int; nothing in this class filters or acts on it.
     */
    public int FDelete;

    @Override
    public String getPickerViewText() {
        return FHospitalName;
    }
}
