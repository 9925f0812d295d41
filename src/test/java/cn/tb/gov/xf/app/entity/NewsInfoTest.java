/*
 * Robolectric tests of NewsInfo's static parsers (getHomeNewsTop, parse, parseHomeImage,
 * parseDetail) and of BaseBean.parseList. The news inputs are the files under stubs/data that the
 * test server publishes, so any edit to those files must keep these expectations. The login
 * answers are given as inline JSON. Each parser returns a Result, whose t, list, pageCount and
 * Flag-derived type the tests read.
 */
package cn.tb.gov.xf.app.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {

    /**
     * Directory of the detail files: links in the parsed JSON resolve against it, e.g. 1.png
     * becomes DIR + 1.png.
     */
    private static final String DIR = "http://www.city-portal.example/app/news/xyyw/201405/";

    /** A published file as ApiClient._get hands it over: its lines joined. */
    private static String read(String path) throws Exception {
        // Paths resolve against the working directory, so the tests must run from the project
        // root.
        return String.join("", Files.readAllLines(Paths.get("stubs/data", path), StandardCharsets.UTF_8));
    }

    @Test
    public void homeTopListGivesItemsWithTheDetailUrlAsContent() throws Exception {
        Result<NewsInfo> result = NewsInfo.getHomeNewsTop(read("app/sy/tt/index.txt"));
        assertEquals(1, result.list.size());
        NewsInfo info = result.list.get(0);
        assertEquals("襄阳启动古城墙保护修缮工程", info.title);
        assertEquals("全长7.6公里，预计年底完工", info.getSubtitle());
        assertTrue(info.discribe.startsWith("5月6日"));
        assertEquals("襄阳日报", info.from);
        assertEquals("2014-05-06 10:20:30", info.time);
        // The publication date getter gives the same text as time.
        assertEquals(info.time, info.getPubdate());
        // content holds the detail file's absolute URL, not the article body, and pic is empty
        // when the record has no picture.
        assertEquals(DIR + "t20140506_1.txt", info.content);
        assertEquals("", info.pic);

        // pagecount given as the string "3" still parses to 3, and a record with no detail link
        // gets empty content rather than null.
        Result<NewsInfo> list = NewsInfo.parse("{\"pagecount\":\"3\",\"record\":[{\"title\":\"T\"}]}");
        assertEquals(3, list.pageCount);
        assertEquals("", list.list.get(0).content);
        // An empty image array gives a null t rather than an exception.
        assertNull(NewsInfo.parseHomeImage("[]").t);
        assertEquals(DIR + "1.png", NewsInfo.parseHomeImage(read("app/sy/jrpic/index.txt")).t.pic);
    }

    @Test
    public void detailFillsEveryFieldAndMakesPictureUrlsAbsolute() throws Exception {
        String url = DIR + "t20140506_1.txt";
        // The two-argument form records the detail URL as path; the one-argument form used below
        // parses without it.
        Result<NewsInfo> result = NewsInfo.parseDetail(read("app/news/xyyw/201405/t20140506_1.txt"), url);
        NewsInfo t = result.t;
        assertEquals("襄阳启动古城墙保护修缮工程", t.title);
        assertEquals(url, t.path);
        assertEquals("20140506001", t.getId());
        assertEquals("李明", t.author);
        assertEquals("古城墙 文物保护", t.keyword);
        // The body is turned into indented paragraphs, picture sources are made absolute against
        // the detail's directory, and no ###### markers are left.
        assertTrue(t.content.contains("<p style='text-indent:2em'>"));
        assertTrue(t.content.contains("src='" + DIR + "1.png'"));
        assertFalse(t.content.contains("######"));
        assertEquals(1, result.list.size());
        // Each related entry's content is its detail URL, as in the top list.
        assertEquals(DIR + "t20140506_2.txt", result.list.get(0).content);
        assertEquals("", NewsInfo.parseDetail(read("app/news/xyyw/201405/t20140506_2.txt")).t.getSubtitle());
    }

    @Test
    public void parseListReadsListHashAndMsgWhenFlagIsOne() throws Exception {
        // Flag given as the string "1" is read as type 1, and Hash, Msg and the List rows are
        // mapped onto LoginBean.
        Result<LoginBean> result = BaseBean.parseList("{\"Flag\":\"1\",\"Msg\":\"登录成功\",\"Hash\":\"9f2c\","
                + "\"List\":[{\"id\":\"12\",\"tel\":\"13800000000\",\"username\":\"张三\",\"Mobile\":\"1\",\"uage\":\"30\"}]}",
                LoginBean.class);
        assertEquals(1, result.getType());
        assertEquals("9f2c", result.getHash());
        assertEquals("登录成功", result.getMsg());
        LoginBean bean = result.list.get(0);
        assertEquals("12", bean.getId());
        assertEquals("13800000000", bean.getTel());
        assertEquals("张三", bean.getUsername());
        assertEquals("1", bean.getMobile());
        assertEquals("30", bean.getUage());
    }

    @Test
    public void parseListSkipsTheListWhenFlagIsZero() throws Exception {
        // Flag given as the number 0 is also accepted, and then the List is not read even though
        // it is present.
        Result<LoginBean> result = BaseBean.parseList("{\"Flag\":0,\"Msg\":\"密码错误\",\"List\":[{\"id\":\"12\"}]}",
                LoginBean.class);
        assertEquals(0, result.getType());
        assertEquals("密码错误", result.getMsg());
        assertTrue(result.list.isEmpty());
    }
}
