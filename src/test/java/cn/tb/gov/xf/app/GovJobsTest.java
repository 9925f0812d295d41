/*
 * Drives the desktop activity under Robolectric against the stub HTTP server to check the
 * public-information and mailbox screens end to end. A test opens a menu entry with menu, finds
 * the loaded list by its first row's title through list and find, taps rows, catches the launch
 * the app requested with started, and builds that activity from the captured Intent with open.
 * Expected values come from the tab-separated data files and the JSON leader index that the stub
 * serves, read by data and leaders, so assertions follow the stub data and not fixed strings. The
 * desktop field is built on the first menu call and reused for the rest of that test. Tests that
 * republish a path restore it in a finally block.
 */
package cn.tb.gov.xf.app;

import static cn.tb.gov.xf.app.FoundationTest.idleUntil;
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
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.luki.com.widget.PullToRefreshListView;
import cn.tb.gov.xf.app.entity.MailInfo;
import cn.tb.gov.xf.app.entity.PublicDocument;
import cn.tb.gov.xf.app.ui.DesktopActivity;
import cn.tb.gov.xf.app.ui.DocSearchList;
import cn.tb.gov.xf.app.ui.LdjjContentActivity;
import cn.tb.gov.xf.app.ui.MayorMailContentActivity;
import cn.tb.gov.xf.app.ui.PubDocList;
import cn.tb.gov.xf.app.ui.PublicDocContentActivity;
import cn.tb.gov.xf.app.ui.PublicDocTree;
import cn.tb.gov.xf.app.ui.WriteLetter;

/** Issue 5: public documents and the mayor's mailbox, from the desktop. */
@RunWith(RobolectricTestRunner.class)
public class GovJobsTest {

    /**
     * Runs once for the class, before any test builds an activity, so the requests the screens
     * make have the stub server to answer them.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    /**
     * JUnit 4 creates a new instance for each test, so every test starts with null here and gets
     * its own desktop on its first menu call.
     */
    private DesktopActivity desktop;

    /** Starts the app (first time only) and picks a menu entry as a user taps it. */
    private void menu(int group, int child) {
        // Only the first call builds and sets up the activity; later calls reuse it, so the pager
        // page and tab chosen earlier in the test stay as they were.
        if (desktop == null)
            desktop = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        ExpandableListView menu = (ExpandableListView) desktop.findViewById(R.id.desktop_list);
        // The (group, child) pair becomes a packed position and then the flat position the view
        // expects; a null view is passed because only the position is needed. For example, (0, 3)
        // reaches the public-information page and (0, 4) the mailbox in the tests below.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** The rows of a servlet data file (stubs/data/appserver) whose column col is value. */
    private static List<String[]> data(String file, int col, String value) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        // Rereads the file on every call. Splitting with limit -1 keeps trailing empty columns,
        // which matters where a test checks that a column such as a letter's reply is empty. Empty
        // lines are skipped, and a line with fewer than col + 1 columns throws
        // ArrayIndexOutOfBoundsException.
        for (String line : Files.readAllLines(Paths.get("stubs/data/appserver/" + file), StandardCharsets.UTF_8))
            if (!line.isEmpty() && line.split("\t", -1)[col].equals(value))
                rows.add(line.split("\t", -1));
        return rows;
    }

    private static JSONArray leaders() throws Exception {
        // Removes a comma left before the closing bracket of the record array before the text is
        // parsed, then returns the record array; index i of this array is leader row i on screen.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/app/ldjj/index.txt")), StandardCharsets.UTF_8)
                .replace("},]", "}]")).getJSONArray("record");
    }

    private static String title(Object item) {
        // Anything that is not a MailInfo is cast to PublicDocument, so every list searched by
        // title must hold one of these two item types or the cast throws.
        return item instanceof MailInfo ? ((MailInfo) item).title : ((PublicDocument) item).title;
    }

    /** The list on the current page's pager whose first row has this title, once loaded. */
    private PullToRefreshListView list(String firstTitle) throws InterruptedException {
        // The match is kept in an AtomicReference because the lambda cannot assign a local. Every
        // poll walks the pager's view tree again, because pages and their adapters appear only
        // after the loads finish.
        AtomicReference<PullToRefreshListView> found = new AtomicReference<PullToRefreshListView>();
        idleUntil(() -> {
            find(desktop.findViewById(R.id.vPager), firstTitle, found);
            return found.get() != null;
        });
        // If the wait ends without a match, the failure names the title that was looked for.
        assertNotNull("no list starting with " + firstTitle, found.get());
        return found.get();
    }

    /**
     * Depth-first walk. PullToRefreshListView is tested first because it is itself a ViewGroup and
     * would otherwise be descended into. When several lists match, the last one visited wins,
     * since found is overwritten each time.
     */
    private static void find(View v, String firstTitle, AtomicReference<PullToRefreshListView> found) {
        if (v instanceof PullToRefreshListView) {
            ListView l = (ListView) v;
            // The null-adapter check must come before rows(), which unwraps the header wrapper and
            // would fail on a list whose adapter is not set yet.
            if (l.getAdapter() != null && rows(l).getCount() > 0 && firstTitle.equals(title(rows(l).getItem(0))))
                found.set((PullToRefreshListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), firstTitle, found);
        }
    }

    /**
     * Used for activities with a single list under R.id.listView; it waits only until an adapter
     * is set, not for any particular rows.
     */
    private static PullToRefreshListView loaded(Activity a) throws InterruptedException {
        PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.listView);
        idleUntil(() -> v.getAdapter() != null);
        return v;
    }

    private static ListAdapter rows(ListView v) {
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added. Unwrapping gives the data adapter, so counts and indexes here leave out the
        // pull-down header and the footer.
        return ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView v, int i) {
        // Builds a fresh row view from the data adapter instead of reading the laid-out child, so
        // it works for rows that are off screen.
        return rows(v).getView(i, null, v);
    }

    /** Taps row i as laid out on the screen (list position i + 1: the header row comes first). */
    private static void tap(ListView v, int i) {
        // Idles the main looper first so the list is laid out and getChildAt finds the row. The
        // child index subtracts the first visible position: if position 2 is at the top, data row
        // 3 (list position 4) is child 2. Position and id are both passed as i + 1.
        shadowOf(Looper.getMainLooper()).idle();
        v.performItemClick(v.getChildAt(i + 1 - v.getFirstVisiblePosition()), i + 1, i + 1);
    }

    private static TextView footer(ListView v) {
        // The footer is the last entry of the wrapped adapter, after the header and all data rows;
        // its text tells whether another page can still be loaded.
        return (TextView) v.getAdapter().getView(v.getAdapter().getCount() - 1, null, v);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks the id up from the decor view, so a view anywhere in the activity's window is
        // found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent started(Activity a, Class<?> c) throws InterruptedException {
        // Robolectric records started activities in launch order. The loop throws away launches of
        // other classes until one for c is at the head, and the wait ends only then.
        ShadowActivity s = shadowOf(a);
        idleUntil(() -> {
            while (s.peekNextStartedActivity() != null
                    && !c.getName().equals(s.peekNextStartedActivity().getComponent().getClassName()))
                s.getNextStartedActivity();
            return s.peekNextStartedActivity() != null;
        });
        assertNotNull(c.getSimpleName() + " not started", s.peekNextStartedActivity());
        // Consumes the matching intent, so a second call for the same class needs a second launch.
        return s.getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist and its loads have been started when it returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void pullDown(View v) {
        // Touch down at y = 5, then five moves 120 px apart ending at y = 605, then lift at 605: a
        // steady 600 px downward drag that the tests use as a pull-down.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, 5 + 120 * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 605, 0));
    }

    /** Page 0 shows 5 rows; pulling up adds the rest, then ends; pulling down reloads page 0. */
    private static void pages(ListView v, int total) throws InterruptedException {
        // Traced for total 7: page 0 shows 5 rows, one footer click loads up to 7 and the footer
        // still offers more, and a second click reaches the end with 7 rows. For total 3, the
        // first block is skipped and the single click ends the list at 3.
        assertEquals(Math.min(5, total), rows(v).getCount());
        if (total > 5) {
            footer(v).performClick();
            idleUntil(() -> rows(v).getCount() > 5);
            assertEquals(total, rows(v).getCount());
            assertEquals("加载更多", footer(v).getText().toString());
        }
        footer(v).performClick();
        idleUntil(() -> footer(v).getText().toString().equals("没有更多了"));
        assertEquals(total, rows(v).getCount());
        // The adapter object is kept so the reload is detected by identity; the row count alone
        // cannot show it, because after the reload it is back to the page-0 count.
        ListAdapter before = rows(v);
        pullDown(v);
        idleUntil(() -> rows(v) != before);
        assertEquals(Math.min(5, total), rows(v).getCount());
        assertEquals("加载更多", footer(v).getText().toString());
    }

    /**
     * documents.txt columns as displayed: 4 title, 5 author, 6 time, 0 the index shown in the
     * reply field. Column 1 holds the channel id used to pick rows, column 3 the document number,
     * 7 the key words and 8 the body.
     */
    private static void assertDocRow(String[] doc, View row) {
        assertEquals(doc[4], text(row, R.id.doc_item_title));
        assertEquals(doc[5], text(row, R.id.doc_item_author));
        assertEquals(doc[6], text(row, R.id.doc_item_time));
        assertEquals(doc[0], text(row, R.id.doc_item_reply));
        // Document rows show this layout block, while leader rows hide it, as the GONE check on
        // leader row 0 shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void aLeadersCommentIconDoesNothingWhileTheProfileIsNotLoaded() throws Exception {
        // Publishes text in place of the first leader's profile so the profile cannot load. The
        // finally block publishes the file from disk again, so later tests see the original
        // profile.
        String path = "/app/ldjj/201303/t20130307_1.txt";
        StubServer.post("/stub/publish?path=" + path, "页面维护中");
        try {
            menu(0, 3);
            tap(list(leaders().getJSONObject(0).getString("title")), 0);
            // Reset just before the profile opens, so the toast waited for next can only come from
            // the failed profile load.
            ShadowToast.reset();
            LdjjContentActivity profile = open(LdjjContentActivity.class, started(desktop, LdjjContentActivity.class));
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            profile.findViewById(R.id.img_comment).performClick();
            // With no profile loaded, tapping the comment icon must start nothing.
            assertEquals(null, shadowOf(profile).getNextStartedActivity());
        } finally {
            StubServer.post("/stub/publish?path=" + path, new String(Files.readAllBytes(Paths.get("stubs/data" + path)), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aDocumentPageTheServerFailsLeavesTheListReadyToLoadAgain() throws Exception {
        menu(0, 3);
        // Channel 1110's list is found by its first document's title while another pager page is
        // current, so it has already loaded.
        PullToRefreshListView v1 = list(data("documents.txt", 1, "1110").get(0)[4]);
        desktop.findViewById(R.id.mail_complaints).performClick();
        // Republishes the servlet path so the next page request gets an answer the app cannot use.
        // The finally block publishes to the same path again before the retry below, even if the
        // wait fails.
        StubServer.post("/stub/publish?path=/appserver/TestServlet", "维护中");
        try {
            ShadowToast.reset();
            footer(v1).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            StubServer.post("/stub/publish?path=/appserver/TestServlet", "");
        }
        // After the failed request the footer offers a load again, and the same click now appends
        // the rest: channel 1110 holds 7 documents, 5 of them on page 0.
        assertEquals("加载更多", footer(v1).getText().toString());
        footer(v1).performClick();
        idleUntil(() -> rows(v1).getCount() > 5);
        assertEquals(7, rows(v1).getCount());
    }

    @Test
    public void publicInformationListsLeadersAndTwoDocumentChannels() throws Exception {
        menu(0, 3);
        JSONArray leaders = leaders();
        PullToRefreshListView ldjj = list(leaders.getJSONObject(0).getString("title"));
        // The leader list shows every record of the index on one page, with no paging.
        assertEquals(leaders.length(), rows(ldjj).getCount());
        assertEquals(View.GONE, row(ldjj, 0).findViewById(R.id.layout).getVisibility());

        // a leader opens the profile; after a pull-down the rows still open
        for (int i = 0; i < 2; i++) {
            // Each pass checks that leader i's profile intent carries type "1" and the record's
            // path, and that the page's title and WebView content come from that record.
            tap(ldjj, i);
            Intent intent = started(desktop, LdjjContentActivity.class);
            assertEquals("1", intent.getStringExtra("type"));
            assertEquals(leaders.getJSONObject(i).getString("path"), intent.getStringExtra("path"));
            LdjjContentActivity profile = open(LdjjContentActivity.class, intent);
            idleUntil(() -> text(profile, R.id.doc_con_title).length() > 0);
            assertEquals("领导：" + leaders.getJSONObject(i).getString("title") + "简介", text(profile, R.id.doc_con_title));
            WebView web = (WebView) profile.findViewById(R.id.webView);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(leaders.getJSONObject(i).getString("title")));
            pullDown(ldjj);
            // Idles so the reload started by the pull-down finishes before the next pass lays out
            // and taps the list.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // tab 1: channel 1110, loaded up front, paged; tab 2: channel 1704, loaded when shown
        List<String[]> zf = data("documents.txt", 1, "1110"), zw = data("documents.txt", 1, "1704");
        PullToRefreshListView v1 = list(zf.get(0)[4]);
        desktop.findViewById(R.id.mail_complaints).performClick();
        // Clicking the tab moves the pager to page 1, animates the cursor and sets the selected
        // tab's text color.
        assertEquals(1, ((ViewPager) desktop.findViewById(R.id.vPager)).getCurrentItem());
        assertNotNull(desktop.findViewById(R.id.cursor).getAnimation());
        assertEquals(0xFF21607D, ((TextView) desktop.findViewById(R.id.mail_complaints)).getCurrentTextColor());
        assertDocRow(zf.get(0), row(v1, 0));
        // Channel 1110 is checked through every paging step; for channel 1704 only the row count
        // and one row are compared with the data file.
        pages(v1, zf.size());
        tap(v1, 1);
        // The index extra carries the document's column 0; the tap is made after pages() reloaded
        // page 0, so row 1 is the second document.
        assertEquals(zf.get(1)[0], started(desktop, PublicDocContentActivity.class).getStringExtra("index"));

        desktop.findViewById(R.id.mail_suggest).performClick();
        PullToRefreshListView v2 = list(zw.get(0)[4]);
        assertEquals(zw.size(), rows(v2).getCount());
        assertDocRow(zw.get(2), row(v2, 2));
        tap(v2, 0);
        assertEquals(zw.get(0)[0], started(desktop, PublicDocContentActivity.class).getStringExtra("index"));
    }

    @Test
    public void theChannelTreeOpensAChannelsPagedListAndTheSearchFindsByNumberOrTitle() throws Exception {
        menu(0, 3);
        // top_menu on the public-information page starts the channel tree.
        desktop.findViewById(R.id.top_menu).performClick();
        PublicDocTree tree = open(PublicDocTree.class, started(desktop, PublicDocTree.class));
        ExpandableListAdapter channels = ((ExpandableListView) tree.findViewById(R.id.display)).getExpandableListAdapter();
        // The tree has two groups, and child 0 of group 0 is the channel for 1110.
        assertEquals(2, channels.getGroupCount());
        ExpandableListView display = (ExpandableListView) tree.findViewById(R.id.display);
        assertEquals("政府文件", text(channels.getGroupView(0, false, null, display), R.id.item_title));
        assertEquals("政务公开", text(channels.getGroupView(1, false, null, display), R.id.item_title));
        View child = channels.getChildView(0, 0, false, null, display);
        assertEquals("市政府文件", text(child, R.id.item_title));
        // Clicking the child row starts PubDocList with the channel id in the chanleId extra.
        child.performClick();
        Intent intent = started(tree, PubDocList.class);
        assertEquals("1110", intent.getStringExtra("chanleId"));
        PubDocList channel = open(PubDocList.class, intent);
        PullToRefreshListView v = loaded(channel);
        List<String[]> docs = data("documents.txt", 1, "1110");
        assertDocRow(docs.get(0), row(v, 0));
        pages(v, docs.size());
        // pages() ended with a reload of page 0, so data row 3 is the fourth document again.
        tap(v, 3);
        assertEquals(docs.get(3)[0], started(channel, PublicDocContentActivity.class).getStringExtra("index"));

        // 市政发 is in the numbers of channel 1110's documents; 发展 in three titles
        String[][] searches = {{"市政发", "7"}, {"发展", "3"}};
        // For each keyword, every result on page 0 must contain the keyword in its title or,
        // looked up by idxId in column 0, in its document number (column 3); then the result
        // paging is checked against the expected total.
        for (String[] s : searches) {
            ((TextView) tree.findViewById(R.id.edit_search)).setText(s[0]);
            tree.findViewById(R.id.btn_search).performClick();
            intent = started(tree, DocSearchList.class);
            assertEquals(s[0], intent.getStringExtra("keywords"));
            DocSearchList found = open(DocSearchList.class, intent);
            v = loaded(found);
            // This loop covers only the first page of results (at most 5 rows), because pages()
            // loads the later pages afterwards.
            for (int i = 0; i < rows(v).getCount(); i++) {
                PublicDocument d = (PublicDocument) rows(v).getItem(i);
                assertTrue(d.title, d.title.contains(s[0]) || data("documents.txt", 0, d.idxId).get(0)[3].contains(s[0]));
            }
            pages(v, Integer.parseInt(s[1]));
        }
    }

    @Test
    public void aDocumentShowsItsTitleBodyIndexPublisherDateAndKeyWords() throws Exception {
        menu(0, 3);
        // Row 1 of channel 1110 in the data file; the list is found by row 0's title, then row 1
        // is tapped.
        String[] doc = data("documents.txt", 1, "1110").get(1);
        PullToRefreshListView v = list(data("documents.txt", 1, "1110").get(0)[4]);
        tap(v, 1);
        PublicDocContentActivity page = open(PublicDocContentActivity.class, started(desktop, PublicDocContentActivity.class));
        idleUntil(() -> text(page, R.id.doc_con_title).length() > 0);
        assertEquals(doc[4], text(page, R.id.doc_con_title));
        assertEquals(doc[4], text(page, R.id.doc_con_title2));
        // The body column holds markup: tags are stripped and the ends trimmed, and all whitespace
        // is removed from the shown text, so the comparison ignores how the view spaces the
        // rendered body.
        assertEquals(doc[8].replaceAll("<[^>]+>", "").trim(), text(page, R.id.doc_con_content).replaceAll("\\s", ""));
        assertEquals(doc[0], text(page, R.id.doc_con_index));
        assertEquals(doc[5], text(page, R.id.doc_con_gov));
        assertEquals(doc[6], text(page, R.id.doc_con_date));
        assertEquals(doc[7], text(page, R.id.doc_con_word));
        // The top button closes the document page.
        page.findViewById(R.id.top_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theMailboxListsLettersByCategoryAndOpensALetterWithItsReply() throws Exception {
        menu(0, 4);
        // letters.txt columns as used: 0 id, 1 category, 2 subject, 3 author (empty means
        // anonymous), 4 unit, 5 time, 6 content, 7 and 8 reply fields, 9 reply body. Category 7
        // fills the first tab and 9 the complaints tab.
        List<String[]> zx = data("letters.txt", 1, "7"), ts = data("letters.txt", 1, "9");
        PullToRefreshListView v = list(zx.get(0)[2]);
        View first = row(v, 0), second = row(v, 1);
        assertEquals(zx.get(0)[4], text(first, R.id.item_unit));
        // Letters 0 and 1 of category 7 are expected to be replied and unreplied; the status reads
        // red for replied and light gray otherwise.
        assertEquals("已回复", text(first, R.id.item_reply));
        assertEquals(Color.RED, ((TextView) first.findViewById(R.id.item_reply)).getCurrentTextColor());
        assertEquals("未回复", text(second, R.id.item_reply));
        assertEquals(Color.LTGRAY, ((TextView) second.findViewById(R.id.item_reply)).getCurrentTextColor());
        pages(v, zx.size());

        // a replied letter shows the reply block; an anonymous unreplied one does not
        for (int i = 0; i < 2; i++) {
            String[] l = zx.get(i);
            // The row's own click starts the letter, with column 0 in the emailId extra.
            row(v, i).performClick();
            Intent intent = started(desktop, MayorMailContentActivity.class);
            assertEquals(l[0], intent.getStringExtra("emailId"));
            MayorMailContentActivity letter = open(MayorMailContentActivity.class, intent);
            idleUntil(() -> text(letter, R.id.mail_detail_theme).length() > 0);
            assertEquals(l[2], text(letter, R.id.mail_detail_theme));
            assertEquals(l[3].isEmpty() ? "匿名" : l[3], text(letter, R.id.mail_detail_author));
            assertEquals(l[4], text(letter, R.id.mail_detail_post));
            assertEquals(l[5], text(letter, R.id.mail_detail_time));
            assertEquals(l[6], text(letter, R.id.mail_detail_content));
            // An empty reply body hides the reply block and skips the reply fields; a non-empty
            // one shows them, and the stored reply's tags are stripped before comparing.
            assertEquals(l[9].isEmpty() ? View.GONE : View.VISIBLE, letter.findViewById(R.id.layout_relply).getVisibility());
            if (!l[9].isEmpty()) {
                assertEquals(l[7], text(letter, R.id.mail_detail_reply));
                assertEquals(l[8], text(letter, R.id.mail_detail_replytime));
                assertEquals(l[9].replaceAll("<[^>]+>", ""), text(letter, R.id.mail_detail_replycontent).trim());
            }
            // Each letter page offers the write-letter button, and it starts the form.
            letter.findViewById(R.id.btn_writeletter).performClick();
            started(letter, WriteLetter.class);
        }

        desktop.findViewById(R.id.mail_complaints).performClick();
        PullToRefreshListView complaints = list(ts.get(0)[2]);
        assertEquals(ts.size(), rows(complaints).getCount());
        // On the mailbox page top_menu starts the letter form, the same path writeLetter uses.
        desktop.findViewById(R.id.top_menu).performClick();
        started(desktop, WriteLetter.class);
    }

    /** Opens the letter form from the mailbox. */
    private WriteLetter writeLetter() throws InterruptedException {
        menu(0, 4);
        desktop.findViewById(R.id.top_menu).performClick();
        return open(WriteLetter.class, started(desktop, WriteLetter.class));
    }

    private static void select(Activity a, int spinner, int position) {
        // two arguments: as a tap in the drop-down, the listener gets the laid-out row
        ((Spinner) a.findViewById(spinner)).setSelection(position, false);
        // Idling runs the selection listener the spinner posted, before the next step reads or
        // sends the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(Activity a, String toast) throws InterruptedException {
        // Reset first, so the wait can only end on the toast this send produces. The same helper
        // checks both success and validation messages.
        ShadowToast.reset();
        a.findViewById(R.id.sendmsg).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLetterIsSentAndListedInItsCategoryAsNotReplied() throws Exception {
        WriteLetter form = writeLetter();
        Spinner units = (Spinner) form.findViewById(R.id.theme1);
        // The unit spinner has 7 entries drawn as a tree: entry 0 is a group heading and entry 2 a
        // unit under it.
        assertEquals(7, units.getCount());
        assertEquals("|_(一)市政府部门", units.getItemAtPosition(0).toString());
        assertEquals("|\u3000|_市教育局", units.getItemAtPosition(2).toString());
        // Unit 2 and category 3 form a valid pick, and category 3 must read 建议.
        select(form, R.id.theme1, 2);
        select(form, R.id.theme, 3);
        assertEquals("建议", ((Spinner) form.findViewById(R.id.theme)).getSelectedItem().toString());
        // The uptime suffix makes the subject unique, so list(subject) finds this letter as the
        // first row and not one sent earlier.
        String subject = "建议在城东区增设便民服务点" + SystemClock.uptimeMillis();
        ((TextView) form.findViewById(R.id.from)).setText(subject);
        ((TextView) form.findViewById(R.id.content)).setText("城东区居民办事路途较远，建议增设便民服务点。");
        ((TextView) form.findViewById(R.id.name)).setText("钱先生");
        ((TextView) form.findViewById(R.id.phone_no)).setText("13800000000");
        send(form, "提交成功");
        assertTrue(form.isFinishing());

        // the mailbox's 建议 tab shows it first, not replied; it opens with its fields
        desktop.findViewById(R.id.mail_suggest).performClick();
        // The new letter must come first in its category's list, not yet replied, with the chosen
        // unit.
        PullToRefreshListView jy = list(subject);
        assertEquals("未回复", text(row(jy, 0), R.id.item_reply));
        assertEquals("市教育局", text(row(jy, 0), R.id.item_unit));
        row(jy, 0).performClick();
        MayorMailContentActivity letter = open(MayorMailContentActivity.class, started(desktop, MayorMailContentActivity.class));
        idleUntil(() -> text(letter, R.id.mail_detail_theme).length() > 0);
        assertEquals("钱先生", text(letter, R.id.mail_detail_author));
        assertEquals("城东区居民办事路途较远，建议增设便民服务点。", text(letter, R.id.mail_detail_content));
    }

    @Test
    public void theSearchWithAnEmptyFieldAsksForWords() throws Exception {
        menu(0, 3);
        desktop.findViewById(R.id.top_menu).performClick();
        PublicDocTree tree = open(PublicDocTree.class, started(desktop, PublicDocTree.class));
        // Searching with the field empty shows a prompt toast and starts nothing.
        tree.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入要搜索的文号或者关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tree).getNextStartedActivity());
    }

    @Test
    public void theLetterFormNamesTheFirstMissingField() throws Exception {
        WriteLetter form = writeLetter();
        // Walks the order of the checks: no unit, then unit 4 (rejected with the same message as
        // no unit), no category, no subject, no content. Each send names the first field still
        // wrong, and the form stays open.
        send(form, "请选择合适的受理部门");
        select(form, R.id.theme1, 4);
        send(form, "请选择合适的受理部门");
        select(form, R.id.theme1, 3);
        send(form, "请选择正确的受理类别");
        select(form, R.id.theme, 1);
        send(form, "请输入受理主题");
        ((TextView) form.findViewById(R.id.from)).setText("公交线路咨询");
        send(form, "请输入详细内容");
        assertFalse(form.isFinishing());
    }

    @Test
    public void aLetterTheServerRefusesShowsTheFailureMessage() throws Exception {
        WriteLetter form = writeLetter();
        select(form, R.id.theme1, 1);
        select(form, R.id.theme, 2);
        StringBuilder subject = new StringBuilder();
        // Each append adds 4 characters, so the loop stops at 52, past 50. The server refuses this
        // subject and the form stays open with the failure toast.
        while (subject.length() <= 50)
            subject.append("主题过长");
        ((TextView) form.findViewById(R.id.from)).setText(subject);
        ((TextView) form.findViewById(R.id.content)).setText("内容");
        send(form, "提交失败");
        assertFalse(form.isFinishing());
    }
}
