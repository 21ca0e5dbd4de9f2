/*
 * Runs named tasks on a cached thread pool that grows as needed. An Exception a task throws is
 * logged under the task's name rather than left unseen in the returned Future.
 */
package com.sl.pool.thread;

import com.sl.util.debug.slDebug;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the SDK, off the main thread.
 */
public class slThreadPool {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static void Submit(String name, Runnable task) {
        sPool.submit(() -> {
            try {
                task.run();
            } catch (Exception e) {
                slDebug.LogE(name, e);
            }
        });
    }
}
