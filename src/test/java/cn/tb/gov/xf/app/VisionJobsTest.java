/*
 * Robolectric tests that walk the desktop menu's vision, forum and roads entries through their
 * screens, with every load answered over HTTP by StubServer, which is started once for the class.
 * Each test builds DesktopActivity and clicks a menu child through desktop or choose. It then
 * follows the screens one hop at a time: next takes the queued intent and start builds the target
 * activity from it. Asynchronous loads are awaited with idleUntil on a view condition, not on
 * fixed delays. Tests that republish a data path through StubServer.post restore it in finally,
 * because the server's state outlives the test.
 */
package cn.tb.gov.xf.app;

import static cn.tb.gov.xf.app.FoundationTest.idleUntil;
import static cn.tb.gov.xf.app.GovJobsTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.adapter.VariableColumnImageAdapter;
import cn.tb.gov.xf.app.entity.VisionInfo;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.PictureDisplay;
import cn.tb.gov.xf.app.ui.PictureGallery;
import cn.tb.gov.xf.app.ui.PictureList;
import cn.tb.gov.xf.app.ui.VideoList;
import cn.tb.gov.xf.app.ui.VideoPlay;
import cn.tb.gov.xf.app.widget.FlipperLayout;

/** Issue 6: 视界, videos, pictures, 论坛 and 施工道路, each from the desktop menu. */
@RunWith(RobolectricTestRunner.class)
public class VisionJobsTest {

    /**
     * Prefix of the absolute URLs the screens pass on: expected gallery paths and video data
     * strings are H plus a path under it, e.g. H + "sp/v/2.mp4".
     */
    private static final String H = "http://www.city-portal.example/app/sjxy/";

    @BeforeClass
    public static void server() throws Exception {
        // Runs before any activity is built, because every screen here starts loading over HTTP
        // during its setup.
        StubServer.ensureStarted();
    }

    /** The desktop with the menu entry (group, child) chosen. */
    private static DesktopActivity desktop(int group, int child) {
        // setup() takes the activity through create, start and resume, so the menu list exists
        // before choose clicks it.
        DesktopActivity a = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        choose(a, group, child);
        return a;
    }

    private static void choose(DesktopActivity a, int group, int child) {
        ExpandableListView menu = a.findViewById(R.id.desktop_list);
        // performItemClick wants a flat position, so the (group, child) pair is packed and then
        // mapped through the list; the click listener receives the null view and id 0. The tests
        // use (1, 0) for roads, (1, 1) for vision and (1, 2) for the forum.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private static Intent next(Activity a, Class<?> target) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // see successive starts. With nothing started it gives null, and the next line then fails
        // the test with a NullPointerException.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // Building with the intent hands its extras and data to the new activity, as a real start
        // of that intent would.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Tile (row, column) of a Vision block. */
    private static View tile(ViewGroup block, int row, int col) {
        // A block's children are its rows and each row's children are its tiles, so (1, 1) is the
        // second tile of the second row.
        return ((ViewGroup) block.getChildAt(row)).getChildAt(col);
    }

    private static VisionInfo info(Intent i) {
        // The tapped tile's VisionInfo travels as a Serializable extra under this key.
        return (VisionInfo) i.getSerializableExtra("visioninfo");
    }

    private static boolean openable(View page) {
        // Climbs parents until it reaches a FlipperLayout; the view must sit inside one, since at
        // the top getParent is no longer a View and the cast fails.
        while (!(page instanceof FlipperLayout))
            page = (View) page.getParent();
        // mOpenable is private, so it is read by name through reflection; renaming that field
        // breaks every test that calls openable.
        return ReflectionHelpers.getField(page, "mOpenable");
    }

    /** The forum page (a WebView in the pager) that last loaded url. */
    private static WebView board(ViewPager pager, String url) {
        // Only pages the ViewPager currently holds as children can be found. Each is matched by
        // the URL its WebView last loaded, so the order of the pages does not matter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView w = pager.getChildAt(i).findViewById(R.id.webview);
            if (url.equals(shadowOf(w).getLastLoadedUrl()))
                return w;
        }
        throw new AssertionError("no page loaded " + url);
    }

    /** Whether one of the forum's "page loading" dialogs is up. */
    private static boolean forumDialogShowing() {
        // getShownDialogs keeps every dialog ever shown, dismissed ones included, so a dialog
        // counts only if it is still showing and carries the forum's loading message.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof ProgressDialog
                    && "页面加载中，请稍后..".equals(shadowOf((ProgressDialog) d).getMessage().toString()))
                return true;
        return false;
    }

    @Test
    public void visionFillsPicturesVideosAndBannerAndOpensEachTarget() throws Exception {
        DesktopActivity a = desktop(1, 1);
        ViewGroup pics = a.findViewById(R.id.vision_img_layout);
        ViewGroup videos = a.findViewById(R.id.vision_video_layout);
        View content = (View) pics.getParent();
        // Waits for the last tile of each block and for the banner caption, all of which the page
        // fills asynchronously.
        idleUntil(() -> text(tile(pics, 1, 1), R.id.vision_title).length() > 0
                && text(tile(videos, 1, 1), R.id.vision_title).length() > 0
                && text(content, R.id.home_focus_name).length() > 0);
        assertEquals("新闻图片第1组", text(tile(pics, 0, 0), R.id.vision_title));
        assertEquals("自然风景第1组", text(tile(pics, 1, 1), R.id.vision_title));
        assertEquals("襄阳夜景", text(tile(videos, 1, 1), R.id.vision_title));
        assertEquals(View.VISIBLE, tile(videos, 0, 0).findViewById(R.id.vision_img_play).getVisibility());
        assertEquals("汉江晨曦", text(content, R.id.home_focus_name));
        // The caption must then change on its own to the expected picture set, which shows that
        // the banner rotates without any input.
        idleUntil(() -> text(content, R.id.home_focus_name).equals("新闻图片第2组"));
        assertEquals("新闻图片第2组", text(content, R.id.home_focus_name));
        assertNotNull(((ImageView) tile(pics, 0, 0).findViewById(R.id.vision_img)).getDrawable());

        // Tile (0, 1) of the picture block opens the gallery with its set's file path; tile (0, 1)
        // of the video block starts VideoPlay with the video URL as its data.
        tile(pics, 0, 1).performClick();
        assertEquals(H + "pic/sh/1.txt", info(next(a, PictureGallery.class)).path);
        tile(videos, 0, 1).performClick();
        assertEquals(H + "sp/v/2.mp4", next(a, VideoPlay.class).getDataString());
        // The two more buttons only need to start the right screen; their intents are not
        // inspected here.
        a.findViewById(R.id.vision_img_more).performClick();
        next(a, PictureDisplay.class);
        a.findViewById(R.id.vision_video_more).performClick();
        next(a, VideoList.class);
    }

    /** VideoList opened from 视界's 更多, its first page loaded. */
    private static PullToRefreshListView videoList() throws Exception {
        // Reaches VideoList the way a user does, through the desktop's more button, so the intent
        // is the one the app builds.
        DesktopActivity a = desktop(1, 1);
        a.findViewById(R.id.vision_video_more).performClick();
        VideoList list = start(VideoList.class, next(a, VideoList.class));
        PullToRefreshListView lv = list.findViewById(R.id.vision_gridView);
        // Waits until the adapter is set and at least one titled cell is in the list.
        idleUntil(() -> lv.getAdapter() != null && lv.findViewById(R.id.vision_title) != null);
        return lv;
    }

    /** Pulls up: the list's footer row, "加载更多". */
    private static TextView footer(PullToRefreshListView lv) {
        // In a HeaderViewListAdapter the footer sits at the last position, and getView returns the
        // footer view itself, so the result is the live footer row.
        HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
        return (TextView) ad.getView(ad.getCount() - 1, null, lv);
    }

    private static int rows(PullToRefreshListView lv) {
        // The wrapped adapter's count leaves out header and footer views, so this counts only the
        // list's own rows.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void videoListPagesAndPlaysAVideo() throws Exception {
        PullToRefreshListView lv = videoList();
        assertEquals("汉江晨曦", text(lv, R.id.home_focus_name));
        // Row 0 is the banner, so the three rows here are the banner plus two rows of videos.
        assertEquals(3, rows(lv));
        View firstCell = lv.findViewById(R.id.vision_title);
        // findViewById returns the first match in the tree, which is the title of the first video
        // cell, since the banner has no vision_title.
        assertEquals("唐城新貌", ((TextView) firstCell).getText().toString());

        // Tapping the footer loads the next page and appends it, growing the list from 3 to 5
        // rows.
        footer(lv).performClick();
        idleUntil(() -> rows(lv) == 5);
        assertEquals(5, rows(lv));

        ((View) firstCell.getParent()).performClick();
        // The title's parent is the clickable cell, and the first cell still plays its own video
        // after the list has grown.
        Intent play = next((Activity) lv.getContext(), VideoPlay.class);
        assertEquals(H + "sp/v/5.mp4", play.getDataString());
        VideoView video = start(VideoPlay.class, play).findViewById(R.id.video_view);
        assertEquals(H + "sp/v/5.mp4", shadowOf(video).getVideoURIString());
        // The player must start playback as soon as it is created.
        assertTrue(video.isPlaying());
    }

    @Test
    public void videoListStopsAtItsLastPage() throws Exception {
        PullToRefreshListView lv = videoList();
        // The list has two pages: the first footer tap brings it to 5 rows and the second finds no
        // further page.
        footer(lv).performClick();
        idleUntil(() -> rows(lv) == 5);
        footer(lv).performClick();
        idleUntil(() -> true);
        // At the last page the footer text changes, no rows are added, and the list's tag is 2
        // after the two pages.
        assertEquals("没有更多了", footer(lv).getText().toString());
        assertEquals(5, rows(lv));
        assertEquals(2, lv.getTag());
    }

    private static long timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so this counts the timer
        // threads alive right now.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void videoBannerBoundAgainOrRefreshedKeepsOneRotation() throws Exception {
        PullToRefreshListView lv = start(VideoList.class, new Intent()).findViewById(R.id.vision_gridView);
        idleUntil(() -> lv.getAdapter() != null && lv.findViewById(R.id.vision_title) != null);
        // Baseline count: binding the banner row twice and then refreshing must not leave more
        // timer threads alive than this.
        long running = timers();
        ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Row 0 is the banner; binding it twice with no convertView is what a list does when it
        // rebuilds that row.
        ad.getView(0, null, lv);
        ad.getView(0, null, lv);
        ((PullToRefreshListView.OnRefreshListener) ReflectionHelpers.getField(lv, "mListener")).onRefresh(lv);
        // The refresh was started by calling the private mListener directly, as a pull-down would.
        // This waits until the refresh has replaced the adapter and the timers added by the extra
        // bindings have ended.
        idleUntil(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != ad && timers() <= running);
        assertTrue(timers() <= running);
    }

    @Test
    public void videoListOfFourVideosShowsThemAllWithoutABanner() throws Exception {
        // Reads the file the server publishes at this path, relative to the working directory, so
        // the tests must run from the project root.
        String page = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/data/app/sjxy/sp/index.txt")), "UTF-8");
        // With pagecount set to 1 and the records cut to four, the result is a one-page list of
        // four videos.
        org.json.JSONObject four = new org.json.JSONObject(page).put("pagecount", 1);
        // Removing index 4 until the length is 4 keeps records 0 to 3.
        while (four.getJSONArray("record").length() > 4)
            four.getJSONArray("record").remove(4);
        // The server answers this path with the trimmed page until the finally block republishes
        // the original text.
        StubServer.post("/stub/publish?path=/app/sjxy/sp/index.txt", four.toString());
        try {
            PullToRefreshListView lv = start(VideoList.class, new Intent()).findViewById(R.id.vision_gridView);
            idleUntil(() -> lv.getAdapter() != null && lv.findViewById(R.id.vision_title) != null);
            // Four videos fill two rows with no banner, so the first title is the first video's
            // and no banner caption exists.
            assertEquals(2, rows(lv));
            assertEquals("汉江晨曦", text(lv, R.id.vision_title));
            assertEquals(null, lv.findViewById(R.id.home_focus_name));
        } finally {
            StubServer.post("/stub/publish?path=/app/sjxy/sp/index.txt", page);
        }
    }

    /** A grid given more columns rebuilds the rows it gets back for reuse. */
    @Test
    public void pictureAndVideoRowsTakeAWiderColumnCount() throws Exception {
        PullToRefreshListView pics = start(PictureList.class, new Intent().putExtra("pos", 4)).findViewById(R.id.vision_gridView);
        PullToRefreshListView videos = start(VideoList.class, new Intent()).findViewById(R.id.vision_gridView);
        idleUntil(() -> pics.getAdapter() != null && videos.getAdapter() != null);
        for (PullToRefreshListView lv : new PullToRefreshListView[]{pics, videos}) {
            VariableColumnImageAdapter ad = (VariableColumnImageAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
            int at = lv == pics ? 0 : 1; // the video list's row 0 is its banner
            // The row is built at the default column count and then offered back as convertView
            // after setColumn(3); the reused row must be rebuilt with three children.
            View row = ad.getView(at, null, lv);
            ad.setColumn(3);
            assertEquals(3, ((ViewGroup) ad.getView(at, row, lv)).getChildCount());
        }
    }

    /** Serves the first page of videos broken, or with ok as published; forgets the last toast. */
    private static void videoPage(boolean ok) throws Exception {
        // The non-JSON body makes the first video page fail to load; with ok the file's own text
        // is published again.
        StubServer.post("/stub/publish?path=/app/sjxy/sp/index.txt", ok
                ? new String(Files.readAllBytes(Paths.get("stubs/data/app/sjxy/sp/index.txt")), StandardCharsets.UTF_8) : "维护中");
        // Clearing the toast record lets the next wait on getTextOfLatestToast see only the toast
        // that the following load raises.
        ShadowToast.reset();
    }

    @Test
    public void videoListPulledDownAfterAFailedLoadLoadsAgain() throws Exception {
        DesktopActivity a = desktop(1, 1);
        ViewGroup videos = a.findViewById(R.id.vision_video_layout);
        // Waits for the desktop's own video load first, so the broken page set next affects only
        // VideoList.
        idleUntil(() -> text(tile(videos, 1, 1), R.id.vision_title).length() > 0);
        videoPage(false);
        try {
            a.findViewById(R.id.vision_video_more).performClick();
            PullToRefreshListView lv = start(VideoList.class, next(a, VideoList.class)).findViewById(R.id.vision_gridView);
            // A failed first load shows a toast and sets no adapter.
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(null, lv.getAdapter());
            videoPage(true);
            // pullDown is shared with GovJobsTest.
            pullDown(lv);
            idleUntil(() -> lv.getAdapter() != null);
            assertEquals(3, rows(lv));
            // a refresh that fails leaves the list ready to be pulled down again
            videoPage(false);
            pullDown(lv);
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            videoPage(true);
            // The adapter in place before the pull is kept, so the check below is by identity:
            // only a new adapter proves that the refresh after the failed one loaded.
            Object before = lv.getAdapter();
            pullDown(lv);
            idleUntil(() -> lv.getAdapter() != before);
            assertTrue(lv.getAdapter() != before);
        } finally {
            // Restores the real page even when an assertion fails, since later tests read it.
            videoPage(true);
        }
    }

    @Test
    public void picturesStopTheFocusRotationWhenClosed() throws Exception {
        // Threads alive before the activity exists, so only a timer that this PictureDisplay
        // starts is counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<PictureDisplay> c = Robolectric.buildActivity(PictureDisplay.class).setup();
        // The focus image gets a tag once the banner is bound, and by then its timer has been
        // started.
        idleUntil(() -> c.get().findViewById(R.id.vision_focus_img).getTag() != null);
        List<Thread> timers = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("Timer-") && !before.contains(t))
                timers.add(t);
        assertEquals(1, timers.size());
        // Tearing the activity down must cancel its timer, and the timer's thread then ends.
        c.pause().stop().destroy();
        idleUntil(() -> !timers.get(0).isAlive());
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void picturesShowSectionsThenAListThenASetOneByOne() throws Exception {
        DesktopActivity a = desktop(1, 1);
        a.findViewById(R.id.vision_img_more).performClick();
        PictureDisplay display = start(PictureDisplay.class, next(a, PictureDisplay.class));
        // Waits for the last section's third title and for the banner tag.
        idleUntil(() -> text(display.getWindow().getDecorView(), R.id.vision_subj_title3).length() > 0
                && display.findViewById(R.id.vision_focus_img).getTag() != null);
        View d = display.getWindow().getDecorView();
        assertEquals("新闻图片第3组", text(d, R.id.vision_news_title3));
        assertEquals("隆中风景第2组", text(d, R.id.vision_land_title2));
        assertEquals("乡村风光第1组", text(d, R.id.vision_coun_title1));
        assertEquals("专题图片第3组", text(d, R.id.vision_subj_title3));
        // The focus image's tag is the VisionInfo currently shown, and it starts at the first news
        // set.
        assertEquals("新闻图片第1组", ((VisionInfo) d.findViewById(R.id.vision_focus_img).getTag()).title);
        d.findViewById(R.id.vision_city_pic2).performClick();
        assertEquals(H + "pic/cs/2.txt", info(next(display, PictureGallery.class)).path);

        // The section entry is found by the string tag "4", and its intent carries pos 4.
        d.findViewWithTag("4").performClick();
        Intent listIntent = next(display, PictureList.class);
        assertEquals(4, listIntent.getIntExtra("pos", 0));
        PictureList list = start(PictureList.class, listIntent);
        PullToRefreshListView lv = list.findViewById(R.id.vision_gridView);
        idleUntil(() -> lv.getAdapter() != null && lv.findViewById(R.id.item_title) != null);
        assertEquals(2, rows(lv));
        assertNotNull(((ImageView) list.findViewById(R.id.title)).getDrawable());
        TextView cell = lv.findViewById(R.id.item_title);
        assertEquals("城市风景第1组", cell.getText().toString());

        ((View) cell.getParent()).performClick();
        // Tapping the first cell of category 4 opens the gallery for that set.
        Intent galleryIntent = next(list, PictureGallery.class);
        PictureGallery gallery = start(PictureGallery.class, galleryIntent);
        Gallery g = gallery.findViewById(R.id.gallery);
        idleUntil(() -> g.getAdapter() != null);
        // The set holds 30 pictures; position 1 shows the second picture's title and caption.
        assertEquals(30, g.getAdapter().getCount());
        View second = g.getAdapter().getView(1, null, g);
        assertEquals("城市风景第1组（二）", text(second, R.id.item_title));
        assertEquals("城市风景第1组的第二张图片说明", text(second, R.id.item_content));
        // Tapping a picture hides the top bar.
        g.performItemClick(second, 1, 1);
        assertEquals(View.GONE, gallery.findViewById(R.id.top_layout1).getVisibility());
    }

    @Test
    public void pictureCategoryTheServerDoesNotHoldToastsTheError() throws Exception {
        PictureList list = start(PictureList.class, new Intent().putExtra("pos", 13)
                .setClassName("cn.tb.gov.xf.app", PictureList.class.getName()));
        // No sub-path for 13: the app asks for pic//index.txt, which is the picture home's array.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // No page was loaded, so the list's tag stays null.
        assertEquals(null, ((PullToRefreshListView) list.findViewById(R.id.vision_gridView)).getTag());
    }

    @Test
    public void forumShowsWeatherAndLoadsEachBoardTab() throws Exception {
        DesktopActivity a = desktop(1, 2);
        ViewPager pager = a.findViewById(R.id.vPager);
        TextView weather = a.findViewById(R.id.top_weather);
        // The top bar shows the day's low and high temperature from the weather service, written
        // as low℃/high℃.
        idleUntil(() -> weather.length() > 0);
        assertEquals("8℃/18℃", weather.getText().toString());

        WebView first = board(pager, "http://forum.example/upload/forum.php");
        // Robolectric's WebView loads nothing and fires no client callbacks, so the dialog stays
        // up until onPageFinished is called by hand.
        assertTrue(forumDialogShowing());
        shadowOf(first).getWebViewClient().onPageFinished(first, shadowOf(first).getLastLoadedUrl());
        assertFalse(forumDialogShowing());
        TextView tab1 = a.findViewById(R.id.text1);
        // The selected tab is coloured 0xff21607d, and the tabs not selected turn black.
        assertEquals(0xff21607d, tab1.getCurrentTextColor());

        // Tabs text2 to text5 are pager pages 1 to 4, each loading forum fid 163 + k, so text5
        // loads fid 166.
        int[] tabs = {R.id.text2, R.id.text3, R.id.text4, R.id.text5};
        for (int k = 0; k < tabs.length; k++) {
            TextView tab = a.findViewById(tabs[k]);
            tab.performClick();
            assertEquals(k + 1, pager.getCurrentItem());
            WebView board = board(pager, "http://forum.example/upload/forum.php?mod=forumdisplay&fid=" + (163 + k));
            shadowOf(board).getWebViewClient().onPageFinished(board, shadowOf(board).getLastLoadedUrl());
            assertFalse(forumDialogShowing());
            assertEquals(0xff21607d, tab.getCurrentTextColor());
            assertEquals(0xff000000, tab1.getCurrentTextColor());
            // While a board other than the first is shown, the enclosing FlipperLayout is not
            // openable.
            assertFalse(openable(pager));
        }

        // Choosing vision again makes the flipper openable. Returning to the forum makes it not
        // openable again until tab 1 is tapped.
        choose(a, 1, 1);
        assertTrue(openable(a.findViewById(R.id.vision_img_layout)));
        choose(a, 1, 2);
        assertFalse(openable(pager));
        tab1.performClick();
        assertTrue(openable(pager));
    }

    @Test
    public void aTappedForumTabLoadsItsBoardOnce() throws Exception {
        DesktopActivity a = desktop(1, 2);
        // Counting dialogs before the tap shows that the tap raises exactly one loading dialog, so
        // the board is loaded once and not a second time on the page change.
        int shown = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.text3).performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(forumDialogShowing());
    }

    @Test
    public void roadsLoadTheMicroblogWithItsProgressDialog() throws Exception {
        DesktopActivity a = desktop(1, 0);
        WebView web = a.findViewById(R.id.radio);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://weibo.com/xyjtgb?c=spr_qdhz_bd_baidusmt_weibo_s&nick=襄阳交通广播", url);
        // The common bottom bar is hidden on the roads page.
        assertEquals(View.GONE, a.findViewById(R.id.common_bottom).getVisibility());
        // The page callbacks are fired by hand: onPageStarted must show a dialog and
        // onPageFinished must dismiss it.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
