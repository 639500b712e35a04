/*
 * Follows a teacher's 管理 tab from the course list to one course's students, and on to one
 * student's score screen. Each drawn value is checked against the stub server's Data. The course
 * list is expected to hold courses 501 and 502, in that order. Tests change Data.courses under its
 * lock, then pull or open the tab to see the effect. Values on the score screen are compared with
 * what Data derives from the same records through report, place, healthTotal and healthTest.
 */
package com.almebex.sport.ui.manager;

import static com.almebex.sport.ui.ListScreens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.ui.home.FragmentTeacherManager;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.Data;

/** J23 on the 管理 tab of teacher1 (刘老师): courses, a course's students, a student's scores. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {
    private Host host;
    private Data data;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        data = host.server.data();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private FragmentTeacherManager managerTab() throws Exception {
        return openTab(host, openMain(host, "teacher1"), "管理", FragmentTeacherManager.class);
    }

    @Test
    public void aCourseListsItsStudentsAndAStudentOpensTheirScores() throws Exception {
        PullToRefreshListView courses = list(managerTab().getView());
        // A course row's text is just its short description.
        host.await("courses", () -> rows(courses) == 2);
        Data.Course course = data.course("502");
        assertEquals(data.course("501").courseShortDescription, row(courses, 0));
        assertEquals(course.courseShortDescription, row(courses, 1));

        // Tapping row 1 opens course 502, and follow waits for the app to start the students
        // activity.
        tap(host, courses, 1);
        ActivityManagerStudents students = host.follow(ActivityManagerStudents.class);
        PullToRefreshListView list = list(students.getWindow().getDecorView());
        host.await("students", () -> rows(list) == course.studentIds.size());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            names.add(row(list, i));
        }
        List<String> expected = new ArrayList<>();
        for (String id : course.studentIds) {
            Data.User s = data.user(id);
            // Each student row reads grade name, real name, then "学号" joined to the number, in the
            // order of the course's studentIds.
            expected.add(s.gradesName + " " + s.realName + " 学号" + s.empNo);
        }
        assertEquals(expected, names);

        // The third student's id is read before the tap, so every score check below concerns the
        // same student.
        String id = course.studentIds.get(2);
        tap(host, list, 2);
        ActivityManagerStudentScore score = host.follow(ActivityManagerStudentScore.class);
        // Run count text that is no longer empty is taken as the sign that the score answer has
        // been shown.
        host.await("scores", () -> !((TextView) score.findViewById(R.id.vw_tw_run_counts)).getText().toString().isEmpty());
        JsonObject report = data.report(data.user(id), data.currentTerm);
        assertEquals(report.get("finishDistance").getAsString(), text(score, R.id.vw_tw_has_dis));
        assertEquals(report.get("residueDistance").getAsString(), text(score, R.id.vw_tw_to_dis));
        assertEquals(report.get("allPlace").getAsString(), text(score, R.id.vw_tw_all_rank));
        // Course rank is the student's place among the course's students for the current term.
        assertEquals("" + data.place(course.studentIds, id, data.currentTerm), text(score, R.id.vw_tw_course_rank));
        assertEquals(course.scores.get(id), text(score, R.id.vw_tw_course_score));
        assertEquals("" + data.healthTotal(data.healthTest(id, data.currentTerm)), text(score, R.id.vw_tw_health_score));
        assertEquals(report.get("score").getAsString(), text(score, R.id.vw_tw_race_score));
        assertEquals(report.get("raceCount").getAsString(), text(score, R.id.vw_tw_run_counts));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPullReloadsTheCourses() throws Exception {
        PullToRefreshListView courses = list(managerTab().getView());
        host.await("courses", () -> rows(courses) == 2);
        synchronized (data) {
            // Course 501 is removed on the server, so the pull must leave 502 as the only row.
            data.courses.remove(data.course("501"));
        }
        pull(host, courses);
        host.await("reloaded", () -> rows(courses) == 1);
        assertEquals(data.course("502").courseShortDescription, row(courses, 0));
    }

    @Test
    public void aTeacherWithoutCoursesSeesTheNoDataView() throws Exception {
        synchronized (data) {
            // With no courses at all, the first load comes back empty.
            data.courses.clear();
        }
        FragmentTeacherManager manager = managerTab();
        // The whole fragment then shows exactly one text, "暂无数据", and the list is hidden.
        host.await("no data", () -> texts(manager.getView()).equals(List.of("暂无数据")));
        assertFalse(list(manager.getView()).isShown());
    }
}
