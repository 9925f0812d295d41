/*
 * Checks shared plumbing under Robolectric against the same stub server. It covers AppException
 * wrapping and its toast, StringUtils.toInt, main-thread delivery and cancellation for both
 * background task helpers, a few ApiClient reads, and asset image loading. idleUntil is the
 * polling helper the desktop tests use as well.
 */
package cn.tb.gov.xf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.os.Looper;

import cn.tb.gov.xf.app.entity.Update;
import cn.tb.gov.xf.app.net.ApiClient;
import cn.tb.gov.xf.app.net.ApiClientClass;
import cn.tb.gov.xf.app.net.AsynTaskClass;
import cn.tb.gov.xf.app.util.ImageLoader;
import cn.tb.gov.xf.app.util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of idling plus a 50 ms sleep, about 15 seconds, and then returns
        // silently; the callers' assertions report a timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appExceptionEKeepsAnAppExceptionAndClassifiesConnectFailures() {
        AppException http = AppException.http(404);
        // e returns an AppException it is given as the same instance rather than wrapping it
        // again.
        assertSame(http, AppException.e(http));
        // A ConnectException is classed as a network failure, and its toast asks the user to check
        // the network.
        AppException.e(new ConnectException()).makeToast(RuntimeEnvironment.getApplication());
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toIntGivesZeroForNullAndDefaultForBadText() {
        assertEquals(0, StringUtils.toInt(null));
        // Text that is not a number gives the supplied default, -1 here, while surrounding spaces
        // are tolerated, so " 12 " reads as 12.
        assertEquals(-1, StringUtils.toInt("x1", -1));
        assertEquals(12, StringUtils.toInt(" 12 "));
    }

    @Test
    public void asyncTaskDeliversOnResultOnTheMainThread() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<Thread>();
        final AtomicReference<Thread> resultThread = new AtomicReference<Thread>();
        final AtomicReference<Object> result = new AtomicReference<Object>();
        // 7 is the what code, and it comes back unchanged in onResult, giving "done:7".
        BaseApplication.mApplication.async.excute(new Async.AsyncTask<String>(7) {
            @Override
            public String excute() {
                worker.set(Thread.currentThread());
                return "done";
            }

            @Override
            protected void onResult(Object r, int what) {
                super.onResult(r, what);
                resultThread.set(Thread.currentThread());
                result.set(r + ":" + what);
            }
        });
        idleUntil(() -> result.get() != null);
        assertEquals("done:7", result.get());
        // excute runs on a worker thread, while onResult must run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), resultThread.get());
        assertTrue(worker.get() != resultThread.get());
    }

    @Test
    public void aCancelledTaskDeliversNoResultEvenAfterANewExecute() throws Exception {
        final Semaphore running = new Semaphore(0);
        final CountDownLatch go = new CountDownLatch(1);
        final List<Integer> results = new ArrayList<Integer>();
        AsynTaskClass<String, Integer> task = new AsynTaskClass<String, Integer>() {
            @Override
            protected Integer doInBackground(int what, String... params) {
                // Signals that this run started, then blocks on the latch, so all three runs are
                // in flight together.
                running.release();
                try {
                    go.await();
                } catch (InterruptedException e) {
                }
                return what;
            }

            @Override
            protected void onResult(int what, Integer result) {
                results.add(result);
            }
        };
        task.execute(1);
        running.acquire();
        // Runs 1 and 2 are each cancelled while still blocked, one by passing its what value and
        // one by the no-argument form, before the next execute starts.
        task.cancle(1);
        task.execute(2);
        running.acquire();
        task.cancle();
        task.execute(3);
        running.acquire();
        // Releases all three runs at once; only run 3 may deliver its result.
        go.countDown();
        idleUntil(() -> results.contains(3));
        // After result 3 arrives, the extra sleep and idle give any late results from runs 1 or 2
        // time to post, so the assertion would catch them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(3), results);
    }

    @Test
    public void getNetIpGivesNullForAPageWithoutBrackets() throws Exception {
        StubServer.post("/stub/publish?path=/ic.asp", "<html><body>您的IP地址</body></html>");
        // A page with no bracketed text yields null rather than an address.
        assertNull(new ApiClientClass().GetNetIp());
    }

    @Test
    public void initWeatherReadsTheCityWeatherFromTheService() throws Exception {
        String[] weather = BaseApplication.mApplication.initWeather();
        assertTrue(weather[5].length() > 0);
        assertTrue(weather[9].length() > 3);
    }

    @Test
    public void updateParseReadsThePublishedVersion() throws Exception {
        Update update = new ApiClient().checkVersion();
        // The stored update file publishes versionCode 1, while an erro value of "1" makes parse
        // return null.
        assertEquals(1, update.getVersionCode());
        assertNull(Update.parse("{\"erro\":\"1\"}"));
    }

    @Test
    public void imageLoaderLoadsAnAssetByItsName() throws Exception {
        final AtomicReference<Bitmap> shown = new AtomicReference<Bitmap>();
        // The bitmap arrives through the callback; the test waits until one has been delivered.
        ImageLoader.getInstance().loadImageFromAssetAsyn("images/android-logo-mask.png", shown::set,
                RuntimeEnvironment.getApplication().getAssets());
        idleUntil(() -> shown.get() != null);
        assertNotNull(shown.get());
    }
}
