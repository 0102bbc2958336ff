/*
 * Stand-in for the AsyncJob library (com.arasthel.asyncjob): runs jobs on background threads
 * and posts results to the main looper. Only the calls the app makes are here.
 */
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

public class AsyncJob<T> {

    /** Work that runs on a background thread. */
    public interface OnBackgroundJob {
        void doOnBackground();
    }

    /** Work that runs on the main thread. */
    public interface OnMainThreadJob {
        void doInUIThread();
    }

    /** Background work that produces a result. */
    public interface AsyncAction<T> {
        T doAsync();
    }

    /** Receives the result of an AsyncAction on the main thread. */
    public interface AsyncResultAction<T> {
        void onResult(T result);
    }

    private final AsyncAction<T> action;
    private final AsyncResultAction<T> resultAction;

    private AsyncJob(AsyncAction<T> action, AsyncResultAction<T> resultAction) {
        this.action = action;
        this.resultAction = resultAction;
    }

    /** Runs the job on a background thread. */
    public static void doInBackground(final OnBackgroundJob job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.doOnBackground();
            }
        }, "AsyncJob").start();
    }

    /** Posts the job to the main looper. */
    public static void doOnMainThread(final OnMainThreadJob job) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                job.doInUIThread();
            }
        });
    }

    /**
     * Runs the action on a background thread, then posts its result to the main looper for the
     * result action, if one was given.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = action.doAsync();
                if (resultAction == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resultAction.onResult(result);
                    }
                });
            }
        }, "AsyncJob").start();
    }

    /** Builds a job from a background action and an optional result action. */
    public static class AsyncJobBuilder<T> {
        private AsyncAction<T> action;
        private AsyncResultAction<T> resultAction;

        public AsyncJobBuilder<T> doInBackground(AsyncAction<T> action) {
            this.action = action;
            return this;
        }

        public AsyncJobBuilder<T> doWhenFinished(AsyncResultAction<T> resultAction) {
            this.resultAction = resultAction;
            return this;
        }

        public AsyncJob<T> create() {
            return new AsyncJob<T>(action, resultAction);
        }
    }
}
