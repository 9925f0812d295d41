/*
 * Drives DesktopActivity under Robolectric against a stub server that is started once per class.
 * Each test builds the activity, waits for its background loads to fill the screen, and then taps
 * views, menu entries, dialog buttons or keys. It then checks which activity Intent was queued or
 * what text, dialogs and notifications appeared. Any test that republishes a stub file, either the
 * update file or a home index file, writes the stored copy back in a finally block, so later tests
 * see the original data. start, pick, next and waitForStart are shared helpers for building the
 * activity, choosing menu entries and reading the queue of started activities.
 */
package cn.tb.gov.xf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.tb.gov.xf.app.ui.AboutUs;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.FindPswStep1Activity;
import cn.tb.gov.xf.app.ui.Login;
import cn.tb.gov.xf.app.ui.NewsContent;
import cn.tb.gov.xf.app.ui.Setting;
import cn.tb.gov.xf.app.widget.FlipperLayout;

/** Issue "Start": the jobs run from DesktopActivity, the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // The stub server must be running before any activity is built, because the activity loads
        // its home data and update file from it while starting.
        StubServer.ensureStarted();
    }

    static DesktopActivity start() throws InterruptedException {
        final DesktopActivity a = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        // setup() returns before the background loads finish, so a non-empty headline is taken as
        // the sign that the home data arrived. idleUntil gives up after about 15 seconds without
        // failing, which leaves the later assertions to report a timeout.
        FoundationTest.idleUntil(() -> text(a, R.id.home_title1).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree that returns the first FlipperLayout found, or null if
     * the subtree holds none; the tests never look the flipper up by id.
     */
    private static FlipperLayout findFlipper(View v) {
        if (v instanceof FlipperLayout)
            return (FlipperLayout) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FlipperLayout f = findFlipper(((ViewGroup) v).getChildAt(i));
                if (f != null)
                    return f;
            }
        return null;
    }

    /** Picks a menu entry as a tap on the side menu's list would. */
    static void pick(Activity a, int group, int child) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.desktop_list);
        // An ExpandableListView numbers its rows in one flat list that counts group headers and
        // the children of expanded groups. For example, if group 0 is expanded with its seven
        // children, group 1's header is flat 8 and (1, 0) is flat 9.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A null view is enough because only the list's item click listener is invoked; the row
        // need not be laid out.
        list.performItemClick(null, flat, 0);
    }

    static Intent next() {
        // getNextStartedActivity removes the Intent it returns, so each call consumes one started
        // activity and gives null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsHomeTheFirstRunPictureOnceAndTheRegisterPrompt() throws Exception {
        DesktopActivity a = start();
        // The first child of the content frame is the activity's own layout; the test treats that
        // layout's child 1 as the first-run picture.
        ViewGroup layout = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        View picture = layout.getChildAt(1);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        assertEquals(View.GONE, picture.getVisibility());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新用户注册有礼品相送哦!", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt opens FindPswStep1Activity in register mode, shown by its "tag"
        // extra.
        Intent register = waitForStart();
        assertEquals(FindPswStep1Activity.class.getName(), register.getComponent().getClassName());
        assertEquals("register", register.getStringExtra("tag"));

        // A second activity built in the same test keeps the picture hidden, so the first-run
        // choice outlives the activity instance.
        ViewGroup again = (ViewGroup) ((ViewGroup) start().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, again.getChildAt(1).getVisibility());
    }

    @Test
    public void updateCheckAtStartShowsTheLogOnlyForAHigherVersion() throws Exception {
        start();
        // With the stored update file, the latest dialog is still the register prompt, so no
        // update dialog was shown; FoundationTest reads that stored file's versionCode as 1.
        assertEquals("新用户注册有礼品相送哦!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Publishes versionCode 2, higher than the stored 1, so a fresh start must show this
        // update's log.
        StubServer.post("/stub/publish?path=/apk/update.txt", "{\"erro\":\"0\",\"android\":{\"downloadUrl\":"
                + "\"http://www.appupdate.example/apk/app.apk\",\"updateLog\":\"修复已知问题\",\"versionCode\":2,\"versionName\":\"1.1\"}}");
        try {
            Robolectric.buildActivity(DesktopActivity.class).setup();
            // idleUntil does not fail on timeout, so the assertion on the next line is what
            // reports a missing log.
            FoundationTest.idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("修复已知问题"));
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("修复已知问题"));
        } finally {
            // Puts the stored update file back even if an assertion failed, since every later
            // start reads it.
            StubServer.post("/stub/publish?path=/apk/update.txt",
                    new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/apk/update.txt")), "UTF-8"));
        }
    }

    /** The update's file is not on the server (it answers 404): the download fails, no installer opens. */
    @Test
    public void updateTheServerDoesNotHoldEndsInAFailureNotice() throws Exception {
        // The download path checks for mounted external storage, so the state is set before the
        // activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppsJobsTest.freshDownloads();
        // Points the update at gone.apk, which the stub server does not hold, so fetching it gets
        // a 404.
        StubServer.post("/stub/publish?path=/apk/update.txt", "{\"erro\":\"0\",\"android\":{\"downloadUrl\":"
                + "\"http://www.appupdate.example/apk/gone.apk\",\"updateLog\":\"修复已知问题\",\"versionCode\":2,\"versionName\":\"1.1\"}}");
        try {
            Robolectric.buildActivity(DesktopActivity.class).setup();
            FoundationTest.idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("修复已知问题"));
            // The first positive button accepts the update; the next dialog, recognised by its
            // download title, must then be confirmed as well.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            FoundationTest.idleUntil(() -> "下载提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits for either outcome, so a wrongly started installer ends the wait at once
            // instead of after the full timeout. The two assertions then require the failure
            // notice and no started activity.
            FoundationTest.idleUntil(() -> failed(nm) || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertTrue(failed(nm));
            assertNull(next());
        } finally {
            StubServer.post("/stub/publish?path=/apk/update.txt",
                    new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/apk/update.txt")), "UTF-8"));
        }
    }

    /**
     * Scans every posted notification for the ticker made of the file name followed by the failure
     * text.
     */
    private static boolean failed(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("gone.apk下载失败".equals(String.valueOf(n.tickerText)))
                return true;
        return false;
    }

    @Test
    public void sideMenuOpensSwitchesPagesAndBackAsksToQuit() throws Exception {
        DesktopActivity a = start();
        FlipperLayout root = findFlipper(a.getWindow().getDecorView());
        // The top button opens the side menu; in these assertions screen state 1 means the menu is
        // showing and 0 means the page is showing.
        a.findViewById(R.id.top_flip).performClick();
        assertEquals(1, root.getScreenState());

        View home = root.getChildAt(1);
        // Each pair is (group, child) in the menu. Every pick must close the menu and put a view
        // different from the previous one as the flipper's last child. The list ends on (0, 0), so
        // the last page shown must be the home view again.
        int[][] pages = {{0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {1, 0}, {1, 1}, {1, 2}, {2, 0}, {2, 1}, {0, 0}};
        View previous = home;
        for (int[] p : pages) {
            pick(a, p[0], p[1]);
            assertEquals(0, root.getScreenState());
            View page = root.getChildAt(root.getChildCount() - 1);
            assertNotSame(previous, page);
            previous = page;
        }
        // An identity check: home must be the very view shown at start, reused rather than
        // rebuilt.
        assertTrue(previous == home);

        // Group 3 entries start other activities instead of swapping pages.
        pick(a, 3, 0);
        assertEquals(Setting.class.getName(), next().getComponent().getClassName());
        pick(a, 3, 1);
        assertEquals(Login.class.getName(), next().getComponent().getClassName());

        // With the menu closed, the first back press opens it; the second back press, with the
        // menu open, asks for confirmation before quitting.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, root.getScreenState());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("您确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void homeFillsEveryBlockAndTheWeatherStrip() throws Exception {
        final DesktopActivity a = start();
        // The weather strip loads on its own, so it is awaited separately from the headline that
        // start waits for.
        FoundationTest.idleUntil(() -> text(a, R.id.top_weather).length() > 0);
        int[] blocks = {R.id.home_title1, R.id.home_title1_assistant, R.id.home_title1_describe, R.id.home_title2,
                R.id.home_marquee, R.id.home_title3, R.id.home_title4, R.id.home_title5, R.id.home_weather,
                R.id.home_remind, R.id.home_mobilezone, R.id.home_focus_name, R.id.top_weather};
        for (int id : blocks)
            assertTrue(a.getResources().getResourceEntryName(id), text(a, id).length() > 0);
        assertTrue(((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        assertEquals(4, ((android.support.v4.view.ViewPager) a.findViewById(R.id.home_focus_vp)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_top).getVisibility());
    }

    /**
     * A functional interface of its own lets checks throw checked exceptions, which a
     * java.util.function consumer would not allow.
     */
    interface HomeCheck {
        void on(DesktopActivity a) throws Exception;
    }

    /** Starts the app while the home file sy/NAME/index.txt holds a changed text, then restores it. */
    private static void homeWith(String name, java.util.function.UnaryOperator<String> change, HomeCheck check)
            throws Exception {
        String path = "/app/sy/" + name + "/index.txt";
        // The stored copy is trimmed before use, so both the changed text and the restored text
        // come from the trimmed form.
        String kept = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data" + path)), "UTF-8").trim();
        StubServer.post("/stub/publish?path=" + path, change.apply(kept));
        try {
            final DesktopActivity a = Robolectric.buildActivity(DesktopActivity.class).setup().get();
            // Waits on the weather line and the focus name instead of the headline, because one
            // change leaves the headline list empty.
            FoundationTest.idleUntil(() -> text(a, R.id.home_weather).length() > 0 && text(a, R.id.home_focus_name).length() > 0);
            check.on(a);
        } finally {
            // Restores the trimmed stored text whatever the check did, since later activities read
            // this file.
            StubServer.post("/stub/publish?path=" + path, kept);
        }
    }

    @Test
    public void homeLeavesTheHeadlineBlockEmptyForAnEmptyList() throws Exception {
        // An empty JSON array must leave the headline text empty rather than fail.
        homeWith("tt", s -> "[]", a -> assertEquals("", text(a, R.id.home_title1)));
    }

    @Test
    public void homeShowsTheWeatherLineOfAOneItemReminderList() throws Exception {
        // Keeps the text up to and including the first object's closing brace and closes the
        // array, for example "[{a},{b}]" becomes "[{a}]".
        homeWith("ybtx", s -> s.substring(0, s.indexOf("},") + 1) + "]", a -> {
            assertEquals("今日襄阳：多云转晴，18～27℃", text(a, R.id.home_weather));
            // With only one item, the weather line is still filled while the reminder text stays
            // empty.
            assertEquals("", text(a, R.id.home_remind));
        });
    }

    @Test
    public void homeShowsFourOfFiveFocusPicturesOnePerDot() throws Exception {
        // Drops the closing bracket and appends a comma plus the last object with the bracket,
        // duplicating the last item: "[{a},{b}]" becomes "[{a},{b},{b}]". Per the test's name,
        // this gives five pictures.
        homeWith("pic", s -> s.substring(0, s.length() - 1) + "," + s.substring(s.lastIndexOf('{')), a -> {
            android.support.v4.view.ViewPager focus = (android.support.v4.view.ViewPager) a.findViewById(R.id.home_focus_vp);
            // The pager holds four pages, so asking for index 4 is clamped to 3, the last page.
            focus.setCurrentItem(4);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(4, focus.getAdapter().getCount());
            assertEquals(3, focus.getCurrentItem());
        });
    }

    @Test
    public void homeRecommendedRowWithoutAPictureHidesThePictureOfTheRowItReuses() throws Exception {
        ListView recom = (ListView) start().findViewById(R.id.listView);
        FoundationTest.idleUntil(() -> recom.getAdapter() != null);
        // Row 0 has a picture, so its image view is visible.
        View row = recom.getAdapter().getView(0, null, recom);
        assertEquals(View.VISIBLE, row.findViewById(R.id.forum_item_img).getVisibility());
        // Row 0's view is passed back as the convertView for row 1, which has no picture. The
        // adapter must hide the image instead of leaving the reused one visible.
        recom.getAdapter().getView(1, row, recom);
        assertEquals(View.GONE, row.findViewById(R.id.forum_item_img).getVisibility());
    }

    @Test
    public void homeHeadlineOpensTheArticleAndARelatedRowOpensThatOne() throws Exception {
        DesktopActivity a = start();
        String headline = text(a, R.id.home_title1);
        a.findViewById(R.id.home_title1).performClick();
        Intent article = waitForStart();
        assertEquals(NewsContent.class.getName(), article.getComponent().getClassName());
        // The article screen is built from the Intent the headline click queued, so its title must
        // equal the headline.
        NewsContent content = Robolectric.buildActivity(NewsContent.class, article).setup().get();
        assertEquals(headline, text(content, R.id.news_con_title));
        for (int id : new int[]{R.id.news_con_from, R.id.news_con_author, R.id.news_con_time})
            assertTrue(text(content, id).length() > 0);
        // The key words label must hold more than its fixed prefix.
        assertTrue(text(content, R.id.news_content_key_words).length() > "关键词：".length());
        // The article body reaches the WebView through loadDataWithBaseURL, so the last such call
        // must carry text.
        assertTrue(shadowOf((WebView) content.findViewById(R.id.news_content_webview)).getLastLoadDataWithBaseURL().data.length() > 0);

        ListView related = (ListView) content.findViewById(R.id.listView);
        // Clicking a related row must queue another NewsContent Intent whose title differs from
        // the headline.
        related.getAdapter().getView(0, null, related).performClick();
        Intent second = waitForStart();
        NewsContent other = Robolectric.buildActivity(NewsContent.class, second).setup().get();
        assertNotSame(headline, text(other, R.id.news_con_title));
        assertTrue(!headline.equals(text(other, R.id.news_con_title)));
    }

    static Intent waitForStart() throws InterruptedException {
        // A one-element array lets the lambda store the Intent, because captured locals must be
        // effectively final.
        final Intent[] started = new Intent[1];
        // Each next() call consumes the queued Intent, so the result is stored in the same
        // expression that tests it.
        FoundationTest.idleUntil(() -> (started[0] = next()) != null);
        assertNotNull(started[0]);
        return started[0];
    }

    @Test
    public void settingsChecksForUpdatesAndOpensAboutUs() throws Exception {
        DesktopActivity a = start();
        pick(a, 3, 0);
        // The Setting screen is built from the Intent that picking (3, 0) queued.
        Setting setting = Robolectric.buildActivity(Setting.class, next()).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.setting_content);
        // Row 0 checks for updates; with the stored update file, the answer is the toast saying
        // the installed version is the latest.
        list.performItemClick(null, 0, 0);
        FoundationTest.idleUntil(() -> "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        // Row 1 opens AboutUs.
        list.performItemClick(null, 1, 1);
        assertEquals(AboutUs.class.getName(), next().getComponent().getClassName());
    }
}
