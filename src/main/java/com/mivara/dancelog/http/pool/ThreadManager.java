/*
 * Keeps two static pools, one for ordinary work and one for downloads. Each is a proxy that
 * creates its ThreadPoolExecutor on the first execute or submit, and creates a new one if the old
 * one was shut down. Both run at most 3 threads over an unbounded FIFO queue.
 */
package com.mivara.dancelog.http.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程调用管理类
 * 两个线程池：普通操作和下载
 */
public class ThreadManager {
    // 普通请求操作
    private static ThreadPoolProxy mNormalPool = new ThreadPoolProxy(3, 3, 5 * 1000);//核心线程数=最大线程数
    private static ThreadPoolProxy mDownloadPool = new ThreadPoolProxy(3, 3, 5 * 1000);

    public static ThreadPoolProxy getNormalPool() {
        return mNormalPool;
    }

    public static ThreadPoolProxy getDownloadPool() {
        return mDownloadPool;
    }

    public static class ThreadPoolProxy {
        /**
         * Marked volatile so that remove, which does not synchronize, sees the executor that
         * initPool created on another thread.
         */
        private volatile ThreadPoolExecutor mPool;

        private final int mCorePoolSize;
        private final int mMaximumPoolSize;
        private final long mKeepAliveTime;


        public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            mCorePoolSize = corePoolSize;
            mMaximumPoolSize = maximumPoolSize;
            mKeepAliveTime = keepAliveTime;
        }

        /**
         * Synchronized so concurrent first calls build only one executor. Because core and maximum
         * are both 3, the 5000 ms keep-alive never ends a thread.
         */
        private synchronized void initPool() {
            if (mPool == null || mPool.isShutdown()) {
                long keepAliveTime = mKeepAliveTime;
                TimeUnit unit = TimeUnit.MILLISECONDS;
                BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                ThreadFactory threadFactory = Executors.defaultThreadFactory();
                // Rejected tasks are dropped without an exception.
                RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();//当队列满则舍弃后来的

                mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
                        keepAliveTime, unit, workQueue, threadFactory, handler);
            }
        }

        /**
         * 执行任务
         *
         * @param task
         */
        public void execute(Runnable task) {
            initPool();
            mPool.execute(task);
        }

        /**
         * 提交任务
         *
         * @param task
         * @return
         */
        public Future<?> submit(Runnable task) {
            initPool();
            return mPool.submit(task);
        }

        /**
         * 取消任务：如果异步任务还未执行，那么会从任务队列里删除；如果正在执行就需要手动调用中断线程池
         *
         * @param task
         */
        public void remove(Runnable task) {
            // Removes a task only while it is still queued; a running task continues. Only tasks
            // given to execute sit in the queue as themselves, since submit queues a wrapping
            // future.
            if (mPool != null && !mPool.isShutdown()) {
                mPool.getQueue().remove(task);
            }
        }
    }
}
