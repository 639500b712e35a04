// Stand-in for the app's real server, used for tests and local runs: the JSON endpoints of the
// app's ApiService, each working on (and changing) the in-memory Data.
package stubserver;

import com.google.gson.*;
import stubserver.Data.*;

import java.util.*;
import java.util.stream.Collectors;

final class Api {
    /** sysCode, sysMsg and result of one reply. */
    static final class Reply {
        final int code; final String msg; final Object result;
        Reply(int code, String msg, Object result) { this.code = code; this.msg = msg; this.result = result; }
    }
    /** Thrown by a check; becomes a reply with its code and message. */
    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String RR = "front/raceRecord/1.0/";
    private final Data d;

    Api(Data d) { this.d = d; }

    static Reply ok(Object result) { return new Reply(1000, "成功", result); }
    static Reply ok(String msg, Object result) { return new Reply(1000, msg, result); }

    /** Answers one call; p holds the form fields. The caller holds the lock on d. */
    Reply call(String path, Map<String, String> p) {
        try {
            User u = d.byToken(p.get("token"));
            if (path.startsWith("front/") && u == null) return new Reply(1001, "登录已失效，请重新登录", null);
            switch (path) {
                case "config/1.0/getConfig.do": return ok(d.config);
                case "config/1.0/getRaceSet.do": return ok(raceSet());
                case "front/frontUser/1.0/getCurrentFrontUserInfo.do": return ok(userInfo(u));
                case RR + "startRaceRecord.do": return start(u, p);
                case RR + "addRaceRecordGPS.do": return addPoints(u, p, false);
                case RR + "addRaceRecordFlyingGPS.do": return addPoints(u, p, true);
                case RR + "endRaceRecord.do": return end(u, p.get("raceRecordId"), false);
                case RR + "endRaceRecordForce.do": return end(u, p.get("raceRecordId"), true);
                case RR + "getMyRaceRecordList.do": return ok(page(runs(student(u)), p));
                case RR + "getCurrentTermRaceRecordReport.do": return ok(d.report(student(u), d.currentTerm));
                case RR + "getRaceRecordReportGradeList.do": {
                    User t = target(u, p.get("frontUserId"));
                    List<String> terms = new ArrayList<>(d.terms);
                    Collections.reverse(terms);
                    return ok(count(terms.stream().map(term -> d.report(t, term))));
                }
                case "front/frontUserPoint/1.0/getPointInfoList.do": return ok(growUp(student(u)));
                case "front/healthTest/1.0/getCurrentTermHealthTestInfoList.do": {
                    User s = student(u);
                    return ok(count(d.healthTests.stream().filter(t -> t.frontUserId.equals(s.frontUserId) && t.term.equals(d.currentTerm)).map(this::health)));
                }
                case "front/healthTest/1.0/getHealthTestInfoList.do": {
                    User s = target(u, p.get("frontUserId"));
                    return ok(count(d.healthTests.stream().filter(t -> t.frontUserId.equals(s.frontUserId))
                            .sorted(Comparator.comparing((HealthTest t) -> t.term).reversed()).map(this::health)));
                }
                case "front/courseScore/1.0/getCourseScoreReportInfoByTerm.do": return ok(courseScore(u, p.get("frontUserId")));
                case "front/course/1.0/getCourseInfoListByTeacher.do": {
                    User t = teacher(u);
                    return ok(count(d.courses.stream().filter(c -> c.teacherId.equals(t.frontUserId)).map(c -> obj("courseId", c.courseId,
                            "courseNo", c.courseNo, "courseDicName", c.courseDicName, "courseGradesName", c.courseGradesName,
                            "courseShortDescription", c.courseShortDescription, "week", c.week))));
                }
                case "front/course/1.0/getStudentInfoListByCourse.do": {
                    Course c = d.course(p.get("courseId"));
                    if (c == null) throw new Fail(1004, "课程不存在");
                    if (!c.teacherId.equals(teacher(u).frontUserId)) throw new Fail(1003, "只能查看自己课程的学生");
                    return ok(page(c.studentIds.stream().map(d::user).filter(Objects::nonNull).map(this::studentInfo).collect(Collectors.toList()), p));
                }
                case "front/article/1.0/getArticleInfoTitleList.do": {
                    int ch = (int) Data.num(p.get("channelId"));
                    return ok(page(d.articles.stream().filter(a -> a.channelId == ch && "1".equals(a.isPublish))
                            .sorted(Comparator.comparingInt((Article a) -> a.isTop).thenComparing(a -> a.publishTime)
                                    .thenComparingInt(a -> a.articleId).reversed())
                            .map(a -> article(a, false)).collect(Collectors.toList()), p));
                }
                case "front/article/1.0/getArticleInfo.do": {
                    int id = (int) Data.num(p.get("articleId"));
                    Article a = d.articles.stream().filter(x -> x.articleId == id && "1".equals(x.isPublish)).findFirst().orElse(null);
                    if (a == null) throw new Fail(1004, "文章不存在");
                    return ok(article(a, true));
                }
                case "front/messageBox/1.0/getMessageBoxInfoList.do":
                    return ok(page(d.messages.stream().filter(m -> m.ownerUserId.equals(u.frontUserId))
                            .sorted(Comparator.comparing((Message m) -> m.createTime).thenComparingDouble(m -> Data.num(m.messageBoxId)).reversed())
                            .map(m -> obj("messageBoxId", m.messageBoxId, "ownerUserId", m.ownerUserId, "message", m.message,
                                    "messageSource", m.messageSource, "messageType", m.messageType, "isRead", m.isRead, "createTime", m.createTime))
                            .collect(Collectors.toList()), p));
                case "front/messageBox/1.0/setMessageReaded.do": {
                    Message m = d.messages.stream().filter(x -> x.messageBoxId.equals(p.get("messageBoxId"))).findFirst().orElse(null);
                    if (m == null) throw new Fail(1004, "消息不存在");
                    if (!m.ownerUserId.equals(u.frontUserId)) throw new Fail(1003, "不能操作他人的消息");
                    m.isRead = 1;
                    return ok("已标记为已读", null);
                }
                case "front/stub/runDetail.do": return ok(runDetail(u, p.get("raceRecordId")));
                default: return new Reply(1404, "接口不存在：/" + path, null);
            }
        } catch (Fail f) {
            return new Reply(f.code, f.getMessage(), null);
        } catch (JsonParseException | NumberFormatException e) {
            return new Reply(1002, "参数格式错误：" + e.getMessage(), null);
        }
    }

    // ---- access checks
    private static User student(User u) {
        if (!u.student()) throw new Fail(1003, "该功能仅对学生开放");
        return u;
    }
    private static User teacher(User u) {
        if (u.student()) throw new Fail(1003, "该功能仅对教师开放");
        return u;
    }
    /** The caller for an empty or own frontUserId, else a student of the caller's courses. */
    private User target(User u, String fid) {
        if (fid == null || fid.isEmpty() || fid.equals(u.frontUserId)) return student(u);
        User t = d.user(fid);
        if (t == null || !t.student()) throw new Fail(1004, "学生不存在");
        if (u.student() || d.teaches(u, fid) == null) throw new Fail(1003, "无权查看该学生的数据");
        return t;
    }

    // ---- runs
    private Reply start(User u, Map<String, String> p) {
        student(u);
        if (u.isOpenRace != 1) throw new Fail(1005, "当前未开放跑步");
        RaceRecord old = d.running(u.frontUserId);
        if (old != null) return new Reply(1007, "您有一次未结束的跑步（" + old.startTime + "开始），请继续上一次跑步或开始新的跑步", old.raceRecordId);
        JsonElement params = json(p.get("params"));
        RaceRecord r = new RaceRecord();
        r.raceRecordId = d.nextRecordId();
        r.frontUserId = u.frontUserId;
        r.term = d.currentTerm;
        r.startTime = Data.now();
        r.running = true;
        r.deviceInfo = params != null && params.isJsonObject() ? params.getAsJsonObject().get("deviceInfo") : null;
        d.raceRecords.add(r);
        return ok("开始跑步", r.raceRecordId);
    }

    /** Stores GPS (or drift) points on the caller's runs; a point already stored is skipped. */
    private Reply addPoints(User u, Map<String, String> p, boolean flying) {
        JsonElement arr = json(p.get("params"));
        if (arr == null || !arr.isJsonArray()) throw new Fail(1002, "参数params应为JSON数组");
        int added = 0, rejected = 0;
        for (JsonElement e : arr.getAsJsonArray()) {
            RaceRecord r = e.isJsonObject() ? d.record(str(e.getAsJsonObject(), "raceRecordId")) : null;
            if (r == null || !r.frontUserId.equals(u.frontUserId)) { rejected++; continue; }
            if (!r.running) continue;  // a late re-send for an ended run
            JsonObject o = e.getAsJsonObject();
            o.entrySet().removeIf(en -> en.getValue().isJsonPrimitive() && en.getValue().getAsString().trim().isEmpty());  // "" counts as absent
            long ts = (long) num(o, "raceTimestamp");
            Object old = flying ? r.flyingPoints.putIfAbsent(ts + "#" + (long) num(o, "index"), o)
                    : r.points.putIfAbsent(ts, GSON.fromJson(o, Point.class));  // Gson reads numbers given as strings too
            if (old == null) added++;
        }
        if (rejected > 0 && rejected == arr.getAsJsonArray().size()) throw new Fail(1004, "跑步记录不存在");
        return ok("上传成功", String.valueOf(added));
    }

    private Reply end(User u, String id, boolean force) {
        RaceRecord r = d.record(id);
        if (r == null) throw new Fail(1004, "跑步记录不存在");
        if (!r.frontUserId.equals(u.frontUserId)) throw new Fail(1003, "不能结束他人的跑步");
        if (!r.running) return ok("该跑步已结束", r.raceRecordId);
        String why = d.evaluate(r);
        if (why != null && !force) return new Reply(1007, why, r.raceRecordId);
        r.running = false;
        r.endTime = Data.now();
        r.isValid = force ? 0 : 1;
        r.validMsg = force ? (why != null ? why : "手动结束跑步") : "有效";
        return ok(force ? "本次跑步记为无效：" + r.validMsg : "本次跑步成绩有效", r.raceRecordId);
    }

    private List<JsonObject> runs(User u) {
        return d.raceRecords.stream().filter(r -> !r.running && r.frontUserId.equals(u.frontUserId))
                .sorted(Comparator.comparing((RaceRecord r) -> r.startTime).thenComparingDouble(r -> Data.num(r.raceRecordId)).reversed())
                .map(this::run).collect(Collectors.toList());
    }

    private JsonObject run(RaceRecord r) {
        return obj("raceRecordId", r.raceRecordId, "frontUserId", r.frontUserId, "term", r.term,
                "startTime", r.startTime, "endTime", r.running ? "" : Data.endTime(r), "totalTime", Data.hms(r.time),
                "totalDistance", Data.km(r.distance / 1000) + "公里", "averageSpeed", Data.pace(r), "totalStep", String.valueOf(r.steps),
                "isValid", r.isValid, "isValidName", r.running ? "进行中" : r.isValid == 1 ? "有效" : "无效",
                "validMsg", r.validMsg != null ? r.validMsg : r.isValid == 1 ? "有效" : "无效");
    }

    /** For the run-detail page: the run's values and its track (its own or one of the teacher's students). */
    private JsonObject runDetail(User u, String id) {
        RaceRecord r = d.record(id);
        if (r == null) throw new Fail(1004, "跑步记录不存在");
        if (!r.frontUserId.equals(u.frontUserId) && (u.student() || d.teaches(u, r.frontUserId) == null)) throw new Fail(1003, "无权查看该跑步记录");
        if (r.running) d.evaluate(r);
        JsonObject o = run(r);
        JsonArray track = new JsonArray();
        for (Point pt : r.points.values()) {
            JsonArray a = new JsonArray();
            a.add(pt.latitude);
            a.add(pt.longitude);
            track.add(a);
        }
        o.addProperty("realName", d.user(r.frontUserId).realName);
        o.add("points", track);
        return o;
    }

    // ---- other replies
    private JsonObject raceSet() {
        JsonArray fences = new JsonArray();
        for (JsonObject f : d.fences) {
            if (!"1".equals(str(f, "isPublish"))) continue;
            JsonObject c = f.deepCopy();
            c.addProperty("markCount", String.valueOf(c.getAsJsonArray("detail").size()));
            fences.add(c);
        }
        return obj("raceRuleInfo", GSON.toJsonTree(d.raceRule), "fenceList", fences);
    }

    private JsonObject userInfo(User u) {
        String sexName = sexName(u);
        JsonObject o = obj("appConfigInfo", obj("isOpenRace", u.isOpenRace, "loginValidate", u.loginValidate),
                "frontUserInfo", obj("frontUserId", u.frontUserId, "userName", u.userName, "realName", u.realName,
                        "shortInfo", u.student() ? u.gradesName + " " + d.school.schoolName : d.school.schoolName + " 教师",
                        "empNo", u.empNo, "empType", u.student() ? "1" : "2", "isValidate", "1", "isOfficial", "1",
                        "birthday", u.birthday, "sex", u.sex, "sexName", sexName),
                "frontMenuList", new JsonArray());
        if (u.student()) o.add("studentInfo", studentInfo(u));
        else if ("teacher".equals(u.role)) o.add("teacherInfo", obj("frontUserId", u.frontUserId, "schoolName", d.school.schoolName, "realName", u.realName,
                "sex", u.sex, "sexName", sexName, "birthday", u.birthday, "empNo", u.empNo));
        return o;
    }

    private JsonObject studentInfo(User u) {
        return obj("frontUserId", u.frontUserId, "schoolNo", d.school.schoolNo, "schoolName", d.school.schoolName, "empNo", u.empNo,
                "realName", u.realName, "sex", u.sex, "sexName", sexName(u), "birthday", u.birthday, "gradesNo", u.gradesNo,
                "gradesName", u.gradesName, "studentShortDescription", u.gradesName + " " + u.realName + " 学号" + u.empNo);
    }

    private static String sexName(User u) { return "2".equals(u.sex) ? "女" : "男"; }

    /** One row per term, oldest first: one point per valid run, standard = runs needed for the term's mileage. */
    private JsonObject growUp(User u) {
        double per = d.minRunKm(u);
        int std = (int) Math.max(1, Math.ceil(per > 0 ? d.standardKm(u) / per : d.standardKm(u)));
        return count(d.terms.stream().map(term -> {
            int done = d.stats(u.frontUserId, term).raceCount;
            return obj("frontUserPointId", u.frontUserId + "-" + term, "frontUserId", u.frontUserId, "termYear", term,
                    "finishPoint", String.valueOf(done), "standardPoint", String.valueOf(std), "pointPercent", Math.min(100, done * 100 / std));
        }));
    }

    private JsonObject health(HealthTest t) {
        Course c = d.courseOf(t.frontUserId);
        JsonArray events = new JsonArray();
        for (int i = 0; i < d.healthEvents.size(); i++) {
            Integer sc = i < t.scores.size() ? t.scores.get(i) : null;
            events.add(obj("eventId", String.valueOf(i + 1), "eventName", d.healthEvents.get(i),
                    "eventValue", i < t.values.size() ? t.values.get(i) : "",
                    "eventScore", sc == null ? "" : sc.toString(), "eventScoreLevel", sc == null ? "" : Data.level(sc)));
        }
        int total = d.healthTotal(t);
        return obj("healthTestId", t.healthTestId, "frontUserId", t.frontUserId, "term", t.term,
                "courseDicName", c == null ? "" : c.courseDicName, "courseGradesName", c == null ? d.user(t.frontUserId).gradesName : c.courseGradesName,
                "totalScore", String.valueOf(total), "totalScoreLevel", Data.level(total), "detail", events);
    }

    private JsonObject courseScore(User u, String fid) {
        teacher(u);
        User s = d.user(fid);
        if (s == null || !s.student()) throw new Fail(1004, "学生不存在");
        Course c = d.teaches(u, fid);
        if (c == null) throw new Fail(1003, "该学生不在您的课程中");
        JsonObject r = d.report(s, d.currentTerm);
        HealthTest h = d.healthTest(fid, d.currentTerm);
        return obj("finishDistance", r.get("finishDistance"), "residueDistance", r.get("residueDistance"), "raceCount", r.get("raceCount"),
                "coursePlace", String.valueOf(d.place(c.studentIds, fid, d.currentTerm)), "allPlace", r.get("allPlace"),
                "score1", c.scores.getOrDefault(fid, "-"), "score2", h == null ? "-" : String.valueOf(d.healthTotal(h)), "score3", r.get("score"));
    }

    /** detail = true: the ids and flags as JSON numbers (read as ArticleBean and RuleHelpInfo); else all strings. */
    private JsonObject article(Article a, boolean detail) {
        JsonObject o = obj("articleId", a.articleId, "channelId", a.channelId, "courseDicId", a.courseDicId, "isCourse", a.isCourse, "isTop", a.isTop,
                "channelName", d.channels.getOrDefault(String.valueOf(a.channelId), ""), "title", a.title,
                "summary", a.summary != null ? a.summary : a.title, "auther", a.auther, "content", a.content,
                "courseDicName", a.courseDicName == null ? "" : a.courseDicName, "createTime", a.publishTime, "publishTime", a.publishTime,
                "isPublish", a.isPublish, "isPublishName", "1".equals(a.isPublish) ? "已发布" : "未发布", "isTopName", a.isTop == 1 ? "置顶" : "不置顶",
                "titleImageId", a.image == null ? "" : String.valueOf(a.articleId), "titleImageUrl", a.image == null ? "" : a.image);
        if (!detail) for (String k : new String[]{"articleId", "channelId", "courseDicId", "isCourse", "isTop"}) o.addProperty(k, o.get(k).getAsString());
        return o;
    }

    // ---- shapes and helpers
    /** {currentPageIndex, pageSize, totalCount, totalPageCount, detail}; pageSize 10 when not sent. */
    static JsonObject page(List<JsonObject> items, Map<String, String> p) {
        int size = (int) Data.num(p.get("pageSize"));
        if (size <= 0) size = 10;
        long index = Math.max(1, (long) Data.num(p.get("pageIndex")));
        JsonArray detail = new JsonArray();
        for (long i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) detail.add(items.get((int) i));
        return obj("currentPageIndex", index, "pageSize", size, "totalCount", items.size(), "totalPageCount", (items.size() + size - 1) / size, "detail", detail);
    }

    static JsonObject count(java.util.stream.Stream<JsonObject> items) {
        JsonArray detail = new JsonArray();
        items.forEach(detail::add);
        return obj("count", detail.size(), "detail", detail);
    }

    /** A JsonObject from alternating names and values (String, Number, Boolean, JsonElement, null, or any bean). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof String ? new JsonPrimitive((String) v) : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonElement json(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try { return new JsonParser().parse(s); } catch (JsonParseException e) { throw new Fail(1002, "参数params不是合法的JSON"); }
    }
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
    static double num(JsonObject o, String k) { return Data.num(str(o, k)); }
}
