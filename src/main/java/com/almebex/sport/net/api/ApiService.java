/*
 * Declares the backend endpoints as Retrofit methods, each a POST returning Call<BLResponse<T>>,
 * which ApiCalls either enqueues or executes. Only the two config calls send no body. Every other
 * method is form-encoded and carries the session token, either as its own @Field or as the "token"
 * key of a @FieldMap that ApiCalls builds. Every path begins with "/", so Retrofit resolves it
 * from the host root of the base URL and drops any path the base URL carries.
 */
package com.almebex.sport.net.api;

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

/**
 * API请求接口
 */
public interface ApiService {
    //APP配置
    @POST("/config/1.0/getConfig.do")
    Call<BLResponse<StartUpConfigBean>> getStartUpConfig();

    //半径接口
    @POST("/config/1.0/getRaceSet.do")
    Call<BLResponse<GeofenceBean>> getRaceSet();

    //个人体育报表
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/getCurrentTermRaceRecordReport.do")
    Call<BLResponse<PersonalSportBean>> getPersonalSport(@Field("token") String token);

    //学生档案接口
    @FormUrlEncoded
    @POST("/front/frontUserPoint/1.0/getPointInfoList.do")
    Call<BLResponse<GrowUpBean>> getPointInfoList(@Field("token") String token);

    //体质健康接口
    @FormUrlEncoded
    @POST("/front/healthTest/1.0/getHealthTestInfoList.do")
    Call<BLResponse<HealthBean>> getHealthTestInfoList(@Field("token") String token, @Field("frontUserId") String frontUserId);





    //开始订单
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/startRaceRecord.do")
    Call<BLResponse<String>> startRaceRecord(@Field("token") String token, @Field("params") String params);

    //我的比赛列表
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/getMyRaceRecordList.do")
    Call<BLResponse<ScoreRaceBean>> getMyRaceRecordList(@Field("token") String token, @Field("pageIndex") String pageIndex, @Field("pageSize") String pageSize);

    //跑步说明
    @FormUrlEncoded
    @POST("/front/article/1.0/getArticleInfo.do")
    Call<BLResponse<RuleHelpInfo>> getRuleHelpInfo(@FieldMap HashMap<String, String> map);

    //教师获取班级
    @FormUrlEncoded
    @POST("/front/course/1.0/getCourseInfoListByTeacher.do")
    Call<BLResponse<TeacherCourseInfoBean>> getTeacherCourseInfo(@Field("token") String token);

    //获取文章内容
    @FormUrlEncoded
    @POST("/front/article/1.0/getArticleInfo.do")
    Call<BLResponse<ArticleBean>> getArticleInfo(@Field("token") String token, @Field("articleId") String articleId);

    //获取文章列表
    @FormUrlEncoded
    @POST("/front/article/1.0/getArticleInfoTitleList.do")
    Call<BLResponse<CommunityBean>> getArticleTitleList(@FieldMap HashMap<String, String> map);


    //已读取消息
    @FormUrlEncoded
    @POST("/front/messageBox/1.0/setMessageReaded.do")
    Call<BLResponse<String>> setMessageReaded(@Field("token") String token, @Field("messageBoxId") String messageBoxId);


    //同步提交后台，需要同步处理
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/addRaceRecordFlyingGPS.do")
    Call<BLResponse<String>> addRaceRecordFlyingGps(@Field("token") String token, @Field("params") String params);

    /**
     * Posts token and frontUserId as form fields and parses the reply as AllRaceScoreBean.
     * ApiCalls.getRaceRecordReportGradeList is the wrapper that enqueues it.
     */
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/getRaceRecordReportGradeList.do")
    Call<BLResponse<AllRaceScoreBean>> getRaceRecordReportGradeList(@Field("token") String token, @Field("frontUserId") String frontUserId);


     //手动结束订单
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/endRaceRecordForce.do")
    Call<BLResponse<String>> endRaceRecordForce(@Field("token") String token, @Field("raceRecordId") String raceRecordId);

    //消息列表
    @FormUrlEncoded
    @POST("/front/messageBox/1.0/getMessageBoxInfoList.do")
    Call<BLResponse<CommunityMsgBean>> getMessageBoxList(@Field("token") String token, @Field("pageIndex") String pageIndex);

    //上传定位
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/addRaceRecordGPS.do")
    Call<BLResponse<String>> addRaceRecordGps(@Field("token") String token, @Field("params") String params);

    //获取当前用户信息
    @FormUrlEncoded
    @POST("/front/frontUser/1.0/getCurrentFrontUserInfo.do")
    Call<BLResponse<PersonalInfoBean>> getCurrentUserInfo(@Field("token") String token);

    //结束跑步
    @FormUrlEncoded
    @POST("/front/raceRecord/1.0/endRaceRecord.do")
    Call<BLResponse<String>> endRaceRecord(@Field("token") String token, @Field("raceRecordId") String raceRecordId);

    //获取老师学生信息
    @FormUrlEncoded
    @POST("/front/course/1.0/getStudentInfoListByCourse.do")
    Call<BLResponse<StudentsCourseInfoBean>> getStudentInfoByCourse(@FieldMap HashMap<String, String> map);


    //老师获取学生成绩
    @FormUrlEncoded
    @POST("/front/courseScore/1.0/getCourseScoreReportInfoByTerm.do")
    Call<BLResponse<ManagerStudentSocreBean>> getCourseScoreReport(@FieldMap HashMap<String, String> map);

    //学生本学期体质健康
    @FormUrlEncoded
    @POST("/front/healthTest/1.0/getCurrentTermHealthTestInfoList.do")
    Call<BLResponse<HealthBean>> getCurrentTermHealthTestInfo(@Field("token") String token);


}
