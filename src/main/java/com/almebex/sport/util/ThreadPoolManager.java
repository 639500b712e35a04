/*
 * Holds shared executors built on SafeThreadPoolExecutor and a thread factory that names threads
 * pool-N-thread-M. execute and getExecutor expose the main pool, whose SynchronousQueue hands each
 * task straight to a thread. That pool keeps a small core and grows without a fixed bound under
 * load.
 */
package com.almebex.sport.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * 管理线程池
 */
public class ThreadPoolManager {

    /**
     * The pool size is clamped between 2 and 5. Example: 1 CPU gives 2, 3 CPUs give 4, and 8 CPUs
     * give 5.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    // 线程池的大小需要适中, cpu数量+1, 同时最大不应超过5
    private static final int poolSize = Math.max(2, Math.min(cpuCount + 1, 5));

    /**
     * A SynchronousQueue holds no tasks, so a task that finds no idle thread starts a new one up
     * to Integer.MAX_VALUE. Threads above the core size end after 1 second idle.
     */
    private static final ThreadPoolExecutor executor = new SafeThreadPoolExecutor(poolSize, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<>(), new DefaultThreadFactory());

    /**
     * One thread fed by an unbounded queue, so tasks submitted here run one at a time in
     * submission order.
     */
    private static final ThreadPoolExecutor conversationExecutor = new SafeThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new DefaultThreadFactory());

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * poolNumber is shared by all factories, so each factory gets its own N: the field
     * initializers above run in order, giving executor 1 and conversationExecutor 2.
     */
    static class DefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are always non-daemon and at normal priority, whatever the thread that
            // triggered creation had.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
            // Logs the counter after the increment, which is the number the next thread will get.
            AppLog.logDebug(ThreadPoolManager.class.getSimpleName(), " newThread nums = "+threadNumber.get());
           return t;
        }
    }
}
