/*
 * Thread pool that skips null tasks instead of letting ThreadPoolExecutor throw a
 * NullPointerException; everything else behaves like the base executor.
 */
package com.almebex.sport.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// 提交空任务时直接忽略
public class SafeThreadPoolExecutor extends ThreadPoolExecutor {
    public SafeThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

        @Override
        public void execute(Runnable command) {
            // A null task returns silently, so callers can pass possibly null runnables without a
            // check.
            if(command == null){
                return;
            }
            super.execute(command);
        }
}
