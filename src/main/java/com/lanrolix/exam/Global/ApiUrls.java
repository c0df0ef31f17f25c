/*
 * Holds the endpoint addresses of the exam service as public static strings grouped by feature.
 * Entries ending in a query key such as "?UserID=" or "?QueryString=" are prefixes: callers append
 * the value, and any further parameters, to the string. The fields are not final, so any code can
 * reassign one at runtime and every later reader then sees the new address.
 */
package com.lanrolix.exam.Global;

/**
 * 类描述：ApiUrls
 */

public class ApiUrls {

    //基础数据
    public static String baseItemUrl="http://exam-api.example/BaseItemService/AppGetBaseItem";
    /**
     * Prefix: the district ID goes straight after "DistrictID=", e.g. 12 gives
     * "...AppGetHospitalByArea?DistrictID=12".
     */
    public static String hospitalByAreaUrl="http://exam-api.example/BaseItemService/AppGetHospitalByArea?DistrictID=";

    //注册登录
    public static String registerUrl="http://exam-api.example/LoginService/AppRegisterUser";
    /**
     * Ends at the UserName key; any other parameters must be appended by the caller after the
     * name.
     */
    public static String loginUrl="http://exam-api.example/LoginService/AppLogin?UserName=";
    public static String updatePasswordUrl="http://exam-api.example/UserService/AppUpdatePassword";
    //考试列表
    public static String validExamUrl="http://exam-api.example/ExamService/AppGetValidExamByUser?UserID=";
    public static String allowJoinExamUrl="http://exam-api.example/ExamService/AppIsAllowJoinExam?UserID=";
    /**
     * Takes a whole query value after "QueryString=", unlike the UserID-keyed entries around it.
     */
    public static String resultListUrl="http://exam-api.example/ExamService/AppGetResultListByUser?QueryString=";
    public static String testerListUrl="http://exam-api.example/ExamService/AppGetTesterByExam?QueryString=";
    public static String examUserResultUrl="http://exam-api.example/ExamService/AppGetExamUserResult?UserID=";


    //考试报告
    public static String jobReportUrl="http://exam-api.example/ReportService/AppGetJobReportByCondition?UserID=";
    public static String jobTitleReportUrl="http://exam-api.example/ReportService/AppGetJobTitleReportByCondition?UserID=";

   //考试、题库
    public static String examQuestionUrl="http://exam-api.example/ExamService/AppGetExamQuestionWithOption?UserID=";
    public static String exerciseQuestionUrl="http://exam-api.example/ExamService/AppGetExerciseQuestionWithOption?UserID=";
    /**
     * Complete address with no trailing key, so nothing is appended to it.
     */
    public static String uploadAnswerUrl="http://exam-api.example/ExamService/AppUploadExamAnswer";

    //反馈、修改信息
    public static String feedbackUrl="http://exam-api.example/UserService/AppUserFeedback";
    public static String editUserInfoUrl="http://exam-api.example/UserService/AppEditUserInfo";

    //版本更新
    public static String downloadUrl="http://exam-api.example/AppDownload/updata.json";

    //log日志
    public static String logSaveUrl="http://exam-api.example/BaseItemService/AppLogSave";
    //签到
    public static String checkInListUrl="http://exam-api.example/ExamService/AppGetCheckInListByExam?QueryString=";
    /**
     * Complete address, unlike the check-in list entry above, which still needs its query value.
     */
    public static String examCheckInUrl="http://exam-api.example/ExamService/AppExamCheckIn";

    //短信
    public static String sendSmsUrl="http://exam-api.example/UserService/AppSendSmsVerify";
    /**
     * Both this and the next entry are complete addresses with no trailing key.
     */
    public static String checkTelUrl="http://exam-api.example/UserService/AppCheckTel";
    public static String findPswUrl="http://exam-api.example/UserService/AppFindPsw";
}
