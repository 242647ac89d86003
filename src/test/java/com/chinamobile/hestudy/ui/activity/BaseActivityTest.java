/*
 * Drives BaseActivity's two routing entry points, dispatchPages for home cards and
 * dispatchWebPages for link params, and checks the screen and extras of each intent they start.
 * One test walks every card of catalog 713955's rows and compares the routes. It then opens three
 * template catalogs and follows down and ok to a detail intent. The other test launches with a
 * "param" extra and then feeds seven link strings to the launch activity. Expected course data is
 * fetched from the test server through the app's own NetManager API, so the assertions compare the
 * screens with the data they were given.
 */
package com.chinamobile.hestudy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.chinamobile.hestudy.Host;
import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BaseActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Host, and stop()
     * stops only that Host's server.
     */
    private final Host host = new Host();

    @After
    public void stop() {
        host.server.stop();
    }

    @Test
    public void homeCardsOpenTheirScreensAndTemplatesTheirCourses() throws Exception {
        // A null intent launches the app plainly; the cast lets the test call dispatchPages
        // directly, and the activity's shadow records what it starts.
        BaseActivity launch = (BaseActivity) host.launch(null);
        // every card of the home's two rows, as the home's card click hands it on
        StringBuilder routes = new StringBuilder();
        // Rows are the catalog's children and cards are their children, so routes are collected
        // row by row; the expected string has twelve lines in that order.
        for (Catalog row : catalog("713955").children) {
            for (Catalog card : row.children) {
                launch.dispatchPages(card);
                // getNextStartedActivityForResult removes and returns the oldest recorded start,
                // so reading it right after each dispatch pairs each card with its own intent; a
                // card that started nothing would make .intent throw.
                routes.append(route(shadowOf(launch).getNextStartedActivityForResult().intent)).append('\n');
            }
        }
        // route sorts the extra keys, so catalog_id always comes before catalog_title and
        // param_desc on a line.
        assertEquals("Category2Activity catalog_id=1278183\nChildrenActivity\n"
                + "TemplateActivity catalog_id=713961 catalog_title=名师课堂 param_desc=MBHB\n"
                + "TemplateActivity catalog_id=713962 catalog_title=精品推荐 param_desc=MGTJ\n"
                + "BBCTopicActivity catalog_id=713963 catalog_title=BBC纪录片\nJukeboxActivity catalog_id=1488149\n"
                + "DetailActivity catalog_id=713971 catalog_title=同步课堂 param_desc=1\n"
                + "TemplateActivity catalog_id=968361 catalog_title=牛津英语 param_desc=MBPPG\n"
                + "TemplateActivity catalog_id=968362 catalog_title=新东方 param_desc=MBPPGB\nWisdomEdenActivity\n"
                + "WebActivity web_url=http://m.learning-portal.example/h5/miguxue/summer.html\n"
                + "DetailActivity catalog_id=1505002 catalog_title=少儿英语包OTT param_desc=1\n", routes.toString());
        // the templates (horizontal, brand, upright) show the courses of the catalog (of its
        // sections) from the server; down focuses one (the second row, the second section's first
        // card, the first poster) and ok opens its detail
        String[][] templates = {{"713961", "713961", "1"}, {"968362", "968374", "0"}, {"713962", "713965", "0"}};
        // Each entry is {catalog to open, catalog whose course list is expected, index of the
        // course that down focuses}; for example {"968362", "968374", "0"} opens brand 968362 and
        // expects the first course of its section 968374.
        for (String[] t : templates) {
            launch.dispatchPages(catalog(t[0]));
            // Gives the template time to load its courses from the server before host.top() is
            // read.
            host.waitFor(1);
            Activity template = host.top();
            assertEquals(TemplateActivity.class, template.getClass());
            host.key("down");
            // The expected course comes from the same server list the template loaded, so its name
            // must be on screen.
            Course course = courses(t[1])[Integer.parseInt(t[2])];
            assertTrue(host.texts(), host.texts().contains(course.contentName));
            // ok to the template only: the detail screen has its own test, its intent is what counts
            template.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            template.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            // The template, not launch, started the detail intent, so the template's shadow is the
            // one that holds it.
            assertEquals("DetailActivity course_id=" + course.contentId, route(shadowOf(template).getNextStartedActivityForResult().intent));
            // Leaves the template before the next catalog is dispatched from launch.
            host.key("back");
        }
    }

    @Test
    public void launchParamOpensItsScreen() throws Exception {
        String link = "http://m.learning-portal.example/link?";
        // A type-4 link with cataId, title and kind routes like the 牛津英语 template card of the test
        // above.
        BaseActivity launch = (BaseActivity) host.launch(new Intent().putExtra("param", link + "type=4&cataId=968361&title=牛津英语&kind=MBPPG"));
        // The longer wait also covers the launch screen's own delay before it forwards to the
        // template.
        host.waitFor(4);
        assertEquals(TemplateActivity.class, host.top().getClass());
        assertEquals("牛津少儿 | 少儿英语启蒙 | 2269 | 牛津中学 | ", host.texts()); // the first card has the focus
        // the other kinds of link, as the launch hands them on
        String[] params = {link + "type=5|||cataId=713971|||contId=10016", link + "type=9&cataId=1278183", link + "type=10&cataId=713975",
                link + "type=12", link + "type=13", link + "type=14", "ues://m.learning-portal.example/h5/miguxue/summer.html"};
        StringBuilder routes = new StringBuilder();
        // All the links go through the same launch activity. The type-5 link separates its keys
        // with ||| instead of &. The last link has a ues scheme, and its expected web_url is the
        // same address with http.
        for (String param : params) {
            launch.dispatchWebPages(param);
            routes.append(route(shadowOf(launch).getNextStartedActivityForResult().intent)).append('\n');
        }
        // Seven params give seven lines: type 5 maps cataId and contId to catalog_id and
        // course_id, type 10 gives a WebActivity with a catalog_id, and types 12, 13 and 14 carry
        // no extras.
        assertEquals("DetailActivity catalog_id=713971 course_id=10016\nCategory2Activity catalog_id=1278183\n"
                + "WebActivity catalog_id=713975\nWisdomEdenActivity\nBrandZoneActivity\nStudentActivity\n"
                + "WebActivity web_url=http://m.learning-portal.example/h5/miguxue/summer.html\n", routes.toString());
    }

    private static Catalog catalog(String id) throws Exception {
        // execute() runs the request synchronously on the test thread; the body is parsed into
        // CatalogInfo and its catalog is returned, and any failure is thrown out of the test.
        return Utils.json2obj(NetManager.majorApi().getCatalogInfo(Params.catalog(id)).execute().body(), CatalogInfo.class).catalog;
    }

    private static Course[] courses(String id) throws Exception {
        // The id is parsed to int for Params.courseList, and the parsed list becomes an array so
        // that callers can pick a course by its position.
        return Utils.json2obj(NetManager.majorApi().getCourseList(Params.courseList(Integer.parseInt(id), 1, 50)).execute().body(),
                CourseList.class).list.toArray(new Course[0]);
    }

    /** The screen an intent opens and its extras. */
    private static String route(Intent intent) {
        // getShortClassName may be relative (".ui.activity.DetailActivity") or fully qualified;
        // the greedy regex drops everything up to the last dot in both cases, leaving
        // "DetailActivity".
        StringBuilder s = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Bundle extras = intent.getExtras();
        // The TreeSet sorts the keys so the string does not depend on the order of the bundle; an
        // intent without extras gives only the class name.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            // append(Object) prints each value with String.valueOf, so the int extra 1278183 reads
            // the same as a string.
            s.append(' ').append(key).append('=').append(extras.get(key));
        }
        return s.toString();
    }
}
