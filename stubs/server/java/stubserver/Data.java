// Stand-in for the app's real server, used for tests and local runs: the in-memory data
// (loaded from stubs/server/seed.json) and the values computed from it (distances, scores, ranks).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

/** All server state. Public fields, so tests can read and change it (lock on this object while the server runs). */
public class Data {
    public String currentTerm;
    public List<String> terms = new ArrayList<>();
    public School school = new School();
    public JsonObject config = new JsonObject();          // StartUpConfigBean, served as is
    public RaceRule raceRule = new RaceRule();
    public List<JsonObject> fences = new ArrayList<>();   // FenceList; only isPublish "1" is served
    public Map<String, String> channels = new LinkedHashMap<>();
    public List<String> healthEvents = new ArrayList<>(); // event names, eventId = index + 1
    public List<User> users = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<HealthTest> healthTests = new ArrayList<>();
    public List<RaceRecord> raceRecords = new ArrayList<>();
    public Map<String, String> tokens = new HashMap<>();  // token -> frontUserId

    public static class School { public String schoolNo, schoolName; }
    /** Paces in minutes per km (minSpeed = fastest, maxSpeed = slowest allowed); mileages in km. */
    public static class RaceRule { public String minSpeed, maxSpeed, minMileageMale, minMileageFemale, totalMinMileageMale, totalMinMileageFemale; }
    public static class User {
        public String frontUserId, userName, password, role, realName, sex, birthday, empNo, gradesNo, gradesName;
        public int isOpenRace, loginValidate;
        public boolean student() { return "student".equals(role); }
    }
    public static class Course {
        public String courseId, courseNo, courseDicName, courseGradesName, courseShortDescription, week, teacherId;
        public List<String> studentIds = new ArrayList<>();
        public Map<String, String> scores = new HashMap<>();  // frontUserId -> course score
    }
    public static class Article {
        public int articleId, channelId, isTop, isCourse, courseDicId;
        public String title, auther, summary, content, publishTime, courseDicName, image, isPublish = "1";
    }
    public static class Message {
        public String messageBoxId, ownerUserId, message, messageSource, createTime;
        public int messageType, isRead;
    }
    public static class HealthTest {
        public String healthTestId, frontUserId, term;
        public List<String> values = new ArrayList<>();   // by eventId - 1
        public List<Integer> scores = new ArrayList<>();
    }
    /** A run. distance in metres, time in seconds; running = started and not yet ended. */
    public static class RaceRecord {
        public String raceRecordId, frontUserId, term, startTime, endTime, validMsg;
        public boolean running;
        public int isValid, steps;
        public double distance;
        public long time;
        public JsonElement deviceInfo;
        public TreeMap<Long, Point> points = new TreeMap<>();               // by raceTimestamp (ms)
        public TreeMap<String, JsonObject> flyingPoints = new TreeMap<>();  // by raceTimestamp#index
    }
    public static class Point {
        public long raceTimestamp;
        public double latitude, longitude, speed, totalDistance, totalTime, totalStep;
        public String source;
    }
    /** Per user and term, from the ended runs. */
    public static class Stats { public int raceCount, invalidCount; public double finishKm, invalidKm; }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static Data load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Data.class);
        }
    }

    // ---- lookups
    public User user(String id) { return users.stream().filter(u -> u.frontUserId.equals(id)).findFirst().orElse(null); }
    public User byToken(String token) { return token == null ? null : user(tokens.get(token)); }
    public RaceRecord record(String id) { return raceRecords.stream().filter(r -> r.raceRecordId.equals(id)).findFirst().orElse(null); }
    public RaceRecord running(String uid) { return raceRecords.stream().filter(r -> r.running && r.frontUserId.equals(uid)).findFirst().orElse(null); }
    public Course course(String id) { return courses.stream().filter(c -> c.courseId.equals(id)).findFirst().orElse(null); }
    public Course courseOf(String uid) { return courses.stream().filter(c -> c.studentIds.contains(uid)).findFirst().orElse(null); }
    public Course teaches(User t, String uid) {
        return courses.stream().filter(c -> c.teacherId.equals(t.frontUserId) && c.studentIds.contains(uid)).findFirst().orElse(null);
    }

    /** Checks the password and returns a new random token, or null. */
    public String login(String userName, String password) {
        User u = users.stream().filter(x -> x.userName.equals(userName) && x.password != null && x.password.equals(password)).findFirst().orElse(null);
        if (u == null) return null;
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        tokens.put(sb.toString(), u.frontUserId);
        return sb.toString();
    }

    public String nextRecordId() {
        long max = raceRecords.stream().mapToLong(r -> (long) num(r.raceRecordId)).max().orElse(9000);
        return String.valueOf(max + 1);
    }

    // ---- rule values
    boolean female(User u) { return "2".equals(u.sex); }
    public double minRunKm(User u) { return num(female(u) ? raceRule.minMileageFemale : raceRule.minMileageMale); }
    public double standardKm(User u) { return num(female(u) ? raceRule.totalMinMileageFemale : raceRule.totalMinMileageMale); }

    /** Ends nothing: recomputes the run's distance, time and steps from its points; returns why it is invalid, or null. */
    public String evaluate(RaceRecord r) {
        List<Point> pts = new ArrayList<>(r.points.values());
        double dist = 0, reportedTime = 0, steps = 0;
        for (int i = 0; i < pts.size(); i++) {
            Point p = pts.get(i);
            if (i > 0) dist += metres(pts.get(i - 1), p);
            reportedTime = Math.max(reportedTime, p.totalTime);
            steps = Math.max(steps, p.totalStep);
        }
        long span = pts.size() > 1 ? (pts.get(pts.size() - 1).raceTimestamp - pts.get(0).raceTimestamp) / 1000 : 0;
        r.distance = dist;
        r.time = span > 0 ? span : (long) reportedTime;
        r.steps = (int) steps;
        if (pts.size() < 2) return "未收到有效的跑步轨迹，本次跑步不合格";
        double km = dist / 1000, min = minRunKm(user(r.frontUserId));
        if (km < min) return String.format(Locale.ROOT, "本次跑步%.2f公里，未达到单次最低里程%s公里", km, trim(min));
        double pace = r.time / 60.0 / km;
        if (pace < num(raceRule.minSpeed)) return "本次配速" + pace(r) + "，快于规定的最快配速" + raceRule.minSpeed + "分钟/公里";
        if (pace > num(raceRule.maxSpeed)) return "本次配速" + pace(r) + "，慢于规定的最慢配速" + raceRule.maxSpeed + "分钟/公里";
        return null;
    }

    static double metres(Point a, Point b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- statistics
    public Stats stats(String uid, String term) {
        Stats s = new Stats();
        for (RaceRecord r : raceRecords) {
            if (r.running || !r.frontUserId.equals(uid) || !term.equals(r.term)) continue;
            if (r.isValid == 1) { s.raceCount++; s.finishKm += r.distance / 1000; } else { s.invalidCount++; s.invalidKm += r.distance / 1000; }
        }
        return s;
    }

    public int score(User u, String term) {
        double std = standardKm(u);
        return std <= 0 ? 100 : (int) Math.round(Math.min(1, stats(u.frontUserId, term).finishKm / std) * 100);
    }

    /** 1 + the number of the given students with a longer valid distance in the term. */
    public int place(Collection<String> ids, String uid, String term) {
        double mine = round2(stats(uid, term).finishKm);
        return 1 + (int) ids.stream().filter(id -> !id.equals(uid) && round2(stats(id, term).finishKm) > mine).count();
    }

    /** The fields shared by PersonalSportBean and AllRaceScoreBean.Unit. */
    public JsonObject report(User u, String term) {
        Stats s = stats(u.frontUserId, term);
        Course c = courseOf(u.frontUserId);
        List<String> all = users.stream().filter(User::student).map(x -> x.frontUserId).collect(Collectors.toList());
        return Api.obj("frontUserId", u.frontUserId, "term", term,
                "raceCount", "" + s.raceCount, "invalidCount", "" + s.invalidCount,
                "finishDistance", km(s.finishKm), "invalidDistance", km(s.invalidKm),
                "standardDistance", trim(standardKm(u)), "residueDistance", km(Math.max(0, standardKm(u) - round2(s.finishKm))),
                "score", "" + score(u, term), "minMileage", "" + Math.round(minRunKm(u)),
                "coursePlace", c == null ? "-" : "" + place(c.studentIds, u.frontUserId, term),
                "allPlace", "" + place(all, u.frontUserId, term),
                "courseDicName", c == null ? "" : c.courseDicName, "courseGradesName", c == null ? u.gradesName : c.courseGradesName);
    }

    /** Average of the event scores, or -1 without a test. */
    public int healthTotal(HealthTest t) {
        return t == null ? -1 : (int) Math.round(t.scores.stream().filter(Objects::nonNull).mapToInt(i -> i).average().orElse(0));
    }

    public HealthTest healthTest(String uid, String term) {
        return healthTests.stream().filter(t -> t.frontUserId.equals(uid) && t.term.equals(term)).findFirst().orElse(null);
    }

    // ---- formatting
    static String level(int score) { return score >= 90 ? "优秀" : score >= 80 ? "良好" : score >= 60 ? "及格" : "不及格"; }
    static double round2(double v) { return Math.round(v * 100) / 100.0; }
    static String km(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static String trim(double v) { return v == Math.rint(v) ? "" + (long) v : "" + v; }
    static String now() { return LocalDateTime.now().format(TIME); }
    static String hms(long s) { return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60); }
    static String pace(RaceRecord r) {
        if (r.distance <= 0) return "--";
        long spk = Math.round(r.time / (r.distance / 1000));
        return String.format(Locale.ROOT, "%d'%02d\"", spk / 60, spk % 60);
    }
    static String endTime(RaceRecord r) {
        return r.endTime != null ? r.endTime : r.startTime == null ? "" : LocalDateTime.parse(r.startTime, TIME).plusSeconds(r.time).format(TIME);
    }
    static double num(String s) {
        try { return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
