/*
 * Runs blocking work on a cached thread pool and passes the result or an AppException to
 * onComplete. AsyncTask moves that callback to the main thread. On error it closes the shared
 * loading dialog, shows a toast and calls onError, tagged with the request number given at
 * construction.
 */
package cn.tb.gov.xf.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

/**
 * 异步执行：在工作线程运行 excute()，再以 onComplete 交回结果或异常
 */
public class Async {

    public interface AsyncListener<T> {
        T excute() throws AppException;

        void onComplete(T t, AppException e);
    }

    /**
     * A cached pool reuses an idle thread or starts a new one for each task, with no upper limit.
     */
    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public <T> void excute(final AsyncListener<T> listener) {
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                T t = null;
                AppException ex = null;
                try {
                    t = listener.excute();
                } catch (AppException e) {
                    ex = e;
                } catch (Exception e) {
                    // Unchecked exceptions are classified by AppException.e, so any failure
                    // reaches onComplete as an AppException.
                    ex = AppException.e(e);
                }
                // Runs on the worker thread; ex is null on success, and t may still be null then.
                listener.onComplete(t, ex);
            }
        });
    }

    /**
     * 带请求编号的异步任务：结果在主线程交给 onResult，失败时提示、关闭加载框并调用 onError
     */
    public abstract static class AsyncTask<T> implements AsyncListener<T> {
        protected int mWhat;
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public AsyncTask(int what) {
            mWhat = what;
        }

        @Override
        public void onComplete(final T t, final AppException e) {
            // Posting to a main-looper handler makes onResult and onError run on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        BaseActivity.dismissProgressDialog(BaseApplication.mApplication);
                        e.makeToast(BaseApplication.mApplication);
                        onError(mWhat);
                    } else {
                        onResult(t, mWhat);
                    }
                }
            });
        }

        /**
         * The base version only closes the loading dialog, so an override must call super to keep
         * that.
         */
        protected void onResult(Object result, int what) {
            BaseActivity.dismissProgressDialog(BaseApplication.mApplication);
        }

        /** 失败时在主线程调用（已提示）：页面可在此结束列表的刷新或加载 */
        protected void onError(int what) {
        }
    }
}
