/*
 * Plain record of one exam check-in: the exam, the check entry, the user, a phone and a date
 * string.
 */
package com.lanrolix.exam.Global.Bean;

/**
 * 类描述：CheckInBean
 */

public class CheckInBean {

    public int FID;
    public int FExamID;
    public String FExamName;
    public int FCheckID;
    public String FCheckName;
    public String FTel;
    public String FIdentifer;
    public int FUserID;
    public String FUserName;
    public String FCheckDate;
}
