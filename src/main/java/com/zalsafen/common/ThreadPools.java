/*
 * Lazily creates two shared executors, a five-thread fixed pool and a single-thread executor. Each
 * is built on the first request and the same instance is returned after that.
 */
package com.zalsafen.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static volatile ExecutorService singlePool;
    private static volatile ExecutorService fixedPool;
    private static int poolSize = 5;

    public static ExecutorService getFixedThreadPool() {
        // The volatile field and the second null check inside the class lock ensure concurrent
        // first callers create only one pool and see it fully built.
        if (fixedPool == null) {
            synchronized (ThreadPools.class) {
                if (fixedPool == null) {
                    fixedPool = Executors.newFixedThreadPool(poolSize);
                }
            }
        }
        return fixedPool;
    }

    public static ExecutorService getSingleThreadExecutor() {
        if (singlePool == null) {
            synchronized (ThreadPools.class) {
                if (singlePool == null) {
                    singlePool = Executors.newSingleThreadExecutor();
                }
            }
        }

        return singlePool;
    }
}
