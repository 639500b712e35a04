/*
 * Thin static wrappers over the ApiService proxy held by the RetrofitClient singleton, one per
 * backend call. Most of them enqueue the call and let Retrofit deliver the reply to the given
 * BaseCallback. addFlyingGpsSync, endRaceRecordSync and addGpsSync instead run the call on the
 * calling thread and return the parsed body. A few endpoints take a @FieldMap, so their wrappers
 * first copy the arguments into a HashMap keyed by the form field names. Exceptions are caught and
 * printed here rather than passed to callers.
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

public class ApiCalls {

    /**
     * Sends no token or form body. As in every asynchronous wrapper here, an exception while
     * getting the service or enqueuing is only printed, and the callback is then never invoked.
     */
    public static void getStartUpConfig(BaseCallback<BLResponse<StartUpConfigBean>> callback) {
        try {
            RetrofitClient.getService().getStartUpConfig().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getRaceSet(BaseCallback<BLResponse<GeofenceBean>> callback) {
        try {
            RetrofitClient.getService().getRaceSet().enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPersonalSport(String token, BaseCallback<BLResponse<PersonalSportBean>> callback) {
        try {
            RetrofitClient.getService().getPersonalSport(token).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void getPointInfoList(String token, BaseCallback<BLResponse<GrowUpBean>> callback) {
        try {
            RetrofitClient.getService().getPointInfoList(token).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void getCurrentTermHealthTestInfo(String token, BaseCallback<BLResponse<HealthBean>> callback) {
        try {
            RetrofitClient.getService().getCurrentTermHealthTestInfo(token).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * token and frontUserId go out as two separate form fields, and the reply is parsed as
     * AllRaceScoreBean.
     */
    public static void getRaceRecordReportGradeList(String token, String frontUserId,BaseCallback<BLResponse<AllRaceScoreBean>> callback) {
        try {
            RetrofitClient.getService().getRaceRecordReportGradeList(token,frontUserId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The server's reply payload is a plain String, so callers can only check its status through
     * BaseCallback.isSuccess.
     */
    public static void setMessageReaded(String token, String messageBoxId, BaseCallback<BLResponse<String>> callback) {
        try {
            RetrofitClient.getService().setMessageReaded(token, messageBoxId).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params is sent as the form field of the same name.
     */
    public static void startRaceRecord(String token, String params, BaseCallback<BLResponse<String>> backCall) {
        try {
            RetrofitClient.getService().startRaceRecord(token, params).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Blocks the calling thread until the server answers, so it must run off Android's main
     * thread. It returns the parsed body, or null when anything throws (network failure included)
     * or when Retrofit yields no body, as it does for a non-2xx status.
     */
    public static BLResponse<String> addFlyingGpsSync(String token, String params) {
        try {
            return RetrofitClient.getService().addRaceRecordFlyingGps(token, params).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    public static void getCurrentUserInfo(String token, BaseCallback<BLResponse<PersonalInfoBean>> backCall) {
        try {
            RetrofitClient.getService().getCurrentUserInfo(token).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Blocking counterpart of endRaceRecordForce that posts to endRaceRecord.do instead. It
     * follows the same rules as addFlyingGpsSync: it blocks, and it returns null on any failure.
     */
    public static BLResponse<String> endRaceRecordSync(String token, String raceRecordId) {
        try {
            return RetrofitClient.getService().endRaceRecord(token, raceRecordId).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    public static void getRuleHelpInfo(String token, String articleId,BaseCallback<BLResponse<RuleHelpInfo>> backCall) {
        try {
            HashMap<String, String> hashmap = new HashMap<>(4);
            hashmap.put("token", token);
            hashmap.put("articleId", articleId);
            RetrofitClient.getService().getRuleHelpInfo(hashmap).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getHealthTestInfoList(String token, String frontUserId, BaseCallback<BLResponse<HealthBean>> backCall  ) {
        try {
            RetrofitClient.getService().getHealthTestInfoList(token, frontUserId).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Asynchronous, unlike endRaceRecordSync: the outcome reaches backCall on Retrofit's callback
     * thread.
     */
    public static void endRaceRecordForce(String token, String raceRecordId,BaseCallback<BLResponse<String>> backCall) {
        try {
            RetrofitClient.getService().endRaceRecordForce(token, raceRecordId).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same blocking and null-return rules as addFlyingGpsSync, but it posts to
     * addRaceRecordGPS.do.
     */
    public static BLResponse<String> addGpsSync(String token, String params) {
        try {
            return RetrofitClient.getService().addRaceRecordGps(token, params).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Only the keys token and frontUserId are sent, each as a form field of that name.
     */
    public static void getCourseScoreReport(String token, String frontUserId,  BaseCallback<BLResponse<ManagerStudentSocreBean>> backCall  ) {
        try {
            HashMap<String, String> hashmap = new HashMap<>(4);
            hashmap.put("token", token);
            hashmap.put("frontUserId", frontUserId);
            RetrofitClient.getService().getCourseScoreReport(hashmap).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 我的比赛列表
     */
    public static void getMyRaceRecordList(String token, int pageIndex, int pageSize, BaseCallback<BLResponse<ScoreRaceBean>> backCall) {
        try {
            // The int paging values go out as decimal text, so pageIndex 2 and pageSize 20 become
            // the fields "2" and "20".
            RetrofitClient.getService().getMyRaceRecordList(token, pageIndex + "", pageSize + "").enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void getArticleInfo(String token, String articleId, BaseCallback<BLResponse<ArticleBean>> backCall) {
        try {
            RetrofitClient.getService().getArticleInfo(token, articleId).enqueue(backCall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getArticleTitleList(String token, int pageIndex, String channelId, String isTop, BaseCallback<BLResponse<CommunityBean>> backcall) {
        try {
            // The map sends the fields token, channelId, pageIndex and isTop. No pageSize field is
            // included, unlike getMyRaceRecordList.
            HashMap hashmap = new HashMap<>(4);
            hashmap.put("token", token);
            hashmap.put("channelId", channelId);
            hashmap.put("pageIndex", pageIndex + "");
            hashmap.put("isTop", isTop);
            RetrofitClient.getService().getArticleTitleList(hashmap).enqueue(backcall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getMessageBoxList(String token, int pageIndex, BaseCallback<BLResponse<CommunityMsgBean>> backcall) {
        try {
            // Paging here is by pageIndex alone, converted to text the same way as in
            // getMyRaceRecordList.
            RetrofitClient.getService().getMessageBoxList(token, pageIndex + "").enqueue(backcall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getTeacherCourseInfo(String token, BaseCallback<BLResponse<TeacherCourseInfoBean>> backcall) {
        try {
            RetrofitClient.getService().getTeacherCourseInfo(token).enqueue(backcall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public static void getStudentInfoByCourse(String token, String courseId, String pageIndex, String pageSize, BaseCallback<BLResponse<StudentsCourseInfoBean>> backcall) {
        try {
            HashMap hashmap = new HashMap<>(4);
            hashmap.put("token", token);
            hashmap.put("courseId", courseId);
            // pageIndex is already a String, so appending "" changes nothing except turning null
            // into the text "null". pageSize is put in as given.
            hashmap.put("pageIndex", pageIndex + "");
            hashmap.put("pageSize", pageSize);
            RetrofitClient.getService().getStudentInfoByCourse(hashmap).enqueue(backcall);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
