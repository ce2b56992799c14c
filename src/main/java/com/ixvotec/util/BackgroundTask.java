/*
 * Runs a subclass's doInBackground on a pool thread and delivers its result on the main thread, to
 * onPostExecute or, if the future was cancelled, to onCancelled. executeOnExecutor moves status
 * from PENDING to RUNNING, calls onPreExecute on the caller's thread, stores the params in the
 * Worker and submits the FutureTask. The Worker posts its result through the main-looper
 * ResultHandler, which calls finish and sets FINISHED. The workerStarted flag lets done() post a
 * null result only when call() never started, so each task posts at most one result.
 */
package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  @see android.os.AsyncTask
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Shared by all four pools, so thread names are numbered across them: AsyncTask #1, #2 and so
     * on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
        }
    };


    /**
     * Holds at most 10 waiting tasks and is given to all four executors, so they share one
     * backlog. In an idle pool with 3 core threads, tasks 1-3 start threads, tasks 4-13 wait here,
     * and later tasks start extra threads up to 128; idle extra threads stop after one second.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    public static final Executor serialExecutor
            = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    public static final Executor threadPoolExecutor
            = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    public static final Executor parallelExecutor
            = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    /**
     * Same pool settings, but a task refused when saturated is silently dropped, so neither
     * onPostExecute nor onCancelled runs for it.
     */
    public static final Executor discardingExecutor
            = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Bound to the main looper, so finish and onProgressUpdate run on the UI thread whichever
     * thread sends the message.
     */
    private static final ResultHandler mainHandler = new ResultHandler(Looper.getMainLooper());

    /**
     * <p>Task的执行状态。
     */
    public enum Status {
        /**
         * 表示当前Task还没有被执行
         */
        PENDING,
        /**
         * <p>表示当前Task正在被执行，即表示{@link #doInBackground(Object...)}
         * 或{@link #onPostExecute(Object)}正在被执行。
         */
        RUNNING,
        /**
         * <p>表示当前Task已经完成，即{@link #doInBackground(Object...)}和
         * {@link #onPostExecute(Object)}均执行完成。
         */
        FINISHED
    }


    /**
     * Executor used by execute(); it starts as serialExecutor, a three-core pool built like the
     * others.
     */
    private static volatile Executor defaultExecutor = serialExecutor;

    private volatile Status status = Status.PENDING;

    /**
     * Set as the first step of call(); done() reads it to tell a cancellation before a pool thread
     * took the task from one after.
     */
    private final AtomicBoolean workerStarted = new AtomicBoolean();

    private final Worker<Params, Result> worker = new Worker<Params, Result>() {
        @Override
        public Result call() throws Exception {
            workerStarted.set(true);
            // Pool threads are reused, so this lowered priority stays with the thread for later
            // tasks.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The result is posted from the pool thread as soon as doInBackground returns. done()
            // does not post it again because workerStarted is set.
            return postResult(doInBackground(params));
        }
    };

    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            Result result = null;

            try {
                // get() does not block because done() runs only after the future has completed; a
                // normal return means call() ran and already posted this value.
                result = get();
                postResultIfNotInvoked(result);
            } catch (InterruptedException e) {
                Log.w("AsyncTask", e);
                return;
            } catch (ExecutionException e) {
                // An exception from doInBackground is rethrown on the pool thread and nothing is
                // posted. Neither onPostExecute nor onCancelled runs, and status stays RUNNING.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                /*
                 * worker未执行就被取消时，发送null结果
                 */
                postResultIfNotInvoked(null);
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing doInBackground()",
                        t);
            }
        }
    };

    /**
     * 如果worker没有执行，则发送结果。
     * <p>可能发生的情况是：当前Task被取消，然后doInBackground然后直接
     * 被cancel，从而并没有执行，此时则发送一个null
     */
    private void postResultIfNotInvoked(Result result) {
        final boolean workerStarted = this.workerStarted.get();

        if (!workerStarted) {
            postResult(result);
        }
    }

    /**
     * Wraps the task and result in a one-element TaskPayload, enqueues it as message 1 on the main
     * handler, and returns the result unchanged so call() also uses it as the future's value.
     */
    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message msg = mainHandler.obtainMessage(1,
                new TaskPayload<Result>(this, result));
        msg.sendToTarget();
        return result;
    }

    protected void onPreExecute() {}

    @SuppressWarnings({"UnusedDeclaration"})
    protected void onPostExecute(Result result) {}

    @SuppressWarnings({"UnusedDeclaration"})
    protected void onProgressUpdate(Progress... values) {}

    protected void onCancelled() {
    }

    /**
     * Receives the result, or null when cancelled before starting, and by default ignores it and
     * calls the no-argument variant.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected abstract Result doInBackground(Params... params);

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    /**
     * Only a PENDING task may start; any later call throws IllegalStateException, whether the
     * first run is still going or finished.
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                            Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                case PENDING:
                    break;
            }
        }

        status = Status.RUNNING;
        onPreExecute();

        // Params are stored before submission so the pool thread finds them when call() runs.
        worker.params = params;
        exec.execute(future);

        return this;
    }

	/*
     * 使用onCancelled()作为回调来处理取消的情况
	 */
    private void finish(Result result) {
        // Runs on the main thread. A task cancelled after doInBackground returned receives
        // onCancelled with that result instead of onPostExecute.
        if (isCancelled()) onCancelled(result);
        else {
            onPostExecute(result);
        }
        // Set only after the callback, so status still reads RUNNING inside onPostExecute or
        // onCancelled.
        status = Status.FINISHED;
    }

    private abstract static class Worker<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Carries the task and its data as an array: postResult passes one result, read back as
     * data[0], while a progress message uses the whole array.
     */
    private static class TaskPayload<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskPayload(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class ResultHandler extends Handler {
        public ResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        @SuppressWarnings({"unchecked"})
        public void handleMessage(Message message) {
            TaskPayload payload = (TaskPayload) message.obj;
            // Message 1 finishes the task with its single result, message 2 passes every progress
            // value to onProgressUpdate, and any other code is ignored.
            switch (message.what) {
                case 1: // POST_RESULT
                    payload.task.finish(payload.data[0]);
                    break;
                case 2: // PROGRESS
                    payload.task.onProgressUpdate(payload.data);
                    break;
            }
        }
    }
}
