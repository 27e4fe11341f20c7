/*
 * Builds executor services on a ThreadPoolExecutor with a fixed thread count, an unbounded queue
 * and a 60-second idle timeout. Each result is wrapped so callers cannot reconfigure the pool.
 */
package com.google.android.gms.internal.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class zao implements zam {
    private zao() {
    }

    zao(b_2 ignored) {
    }

    @Override
    public final ExecutorService zaa(ThreadFactory threadFactory, int i) {
        // Builds a one-thread pool from the given thread factory.
        return zac(1, threadFactory, 1);
    }

    @Override
    public final ExecutorService zab(int i, int i2) {
        // Builds a four-thread pool with the default thread factory.
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public final ExecutorService zac(int i, ThreadFactory threadFactory, int i2) {
        // Core and maximum sizes are both i. Because the LinkedBlockingQueue has no bound, extra
        // tasks wait in the queue and the pool never grows past i threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Core threads also end after 60 seconds idle, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor setters, so the pool cannot be resized through
        // the result.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
