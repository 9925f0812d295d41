/*
 * Robolectric tests that drive the app through its side menu against a stub HTTP server started
 * once per class. Each test opens DesktopActivity, taps a menu entry by group and child, waits
 * with idleUntil for lists that load asynchronously, then checks started intents, dialogs,
 * notifications, toasts, and counters read back from the server. Installed apps are faked through
 * the shadow package manager, and before each test external storage is marked mounted and the
 * download helper singleton is cleared. The expected counts, titles, sizes and ids are those
 * served by the stub server.
 */
package cn.tb.gov.xf.app;

import static cn.tb.gov.xf.app.FoundationTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.tb.gov.xf.app.ui.CommentListActivity;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.GameDetailActivity;
import cn.tb.gov.xf.app.ui.VideoPlay;
import cn.tb.gov.xf.app.util.ApkDownloadHelper;
import cn.tb.gov.xf.app.util.DowloadFinishReceiver;

/** Issue 8: live TV, life queries, phone games, the mobile zone, app downloads and comments. */
@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Activities fetch their data during setup, so the server must be running before the first
        // test builds one.
        StubServer.ensureStarted();
    }

    @Before
    public void sdCard() throws Exception {
        // The download path writes under external storage, so it must report as mounted or
        // downloads are refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshDownloads();
    }

    /** The download helper is kept for the process; Robolectric gives each test a new application, so each starts without one. */
    static void freshDownloads() throws Exception {
        // The private static field is reached by name; renaming it in ApkDownloadHelper makes
        // every test fail in setup with NoSuchFieldException.
        java.lang.reflect.Field helper = ApkDownloadHelper.class.getDeclaredField("mDownloadHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /**
     * Kept in a field so a test can later drive the desktop's lifecycle (pause, stop, restart,
     * destroy).
     */
    private ActivityController<DesktopActivity> desktop;

    /** Starts the app and picks a menu entry as a user taps it. */
    private DesktopActivity open(int group, int child) {
        desktop = Robolectric.buildActivity(DesktopActivity.class).setup();
        ExpandableListView menu = (ExpandableListView) desktop.get().findViewById(R.id.desktop_list);
        // The packed child position is converted to a flat list position, which works only because
        // Desktop expands every group. The click goes through the list's child click listener,
        // just as a tap would.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return desktop.get();
    }

    private static <V extends AdapterView<?>> V loaded(Activity a, int id) throws InterruptedException {
        @SuppressWarnings("unchecked")
        final V list = (V) a.findViewById(id);
        // Waits until the adapter is set and at least one row is laid out; the assert fails if the
        // wait ends with no rows.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertTrue(list.getChildCount() > 0);
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog(String title) throws InterruptedException {
        idleUntil(() -> find(title) != null);
        return find(title);
    }

    /**
     * Only dialogs still showing are matched, so a dismissed dialog with the same title is never
     * returned.
     */
    private static AlertDialog find(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                return (AlertDialog) d;
        return null;
    }

    /**
     * Registers both a launcher activity for the package and the package itself. The app's open
     * path needs the launcher entry; a test removes it to check the failure toast.
     */
    private static void install(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    private static int downloads(String id) throws Exception {
        String item = StubServer.get("/index.php?m=item&a=appitem&id=" + id);
        // The regex keeps the digits of buy_num from the item JSON. If the field is missing,
        // replaceAll leaves the text unchanged and parseInt throws.
        return Integer.parseInt(item.replaceAll(".*\"buy_num\":\"(\\d+)\".*", "$1"));
    }

    private static int stats(String type) throws Exception {
        // The first line of the stats reply is the visit count for that type.
        return Integer.parseInt(StubServer.get("/stub/stats?type=" + type).split("\n")[0]);
    }

    @Test
    public void liveTvChannelOpensThePlayerWithItsStream() throws Exception {
        // Group 0, child 5 is the live TV entry.
        DesktopActivity a = open(0, 5);
        AdapterView<?> grid = loaded(a, R.id.gridview_livetv);
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getChildAt(0);
        assertEquals("综合频道", text(first, R.id.live_title));
        first.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("http://www.app-server.example/apps/live/1.m3u8", play.getDataString());
        assertEquals("综合频道", play.getStringExtra("title"));
    }

    @Test
    public void lifeQueryCellOpensItsPage() throws Exception {
        // Group 0, child 6 is the life query entry.
        DesktopActivity a = open(0, 6);
        AdapterView<?> grid = loaded(a, R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        View weather = grid.getChildAt(0);
        assertEquals("天气预报", text(weather, R.id.item_title));
        weather.performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.app-server.example/apps/life/1.html", page.getDataString());
    }

    @Test
    public void phoneGamesOpenOrDownloadAndARowOpensTheDetail() throws Exception {
        install("com.example.match");
        // Group 2, child 0 is the phone game list; the match package is installed first so its row
        // shows the open button.
        DesktopActivity a = open(2, 0);
        AdapterView<?> grid = loaded(a, R.id.game_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        View chess = grid.getChildAt(0), match = grid.getChildAt(1);
        assertEquals("象棋", text(chess, R.id.txt01));
        assertEquals("3.2M", text(chess, R.id.txt03));
        assertEquals(View.VISIBLE, chess.findViewById(R.id.gotoDownload).getVisibility());
        assertEquals(View.VISIBLE, match.findViewById(R.id.gotoopeb).getVisibility());
        assertEquals(View.GONE, match.findViewById(R.id.gotoDownload).getVisibility());

        // For an installed app the download area launches the app instead of downloading it.
        match.findViewById(R.id.layout_download).performClick();
        assertEquals("com.example.match", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        // The server's download count is read first so the increase caused by this download can be
        // checked.
        int before = downloads("1");
        chess.findViewById(R.id.layout_download).performClick();
        // The first dialog confirms the download and the second is the download prompt; both
        // positive buttons start it.
        dialog("是否下载安装象棋？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("下载提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Main looper tasks run one at a time, up to 100, until the progress notification has been
        // posted.
        for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++)
            shadowOf(Looper.getMainLooper()).runOneTask(); // the click's task posts the progress notification
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载象棋.apk", progress.tickerText);
        assertEquals("象棋.apk", text(progress.contentView.apply(a, null), R.id.dolowad_tvTitle));
        // Waits for the installer intent that follows a finished download.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent installer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "中国襄阳/DowloadApks/象棋.apk"), apk);
        // 22 bytes is the length of the file the stub server returns.
        assertEquals(22, apk.length());
        // The count is updated by a background request, so the server is polled for up to about 5
        // seconds (100 × 50 ms).
        for (int i = 0; i < 100 && downloads("1") == before; i++)
            Thread.sleep(50);
        assertEquals(before + 1, downloads("1"));

        // Tapping the row itself, outside the download area, opens the detail screen with the
        // item's id and its list's tag.
        chess.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("phonegame", detail.getStringExtra("tag"));
    }

    /** A row's detail screen: phone games (child 0) or the mobile zone (child 1). */
    private GameDetailActivity detail(int child, int row) throws Exception {
        DesktopActivity a = open(2, child);
        loaded(a, child == 0 ? R.id.game_gridview : R.id.list_mobile_zone).getChildAt(row).performClick();
        // Robolectric does not start the next activity, so the detail screen is built from the
        // intent the list recorded.
        GameDetailActivity d = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The detail screen is ready once the name is filled in and the screenshot list has an
        // adapter.
        idleUntil(() -> ((TextView) d.findViewById(R.id.txt_name)).length() > 0
                && ((AdapterView<?>) d.findViewById(R.id.img_list)).getAdapter() != null);
        return d;
    }

    @Test
    public void gameDetailShowsTheAppItsScreenshotsAndItsComments() throws Exception {
        int visits = stats("item");
        GameDetailActivity d = detail(0, 0);
        assertEquals("象棋", text(d.getWindow().getDecorView(), R.id.txt_name));
        View v = d.getWindow().getDecorView();
        assertEquals("大小：3.2MB", text(v, R.id.game_size));
        assertTrue(text(v, R.id.game_download_num).matches("下载量：\\d+"));
        assertEquals(4.5f, ((RatingBar) d.findViewById(R.id.ratingBar1)).getRating(), 0.01);
        assertEquals("更新：2014-05-01", text(v, R.id.gema_update));
        assertEquals("简介：经典中国象棋，人机对弈与残局挑战。", text(v, R.id.game_des));
        assertEquals("下载", text(v, R.id.text_download));
        assertEquals(2, ((AdapterView<?>) d.findViewById(R.id.img_list)).getAdapter().getCount());
        TextView des = (TextView) d.findViewById(R.id.game_des);
        // The description toggle switches maxLines between 100 and 4.
        d.findViewById(R.id.show_des).performClick();
        assertEquals(100, des.getMaxLines());
        d.findViewById(R.id.show_des).performClick();
        assertEquals(4, des.getMaxLines());
        d.findViewById(R.id.layout_download).performClick();
        assertNotNull(dialog("是否下载安装象棋？"));
        d.findViewById(R.id.show_comment).performClick();
        Intent comments = shadowOf(d).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("id"));
        assertEquals("game", comments.getStringExtra("tag"));
        // Opening the detail screen should have posted an item visit that carries the id and the
        // device's imei.
        assertTrue(stats("item") > visits);
        assertTrue(StubServer.get("/stub/stats?type=item").contains("id=1&imei="));
    }

    @Test
    public void mobileZoneListsAppsWithDownloadAndOpenAndARowOpensTheDetail() throws Exception {
        install("com.example.hall");
        DesktopActivity a = open(2, 1);
        AdapterView<?> list = loaded(a, R.id.list_mobile_zone);
        assertEquals(2, list.getAdapter().getCount());
        View office = list.getChildAt(0), hall = list.getChildAt(1);
        assertEquals("移动办公", text(office, R.id.txt_name));
        assertEquals("简介：随时随地处理公文、查看通知。", text(office, R.id.txt_des));
        assertEquals(View.VISIBLE, office.findViewById(R.id.btn_download).getVisibility());
        assertEquals(View.VISIBLE, hall.findViewById(R.id.btn_open).getVisibility());
        hall.findViewById(R.id.btn_open).performClick();
        assertEquals("com.example.hall", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        office.findViewById(R.id.btn_download).performClick();
        assertNotNull(dialog("是否下载安装移动办公？"));
        hall.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("4", detail.getStringExtra("id"));
        assertEquals("mobilezone", detail.getStringExtra("tag"));
        GameDetailActivity d = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
        idleUntil(() -> ((TextView) d.findViewById(R.id.txt_name)).length() > 0);
        assertEquals("掌上营业厅", text(d.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("打开", text(d.getWindow().getDecorView(), R.id.text_download));
        d.findViewById(R.id.layout_download).performClick();
        assertEquals("com.example.hall", shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void openingAnAppThatHasNoLauncherSaysItFailed() throws Exception {
        install("com.example.hall");
        // The package stays installed but has no launcher activity, so opening it fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.hall"), "com.example.hall");
        DesktopActivity a = open(2, 1);
        loaded(a, R.id.list_mobile_zone).getChildAt(1).findViewById(R.id.btn_open).performClick();
        assertTrue(ShadowToast.showedToast("打开应用失败"));
        GameDetailActivity d = detail(1, 1);
        int shown = ShadowToast.shownToastCount();
        d.findViewById(R.id.layout_download).performClick();
        // Comparing the toast count shows the detail screen raised its own toast rather than the
        // list's earlier one being seen again.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("打开应用失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postedCommentIsAnsweredAndTheListReloads() throws Exception {
        GameDetailActivity d = detail(0, 0);
        d.findViewById(R.id.show_comment).performClick();
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        AdapterView<?> list = loaded(c, R.id.comment_list01);
        int before = list.getAdapter().getCount();
        assertEquals("界面清爽，残局很有意思。", text(list.getChildAt(0), R.id.txt_comment));
        // nanoTime makes the text unique, so a comment saved by an earlier run cannot satisfy the
        // check.
        String words = "画面不错 " + System.nanoTime();
        ((EditText) c.findViewById(R.id.edit)).setText(words);
        c.findViewById(R.id.btn_submmit).performClick();
        // The list reloads after the post; the new comment is expected at index before, at the end
        // of the list.
        idleUntil(() -> list.getAdapter().getCount() > before);
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("", ((EditText) c.findViewById(R.id.edit)).getText().toString());
        assertTrue(ShadowToast.showedToast("评论成功,等待后台审核…"));
        idleUntil(() -> list.getChildCount() > before);
        assertEquals(words, text(list.getChildAt(before), R.id.txt_comment));
    }

    @Test
    public void pageVisitsArePostedToTheStatistics() throws Exception {
        int live = stats("live_tv");
        DesktopActivity a = open(0, 5);
        loaded(a, R.id.gridview_livetv).getChildAt(1).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // The lifecycle round trip brings the desktop back after the player was started; the live
        // TV visit is then posted, and the server is polled for it.
        desktop.pause().stop().restart().start().resume();
        for (int i = 0; i < 100 && stats("live_tv") == live; i++)
            Thread.sleep(50);
        assertEquals(live + 1, stats("live_tv"));
        int zone = stats("zone");
        detail(1, 0);
        assertTrue(stats("zone") > zone);
    }

    @Test
    public void itemWithNoCommentsSaysSo() throws Exception {
        GameDetailActivity d = detail(0, 1);
        d.findViewById(R.id.show_comment).performClick();
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        idleUntil(() -> ShadowToast.showedToast("暂无评论"));
        assertTrue(ShadowToast.showedToast("暂无评论"));
        // With no comments the list never receives an adapter.
        assertNull(((AdapterView<?>) c.findViewById(R.id.comment_list01)).getAdapter());
    }

    /** No list offers such an app; a detail screen opened for it shows the server's message. */
    @Test
    public void appIdTheServerDoesNotHoldShowsItsMessage() throws Exception {
        GameDetailActivity d = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent().putExtra("id", "99").putExtra("tag", "phonegame").putExtra("title", "?")).setup().get();
        idleUntil(() -> ShadowToast.showedToast("应用不存在"));
        assertTrue(ShadowToast.showedToast("应用不存在"));
        assertEquals("", text(d.getWindow().getDecorView(), R.id.txt_name));
        d.findViewById(R.id.layout_download).performClick();
        // With no app loaded, tapping download starts nothing.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    /** A later screen's download asks on that screen, not on one finished before it. */
    @Test
    public void downloadPromptShowsOnTheScreenThatAsks() throws Exception {
        DesktopActivity first = open(2, 0);
        loaded(first, R.id.game_gridview).getChildAt(0).findViewById(R.id.layout_download).performClick();
        dialog("是否下载安装象棋？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("下载提示").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The first screen is destroyed after declining; the helper outlives it, so the second
        // screen's prompt must be attached to the second activity.
        desktop.pause().stop().destroy();
        DesktopActivity second = open(2, 0);
        loaded(second, R.id.game_gridview).getChildAt(0).findViewById(R.id.layout_download).performClick();
        dialog("是否下载安装象棋？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Context owner = dialog("下载提示").getContext();
        // Dialog contexts may be wrapped, for example by a theme wrapper, so base contexts are
        // unwrapped until the Activity is reached.
        while (!(owner instanceof Activity))
            owner = ((ContextWrapper) owner).getBaseContext();
        assertSame(second, owner);
    }

    /** The system tells of a finished download it no longer lists (removed, or not ours). */
    @Test
    public void finishedDownloadTheSystemNoLongerListsStartsNoInstaller() {
        // The receiver is called directly with an id that DownloadManager does not list.
        new DowloadFinishReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
