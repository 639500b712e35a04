/*
 * Declares the Retrofit endpoints that ApiRequests calls, each a POST whose result comes back as a
 * Call of BLResponse around a bean type. The paths start with a slash, so Retrofit resolves them
 * against the host of the base URL and drops any path the base URL carries. Methods marked
 * @FormUrlEncoded send their @Field or @FieldMap arguments as a form body, while getConfig and
 * getRaceSet take no arguments and send no form. A Call does nothing until ApiRequests enqueues or
 * executes it.
 */
package com.almebex.sport.api.request;

import com.almebex.sport.net.bean.AllRaceScoreBean;
import com.almebex.sport.net.bean.ArticleBean;
import com.almebex.sport.net.bean.CommunityBean;
import com.almebex.sport.net.bean.CommunityMsgBean;
import com.almebex.sport.net.bean.GeofenceBean;
import com.almebex.sport.net.bean.GrowUpBean;
import com.almebex.sport.net.bean.HealthBean;
import com.almebex.sport.net.bean.ManagerStudentSocreBean;
import com.almebex.sport.net.bean.PersonalInfoBean;
import com.almebex.sport.net.bean.PersonalSportBean;
import com.almebex.sport.net.bean.RuleHelpInfo;
import com.almebex.sport.net.bean.ScoreRaceBean;
import com.almebex.sport.net.bean.StartUpConfigBean;
import com.almebex.sport.net.bean.StudentsCourseInfoBean;
import com.almebex.sport.net.bean.TeacherCourseInfoBean;
import com.almebex.sport.net.response.BLResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * 获取Config信息
     */
    @POST("/config/1.0/getConfig.do")
    Call<BLResponse<StartUpConfigBean>> getConfig();

    /**
     * 获取个人运动报告
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/getCurrentTermRaceRecordReport.do")
    Call<BLResponse<PersonalSportBean>> getCurrentTermRaceRecordReport(@Field("token") String token);

    /**
     * 上传开始打点数据
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/startRaceRecord.do")
    Call<BLResponse<String>> startRaceRecord(@Field("token") String token, @Field("params") String params);

    /**
     * 获取跑步成绩
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/getMyRaceRecordList.do")
    Call<BLResponse<ScoreRaceBean>> getMyRaceRecordList(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    /**
     * 获取运动规则帮助页数据
     */
    @FormUrlEncoded
    @POST("/front/article/1.0/getArticleInfo.do")
    Call<BLResponse<RuleHelpInfo>> getRuleHelpInfo(@FieldMap HashMap<String, String> params);

    /**
     * 获取围栏配置
     */
    @POST("/config/1.0/getRaceSet.do")
    Call<BLResponse<GeofenceBean>> getRaceSet();

    /**
     * 获取成长积分列表
     */
    @FormUrlEncoded
    @POST("/front/frontUserPoint/1.0/getPointInfoList.do")
    Call<BLResponse<GrowUpBean>> getPointInfoList(@Field("token") String token);

    /**
     * 获取体测信息
     */
    @FormUrlEncoded
    @POST("/front/healthTest/1.0/getHealthTestInfoList.do")
    Call<BLResponse<HealthBean>> getHealthTestInfoList(@Field("token") String token, @Field("frontUserId") String frontUserId);


    /**
     * 获取学期课程成绩
     */
    @FormUrlEncoded
    @POST("/front/courseScore/1.0/getCourseScoreReportInfoByTerm.do")
    Call<BLResponse<ManagerStudentSocreBean>> getCourseScoreReportInfoByTerm(@FieldMap HashMap<String, String> params);

    /**
     * 获取本学期体测信息
     */
    @FormUrlEncoded
    @POST("/front/healthTest/1.0/getCurrentTermHealthTestInfoList.do")
    Call<BLResponse<HealthBean>> getCurrentTermHealthTestInfoList(@Field("token") String token);

    /**
     * 结束此次运动
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/endRaceRecord.do")
    Call<BLResponse<String>> endRaceRecord(@Field("token") String token, @Field("raceRecordId") String raceRecordId);

    /**
     * 获取某课程学生列表
     */
    @FormUrlEncoded
    @POST("/front/course/1.0/getStudentInfoListByCourse.do")
    Call<BLResponse<StudentsCourseInfoBean>> getStudentInfoListByCourse(@FieldMap HashMap<String, String> params);

    /**
     * 拉取个人信息
     */
    @FormUrlEncoded
    @POST("/front/frontUser/1.0/getCurrentFrontUserInfo.do")
    Call<BLResponse<PersonalInfoBean>> getCurrentFrontUserInfo(@Field("token") String token);

    /**
     * 获取文章
     */
    @FormUrlEncoded
    @POST("/front/article/1.0/getArticleInfo.do")
    Call<BLResponse<ArticleBean>> getArticleById(@Field("token") String token, @Field("articleId") String articleId);

    /**
     * 获取社区信息列表
     */
    @FormUrlEncoded
    @POST("/front/article/1.0/getArticleInfoTitleList.do")
    Call<BLResponse<CommunityBean>> getArticleInfoTitleList(@FieldMap HashMap<String, String> params);

    /**
     * 获取老师课程列表
     */
    @FormUrlEncoded
    @POST("/front/course/1.0/getCourseInfoListByTeacher.do")
    Call<BLResponse<TeacherCourseInfoBean>> getCourseInfoListByTeacher(@Field("token") String token);

    /**
     * 读取消息
     */
    @FormUrlEncoded
    @POST("/front/messageBox/1.0/setMessageReaded.do")
    Call<BLResponse<String>> readMessageBox(@Field("token") String token, @Field("messageBoxId") String messageBoxId);

    /**
     * 飞行效验上传
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/addRaceRecordFlyingGPS.do")
    Call<BLResponse<String>> addRaceRecordFlyingGps(@Field("token") String token, @Field("params") String params);

    /**
     * 运动成绩列表
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/getRaceRecordReportGradeList.do")
    Call<BLResponse<AllRaceScoreBean>> getRaceRecordReportGradeList(@Field("token") String token, @Field("frontUserId") String frontUserId);

    /**
     * 强制结束运动
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/endRaceRecordForce.do")
    Call<BLResponse<String>> endRaceRecordForce(@Field("token") String token, @Field("raceRecordId") String raceRecordId);

    /**
     * 拉取消息列表
     */
    @FormUrlEncoded
    @POST("/front/messageBox/1.0/getMessageBoxInfoList.do")
    Call<BLResponse<CommunityMsgBean>> getMessageBoxInfoList(@Field("token") String token, @Field("pageIndex") String pageIndex);

    /**
     * 上传运动打点数据
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/addRaceRecordGPS.do")
    Call<BLResponse<String>> addRaceRecordGps(@Field("token") String token, @Field("params") String params);

}
