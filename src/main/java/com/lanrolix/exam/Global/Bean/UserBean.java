/*
 * Plain data holder for one user's record: ids with matching names for region, hospital,
 * department, education, profession, level and title, plus contact and audit fields. It has no
 * logic and, unlike ResultBean, is not Parcelable. Fields typed Object take whatever value is put
 * there, so code reading them must check the runtime type. IeRole holds a list of rows of four
 * ints.
 */
package com.lanrolix.exam.Global.Bean;

import java.util.List;

public class UserBean {

    public int FID;
    public String FUserNumber;
    public String FUserName;
    public String FSpell;
    public String FPassword;
    public String FName;
    public Object FCheckDate;
    public int FProvinceID;
    public String FProvinceName;
    public int FTownID;
    public String FTownName;
    public int FDistrictID;
    public String FDistrictName;
    public int FHospitalID;
    public String FHospitalName;
    public int FDeptID;
    public String FDeptName;
    public String FTel;
    public int FEducationID;
    public String FEducationName;
    public int FProfessionID;
    public String FProfessionName;
    public int FLevelID;
    public String FLevelName;
    public int FProTitleID;
    public String FProTitleName;
    public Object FAdress;
    public Object FZipCode;
    public String FEmail;
    public int FIsDelete;
    public int FCreatorID;
    public String FCreateDate;
    public int FCheckerID;
    public Object FCheckerName;
    public int FForbidden;
    public String FDescription;
    public String FDiyDept;
    public Object FSynID;
    public Object UserRoles;
    public List<IeRoleBean> IeRole;

    public static class IeRoleBean {

        public int FID;
        public int FModuleID;
        public int FFunctionID;
        public int FRoleID;
    }
}
