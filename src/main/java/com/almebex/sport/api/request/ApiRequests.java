/*
 * Wraps each ApiService endpoint in a static helper that gets the service from RetrofitClient and
 * then either enqueues the call with a BaseCallback or, for the three Sync methods, runs it on the
 * calling thread and returns the decoded body. Some helpers send the token and ids as separate
 * form fields. Others pack them into a HashMap that is sent as a field map. Int page arguments are
 * turned into strings before sending. Exceptions raised while getting the service or queuing the
 * call are printed and swallowed, so the caller gets no callback for them.
 */
package com.almebex.sport.api.request;

import com.almebex.sport.net.api.RetrofitClient;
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

/**
 * Description:请求的接口集
 *
 * @ClassName: ApiRequests
 * @PackageName com.almebex.sport.api.request
 */
public class ApiRequests {

    /**
     * 获取app启动配置信息字段
     */
    public static void getStartUpConfig(BaseCallback<BLResponse<StartUpConfigBean>> callback) {
        try {
            // The service is fetched from RetrofitClient on every call inside the try, so a
            // failure there is only printed; the callback only hears about failures that Retrofit
            // itself reports through onFailure.
            RetrofitClient.getApiService().getConfig()
                    .enqueue(callback);
        } catch (Exception e) {
            // Printing is the only handling; nothing is rethrown to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 获取围栏信息
     */
    public static void getGeofenceConfig(BaseCallback<BLResponse<GeofenceBean>> callback) {
        try {
            // Sends no token; getRaceSet is a POST with no form body, like getConfig above.
            RetrofitClient.getApiService().getRaceSet()
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个人运动信息
     *
     * @param token    登录状态
     */
    public static void getPersonalSportReport(String token, BaseCallback<BLResponse<PersonalSportBean>> callback) {
        try {
            // The token travels as a form field named token, not as a header, and the same holds
            // for every token-taking helper below.
            RetrofitClient.getApiService().getCurrentTermRaceRecordReport(token)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取成长积分列表
     *
     * @param token    登录状态
     */
    public static void getGrowUpPoints(String token, BaseCallback<BLResponse<GrowUpBean>> callback) {
        try {
            RetrofitClient.getApiService().getPointInfoList(token)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本学期体质健康测试信息
     *
     * @param token    登录状态
     */
    public static void getCurrentTermHealthTests(String token, BaseCallback<BLResponse<HealthBean>> callback) {
        try {
            RetrofitClient.getApiService().getCurrentTermHealthTestInfoList(token)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取学期成绩
     *
     * @param token    登录状态
     */
    public static void getAllRaceScores(String token, String frontUserId, BaseCallback<BLResponse<AllRaceScoreBean>> callback) {
        try {
            // frontUserId is sent as its own form field next to the token.
            RetrofitClient.getApiService().getRaceRecordReportGradeList(token, frontUserId)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置消息已读
     *
     * @param token    登录状态
     */
    public static void readMessage(String token, String messageBoxId, BaseCallback<BLResponse<String>> callback) {
        try {
            RetrofitClient.getApiService().readMessageBox(token, messageBoxId)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传开始打点数据
     */
    public static void startRaceRecord(String token, String params, BaseCallback<BLResponse<String>> callback) {
        try {
            // params is sent unchanged as one form field named params, so the caller must
            // serialize the record data into that string first.
            RetrofitClient.getApiService().startRaceRecord(token, params)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传飞行打点数据（同步）
     */
    public static BLResponse<String> addFlyingGpsRecordSync(String token, String params) {
        try {
            // execute() blocks the calling thread. On Android it must run off the main thread, or
            // the platform throws NetworkOnMainThreadException.
            // body() is null when the HTTP status is not 2xx, so callers get null both here and on
            // an I/O failure.
            return RetrofitClient.getApiService().addRaceRecordFlyingGps(token, params).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch block, so null here means the call could not be built or
        // executed.
        return null;
    }

    /**
     * 获取当前用户信息
     *
     * @param token    登录状态
     */
    public static void getCurrentUserInfo(String token, BaseCallback<BLResponse<PersonalInfoBean>> callback) {
        try {
            RetrofitClient.getApiService().getCurrentFrontUserInfo(token)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束此次运动（同步）
     */
    public static BLResponse<String> endRaceRecordSync(String token, String raceRecordId) {
        try {
            // Same blocking contract as addFlyingGpsRecordSync: run it off the main thread and
            // treat a null result as failure.
            return RetrofitClient.getApiService().endRaceRecord(token, raceRecordId).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 运动规则 帮助页数据
     */
    public static void getRuleHelpInfo(String token, String articleId, BaseCallback<BLResponse<RuleHelpInfo>> callback) {
        try {
            // The token and articleId go into a map that is sent with @FieldMap rather than as
            // named fields.
            HashMap<String, String> params = new HashMap<>(4);
            params.put("token", token);
            params.put("articleId", articleId);
            // Posts to the same path as getArticleInfo, but the reply is parsed as RuleHelpInfo
            // instead of ArticleBean.
            RetrofitClient.getApiService().getRuleHelpInfo(params)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取体测信息
     *
     * @param token    登录状态
     */
    public static void getHealthTests(String token, String frontUserId, BaseCallback<BLResponse<HealthBean>> callback) {
        try {
            // Unlike getCurrentTermHealthTests, this passes frontUserId and calls a different
            // endpoint, although both parse into HealthBean.
            RetrofitClient.getApiService().getHealthTestInfoList(token, frontUserId)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制结束运动
     */
    public static void endRaceRecordForce(String token, String raceRecordId, BaseCallback<BLResponse<String>> callback) {
        try {
            // Asynchronous, unlike endRaceRecordSync; both send raceRecordId as a form field but
            // post to different paths.
            RetrofitClient.getApiService().endRaceRecordForce(token, raceRecordId)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传运动中打点数据（同步）
     */
    public static BLResponse<String> addGpsRecordSync(String token, String params) {
        try {
            // Blocks like addFlyingGpsRecordSync and returns null both on a non-2xx reply and
            // after an exception.
            return RetrofitClient.getApiService().addRaceRecordGps(token, params).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 单个学生成绩列表
     *
     * @param token    登录状态
     */
    public static void getCourseScoreReport(String token, String frontUserId, BaseCallback<BLResponse<ManagerStudentSocreBean>> callback) {
        try {
            // The map holds two entries, token and frontUserId, which Retrofit sends as form
            // fields.
            HashMap<String, String> params = new HashMap<>(4);
            params.put("token", token);
            params.put("frontUserId", frontUserId);
            RetrofitClient.getApiService().getCourseScoreReportInfoByTerm(params)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取跑步列表
     *
     * @param token    登录状态
     */
    public static void getRaceRecordList(String token, int pageIndex, int pageSize, BaseCallback<BLResponse<ScoreRaceBean>> callback) {
        try {
            // The int page arguments become decimal strings by concatenation; for example,
            // pageIndex 2 and pageSize 20 are sent as "2" and "20".
            RetrofitClient.getApiService().getMyRaceRecordList(token, "" + pageIndex, "" + pageSize)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文章内容
     */
    public static void getArticleInfo(String token, String articleId, BaseCallback<BLResponse<ArticleBean>> callback) {
        try {
            RetrofitClient.getApiService().getArticleById(token, articleId)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文章列表
     *
     * @param token      登录状态
     * @param pageIndex  第几页
     * @param channelId  频道ID
     * @param isTop      是否置顶
     */
    public static void getArticleTitleList(String token, int pageIndex, String channelId, String isTop,
                                           BaseCallback<BLResponse<CommunityBean>> callback) {
        try {
            // Four entries are sent as form fields (token, channelId, pageIndex and isTop), and no
            // page size is passed.
            HashMap<String, String> params = new HashMap<>(4);
            params.put("token", token);
            params.put("channelId", channelId);
            params.put("pageIndex", "" + pageIndex);
            params.put("isTop", isTop);
            RetrofitClient.getApiService().getArticleInfoTitleList(params)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取消息列表
     *
     * @param token     登录状态
     * @param pageIndex 第几页
     */
    public static void getMessageBoxList(String token, int pageIndex, BaseCallback<BLResponse<CommunityMsgBean>> callback) {
        try {
            // Only pageIndex is sent; unlike getRaceRecordList, this helper has no pageSize
            // argument.
            RetrofitClient.getApiService().getMessageBoxInfoList(token, "" + pageIndex)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取课程列表
     */
    public static void getTeacherCourses(String token, BaseCallback<BLResponse<TeacherCourseInfoBean>> callback) {
        try {
            // The only field sent is the token.
            RetrofitClient.getApiService().getCourseInfoListByTeacher(token)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某课程学生列表
     */
    public static void getStudentsByCourse(String token, String courseId, String pageIndex, String pageSize, BaseCallback<BLResponse<StudentsCourseInfoBean>> callback) {
        try {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("token", token);
            params.put("courseId", courseId);
            // pageIndex is already a String here, so the concatenation keeps its text unchanged,
            // while a null pageIndex becomes the text "null".
            params.put("pageIndex", "" + pageIndex);
            // Unlike pageIndex, pageSize goes into the map exactly as given, including null.
            params.put("pageSize", pageSize);
            RetrofitClient.getApiService().getStudentInfoListByCourse(params)
                    .enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
