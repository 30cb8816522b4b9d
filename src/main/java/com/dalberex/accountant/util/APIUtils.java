/*
 * Collects the request addresses the app uses as string constants, almost all formed by appending
 * a path to SERVICE, which ends in "/" so each path is written without a leading one. Changing
 * SERVICE changes every derived address, while LIVE and XIEYI are full addresses of their own and
 * stay fixed. USERTOKEN and USERTOKENCID are format patterns with positional arguments for user
 * and token path segments. Addresses ending in "/" can take such a segment appended: HOMEPAGE +
 * String.format(USERTOKEN, "12", "ab") ends in "index/uid/12/token/ab".
 */
package com.dalberex.accountant.util;

/**
 * Holds only static constants and no state. Each field is a compile-time constant String, so
 * classes that read one get its value copied in when they are compiled, and a changed value
 * reaches them only after they are rebuilt.
 */
public class APIUtils {

    // 学员服务器地址
    public static final String SERVICE = "https://api.accounting-app.example/";
    public static final String phoennumber = "01000000000";

    // 与学员关联的用户token
    public static final String USERTOKEN = "uid/%1$s/token/%2$s";
    /**
     * Adds a third positional argument to the USERTOKEN pattern. For example,
     * String.format(USERTOKENCID, "12", "ab", "3") gives "uid/12/token/ab/type/3". The %1$s, %2$s
     * and %3$s indexes tie each argument to its slot, so arguments go in uid, token, type order.
     */
    public static final String USERTOKENCID = "uid/%1$s/token/%2$s/type/%3$s";
    // 注册接口
    public static final String REGISTER = SERVICE + "User/register";
    //登录接口
    public static final String LOGIN = SERVICE + "User/login";
    // 获取验证码接口
    public static final String GETCODE = SERVICE + "Sms/send";
    //地区选择接口
    public static final String AREA = SERVICE + "System/area";
    //验证号码是否存在
    public static final String VERIFY = SERVICE + "User/check";
    //自动登录
    public static final String INDEXNEW_SCORE = SERVICE + "indexnew/score/";
    //修改密码
    public static final String CHANGEPWD = SERVICE + "User/forget";
    //所有课程
    public static final String COURSELIST = SERVICE + "course/course_new/";
    //详情页
    public static final String COURSE_DETAILS = SERVICE + "courseinfo/";
    //直播课
    public static final String LIVECOURSE_LIST = SERVICE + "timetablelive/";
    //录播课
    public static final String RECORDCOURSE_LIST = SERVICE + "timetablerecord/";
    //    引导页课程列表
    public static final String INDEXNEW_INDEX = SERVICE + "indexnew/index/";
    //轮播图
    public static final String BANNER = SERVICE + "System/banner";
    //版本更新
    public static final String APPVERSION = SERVICE + "System/appSetting";
    //首页
    public static final String HOMEPAGE = SERVICE + "index/";
    //直播录播
    public static final String INDEXX = SERVICE + "Ind/index/";
    //我的课程
    public static final String MYCOURSELIST = SERVICE + "mycourse/";
    //微助教
    public static final String LIVE = "https://m.accounting-app.example/app.php";
    //收藏
    public static final String COLLECTLIST = SERVICE + "collectList/";
    //取消收藏
    public static final String REMOVECOLLECT = SERVICE + "removeCollect/";
    //错误集
    public static final String ERRORLIST = SERVICE + "wrongQuestionList/";
    /**
     * Has the same trailing-slash form as ERRORLIST above it, so a further path segment is
     * appended to both in the same way.
     */
    public static final String DELETEERROR = SERVICE + "removeWrongQuestion/";
    //地址
    public static final String ADDRESS = SERVICE + "User/address";
//  错误分析报告
    public static final String LOOKERROR = SERVICE + "wrongAnalysisReport/";
    //全部错误分析
    public static final String LOOKALL = SERVICE + "allAnalysisReport/";
    // 获取收藏的考题
    public static final String COLLECTTREE = SERVICE + "collectTree/";
    //获取错题集
    public static final String ERRORQUESTION = SERVICE + "wrongQuestionTree/";
    //获取某个问题的扩展题
    public static final String GETQUESTION = SERVICE + "getQuestion/";
    //收藏单个题目
    public static final String COLLECTEXERCISE = SERVICE + "collect/";
    //结业考试
    public static final String FINISH = SERVICE + "finish/";
    //昵称
    public static final String NICKNAME = SERVICE + "User/nickname";
    //关于我们
    public static final String ABOUTME = SERVICE + "System/";
    //退出登陆
    public static final String LOGOUT = SERVICE + "User/logout";
    //     微同桌
    public static final String LIVECOURSE_LIST2 = SERVICE + "livetimetable/";
    /**
     * These paths are distinct from LIVECOURSE_LIST and RECORDCOURSE_LIST ("livetimetable/"
     * against "timetablelive/"), so the two sets of constants are not interchangeable.
     */
    public static final String RECORDCOURSE_LIST2 = SERVICE + "recordtimetable/";
    public static final String PLAYBACKCOURSE_LIST = SERVICE + "timetableplayback/";
    //解析
    public static final String DOERROREXERCISE = SERVICE + "getQuestionFw/";
    //报告里面的重做
    public static final String REPORTANSWER = SERVICE + "reportReAnswer/";
    //画像
    public static final String SAVEREPORT = SERVICE + "saveReport";
    //协议
    public static final String XIEYI = "https://www.accounting-app.example/xy.html";
    //报告
    public static final String REPORTLIST = SERVICE + "reportList/";
    //报告详情
    public static final String REPORTINFO = SERVICE + "reportInfo/";
    //选择考试时期
    public static final String PERIOD_TAG = SERVICE + "tag/";
    //区县
    public static final String GETNAME = SERVICE + "System/area/";
    // 获取类型
    public static final String GETTYPE = SERVICE + "User/type";
    //购买课程
    public static final String MAKE_ORDER = SERVICE + "pay/pay_new/";
    //购买0元课程
    public static final String PAY_ZERO_COURSE = SERVICE + "/pay_zero/";
    //地址管理
    public static final String USER_ADDRESS=SERVICE+"useraddress/";

}
