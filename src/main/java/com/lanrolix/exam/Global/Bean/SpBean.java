/*
 * Holds only string constants, with no logic: the file name "Exam" under ShareFileName, and key
 * names for user details and for the isRemember, Password and isAdmin entries, each key spelled
 * exactly like its constant.
 */
package com.lanrolix.exam.Global.Bean;

public class SpBean {
    public static final String ShareFileName = "Exam";

    public static final String UserID = "UserID";
    public static final String UserName = "UserName";
    public static final String RealName = "RealName";
    public static final String HospitalName = "HospitalName";
    public static final String DeptName = "DeptName";
    public static final String JobTitleName = "JobTitleName";
    public static final String Tel = "Tel";
    public static final String DiyDept = "DiyDept";

    public static final String isRemember = "isRemember";
    public static final String Password = "Password";
    public static final String isAdmin = "isAdmin";
}
