/*
 * Exercises the news desktop pages under Robolectric against the stub server: channel tabs with
 * top items and paged lists, the top-right menu's channel sets, the subscribe screen, the bottom
 * bar and the information tabs. Expected titles and counts come from the JSON files the stub
 * publishes, read through the two published overloads, so every check follows the stub data. A
 * test opens a page with menu, waits for the right list with list, then acts on it; launches the
 * app makes are caught with started and built from the captured intent. The top-right menu is
 * started for a result, so channelSet passes its answer back to the desktop by hand.
 */
package cn.tb.gov.xf.app;

import static cn.tb.gov.xf.app.FoundationTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.adapter.LifeAdapter;
import cn.tb.gov.xf.app.adapter.NewsInformationAdapter;
import cn.tb.gov.xf.app.adapter.NewsListAdapter;
import cn.tb.gov.xf.app.adapter.NewsMainAdapter;
import cn.tb.gov.xf.app.adapter.RsrmListAdapter;
import cn.tb.gov.xf.app.entity.LifeInformationInfo;
import cn.tb.gov.xf.app.entity.NewsInfo;
import cn.tb.gov.xf.app.entity.Result;
import cn.tb.gov.xf.app.ui.CommentListActivity;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.LdjjContentActivity;
import cn.tb.gov.xf.app.ui.MainTopRightDialog;
import cn.tb.gov.xf.app.ui.NewsContent;
import cn.tb.gov.xf.app.ui.PictureDisplay;
import cn.tb.gov.xf.app.ui.Subscribe;
import cn.tb.gov.xf.app.ui.VideoList;
import cn.tb.gov.xf.app.widget.InScrollLayout;

/** Issue 4: news channels, channel sets, the bottom bar and the information tabs, from the desktop. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Folder of the first news channel; index.txt holds its top items and the index_1262 files
     * hold its list pages, page 0 first.
     */
    private static final String XYYW = "/app/news/xyyw/xyyw/";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    /**
     * Built on the first menu call, unless a test assigns it itself, as the subscribe test does to
     * keep its controller.
     */
    private DesktopActivity desktop;

    /** Starts the app (first time only) and picks a menu entry as a user taps it. */
    private void menu(int group, int child) {
        if (desktop == null)
            desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        ExpandableListView menu = (ExpandableListView) desktop.findViewById(R.id.desktop_list);
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** A published file's text; a URL is read at its path. */
    private static String published(String url, boolean text) throws Exception {
        // Keeps the path from the first "/app/" on, so a full URL and a bare path map to the same
        // file under stubs/data; without "/app/", indexOf gives -1 and Math.max keeps the whole
        // string.
        return new String(Files.readAllBytes(Paths.get("stubs/data" + url.substring(Math.max(0, url.indexOf("/app/"))))),
                StandardCharsets.UTF_8).trim();
    }

    /** The items of a published top file (array) or list page ({pagecount, record}). */
    private static JSONArray published(String path) throws Exception {
        String s = published(path, true);
        // A top file is a bare JSON array; a list page is an object whose record array holds the
        // items.
        return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s).getJSONArray("record");
    }

    /** A published article as the app reads it. */
    private static NewsInfo article(String url) throws Exception {
        // Parses with the app's own NewsInfo.parseDetail, so the expected fields are whatever the
        // app derives from the file.
        return NewsInfo.parseDetail(published(url, true), url).t;
    }

    private static String title(String path, int i) throws Exception {
        return published(path).getJSONObject(i).getString("title");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The news page's list whose first row shows this title, once loaded. */
    private PullToRefreshListView list(String firstTitle) throws InterruptedException {
        final ViewPager pager = (ViewPager) desktop.findViewById(R.id.newsPager);
        final AtomicReference<PullToRefreshListView> found = new AtomicReference<PullToRefreshListView>();
        // Every pager child is cast to PullToRefreshListView. Item 1 is read because position 0 of
        // the full adapter is the pull-down header, and count > 2 means at least one data row
        // besides header and footer.
        idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                PullToRefreshListView v = (PullToRefreshListView) pager.getChildAt(i);
                if (v.getAdapter() != null && v.getAdapter().getCount() > 2
                        && firstTitle.equals(((NewsInfo) v.getAdapter().getItem(1)).title))
                    found.set(v);
            }
            return found.get() != null;
        });
        assertTrue("no list starting with " + firstTitle, found.get() != null);
        return found.get();
    }

    private static ListAdapter rows(ListView v) {
        return ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView v, int i) {
        return rows(v).getView(i, null, v);
    }

    private static TextView footer(ListView v) {
        return (TextView) v.getAdapter().getView(v.getAdapter().getCount() - 1, null, v);
    }

    private LinearLayout titles() {
        return (LinearLayout) desktop.findViewById(R.id.news_title_bar);
    }

    /**
     * Skips launches of other classes. If no match turns up, the wait ends and null is returned,
     * so the caller fails on its first use.
     */
    private static Intent started(Activity a, Class<?> c) throws InterruptedException {
        ShadowActivity s = shadowOf(a);
        idleUntil(() -> {
            while (s.peekNextStartedActivity() != null
                    && !c.getName().equals(s.peekNextStartedActivity().getComponent().getClassName()))
                s.getNextStartedActivity();
            return s.peekNextStartedActivity() != null;
        });
        return s.getNextStartedActivity();
    }

    /** Waits until the list shows a different adapter than before (a reload or a fresh load). */
    private static void reloaded(ListView v, ListAdapter before) throws InterruptedException {
        // Compares adapter identity, so a reload that sets a new adapter with the same rows still
        // counts as one.
        idleUntil(() -> v.getAdapter() != null && rows(v) != before);
        assertNotSame(before, rows(v));
    }

    /** Picks an entry of the top-right menu (0 襄阳新闻, 1 县市区动态, 2 天下一览, 3 订阅). */
    private void channelSet(int pos) {
        // The menu is started for a result. Its request code is checked, the dialog is built from
        // that intent, and the chosen entry's result is handed to the desktop through
        // receiveResult, because the dialog built here is not linked to the desktop.
        desktop.findViewById(R.id.top_menu).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(desktop).getNextStartedActivityForResult();
        assertEquals(DesktopActivity.MAIN_TOP_RIGHT_DIALOG, menu.requestCode);
        MainTopRightDialog dialog = Robolectric.buildActivity(MainTopRightDialog.class, menu.intent).setup().get();
        LinearLayout entries = (LinearLayout) dialog.findViewById(R.id.main_dialog_layout);
        assertEquals(4, entries.getChildCount());
        // Each entry's second child is its label, checked against the expected name for pos.
        assertEquals(new String[] {"襄阳新闻", "县市区动态", "天下一览", "订阅"}[pos],
                ((TextView) ((ViewGroup) entries.getChildAt(pos)).getChildAt(1)).getText().toString());
        entries.getChildAt(pos).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(desktop).receiveResult(menu.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Moves in five equal steps 20 ms apart from (x0, y0) to (x1, y1); for example, drag(v,
        // 10, 5, 10, 600) moves 119 px per step.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void newsChannelsShowTopItemsBeforeTheirListAndOpenArticles() throws Exception {
        menu(0, 1);
        // The help overlay shows on first entry and hides when tapped.
        View help = desktop.findViewById(R.id.news_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());

        String[] names = desktop.getResources().getStringArray(R.array.news_news);
        assertEquals(names.length, titles().getChildCount());
        assertEquals(names[1], ((TextView) titles().getChildAt(1)).getText().toString());

        // 襄阳要闻: a lead block, two title lines, then page 0 with its pictures
        PullToRefreshListView xyyw = list(title(XYYW + "index.txt", 0));
        assertTrue(rows(xyyw) instanceof NewsMainAdapter);
        // Top items come first, then page 0: with t top items and p page-0 items the adapter holds
        // t + p rows, and page 0 starts at row t.
        int top = published(XYYW + "index.txt").length(), page0 = published(XYYW + "index_1262.txt").length();
        assertEquals(top + page0, rows(xyyw).getCount());
        JSONObject lead = published(XYYW + "index.txt").getJSONObject(0);
        assertEquals(lead.getString("subtitle"), text(row(xyyw, 0), R.id.item_sub_title));
        assertEquals(lead.getString("abstract"), text(row(xyyw, 0), R.id.item_describe));
        assertEquals(title(XYYW + "index.txt", 1), text(row(xyyw, 1), R.id.item_title));
        assertEquals(title(XYYW + "index_1262.txt", 0), text(row(xyyw, top), R.id.item_title));
        String afternoon = published(XYYW + "index_1262.txt").getJSONObject(2).getString("pubdate");
        // A row's time is its pubdate cut to the first 16 characters.
        assertEquals(afternoon.substring(0, 16), text(row(xyyw, top + 2), R.id.item_time));

        // the other tabs: LifeAdapter, RsrmListAdapter (its top file is its page 0: no row twice), LifeAdapter
        String[] tops = {"/app/shzx/index.txt", "/app/news/rsrm/index.txt", "/app/news/xsqdt/index.txt"};
        String[] pages = {"/app/shzx/index_1260.txt", null, "/app/news/xsqdt/index_1260.txt"};
        Class<?>[] kinds = {LifeAdapter.class, RsrmListAdapter.class, LifeAdapter.class};
        for (int i = 0; i < 3; i++) {
            titles().getChildAt(i + 1).performClick();
            PullToRefreshListView v = list(title(tops[i], 0));
            assertSame(kinds[i], rows(v).getClass());
            // The rsrm tab has no page file, so its count is the top file alone.
            assertEquals(published(tops[i]).length() + (pages[i] == null ? 0 : published(pages[i]).length()),
                    rows(v).getCount());
            if (i == 0) { // 社会资讯's lead block opens its article too
                row(v, 0).performClick();
                Intent open = started(desktop, NewsContent.class);
                // The intent carries a serializable Result whose t is the article, compared here
                // by title.
                assertEquals(title(tops[0], 0), ((NewsInfo) ((Result<?>) open.getSerializableExtra("result")).t).title);
            }
        }

        // selecting a tab again reloads it: the same rows, nothing appended
        ListAdapter before = rows(xyyw);
        titles().getChildAt(0).performClick();
        // Tab 0 was already loaded, so the reload is detected by a new adapter, and the count must
        // still be t + p.
        reloaded(xyyw, before);
        assertEquals(top + page0, rows(xyyw).getCount());

        // a row opens its article
        row(xyyw, top).findViewById(R.id.item_layout).performClick();
        NewsContent article = Robolectric.buildActivity(NewsContent.class, started(desktop, NewsContent.class)).setup().get();
        assertEquals(title(XYYW + "index_1262.txt", 0), text(article.getWindow().getDecorView(), R.id.news_con_title));
        assertEquals("记者 李明", text(article.getWindow().getDecorView(), R.id.news_con_author));
    }

    @Test
    public void pullingUpLoadsPagesUntilPagecountAndPullingDownReloads() throws Exception {
        menu(0, 1);
        PullToRefreshListView xyyw = list(title(XYYW + "index.txt", 0));
        // first is the top items plus page 0; the footer click appends page 1, index_1262_1.txt,
        // after them.
        int first = rows(xyyw).getCount();
        footer(xyyw).performClick();
        idleUntil(() -> rows(xyyw).getCount() > first);
        assertEquals(first + published(XYYW + "index_1262_1.txt").length(), rows(xyyw).getCount());
        assertEquals(title(XYYW + "index_1262_1.txt", 0), ((NewsInfo) rows(xyyw).getItem(first)).title);
        assertEquals("加载更多", footer(xyyw).getText().toString());

        // pagecount 2: both pages are in, so the next pull-up ends the list
        footer(xyyw).performClick();
        // Asserted right after the click, with no wait, so the end of the list is reached without
        // a request.
        assertEquals("没有更多了", footer(xyyw).getText().toString());

        ListAdapter before = rows(xyyw);
        // A 595 px downward drag reloads the list back to the top items plus page 0, and the
        // footer offers more again.
        drag(xyyw, 10, 5, 10, 600);
        reloaded(xyyw, before);
        assertEquals(first, rows(xyyw).getCount());
        assertEquals("加载更多", footer(xyyw).getText().toString());
    }

    @Test
    public void aListPageTheServerDoesNotHoldShowsTheErrorToast() throws Exception {
        // 隆中's page 0 claims a second page that was never published
        String path = "/app/news/xsqdt/lz/index_1260.txt";
        // Republishes the lz channel's page 0 with pagecount raised to 2 directly over HTTP, so a
        // pull-up asks for a page the stub does not hold.
        String body = published(path, true);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/stub/publish?path=" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.replace("\"pagecount\":\"1\"", "\"pagecount\":\"2\"").getBytes(StandardCharsets.UTF_8));
        }
        // 200 confirms the stub took the new body before the app loads the list.
        assertEquals(200, c.getResponseCode());

        menu(0, 1);
        list(title(XYYW + "index.txt", 0));
        channelSet(1);
        list(title("/app/news/xsqdt/xc/index.txt", 0));
        // Tab 12 of the county set holds the lz channel.
        titles().getChildAt(12).performClick();
        PullToRefreshListView lz = list(title("/app/news/xsqdt/lz/index.txt", 0));
        footer(lz).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The missing page surfaces as a toast carrying the HTTP status.
        assertEquals("网络异常，错误码：404", ShadowToast.getTextOfLatestToast());
        // the failed pull-up is over: the list can load again
        assertEquals("加载更多", footer(lz).getText().toString());
    }

    @Test
    public void theLifeInformationListReadsTheFilesInTheShzxFolder() throws Exception {
        // Calls the application object's loader directly, with no activity open.
        Result<LifeInformationInfo> page0 = BaseApplication.mApplication.getLifeInfoList(0);
        assertEquals("城区新增公交线路三条", page0.list.get(0).title); // shzx/index.txt, then index_1260.txt
        assertEquals("夏季用电高峰错峰方案公布", page0.list.get(1).title);
        assertEquals("中心城区新建停车场投用", BaseApplication.mApplication.getLifeInfoList(1).list.get(0).title);
    }

    @Test
    public void theTopRightMenuSwitchesBetweenTheChannelSets() throws Exception {
        menu(0, 1);
        list(title(XYYW + "index.txt", 0));

        // Set 1 swaps the tab bar to the county channels; the first list uses NewsListAdapter, and
        // row 1 is the first page-0 item.
        channelSet(1);
        String[] county = desktop.getResources().getStringArray(R.array.news_city);
        assertEquals(county.length, titles().getChildCount());
        assertEquals("襄城", ((TextView) titles().getChildAt(0)).getText().toString());
        PullToRefreshListView xc = list(title("/app/news/xsqdt/xc/index.txt", 0));
        assertTrue(rows(xc) instanceof NewsListAdapter);
        assertEquals(title("/app/news/xsqdt/xc/index_1260.txt", 0), text(row(xc, 1), R.id.item_title));
        // Visiting menu entry (0, 2) and returning must keep the chosen set.
        menu(0, 2);
        menu(0, 1);
        assertEquals(county.length, titles().getChildCount()); // the chosen set stays after a visit elsewhere

        channelSet(2);
        // Set 2 has four tabs; its first list loads on switching, the fourth when its tab is
        // tapped.
        assertEquals(4, titles().getChildCount());
        assertEquals("国际要闻", ((TextView) titles().getChildAt(3)).getText().toString());
        list(title("/app/news/txyl/gcdt/index.txt", 0));
        titles().getChildAt(3).performClick();
        list(title("/app/news/txyl/gjyw/index.txt", 0));

        channelSet(0);
        assertEquals("襄阳要闻", ((TextView) titles().getChildAt(0)).getText().toString());
        list(title(XYYW + "index.txt", 0));
    }

    /**
     * 频道 → 订阅: Subscribe opens on the current set's group with the stored picks checked; the
     * channels given are tapped.
     */
    private Subscribe subscribe(int set, String checked, int... taps) throws InterruptedException {
        // The subscribe entry starts Subscribe with the current set in pos, and that set's group
        // must be expanded.
        channelSet(3);
        Intent open = started(desktop, Subscribe.class);
        assertEquals(set, open.getIntExtra("pos", -1));
        Subscribe s = Robolectric.buildActivity(Subscribe.class, open).setup().get();
        ExpandableListView groups = (ExpandableListView) s.findViewById(R.id.display);
        assertTrue(groups.isGroupExpanded(set));
        ExpandableListAdapter a = groups.getExpandableListAdapter();
        // Collects the checked child indexes as "0,2," with a trailing comma, so one string
        // comparison covers them all.
        StringBuilder shown = new StringBuilder();
        for (int j = 0; j < a.getChildrenCount(set); j++)
            if (((CheckBox) a.getChildView(set, j, false, null, groups)).isChecked())
                shown.append(j).append(',');
        assertEquals(checked, shown.toString());
        // Each tap toggles that channel's check box, in the given order.
        for (int j : taps)
            a.getChildView(set, j, false, null, groups).performClick();
        return s;
    }

    /** The channel tabs shown, in order. */
    private String tabs() {
        // Joins the tab labels with single spaces, e.g. "襄阳要闻 融资融智".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < titles().getChildCount(); i++)
            b.append(((TextView) titles().getChildAt(i)).getText()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void subscribePicksBecomeTheTabsOfTheCurrentSet() throws Exception {
        // Keeps the controller so the test can drive pause and resume; the tab bar shows the new
        // picks only after that cycle.
        ActivityController<DesktopActivity> app = Robolectric.buildActivity(DesktopActivity.class).setup();
        desktop = app.get();
        menu(0, 1);
        list(title(XYYW + "index.txt", 0));

        // 襄阳新闻: drop 社会资讯 and 县市区动态, then 完成; 融资融智 on the second tab shows no row twice
        Subscribe s = subscribe(0, "0,1,2,3,", 1, 3);
        s.findViewById(R.id.top_menu).performClick();
        assertTrue(s.isFinishing());
        app.pause().resume();
        assertEquals("襄阳要闻 融资融智", tabs());
        list(title(XYYW + "index.txt", 0));
        titles().getChildAt(1).performClick();
        // Tab 1 now shows the rsrm channel, and its count equals its top file alone.
        assertEquals(published("/app/news/rsrm/index.txt").length(), rows(list(title("/app/news/rsrm/index.txt", 0))).getCount());

        // again: the picks are checked; 县市区动态 in, 融资融智 out, then the Back key
        subscribe(0, "0,2,", 3, 2).onBackPressed();
        app.pause().resume();
        assertEquals("襄阳要闻 县市区动态", tabs());
        titles().getChildAt(1).performClick();
        list(title("/app/news/xsqdt/index.txt", 0));

        // 县市区动态: drop 襄城 and 宜城
        channelSet(1);
        // All 13 county channels start checked. Dropping 0 and 7 leaves 11 tabs: the first is
        // county[1], and the seventh is county[8], because 7 is skipped.
        subscribe(1, "0,1,2,3,4,5,6,7,8,9,10,11,12,", 0, 7).findViewById(R.id.top_menu).performClick();
        app.pause().resume();
        String[] county = desktop.getResources().getStringArray(R.array.news_city);
        assertEquals(county.length - 2, titles().getChildCount());
        assertEquals(county[1], ((TextView) titles().getChildAt(0)).getText().toString());
        assertEquals(county[8], ((TextView) titles().getChildAt(6)).getText().toString());
        list(title("/app/news/xsqdt/fc/index.txt", 0));

        // Switching back to set 0 shows that set's own picks, kept apart from set 1's.
        channelSet(0);
        assertEquals("襄阳要闻 县市区动态", tabs());
    }

    @Test
    public void theBottomBarSwitchesPagesOpensVideoAndPicturesAndGoesBackToTop() throws Exception {
        menu(0, 1);
        PullToRefreshListView xyyw = list(title(XYYW + "index.txt", 0));
        // Video and picture each start their activity; back_to_top then moves the selection from 6
        // to 1.
        View bottom = ((View) desktop.findViewById(R.id.newsPager).getParent()).findViewById(R.id.common_bottom);
        bottom.findViewById(R.id.bottom_video).performClick();
        started(desktop, VideoList.class);
        bottom.findViewById(R.id.bottom_pic).performClick();
        started(desktop, PictureDisplay.class);
        // Selection 6 is a full-adapter position, header included.
        xyyw.setSelection(6);
        assertEquals(6, xyyw.getSelectedItemPosition());
        bottom.findViewById(R.id.back_to_top).performClick();
        assertEquals(1, xyyw.getSelectedItemPosition()); // the first row under the pull-down header

        // in an article, 资讯 and 新闻 switch the desktop and close the article
        row(xyyw, 0).findViewById(R.id.item_layout).performClick();
        Intent open = started(desktop, NewsContent.class);
        NewsContent article = Robolectric.buildActivity(NewsContent.class, open).setup().get();
        // Each bottom button finishes the article and makes the desktop show its page; the article
        // is built again from the same intent to check the second button.
        article.findViewById(R.id.bottom_life).performClick();
        assertTrue(article.isFinishing());
        idleUntil(() -> desktop.findViewById(R.id.inscroll) != null && desktop.findViewById(R.id.inscroll).isShown());
        assertTrue(desktop.findViewById(R.id.inscroll).isShown());

        article = Robolectric.buildActivity(NewsContent.class, open).setup().get();
        article.findViewById(R.id.bottom_news).performClick();
        assertTrue(article.isFinishing());
        idleUntil(() -> desktop.findViewById(R.id.newsPager).isShown());
        assertTrue(desktop.findViewById(R.id.newsPager).isShown());
    }

    @Test
    public void informationTabsShowArticleSummariesAndOpenTheArticle() throws Exception {
        menu(0, 2);
        String[] tabs = {"gqxx", "zpxx", "fcxx", "ysxx", "jyxx"};
        int[] lists = {R.id.listdata, R.id.listdata1, R.id.listdata2, R.id.listdata3, R.id.listdata4};
        ListView[] views = new ListView[5];
        for (int i = 0; i < 5; i++) {
            String dir = "/app/xx/" + tabs[i] + "/";
            // The information tabs use the handmark PullToRefreshListView, not the one the news
            // lists use; getRefreshableView gives its inner ListView.
            ListView v = views[i] = ((com.handmark.pulltorefresh.library.PullToRefreshListView) desktop.findViewById(lists[i]))
                    .getRefreshableView();
            idleUntil(() -> v.getAdapter() != null);
            assertTrue(rows(v) instanceof NewsInformationAdapter);
            JSONArray items = published(dir + "index.txt");
            assertEquals(items.length(), rows(v).getCount());
            for (int j = 0; j < items.length(); j++) {
                NewsInfo a = article(items.getJSONObject(j).getString("path"));
                // A row's summary is the article's subtitle, or its description when the subtitle
                // is empty.
                assertEquals(a.subTitle.isEmpty() ? a.discribe : a.subTitle, text(row(v, j), R.id.item_describe));
            }
        }

        // a tap on the third tab shows its screen, its button bold; a swipe moves on to the fourth
        RadioButton rb1 = (RadioButton) desktop.findViewById(R.id.rb1), rb3 = (RadioButton) desktop.findViewById(R.id.rb3),
                rb4 = (RadioButton) desktop.findViewById(R.id.rb4);
        rb3.performClick();
        InScrollLayout screens = (InScrollLayout) desktop.findViewById(R.id.inscroll);
        // The screens sit side by side, so the third tab (index 2) is reached when scrollX is
        // twice the width.
        idleUntil(() -> screens.getScrollX() == 2 * screens.getWidth());
        assertEquals(2 * screens.getWidth(), screens.getScrollX());
        assertTrue(rb3.getTextSize() > rb1.getTextSize()); // 20 against 16, drawn in fake bold
        // A right-to-left drag across width - 40 px moves to the next screen and checks rb4.
        drag(screens, screens.getWidth() - 20, 100, 20, 100);
        idleUntil(() -> rb4.isChecked());
        assertTrue(rb4.getTextSize() > rb3.getTextSize());

        // a row opens LdjjContentActivity with type 2..6 by tab
        views[2].performItemClick(null, 2, 0);
        Intent open = started(desktop, LdjjContentActivity.class);
        assertEquals("4", open.getStringExtra("type"));
        String url = published("/app/xx/fcxx/index.txt").getJSONObject(1).getString("path");
        assertEquals(url, open.getStringExtra("path"));
        // Expected fields come from parsing the same file as the app; its list holds the related
        // items shown under layout03.
        Result<NewsInfo> a = NewsInfo.parseDetail(published(url, true), url);
        LdjjContentActivity detail = Robolectric.buildActivity(LdjjContentActivity.class, open).setup().get();
        idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.doc_con_title).length() > 0);
        View page = detail.getWindow().getDecorView();
        assertEquals(a.t.title, text(page, R.id.doc_con_title));
        assertEquals(a.t.discribe, text(page, R.id.doc_con_content).trim());
        assertEquals(a.t.from, text(page, R.id.doc_con_gov));
        assertEquals(a.t.pubdate, text(page, R.id.doc_con_date));
        assertEquals(a.t.author, text(page, R.id.news_con_author));
        assertEquals("关键词：" + a.t.keyword, text(page, R.id.news_content_key_words));
        ListView related = (ListView) detail.findViewById(R.id.listView);
        assertTrue(detail.findViewById(R.id.layout03).getVisibility() == View.VISIBLE);
        assertEquals(a.list.size(), related.getAdapter().getCount());
        detail.findViewById(R.id.img_comment).performClick();
        // The comment icon starts CommentListActivity with the article's id.
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(a.t.id, comments.getStringExtra("id"));

        // leaving and coming back shows the first tab again, with its button checked
        menu(0, 1);
        menu(0, 2);
        assertTrue(rb1.isChecked());
        assertTrue(rb1.getTextSize() > rb4.getTextSize());
    }
}
