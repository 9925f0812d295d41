/*
 * Runs doInBackground on a pool of five threads shared by all instances, then hands the outcome
 * back through a Handler. execute calls onPreExecute on the caller's thread, resets the flags and
 * submits a Task. While running, a Task sits in mRunnableStack, then stores either the result or
 * an AppException. It posts a Message unless cancelled, and handleMessage calls onPreResult, then
 * onResult on success or a toast and log on failure. The cancle methods mark and interrupt running
 * tasks and report each one through onCancled.
 */
package cn.tb.gov.xf.app.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.tb.gov.xf.app.AppException;
import cn.tb.gov.xf.app.BaseApplication;

import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步任务处理工具
 * <p/>
 *
 * @param <Params> 形参
 * @param <Result> 结果
 */
public abstract class AsynTaskClass<Params, Result> {

    private boolean isCancled; //是否取消任务
    private boolean isToastException = true;//是否弹toast 默认true
    private final Stack<Task> mRunnableStack = new Stack<Task>(); //任务栈
    private Task mCurrentTask;
    /**
     * Static, so every subclass and instance shares one pool; the first constructor to run creates
     * it.
     */
    private static Executor mPool;

    public AsynTaskClass() {
        if (mPool == null) {
            mPool = Executors.newFixedThreadPool(5);
        }
    }

    public final void execute() {
        execute(null);
    }

    public final void execute(int what) {
        execute(what, null);
    }

    /**
     * Params-only calls use what = 0, so cancle(0) also reaches tasks started this way.
     */
    public final void execute(Params... params) {
        execute(0, params);
    }

    /**
     * 执行耗时操作
     *
     * @param params
     */
    public final void execute(int what, Params... params) {
        // Runs synchronously on the calling thread before the task is queued.
        this.onPreExecute(what);
        // An older task, still running from before the cancel, stays cancelled by its own flag.
        this.isCancled = false; //恢复默认值，防止取消后无法再继续
        this.isToastException = true;
        Task task = new Task(null, null, what, params);
        // Task extends Thread but is passed to the pool as a Runnable, so run() executes on a pool
        // thread.
        mPool.execute(task);
    }


    /**
     * 执行在后台线程之前
     */
    protected void onPreExecute(int what) {
    }

    /**
     * 执行后台耗时操作，处理数据并封装在返回的result中供后续其他方法使用
     *
     * @param params
     * @return
     */
    protected abstract Result doInBackground(int what, Params... params) throws AppException;

    /**
     * 返回结果之前执行该方法
     *
     * @param isSuccess
     */
    protected void onPreResult(boolean isSuccess, int what) {
    }

    /**
     * 在取得数据之后执行该方法
     *
     * @param result
     */
    protected void onResult(int what, Result result) {
    }

    /**
     * 取消后台耗时操作，取消后，onResult方法不会被执行
     */
    public final void cancle() {
        // Set first so that a task finishing after this point drops its message even if it has
        // already left the stack.
        this.isCancled = true;
        // Only tasks inside doInBackground are in the stack. Tasks still queued start later, but
        // their messages are dropped while isCancled stays true, which lasts until the next
        // execute.
        while (!mRunnableStack.isEmpty()) {
            try {
                Task task = mRunnableStack.remove(0);//取消时，remove掉对应的task
                if (task != null) {
                    task.cancled = true;
                    task.interrupt();
                    onCancled(task.what);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike cancle(), this does not set isCancled: only the matched tasks are marked, so other
     * tasks still deliver their results.
     */
    public final void cancle(int what) {
        for (int i = 0; i < mRunnableStack.size(); i++) {
            try {
                Task task = mRunnableStack.get(i);
                if (task != null && task.what == what) { //不为null and what对应则取消
                    task.cancled = true;
                    task.interrupt();
                    if (mRunnableStack.remove(task)) {
                        // Step back so the element that shifted into slot i is checked too. With
                        // stack [A(1), B(1)], cancle(1) removes A, i goes from 0 to -1 and back to
                        // 0, and B is checked next.
                        i--;
                    }
                    onCancled(task.what);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCancled(int what) {
    }

    /**
     * 是否执行toast
     *
     * @param isToastException 是否执行toast
     * @return 返回自己
     */
    public final AsynTaskClass<Params, Result> setToastException(boolean isToastException) {
        this.isToastException = isToastException;
        return this;
    }

    /**
     * 获取是否执行toast
     *
     * @return 是否执行toast
     */
    public final boolean isToastException() {
        return isToastException;
    }

    public void setCancled(boolean isCancled) {
        this.isCancled = isCancled;
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs this object, so
     * onPreResult and onResult run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // arg1 is -1 when doInBackground produced no result. With what = -1, arg1 is also -1
            // when t is set, so that case takes the failure path too.
            boolean isSuccess = (msg.arg1 != -1);

            Task task = (Task) msg.obj;
            if (!isSuccess)
                Log.w("AsyncTask", "this has a Exception in task [" + task.toString() + "]");

            onPreResult(isSuccess, msg.what);
            if (msg.arg1 == -1) {
                // A null e here means doInBackground returned null without throwing.
                if (task.e != null) {
                    if (isToastException)
                        task.e.makeToast(BaseApplication.mApplication);
                    Log.w("AsyncTask", task.e.toString());
                } else {
                    Log.e("AsyncTask",
                            "Please check your code in the method of doInBackground whether it has returned with null");
                }
            } else {
                onResult(task.what, task.t);
            }
        }
    };

    private class Task extends Thread {
        /**
         * Written on the pool thread before the message is sent, then read on the handler thread.
         */
        AppException e;
        Result t;
        int what;
        Params[] params;
        volatile boolean cancled;

        public Task(AppException e, Result t, int what, Params... params) {
            this.e = e;
            this.t = t;
            this.what = what;
            this.params = params;
        }

        @Override
        public void run() {
            // Added only on entry to run, so cancellation sees running tasks and not queued ones.
            mRunnableStack.add(this); //把当前的任务加入到对应的堆栈中

            try {
                mCurrentTask = this;
                t = doInBackground(what, params);
            } catch (Exception e) {
                // Any exception is wrapped into an AppException and t stays null, so arg1 becomes
                // -1 below.
                this.e = AppException.e(e);
                e.printStackTrace();
            }

            mRunnableStack.remove(this);
            // mCurrentTask only feeds toString.
            mCurrentTask = null;

            android.os.Message msg = mHandler.obtainMessage();
            msg.obj = this;
            msg.arg1 = (t == null) ? -1 : what;
            msg.what = what;
            // Both the instance-wide flag and the task's own flag are checked; a cancelled task's
            // message is obtained but never sent.
            if (!isCancled && !cancled) {
                msg.sendToTarget();
            }
        }

        @Override
        public String toString() {
            return "Task [e=" + (e == null ? "null" : e.getMessage()) + ", t=" + t + ", what=" + what + "]";
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Reports the current task and the running-task stack at the moment of the call.
     */
    @Override
    public final String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CurrentTask:");
        sBuilder.append(mCurrentTask != null ? mCurrentTask.toString() : "null");
        sBuilder.append(" | Tasks:");
        sBuilder.append(mRunnableStack.toString());
        return sBuilder.toString();
    }
}
